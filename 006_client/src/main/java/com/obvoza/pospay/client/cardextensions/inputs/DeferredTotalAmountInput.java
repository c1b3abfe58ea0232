/*
 * Input prompt for a list of cards, whose displayed input text is generated rather than read from
 * the bundle. Each card becomes a Card element with Type, Name and Pan children under a Cards
 * root; the result is pretty-printed and wrapped in a CDATA section. Every other key comes from
 * "deferred_total_amount_input". Because isSingleton is false, its CTM request is rebuilt on every
 * call.
 */
package com.obvoza.pospay.client.cardextensions.inputs;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class DeferredTotalAmountInput extends AbstractInput {

    private List<Card> cards;

    public String getBasePropertyName() {
        return "deferred_total_amount_input";
    }

    @Override
    public boolean isSingleton() {
        return false;
    }

    protected DeferredTotalAmountInput(List<Card> cards, ResourceBundle... bundles) {
        super(bundles);
        this.cards = cards;
    }

    /**
     * Replaces the bundle lookup. An empty list yields only an empty Cards element, and the list
     * must not be null.
     */
    protected String getInputText() {
        Element xml = buildXml();
        String xmlString = toXmlString(xml);
        return wrapWithCDATA(xmlString);
    }

    private Element buildXml() {
        Element root = new Element("Cards");
        for (Card card : cards) {
            Element type = new Element("Type").setText(card.getType());
            Element name = new Element("Name").setText(card.getName());
            Element pan = new Element("Pan").setText(card.getPan());
            root.addContent(new Element("Card").addContent(type).addContent(name).addContent(pan));
        }
        return root;
    }

    private String toXmlString(Element element) {
        try {
            Document document = new Document(element);
            StringWriter writer = new StringWriter();
            XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
            outputter.output(document, writer);
            return writer.toString();
        } catch (IOException e) {
            throw new RuntimeException("could not build card total amount input xml", e);
        }
    }

    private String wrapWithCDATA(String xml) {
        return "<![CDATA[" + xml + "]]>";
    }

}
