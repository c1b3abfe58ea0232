package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Class representing customer and hotel receipts for various requests.
 *
 */
@XmlTransient
public class ReceiptResponse extends CommonResponse {

    /**
     * Each receipt is mapped to its own child element; with plain JAXB defaults a null field is
     * left out of the XML rather than written empty.
     */
    @XmlElement(name = "HotelReceipt")
    private String hotelReceipt;

    /**
     * Void responses fill this from the first print data block of the receipt.
     */
    @XmlElement(name = "GuestReceipt")
    private String guestReceipt;

    /**
     * Not set by the builders shown here, so it stays null unless a subclass builder assigns it.
     */
    @XmlElement(name = "InvoiceReceipt")
    private String invoiceReceipt;

    /**
     * Sets the hotel receipt
     * @param hotelReceipt  The hotel receipt
     */
    public void setHotelReceipt(String hotelReceipt) {
        this.hotelReceipt = hotelReceipt;
    }

    /**
     * Get the hotel receipt
     * @return The hotel receipt
     */
    public String getHotelReceipt() {
        return hotelReceipt;
    }

    /**
     * Sets the guest receipt
     * @param guestReceipt  The guest receipt
     */
    public void setGuestReceipt(String guestReceipt) {
        this.guestReceipt = guestReceipt;
    }

    /**
     * Get the guest receipt
     * @return The guest receipt
     */
    public String getGuestReceipt() {
        return guestReceipt;
    }

    /**
     * Sets the invoice receipt
     * @param invoiceReceipt The invoice receipt
     */
    public void setInvoiceReceipt(String invoiceReceipt) {
        this.invoiceReceipt = invoiceReceipt;
    }

    /**
     * Get the invoice receipt
     * @return The invoice receipt
     */
    public String getInvoiceReceipt() {
        return invoiceReceipt;
    }
}
