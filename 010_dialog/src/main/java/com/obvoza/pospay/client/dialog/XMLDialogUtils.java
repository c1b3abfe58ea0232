/*
 * Converts XML strings to and from the dialog beans. InputResponse, item lists and ItemsValidated
 * are written as pretty-printed XML through JDOM. InputRequest, MessageRequest, item lists and
 * ItemsValidated are parsed back. Each parse validates the string against one of five schemas
 * compiled once in init, then builds a JDOM document with external entities turned off, then reads
 * child elements by name. init must therefore run before any parse: until then the schema fields
 * are null and validateXML throws NullPointerException. Schema and parse failures reach the caller
 * as IOException with the cause attached.
 */
package com.obvoza.pospay.client.dialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.xml.sax.SAXException;

/**
 * The <code>XMLDialogUtils</code> class is used to parse beans to XML and
 * vice versa.
 *
 */
@Component("xmlDialogUtils")
public class XMLDialogUtils {

    // Schemas used to validate Strings to XML
    private Schema inputRequestSchema;
    /**
     * Each compiled schema is set once in init and then only read, through validateXML.
     */
    private Schema inputResponseSchema;
    private Schema messageRequestSchema;
    private Schema itemsSchema;
    private Schema itemsValidatedSchema;

    @Value("InputRequest.xsd")
    private String inputRequestSchemaName;

    @Value("InputResponse.xsd")
    private String inputResponseSchemaName;

    @Value("MessageRequest.xsd")
    private String messageRequestSchemaName;

    @Value("Items.xsd")
    private String itemsSchemaName;

    @Value("ItemsValidated.xsd")
    private String itemsValidatedSchemaName;

    /**
     * Like the other name setters, this only has an effect if called before init, because init
     * reads each name once.
     */
    public void setInputRequestSchemaName(String inputRequestSchemaName) {
        this.inputRequestSchemaName = inputRequestSchemaName;
    }

    public void setInputResponseSchemaName(String inputResponseSchemaName) {
        this.inputResponseSchemaName = inputResponseSchemaName;
    }

    public void setMessageRequestSchemaName(String messageRequestSchemaName) {
        this.messageRequestSchemaName = messageRequestSchemaName;
    }

    public void setItemsSchemaName(String itemsSchemaName) {
        this.itemsSchemaName = itemsSchemaName;
    }

    public void setItemsValidatedSchemaName(String itemsValidatedSchemaName) {
        this.itemsValidatedSchemaName = itemsValidatedSchemaName;
    }

    @PostConstruct
    public void init() throws UnsupportedEncodingException, SAXException {
        // The URI is the W3C XML Schema language, so each resource is compiled as an XSD.
        SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

        Reader reader = null;
        // getResourceAsStream returns null for a missing resource, and InputStreamReader then
        // throws NullPointerException, so a wrong name fails bean creation. Every schema is
        // decoded as UTF-8.
        reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(inputRequestSchemaName), "UTF-8");
        StreamSource ss = new StreamSource(reader);
        inputRequestSchema = factory.newSchema(ss);

        reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(inputResponseSchemaName), "UTF-8");
        ss = new StreamSource(reader);
        inputResponseSchema = factory.newSchema(ss);

        reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(messageRequestSchemaName), "UTF-8");
        ss = new StreamSource(reader);
        messageRequestSchema = factory.newSchema(ss);

        reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(itemsSchemaName), "UTF-8");
        ss = new StreamSource(reader);
        itemsSchema = factory.newSchema(ss);

        reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(itemsValidatedSchemaName), "UTF-8");
        ss = new StreamSource(reader);
        itemsValidatedSchema = factory.newSchema(ss);

    }

    /**
     * Converts InputResponse to INPUT_RESPONSE XML
     *
     * <InputResponse>
     * <Id>Id</Id>
     * <InputValue>
     * <Id>IdValue</Id>
     * <Value>Value</Value>
     * </InputValue>
     * <InputValue>
     * <Id>IdValue2</Id>
     * <Value>Value2</Value>
     * </InputValue>
     * </InputResponse>
     *
     * @throws java.io.IOException
     */
    public String toXML(InputResponse inputResponse) throws IOException {
        // Id is written first, followed by one InputValue element (Id, then Value) per entry. A
        // null list yields a root holding only Id.
        Element root = new Element("InputResponse");
        root.addContent(new Element("Id").setText(inputResponse.getId()));
        List<InputValue> inputValues = inputResponse.getInputValues();
        if (inputValues != null) {
            for (InputValue inputValue : inputValues) {
                Element id = new Element("Id").setText(inputValue.getId());
                Element value = new Element("Value").setText(inputValue.getValue());
                root.addContent(new Element("InputValue").addContent(id).addContent(value));
            }
        }
        return toXML(root);
    }

    /**
     * Converts INPUT_REQUEST XML to InputRequest bean
     *
     * <InputRequest>
     * <Id>Id</Id>
     * <Text>Text</Text>
     * <InputChoices>
     * <InputChoice>
     * <Id>IdValue</Id>
     * <Text>Text</Text>
     * <Value>Value</Value>
     * </InputChoice>
     * <InputChoice>
     * <Id>IdValue2</Id>
     * <Text>Text2</Text>
     * <Value>Value2</Value>
     * </InputChoice>
     * <MultipleChoice>true/false</MultipleChoice>
     * </InputChoices>
     * <Inputs>
     * <Input>
     * <Id>IdValue</Id>
     * <Text>Text</Text>
     * <Type>btnOk, btnCancel, pinpad, magstripe, btnCardNumber, btnAmount,
     * btnExpiryDate, text, numeric, alpha, alphanumeric</Type>
     * <MinLength>Int</MinLength>
     * <MaxLength>Int</MaxLength>
     * </Input>
     * </Inputs>
     * <Optional>true/false</Optional>
     * </InputRequest>
     *
     * @throws java.io.IOException
     */
    @SuppressWarnings("unchecked")
    public InputRequest toInputRequest(String inputRequest) throws IOException {
        // Validation happens inside buildDocument before any element is read, so the lookups below
        // only see schema-valid input.
        Document document = buildDocument(inputRequest, inputRequestSchema);
        Element idElement = document.getRootElement().getChild("Id");
        Element textElement = document.getRootElement().getChild("Text");
        Element choicesElement = document.getRootElement().getChild("InputChoices");
        Element inputsElement = document.getRootElement().getChild("Inputs");
        // The child lists are fetched only when their parent element exists. The loops below
        // repeat the same null checks, so an absent InputChoices or Inputs element gives an empty
        // list, not null.
        List<Element> choiceElements = null;
        if (choicesElement != null) {
            choiceElements = choicesElement.getChildren("InputChoice");
        }
        List<InputChoice> inputChoices = new LinkedList<>();
        List<Element> inputElements = null;
        if (inputsElement != null) {
            inputElements = inputsElement.getChildren("Input");
        }
        List<Input> inputs = new LinkedList<>();
        if (choicesElement != null) {
            for (Element e : choiceElements) {
                // getChild returns null for an absent child, so every InputChoice needs Id, Text
                // and Value, or getText throws NullPointerException.
                inputChoices.add(new InputChoice(e.getChild("Id").getText(), e.getChild("Text").getText(), e.getChild("Value").getText()));
            }
        }
        if (inputsElement != null) {
            for (Element e : inputElements) {
                // MinLength and MaxLength go through Integer.parseInt, so non-integer text throws
                // NumberFormatException, which is not wrapped in IOException.
                inputs.add(new Input(e.getChild("Id").getText(), e.getChild("Text").getText(), e.getChild("Type").getText(), Integer.parseInt(e.getChild("MinLength").getText()), Integer.parseInt(e.getChild("MaxLength").getText())));
            }
        }
        Element optional = document.getRootElement().getChild("Optional");
        // An absent Text becomes null, and an absent Optional becomes false. MultipleChoice is
        // read only when InputChoices exists, and then it must be present. Boolean.parseBoolean
        // ignores case: "TRUE" gives true, while "1" or "yes" give false.
        return new InputRequest(idElement.getText(), textElement != null ? textElement.getText() : null, inputChoices, choicesElement != null && Boolean.parseBoolean(choicesElement.getChild("MultipleChoice").getText()), inputs, optional != null && Boolean.parseBoolean(optional.getText()));
    }

    /**
     * <MessageRequest>
     * <Id>Id</Id>
     * <Text></Text>
     * <DisplayTimer>Integer</DisplayTimer>
     * <OperatorAck>true/false</OperatorAck>
     * </MessageRequest>
     *
     * @throws java.io.IOException
     */
    public MessageRequest toMessageRequest(String messageRequest) throws IOException {
        Document document = buildDocument(messageRequest, messageRequestSchema);
        // Id and Text are read without null checks, so both must exist.
        String id = document.getRootElement().getChild("Id").getText();
        String text = document.getRootElement().getChild("Text").getText();
        // An absent DisplayTimer becomes -1 below. For example, <DisplayTimer>30</DisplayTimer>
        // gives 30.
        String displayTimer = document.getRootElement().getChild("DisplayTimer") != null ? document.getRootElement().getChild("DisplayTimer").getText() : null;
        String operatorAck = document.getRootElement().getChild("OperatorAck") != null ? document.getRootElement().getChild("OperatorAck").getText() : null;

        // The constructor takes id, text, operatorAck, then the timer. A missing OperatorAck
        // reaches parseBoolean as null and yields false.
        return new MessageRequest(id, text, Boolean.parseBoolean(operatorAck), displayTimer != null ? Integer.parseInt(displayTimer) : -1);
    }

    /**
     * <Items>
     * <Item>
     * <ItemCode>item code</ItemCode>
     * <ItemGroupCode>item group code</ItemGroupCode>
     * <ItemUnitPrice>unit price</ItemUnitPrice>
     * <ItemUnitOfMeasure>uom</ItemUnitOfMeasure>
     * <ItemQuantity>quantity</ItemQuantity>
     * <ItemPrice>price</ItemPrice>
     * <ItemTaxCode>tax code</ItemTaxCode>
     * </Item>
     * ...
     * </Items>
     *
     * @throws java.io.IOException
     */
    public String toXML(List<Optional<Item>> items) throws IOException {
        // Empty Optionals are skipped, so a list of three with one empty gives two Item elements,
        // and an empty list gives an empty Items root.
        Element root = new Element("Items");
        for (Optional<Item> item : items) {
            if (item.isPresent()) {
                Element itemCode = new Element("ItemCode").setText(item.get().getItemCode());
                Element itemGroupCode = new Element("ItemGroupCode").setText(item.get().getItemGroupCode());
                // The int fields are written as decimal strings, for example 1234 becomes "1234".
                // The child order matches what toItemList reads back.
                Element itemUnitPrice = new Element("ItemUnitPrice").setText(Integer.toString(item.get().getItemUnitPrice()));
                Element itemUnitOfMeasure = new Element("ItemUnitOfMeasure").setText(item.get().getItemUnitOfMeasure());
                Element itemQuantity = new Element("ItemQuantity").setText(Integer.toString((item.get().getItemQuantity())));
                Element itemPrice = new Element("ItemPrice").setText(Integer.toString(item.get().getItemPrice()));
                Element itemTaxCode = new Element("ItemTaxCode").setText(item.get().getItemTaxCode());
                root.addContent(new Element("Item").addContent(itemCode).addContent(itemGroupCode).addContent(itemUnitPrice).addContent(itemUnitOfMeasure).addContent(itemQuantity).addContent(itemPrice).addContent(itemTaxCode));
            }
        }
        return toXML(root);
    }

    /**
     * <Items> <Item> <ItemCode>101</ItemCode>
     * <ItemGroupCode>201</ItemGroupCode>
     * <ItemUnitPrice>1234</ItemUnitPrice>
     * <ItemUnitOfMeasure>301</ItemUnitOfMeasure>
     * <ItemQuantity>4321</ItemQuantity>
     * <ItemPrice>12345</ItemPrice> </Item> ... </Items>
     *
     * @throws java.io.IOException
     */
    @SuppressWarnings("unchecked")
    public List<Optional<Item>> toItemList(String items) throws IOException {
        // Remove CDATA syntax
        String xml = items.replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]>", "");
        // CDATA markers are removed before validation, so wrapped content is parsed as markup:
        // "<![CDATA[<Items>…</Items>]]>" becomes "<Items>…</Items>". Any other "]]>" in the text
        // is removed too.
        Document document = buildDocument(xml, itemsSchema);
        List<Element> elements = document.getRootElement().getChildren("Item");
        List<Optional<Item>> itemList = new LinkedList<>();
        // Every parsed item is wrapped with Optional.of, so this list never holds an empty
        // Optional. Math.abs turns a quantity of -3 into 3, but Integer.MIN_VALUE stays negative.
        // A missing ItemTaxCode becomes "0" through getItemTaxCode.
        for (Element element : elements) {
            // Quantity is always stored as a positive value
            itemList.add(Optional.of(new Item(element.getChild("ItemCode").getText(), element.getChild("ItemGroupCode").getText(), Integer.parseInt(element.getChild("ItemUnitPrice").getText()), element.getChild("ItemUnitOfMeasure").getText(), Math.abs(Integer.parseInt(element.getChild("ItemQuantity").getText())), Integer.parseInt(element.getChild("ItemPrice").getText()), getItemTaxCode(element))));
        }
        return itemList;
    }

    public String toXML(ItemsValidated itemsValidated) throws IOException {
        // Text is added only when non-null and always comes before the ItemValidated elements.
        Element root = new Element("ItemsValidated");
        if (itemsValidated.getText() != null) {
            root.addContent(new Element("Text").setText(itemsValidated.getText()));
        }
        // The list is iterated without a null check, so getItemsValidated must return a list, even
        // an empty one.
        List<ItemValidated> items = itemsValidated.getItemsValidated();
        for (ItemValidated item : items) {
            Element itemCode = new Element("ItemCode").setText(item.getItemCode());
            Element itemGroupCode = new Element("ItemGroupCode").setText(item.getItemGroupCode());
            Element itemUnitPrice = new Element("ItemUnitPrice").setText(Integer.toString(item.getItemUnitPrice()));
            Element itemUnitOfMeasure = new Element("ItemUnitOfMeasure").setText(item.getItemUnitOfMeasure());
            Element itemQuantity = new Element("ItemQuantity").setText(Integer.toString((item.getItemQuantity())));
            Element itemPrice = new Element("ItemPrice").setText(Integer.toString(item.getItemPrice()));
            Element itemTaxCode = new Element("ItemTaxCode").setText(item.getItemTaxCode());
            // The three restriction elements follow the seven item elements, and toItemsValidated
            // reads them by name.
            Element itemRestriction = new Element("ItemRestriction").setText(Boolean.toString(item.isItemRestriction()));
            Element itemAmountRestriction = new Element("ItemAmountRestriction").setText(Boolean.toString(item.isItemAmountRestriction()));
            Element itemAmountRestrictionValue = new Element("ItemAmountRestrictionValue").setText(Integer.toString(item.getItemAmountRestrictionValue()));
            root.addContent(new Element("ItemValidated").addContent(itemCode).addContent(itemGroupCode).addContent(itemUnitPrice).addContent(itemUnitOfMeasure).addContent(itemQuantity).addContent(itemPrice).addContent(itemTaxCode).addContent(itemRestriction).addContent(itemAmountRestriction).addContent(itemAmountRestrictionValue));
        }
        return toXML(root);
    }

    @SuppressWarnings("unchecked")
    public ItemsValidated toItemsValidated(String itemsValidated) throws IOException {
        // Text is optional here and stays null when absent. Each restriction child is required,
        // because it is read without a null check.
        Document document = buildDocument(itemsValidated, itemsValidatedSchema);
        String text = null;
        if (document.getRootElement().getChild("Text") != null) {
            text = document.getRootElement().getChild("Text").getText();
        }
        List<Element> elements = document.getRootElement().getChildren("ItemValidated");
        List<ItemValidated> itemList = new LinkedList<>();
        for (Element element : elements) {
            // The quantity gets the same Math.abs treatment and the tax code the same "0" default
            // as in toItemList, so both parsers agree.
            itemList.add(new ItemValidated(Boolean.parseBoolean(element.getChild("ItemRestriction").getText()), Boolean.parseBoolean(element.getChild("ItemAmountRestriction").getText()), Integer.parseInt(element.getChild("ItemAmountRestrictionValue").getText()), new Item(element.getChild("ItemCode").getText(), element.getChild("ItemGroupCode").getText(), Integer.parseInt(element.getChild("ItemUnitPrice").getText()), element.getChild("ItemUnitOfMeasure").getText(), Math.abs(Integer.parseInt(element.getChild("ItemQuantity").getText())), Integer.parseInt(element.getChild("ItemPrice").getText()), getItemTaxCode(element))));
        }
        return new ItemsValidated(text, itemList);
    }

    /**
     * The element passed in is always freshly built by the public toXML methods; a JDOM element
     * can have only one parent, and the new Document becomes its parent.
     */
    private String toXML(Element element) throws IOException {
        Document document = new Document(element);
        StringWriter writer = new StringWriter();
        // Pretty format indents nested elements and trims leading and trailing whitespace in text,
        // so a value like " A1 " is written as "A1".
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
        outputter.output(document, writer);
        return writer.toString();
    }

    /**
     * The string is read twice, first by the schema Validator and then by SAXBuilder, and
     * validation must come first so invalid input never reaches element reading.
     */
    private Document buildDocument(String xml, Schema schema) throws IOException {
        // Validate XML with the given schema
        validateXML(xml, schema);

        // Build the document
        SAXBuilder builder = new SAXBuilder();
        // DTD validation is off because the schema check has already run.
        builder.setValidation(false);
        // Do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            // JDOMException is wrapped so callers only need to handle IOException.
            return builder.build(new StringReader(xml));
        } catch (JDOMException e) {
            IOException ioe = new IOException("Failed to build JDOM document");
            ioe.initCause(e);
            throw ioe;
        }
    }

    private void validateXML(String xml, Schema schema) throws IOException {
        // Obtain new StreamSource
        StreamSource ss = new StreamSource(new StringReader(xml));
        // Validate xml

        try {
            // Schema may be shared across threads but Validator may not, so a new Validator is
            // created on each call.
            Validator validator = schema.newValidator();
            // Do not load external DTDs or schemas referenced by the input
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            validator.validate(ss);
        } catch (SAXException e) {
            // The SAXException is attached as the cause, and the stack trace is printed before
            // rethrowing.
            IOException ioe = new IOException("Failed to validate XML");
            ioe.initCause(e);
            ioe.printStackTrace();
            throw ioe;
        }
    }

    private String getItemTaxCode(Element element) {
        // ItemTaxCode is the only item child read with a null check; an absent element gives "0".
        return element.getChild("ItemTaxCode") != null ? element.getChild("ItemTaxCode").getText() : "0";
    }
}
