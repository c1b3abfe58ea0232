/*
 * JPA entity mapped to the POS_RESPONSES table in the PUBLIC schema that carries a response string
 * and a numeric return value. Only id, response and retVal are stored: the two extra response data
 * strings and the receipt are marked transient. They live only on the in-memory object and come
 * back null when a row is reloaded. The constructors chain from the two-argument form upward, each
 * adding one field, so every path sets response and retVal first.
 */
package com.obvoza.pospay.client.commons.util;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity(name = "ResponseVo")
@Table(name = "POS_RESPONSES", schema = "PUBLIC")
public class ResponseVo {
    /**
     * The persistence provider chooses how the key is generated (AUTO), so id stays null on a
     * newly built object until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;
    private String response;
    /**
     * Transient: never written to the table, so any value set here is lost when the row is read
     * back.
     */
    @Transient
    private String responseDataPr1;
    @Transient
    private String responseDataPr2;
    private long retVal;
    @Transient
    private ReceiptVo receiptVo;

    public ResponseVo() {
    }

    /**
     * Base constructor that every longer constructor reaches through this(...) calls.
     */
    public ResponseVo(String response, long retVal) {
        this.response = response;
        this.retVal = retVal;
    }

    public ResponseVo(String response, String responsePr1, long retVal) {
        this(response, retVal);
        this.responseDataPr1 = responsePr1;
    }

    public ResponseVo(String response, String responsePr1, String responsePr2, long retVal) {
        this(response, responsePr1, retVal);
        this.responseDataPr2 = responsePr2;
    }

    /**
     * Chains through the four-argument constructor and then attaches the receipt, which is
     * transient like the two data strings.
     */
    public ResponseVo(String response,
                      String responsePr1,
                      String responsePr2,
                      ReceiptVo receiptVo,
                      long retVal) {
        this(response, responsePr1, responsePr2, retVal);
        this.receiptVo = receiptVo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

    public String getResponseDataPr1() {
        return responseDataPr1;
    }

    public String getResponseDataPr2() {
        return responseDataPr2;
    }

    public ReceiptVo getReceiptVo() {
        return receiptVo;
    }

    public long getRetVal() {
        return retVal;
    }

    public void setRetVal(long retVal) {
        this.retVal = retVal;
    }

    public void setResponseDataPr1(String responseDataPr1) {
        this.responseDataPr1 = responseDataPr1;
    }

    public void setResponseDataPr2(String responseDataPr2) {
        this.responseDataPr2 = responseDataPr2;
    }

    public void setReceiptVo(ReceiptVo receiptVo) {
        this.receiptVo = receiptVo;
    }

    /**
     * Null fields print as the text "null", and the receipt is rendered through its own toString.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(this.getClass().getName());
        buf.append("[");

        buf.append("id=");
        buf.append(id);

        buf.append(",response=");
        buf.append(response);

        buf.append(",responseDataPr1=");
        buf.append(responseDataPr1);

        buf.append(",responseDataPr2=");
        buf.append(responseDataPr2);

        buf.append(",receiptVo=");
        buf.append(receiptVo);

        buf.append(",retVal=");
        buf.append(retVal);
        buf.append("]");
        return buf.toString();
    }
}
