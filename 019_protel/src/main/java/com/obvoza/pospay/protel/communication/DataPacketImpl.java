/*
 * String-valued packet built by the decoder, whose content stays null until set.
 */
package com.obvoza.pospay.protel.communication;

public class DataPacketImpl implements DataPacket<String> {
    private String xmlContent;

    @Override
    public void setXmlContent(String xmlContent) {
        this.xmlContent = xmlContent;
    }

    @Override
    public String getXmlContent() {
        return xmlContent;
    }
}
