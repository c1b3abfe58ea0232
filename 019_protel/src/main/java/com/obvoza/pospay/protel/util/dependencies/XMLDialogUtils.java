/*
 * Converts dialog input requests and responses between Java objects and XML text with JDOM, and
 * checks incoming XML against W3C XML Schemas read from the classpath. Schema resource names are
 * injected as values and can be replaced through setters, but init compiles them once after
 * construction, so a name changed later has no effect on validation. Serializing builds an element
 * tree and hands it to the private toXML(Element), which pretty-prints it. Parsing goes through
 * buildDocument, which validates the string with validateXML before building a document, and
 * reports either failure as an IOException.
 */
package com.obvoza.pospay.protel.util.dependencies;

import com.obvoza.pospay.client.dialog.Input;
import com.obvoza.pospay.client.dialog.InputChoice;
import com.obvoza.pospay.client.dialog.InputValue;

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

    /**
     * Compiled schemas; they stay null until init runs, and toInputRequest needs
     * inputRequestSchema, so init must have run before any parsing.
     */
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

    /**
     * Each setter only replaces the stored name; it matters only if called before init compiles
     * the schema.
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
        // One factory compiles all five schemas in turn.
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        Reader reader = null;
        StreamSource ss = null;
        // getResourceAsStream yields null for a missing resource, and InputStreamReader then
        // throws NullPointerException, so a wrong name fails bean startup here; the file is
        // decoded as UTF-8.
        reader = new InputStreamReader(this.getClass().getClassLoader().getResourceAsStream(inputRequestSchemaName), "UTF-8");
        ss = new StreamSource(reader);
        inputRequestSchema = factory.newSchema(ss);

        reader = new InputStreamReader(this.getClass().getClassLoader().getResourceAsStream(inputResponseSchemaName), "UTF-8");
        ss = new StreamSource(reader);
        inputResponseSchema = factory.newSchema(ss);

        reader = new InputStreamReader(this.getClass().getClassLoader().getResourceAsStream(messageRequestSchemaName), "UTF-8");
        ss = new StreamSource(reader);
        messageRequestSchema = factory.newSchema(ss);

        reader = new InputStreamReader(this.getClass().getClassLoader().getResourceAsStream(itemsSchemaName), "UTF-8");
        ss = new StreamSource(reader);
        itemsSchema = factory.newSchema(ss);

        reader = new InputStreamReader(this.getClass().getClassLoader().getResourceAsStream(itemsValidatedSchemaName), "UTF-8");
        ss = new StreamSource(reader);
        itemsValidatedSchema = factory.newSchema(ss);
    }

    /**
     * Element order is Id, Text if present, InputChoices, Inputs, then Optional last. For example,
     * a request with null text, no choices and one input yields Id, Inputs/Input, Optional.
     */
    public String toXML(InputRequest inputRequest) throws IOException {

        Element root = new Element("InputRequest");
        root.addContent(new Element("Id").setText(inputRequest.getId()));

        if (inputRequest.getText() != null)
            root.addContent(new Element("Text").setText(inputRequest.getText()));
        // MultipleChoice is written only inside a non-empty InputChoices, so the flag is not
        // carried when there are no choices.
        if (inputRequest.getInputChoices() != null && inputRequest.getInputChoices().size() != 0) {
            Element inputChoices = new Element("InputChoices");
            root.addContent(inputChoices);
            // MultipleChoice comes before the InputChoice entries, matching where toInputRequest
            // looks for it.
            inputChoices.addContent(new Element("MultipleChoice").setText(Boolean.toString(inputRequest.isMultipleChoice())));
            for (InputChoice choice : inputRequest.getInputChoices()) {
                Element id = new Element("Id").setText(choice.getId());
                Element text = new Element("Text").setText(choice.getText());
                Element value = new Element("Value").setText(choice.getValue());
                inputChoices.addContent(new Element("InputChoice").addContent(id).addContent(text).addContent(value));
            }
        }
        if (inputRequest.getInputs() != null && inputRequest.getInputs().size() != 0) {
            Element inputs = new Element("Inputs");
            root.addContent(inputs);
            for (Input input : inputRequest.getInputs()) {
                Element id = new Element("Id").setText(input.getId());
                Element text = new Element("Text").setText(input.getText());
                Element type = new Element("Type").setText(input.getType());
                // Lengths are written as decimal text, and toInputRequest reads them back with
                // Integer.parseInt.
                Element minLength = new Element("MinLength").setText(Integer.toString(input.getMinLength()));
                Element maxLength = new Element("MaxLength").setText(Integer.toString(input.getMaxLength()));
                inputs.addContent(new Element("Input").addContent(id).addContent(text).addContent(type).addContent(minLength).addContent(maxLength));
            }
        }
        root.addContent(new Element("Optional").setText(Boolean.toString(inputRequest.isOptional())));
        return toXML(root);
    }

    /**
     * InputValue elements sit directly under the root with no wrapper element; a null list
     * produces just the Id.
     */
    public String toXML(InputResponse inputResponse) throws IOException {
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
     * The string is checked against inputRequestSchema before any element is read, so the getChild
     * calls below rely on the structure the schema enforces.
     */
    public InputRequest toInputRequest(String inputRequest) throws IOException {
        Document document = buildDocument(inputRequest, inputRequestSchema);
        Element idElement = document.getRootElement().getChild("Id");
        Element textElement = document.getRootElement().getChild("Text");
        Element choicesElement = document.getRootElement().getChild("InputChoices");
        Element inputsElement = document.getRootElement().getChild("Inputs");
        // Both result lists are empty rather than null when their wrapper element is absent, so a
        // request sent with null lists comes back with empty ones.
        List<Element> choiceElements = null;
        if (choicesElement != null)
            choiceElements = choicesElement.getChildren("InputChoice");
        List<InputChoice> inputChoices = new LinkedList<InputChoice>();
        List<Element> inputElements = null;
        if (inputsElement != null)
            inputElements = inputsElement.getChildren("Input");
        List<Input> inputs = new LinkedList<Input>();
        if (choicesElement != null) {
            for (Element e : choiceElements) {
                inputChoices.add(new InputChoice(e.getChild("Id").getText(), e.getChild("Text").getText(), e.getChild("Value").getText()));
            }
        }
        if (inputsElement != null) {
            for (Element e : inputElements) {
                // parseInt throws NumberFormatException for text that is not a plain integer, such
                // as "5.0".
                inputs.add(new Input(e.getChild("Id").getText(), e.getChild("Text").getText(), e.getChild("Type").getText(), Integer.parseInt(e.getChild("MinLength").getText()), Integer.parseInt(e.getChild("MaxLength").getText())));
            }
        }


        // An absent Optional gives false. Boolean.parseBoolean is true only for "true" in any
        // case, so "1" or "yes" also read as false.
        Element optional = document.getRootElement().getChild("Optional");
        // Text falls back to null, and multiple choice is false without an InputChoices element.
        return new InputRequest(idElement.getText(), textElement != null ? textElement.getText() : null, inputChoices,
                choicesElement != null && Boolean.parseBoolean(choicesElement.getChild("MultipleChoice").getText()), inputs,
                optional != null && Boolean.parseBoolean(optional.getText()));
    }

    /**
     * A new Document wraps the element each time. Pretty format indents the output, adds an XML
     * declaration and trims whitespace around text, so " Amount " is written as "Amount".
     */
    private String toXML(Element element) throws IOException {
        Document document = new Document(element);
        StringWriter writer = new StringWriter();
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
        outputter.output(document, writer);
        return writer.toString();
    }

    /**
     * The same string is read twice: first by the schema validator, then by the JDOM builder.
     */
    private Document buildDocument(String xml, Schema schema) throws IOException {

        validateXML(xml, schema);
        SAXBuilder builder = new SAXBuilder();
        // SAXBuilder does no DTD validation of its own; the schema check has already run in
        // validateXML.
        builder.setValidation(false);
        // do not resolve external entities from untrusted input
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            return builder.build(new StringReader(xml));
        } catch (JDOMException e) {
            IOException ioe = new IOException("Failed to build JDOM document");
            ioe.initCause(e);
            throw ioe;
        }
    }


    private void validateXML(String xml, Schema schema) throws IOException {

        // Each call gets a new Validator from the shared Schema, since a JAXP Schema can be shared
        // across threads but a Validator cannot.
        StreamSource ss = new StreamSource(new StringReader(xml));
        try {
            Validator validator = schema.newValidator();
            // block access to external DTDs and schemas referenced by the input
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            validator.validate(ss);
        } catch (SAXException e) {
            // The SAXException, which carries the schema error, is kept as the cause; the stack
            // trace is printed before the exception is thrown.
            IOException ioe = new IOException("Failed to validate XML");
            ioe.initCause(e);
            ioe.printStackTrace();
            throw ioe;
        }
    }
}
