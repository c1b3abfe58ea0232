/*
 * Checks that XMLDialogUtils, after init compiles the five configured schemas, can read and write
 * each document kind. Items, validated items, message requests, input requests and input responses
 * each go through at least one conversion. Several of these conversions are round trips, so the
 * written XML must also be readable again.
 */
package com.obvoza.pospay.client.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The documents XMLDialogUtils writes and reads pass the schemas it compiles at start.
 */
public class XMLDialogUtilsTest {

	private final XMLDialogUtils utils = new XMLDialogUtils();

	@Before
	public void setUp() throws Exception {
		utils.setInputRequestSchemaName("InputRequest.xsd");
		utils.setInputResponseSchemaName("InputResponse.xsd");
		utils.setMessageRequestSchemaName("MessageRequest.xsd");
		utils.setItemsSchemaName("Items.xsd");
		utils.setItemsValidatedSchemaName("ItemsValidated.xsd");
		// init must follow all five schema names, since it compiles the schemas they name.
		utils.init();
	}

	@Test
	public void documentsPassTheirSchemas() throws Exception {
		// The CDATA item code comes out as plain A1. The document's quantity of -2 is expected
		// back as 2.
		List<Item> items = utils.toItemList("<Items><Item><ItemCode><![CDATA[A1]]></ItemCode><ItemGroupCode>10</ItemGroupCode>"
				+ "<ItemUnitPrice>1250</ItemUnitPrice><ItemUnitOfMeasure>L</ItemUnitOfMeasure><ItemQuantity>-2</ItemQuantity>"
				+ "<ItemPrice>2500</ItemPrice></Item></Items>");
		assertEquals("A1", items.get(0).getItemCode());
		assertEquals(2, items.get(0).getItemQuantity());
		assertTrue(utils.toXML(items).contains("<ItemUnitOfMeasure>L</ItemUnitOfMeasure>"));

		// The restriction value 1000 is written to XML and read back through toItemsValidated, so
		// it must survive both directions.
		ItemValidated restricted = new ItemValidated(true, true, 1000, items.get(0));
		ItemsValidated validated = utils.toItemsValidated(utils.toXML(new ItemsValidated("limit", Collections.singletonList(restricted))));
		assertEquals("limit", validated.getText());
		assertEquals(1000, validated.getItemsValidated().get(0).getItemAmountRestrictionValue());

		MessageRequest message = utils.toMessageRequest("<MessageRequest><Id>M1</Id><Text>Remove card</Text><OperatorAck>true</OperatorAck></MessageRequest>");
		// The document has no DisplayTimer element, and the result reports -1.
		assertEquals(-1, message.getDisplayTimer());
		assertTrue(message.getOperatorAck());

		InputRequest request = utils.toInputRequest("<InputRequest><Id>VERIFY_SIGN</Id><Text>Verify signature</Text><InputChoices>"
				+ "<MultipleChoice>false</MultipleChoice><InputChoice><Id>ChoiceId0</Id><Text>Approved</Text><Value>true</Value></InputChoice>"
				+ "</InputChoices><Optional>false</Optional></InputRequest>");
		assertEquals("true", request.getInputChoices().get(0).getValue());

		// The answered value is expected as a Value element in the written response.
		assertTrue(utils.toXML(new InputResponse("VERIFY_SIGN", Collections.singletonList(new InputValue("ChoiceId0", "true"))))
				.contains("<Value>true</Value>"));
	}
}
