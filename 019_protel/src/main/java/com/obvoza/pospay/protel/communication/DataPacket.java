package com.obvoza.pospay.protel.communication;

/**
 * Represents data in the connection to PMS.
 *
 * @param <T> Type of the content 
 */
public interface DataPacket<T> {
    /**
     * Content carried by the packet.
     */
    T getXmlContent();

    void setXmlContent(T xmlContent);
}
