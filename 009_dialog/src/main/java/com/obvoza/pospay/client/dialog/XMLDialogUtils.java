package com.obvoza.pospay.client.dialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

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

@Component("xmlDialogUtils")
public class XMLDialogUtils {
    
    private Schema inputRequestSchema;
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

    /**
     * Runs once after Spring injects the schema names; a name with no matching classpath resource
     * makes getResourceAsStream return null and the bean fails to start.
     */
    @PostConstruct
    public void init() throws UnsupportedEncodingException, SAXException {
        // The JDK's own W3C XML Schema factory: the xerces one found on the class path does not
        // know the ACCESS_EXTERNAL_DTD property that validateXML sets.
        SchemaFactory factory = SchemaFactory.newDefaultInstance();
        //Create input request schema
        Reader reader = null;
        // Schema files are read as UTF-8 whatever the platform default encoding is.
        reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(inputRequestSchemaName), "UTF-8");
        StreamSource ss = new StreamSource(reader);
        inputRequestSchema = factory.newSchema(ss);
        
        //Create input response schema
        reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(inputResponseSchemaName), "UTF-8");
        ss = new StreamSource(reader);
        inputResponseSchema = factory.newSchema(ss);
        
        //Create message request schema
        reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(messageRequestSchemaName), "UTF-8");
        ss = new StreamSource(reader);
        messageRequestSchema = factory.newSchema(ss);

        //Create items schema
        reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(itemsSchemaName), "UTF-8");
        ss = new StreamSource(reader);
        itemsSchema = factory.newSchema(ss);
        
        //Create items validated schema
        reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(itemsValidatedSchemaName), "UTF-8");
        ss = new StreamSource(reader);
        itemsValidatedSchema = factory.newSchema(ss);
    }
    
    /**
     * Creates a string-representation of an InputResponse object.
     * 
     * @param inputResponse The InputResponse object that is to be XML:ified.
     * @return <InputResponse> XML
     * @throws IOException If building of DOM document fails for some reason
     */
    public String toXML(InputResponse inputResponse) throws IOException {

        //Create the complete body of the InputResponse XML string
        Element root = new Element("InputResponse");
        
        root.addContent(new Element("Id").setText(inputResponse.getId()));
        
        List<InputValue> inputValues = inputResponse.getInputValues();
        // A null value list gives a response holding only the Id; an empty list gives the same
        // output.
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
     * Creates an InputRequest object from an XML-representation.
     * 
     * @param inputRequest The XML-representation that is to be object:ified
     * @return InputRequest object based on the parsed XML-representation
     * @throws IOException If validation fails or parsing/building of document fails
     */
    public InputRequest toInputRequest(String inputRequest) throws IOException {
        Document document = buildDocument(inputRequest, inputRequestSchema);
        
        Element idElement = document.getRootElement().getChild("Id");
        Element textElement = document.getRootElement().getChild("Text");
        
        Element choicesElement = document.getRootElement().getChild("InputChoices");
        Element inputsElement = document.getRootElement().getChild("Inputs");

        List<Element> choiceElements = null;
        if (choicesElement != null) {
            choiceElements = choicesElement.getChildren("InputChoice");
        }
        
        List<InputChoice> inputChoices = new LinkedList<InputChoice>();
        
        List<Element> inputElements = null;
        if (inputsElement != null) {
            inputElements = inputsElement.getChildren("Input");
        }

        List<Input> inputs = new LinkedList<Input>();
        
        // Both loops test the parent element rather than the child list, because getChildren
        // returns a list, empty when there are no matching children, once the parent exists.
        if (choicesElement != null) {
            for (Element e : choiceElements) {
                inputChoices.add(
                        new InputChoice(
                                e.getChild("Id").getText(), 
                                e.getChild("Text").getText(), 
                                e.getChild("Value").getText()
                                ));
            }
        }
        
        if (inputsElement != null) {
            for (Element e : inputElements) {
                inputs.add(new Input(
                            e.getChild("Id").getText(), 
                            e.getChild("Text").getText(), 
                            e.getChild("Type").getText(),
                            Integer.parseInt(e.getChild("MinLength").getText()),
                            Integer.parseInt(e.getChild("MaxLength").getText())));
            
            }
        }
        Element optional = document.getRootElement().getChild("Optional");
        
        // Id is required and read without a null check; Text may be absent and becomes null.
        // MultipleChoice is only consulted when InputChoices exists, and Optional defaults to
        // false when missing.
        return new InputRequest(
                idElement.getText(),
                textElement != null ? textElement.getText() : null,
                inputChoices,
                choicesElement != null && Boolean.parseBoolean(choicesElement.getChild("MultipleChoice").getText()),
                inputs,
                optional != null && Boolean.parseBoolean(optional.getText()));    
    }
    
    /**
     * Creates an MessageRequest object from an XML-representation.
     * 
     * @param messageRequest The XML-representation that is to be object:ified
     * @return MessageRequest object based on the parsed XML-representation
     * @throws IOException If validation fails or parsing/building of document fails
     */
    public MessageRequest toMessageRequest(String messageRequest) throws IOException {
        Document document = buildDocument(messageRequest, messageRequestSchema);
        
        String id = document.getRootElement().getChild("Id").getText();
        String text = document.getRootElement().getChild("Text").getText();
        // Element absent means null here, which maps to false for OperatorAck and to -1 for
        // DisplayTimer below.
        String displayTimer = document.getRootElement().getChild("DisplayTimer") != null ? 
                document.getRootElement().getChild("DisplayTimer").getText() : null;
        String operatorAck = document.getRootElement().getChild("OperatorAck") != null ?
                document.getRootElement().getChild("OperatorAck").getText() : null;

                return new MessageRequest(
                        id, 
                        text, 
                        Boolean.parseBoolean(operatorAck), 
                        displayTimer != null ? Integer.parseInt(displayTimer) : -1);
    }

    /**
     * Creates a string-representation of an Items List object.
     * 
     * @param items The items object that is to be XML:ified.
     * @return <Items> XML
     * @throws IOException If building of DOM document fails for some reason
     */
    public String toXML(List<Item> items) throws IOException {

        //Create the complete body of the Items List XML string
        Element root = new Element("Items");
        
        // A null list throws NullPointerException; an empty list yields an empty <Items/> root.
        for (Item item : items) {
            Element itemCode = new Element("ItemCode").setText(item.getItemCode()); 
            Element itemGroupCode = new Element("ItemGroupCode").setText(item.getItemGroupCode());
            Element itemUnitPrice = new Element("ItemUnitPrice").setText(Integer.toString(item.getItemUnitPrice()));
            Element itemUnitOfMeasure = new Element("ItemUnitOfMeasure").setText(item.getItemUnitOfMeasure());
            Element itemQuantity = new Element("ItemQuantity").setText(Integer.toString(item.getItemQuantity()));
            Element itemPrice = new Element("ItemPrice").setText(Integer.toString(item.getItemPrice()));

            // Child order must match the sequence in the Items schema that toItemList validates
            // against.
            root.addContent(
                    new Element("Item")
                    .addContent(itemCode)
                    .addContent(itemGroupCode)
                    .addContent(itemUnitPrice)
                    .addContent(itemUnitOfMeasure)
                    .addContent(itemQuantity)
                    .addContent(itemPrice));
        }
        return toXML(root);
    }
    
    /**
     * Creates an Item List object from an XML-representation.
     * 
     * @param items The XML-representation that is to be object:ified
     * @return List<Items> object based on the parsed XML-representation
     * @throws IOException If validation fails or parsing/building of document fails
     */
    public List<Item> toItemList(String items) throws IOException {
        // CDATA markers are stripped textually before validation, so item fields arrive as plain
        // text; a literal "<![CDATA[" or "]]>" inside a value is removed too, and any markup that
        // was wrapped in CDATA becomes real markup that the schema must then accept.
        String xml = items.replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]>", "");
        Document document = buildDocument(xml, itemsSchema);
        
        List<Element> elements = document.getRootElement().getChildren("Item");
        
        List<Item> itemList = new LinkedList<Item>();
        
        for (Element element : elements) {
            itemList.add(
                    new Item(
                            element.getChild("ItemCode").getText(), 
                            element.getChild("ItemGroupCode").getText(), 
                            Integer.parseInt(element.getChild("ItemUnitPrice").getText()), 
                            element.getChild("ItemUnitOfMeasure").getText(), 
                            Math.abs(Integer.parseInt(element.getChild("ItemQuantity").getText())),
                            Integer.parseInt(element.getChild("ItemPrice").getText())));
        }
        return itemList;
    }

    /**
     * Creates a string-representation of an ItemsValidated object.
     * 
     * @param itemsValidated The ItemsValidated object that is to be XML:ified.
     * @return <ItemsValidated> XML
     * @throws IOException If building of DOM document fails for some reason
     */
    public String toXML(ItemsValidated itemsValidated) throws IOException {

        //Create the complete body of the ItemsValidated XML string
        Element root = new Element("ItemsValidated");
        // Text is written only when set, matching toItemsValidated, which reads a missing Text as
        // null.
        if (itemsValidated.getText() != null) {
            root.addContent(new Element("Text").setText(itemsValidated.getText()));
        }

        List<ItemValidated> items = itemsValidated.getItemsValidated();

        for (ItemValidated item : items) {
            Element itemCode = new Element("ItemCode").setText(item.getItemCode()); 
            Element itemGroupCode = new Element("ItemGroupCode").setText(item.getItemGroupCode());
            Element itemUnitPrice = new Element("ItemUnitPrice").setText(Integer.toString(item.getItemUnitPrice()));
            Element itemUnitOfMeasure = new Element("ItemUnitOfMeasure").setText(item.getItemUnitOfMeasure());
            Element itemQuantity = new Element("ItemQuantity").setText(Integer.toString(item.getItemQuantity()));
            Element itemPrice = new Element("ItemPrice").setText(Integer.toString(item.getItemPrice()));
            Element itemRestriction = new Element("ItemRestriction").setText(Boolean.toString(item.isItemRestriction()));
            Element itemAmountRestriction = new Element("ItemAmountRestriction").setText(Boolean.toString(item.isItemAmountRestriction()));
            Element itemAmountRestrictionValue = new Element("ItemAmountRestrictionValue").setText(Integer.toString(item.getItemAmountRestrictionValue()));

            // Element order here must match the ItemValidated sequence in the schema that
            // toItemsValidated validates against.
            root.addContent(
                    new Element("ItemValidated")
                    .addContent(itemCode)
                    .addContent(itemGroupCode)
                    .addContent(itemUnitPrice)
                    .addContent(itemUnitOfMeasure)
                    .addContent(itemQuantity)
                    .addContent(itemPrice)
                    .addContent(itemRestriction)
                    .addContent(itemAmountRestriction)
                    .addContent(itemAmountRestrictionValue));
        }
        return toXML(root);
    }
    
    /**
     * Creates an ItemsValidated object from an XML-representation.
     * 
     * @param itemsValidated The XML-representation that is to be object:ified
     * @return ItemsValidated object based on the parsed XML-representation
     * @throws IOException If validation fails or parsing/building of document fails
     */
    public ItemsValidated toItemsValidated(String itemsValidated) throws IOException {
        Document document = buildDocument(itemsValidated, itemsValidatedSchema);
        
        String text = null;
        if (document.getRootElement().getChild("Text") != null) {
            text = document.getRootElement().getChild("Text").getText();
        }
        
        List<Element> elements = document.getRootElement().getChildren("ItemValidated");
        
        List<ItemValidated> itemList = new LinkedList<ItemValidated>();
        
        for (Element element : elements) {
            itemList.add(
                    new ItemValidated(
                            Boolean.parseBoolean(element.getChild("ItemRestriction").getText()), 
                            Boolean.parseBoolean(element.getChild("ItemAmountRestriction").getText()), 
                            Integer.parseInt(element.getChild("ItemAmountRestrictionValue").getText()),
                            new Item(
                                    element.getChild("ItemCode").getText(), 
                                    element.getChild("ItemGroupCode").getText(), 
                                    Integer.parseInt(element.getChild("ItemUnitPrice").getText()), 
                                    element.getChild("ItemUnitOfMeasure").getText(), 
                                    Math.abs(Integer.parseInt(element.getChild("ItemQuantity").getText())),
                                    Integer.parseInt(element.getChild("ItemPrice").getText()))));
        }
        return new ItemsValidated(text, itemList);
    }
    
    /**
     * A simple helper function for converting a JDOM Element object into 
     * a pretty-printed XML string-representation.
     * 
     * @param element The element to convert
     * @return The resulting string representation
     * @throws IOException If conversion fails
     */
    private String toXML(Element element) throws IOException {
        // The element becomes the root of a new Document, so it must not already have a parent.
        Document document = new Document(element);
        StringWriter writer = new StringWriter();
        // Pretty format indents the output and trims whitespace in text content, so leading or
        // trailing spaces in values are not kept.
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
        outputter.output(document, writer);
        return writer.toString();
    }
    
    /**
     * Builds a JDOM Document (tree) out of the XML-representation using the 
     * provided Schema for validation.
     * 
     * @param xml The XML representation
     * @param schema The schema to use for validation
     * @return JDOM Document tree
     * @throws IOException If validating/parsing/building fails
     */
    private Document buildDocument(String xml, Schema schema) throws IOException {
        // Validation runs on the raw string before parsing, so every getChild(...).getText() chain
        // in the callers relies on the schema guaranteeing the required elements; a schema that
        // makes one of them optional turns it into a NullPointerException.
        validateXML(xml, schema);
        SAXBuilder builder = new SAXBuilder();
        // DTD validation is off because structure is checked by the XSD in validateXML, not by any
        // DOCTYPE in the input.
        builder.setValidation(false);
        // Do not resolve external entities or DTDs
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        try {
            return builder.build(new StringReader(xml));
        } catch (JDOMException e) {
            // JDOM parse errors are rethrown as IOException with the original exception kept as
            // the cause, so callers handle a single exception type.
            IOException ioe = new IOException("Failed to build JDOM document");
            ioe.initCause(e);
            throw ioe;
        }
    }
    
    /**
     * Validates the XML-representation using the provided Schema.
     * 
     * @param xml The XML-representation
     * @param schema The Schema to use
     * @throws IOException If the xml is invalid
     */
    private void validateXML(String xml, Schema schema) throws IOException {
        StreamSource ss = new StreamSource(new StringReader(xml));
        try {
            Validator validator = schema.newValidator();
            // Do not resolve external DTDs or entities
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            validator.validate(ss);
        } catch (SAXException e) {
            IOException ioe = new IOException("Failed to validate XML");
            ioe.initCause(e);
			// The stack trace is printed here as well as rethrown, so each validation failure also
			// reaches standard error.
			ioe.printStackTrace();
            throw ioe;
        }        
    }
    
}
