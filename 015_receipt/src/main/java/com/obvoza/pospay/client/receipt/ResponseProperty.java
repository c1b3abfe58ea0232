/*
 * Maps receipt layout entries to message property keys and, for most of them, to a numeric tag.
 * Constants built with the two-argument constructor carry a tag. Constants built with the key
 * alone keep the int default 0, which the lookup skips, so their keys are reachable only through
 * the constant itself. getPropertyByTag turns a tag into its key through a static map that is
 * filled from values() by the first call that finds it empty and is reused afterwards.
 */
package com.obvoza.pospay.client.receipt;

import java.util.HashMap;
import java.util.Map;

/**
 * Receipt layout properties, each with an optional tag number.
 */
public enum ResponseProperty {

    /**
     * Tags 1 to 50 run without gaps in declaration order. The higher tags below leave gaps; for
     * example, nothing uses 51 to 81, 87, 88 or 112, so looking those up finds no entry.
     */
    LAYOUT_BODY_CARD_NUMBER(1, "receipt.layout.body.card-number"),
    LAYOUT_BODY_EXPIRE(2, "receipt.layout.body.expire"),
    LAYOUT_BODY_AUTHORIZATION_NUMBER(3, "receipt.layout.body.authorization-number"),
    LAYOUT_BODY_REFERENCE(4, "receipt.layout.body.reference"),
    LAYOUT_BODY_TERMINAL(5, "receipt.layout.body.terminal"),
    LAYOUT_BODY_OPERATOR_ID(6, "receipt.layout.body.operatorid"),
    LAYOUT_BODY_DATE(7, "receipt.layout.body.date"),
    LAYOUT_BODY_AQUIRER(8, "receipt.layout.body.acquirer"),
    LAYOUT_BODY_CHARGED(9, "receipt.layout.body.charged"),
    LAYOUT_BODY_PREAUTHID(10, "receipt.layout.body.preauthid"),
    LAYOUT_BODY_AMOUNT(11, "receipt.layout.body.amount"),
    LAYOUT_BODY_TIP(12, "receipt.layout.body.tip"),
    LAYOUT_BODY_CASHBACK(13, "receipt.layout.body.cashback"),
    LAYOUT_BODY_TOTAMOUNT(14, "receipt.layout.body.totamount"),
    LAYOUT_FOOTER_SIGNATURE_MERCHANT_1(15, "receipt.layout.footer.signature.merchant1"),
    LAYOUT_FOOTER_SIGNATURE_MERCHANT_2(16, "receipt.layout.footer.signature.merchant2"),
    LAYOUT_FOOTER_REFUND(17, "receipt.layout.footer.refund"),
    LAYOUT_FOOTER_REFUND_CUSTOMER(18, "receipt.layout.footer.refund.customer"),
    LAYOUT_FOOTER_REFUND_MERHCANT_1(19, "receipt.layout.footer.refund.merchant1"),
    LAYOUT_FOOTER_REFUND_MERHCANT_2(20, "receipt.layout.footer.refund.merchant2"),
    LAYOUT_FOOTER_REFUND_MERHCANT_3(21, "receipt.layout.footer.refund.merchant3"),
    LAYOUT_FOOTER_ELECTRONIC_OFFLINE_SIGNATURE_BANKCARD_CUSTOMER_1(22, "receipt.layout.footer.electronic.offline.signature.bankcard.customer1"),
    LAYOUT_FOOTER_ELECTRONIC_OFFLINE_SIGNATURE_BANKCARD_CUSTOMER_2(23, "receipt.layout.footer.electronic.offline.signature.bankcard.customer2"),
    LAYOUT_FOOTER_ELECTRONIC_OFFLINE_SIGNATURE_BANKCARD_CUSTOMER_3(24, "receipt.layout.footer.electronic.offline.signature.bankcard.customer3"),
    LAYOUT_FOOTER_ELECTRONIC_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_1(25, "receipt.layout.footer.electronic.offline.signature.bankcard.merchant1"),
    LAYOUT_FOOTER_ELECTRONIC_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_2(26, "receipt.layout.footer.electronic.offline.signature.bankcard.merchant2"),
    LAYOUT_FOOTER_ELECTRONIC_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_3(27, "receipt.layout.footer.electronic.offline.signature.bankcard.merchant3"),
    LAYOUT_FOOTER_ELECTRONIC_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_4(28, "receipt.layout.footer.electronic.offline.signature.bankcard.merchant4"),
    LAYOUT_FOOTER_ELECTRONIC_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_5(29, "receipt.layout.footer.electronic.offline.signature.bankcard.merchant5"),
    LAYOUT_FOOTER_ELECTRONIC_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_6(30, "receipt.layout.footer.electronic.offline.signature.bankcard.merchant6"),
    LAYOUT_FOOTER_ELECTRONIC_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_7(31, "receipt.layout.footer.electronic.offline.signature.bankcard.merchant7"),
    LAYOUT_FOOTER_ELECTRONIC_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_8(32, "receipt.layout.footer.electronic.offline.signature.bankcard.merchant8"),
    /**
     * The 101 appears only in the name and the key; the tag is 33, the number after MERCHANT_8's
     * 32.
     */
    LAYOUT_FOOTER_ELECTRONIC_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_101(33, "receipt.layout.footer.electronic.offline.signature.bankcard.merchant101"),
    LAYOUT_FOOTER_MANUAL_OFFLINE_SIGNATURE_BANKCARD_CUSTOMER_1(34, "receipt.layout.footer.manual.offline.signature.bankcard.customer1"),
    LAYOUT_FOOTER_MANUAL_OFFLINE_SIGNATURE_BANKCARD_CUSTOMER_2(35, "receipt.layout.footer.manual.offline.signature.bankcard.customer2"),
    LAYOUT_FOOTER_MANUAL_OFFLINE_SIGNATURE_BANKCARD_CUSTOMER_3(36, "receipt.layout.footer.manual.offline.signature.bankcard.customer3"),
    LAYOUT_FOOTER_MANUAL_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_1(37, "receipt.layout.footer.manual.offline.signature.bankcard.merchant1"),
    LAYOUT_FOOTER_MANUAL_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_2(38, "receipt.layout.footer.manual.offline.signature.bankcard.merchant2"),
    LAYOUT_FOOTER_MANUAL_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_3(39, "receipt.layout.footer.manual.offline.signature.bankcard.merchant3"),
    LAYOUT_FOOTER_MANUAL_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_4(40, "receipt.layout.footer.manual.offline.signature.bankcard.merchant4"),
    LAYOUT_FOOTER_MANUAL_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_5(41, "receipt.layout.footer.manual.offline.signature.bankcard.merchant5"),
    LAYOUT_FOOTER_MANUAL_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_6(42, "receipt.layout.footer.manual.offline.signature.bankcard.merchant6"),
    LAYOUT_FOOTER_MANUAL_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_7(43, "receipt.layout.footer.manual.offline.signature.bankcard.merchant7"),
    LAYOUT_FOOTER_MANUAL_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_8(44, "receipt.layout.footer.manual.offline.signature.bankcard.merchant8"),
    LAYOUT_FOOTER_MANUAL_OFFLINE_SIGNATURE_BANKCARD_MERCHANT_101(45, "receipt.layout.footer.manual.offline.signature.bankcard.merchant101"),
    LAYOUT_FOOTER_MANUAL_ELECTRONIC_OFFLINE_SIGNATURE_MERCHANT_1(46, "receipt.layout.footer.manual.electronic.offline.signature.merchant1"),
    LAYOUT_FOOTER_MANUAL_ELECTRONIC_OFFLINE_SIGNATURE_MERCHANT_2(47, "receipt.layout.footer.manual.electronic.offline.signature.merchant2"),
    LAYOUT_FOOTER_RESPONSECODE(48, "receipt.layout.footer.responsecode"),
    LAYOUT_FOOTER_RESPONSETEXT(49, "receipt.layout.footer.responsetext"),
    LAYOUT_DIVIDER(50, "receipt.layout.divider"),

    LAYOUT_HEADER_OFFLINE(82, "receipt.layout.header.offline"),
    LAYOUT_HEADER_SIGNATURE(83, "receipt.layout.header.signature"),
    LAYOUT_HEADER_REVERSAL(84, "receipt.layout.header.reversal"),
    LAYOUT_HEADER_RETURN(85, "receipt.layout.header.return"),
    LAYOUT_HEADER_INVALID_TRANSACTION(86, "receipt.layout.header.invalid-transaction"),


    LAYOUT_FOOTER_CUSTOMER_COPY(89, "receipt.layout.footer.customer.copy"),

    LAYOUT_BODY_DEPOSIT(90, "receipt.layout.body.deposit"),
    LAYOUT_BODY_BALANCE(91, "receipt.layout.body.balance"),

    /**
     * Unlike every other constant, these three keys do not start with receipt.layout.
     */
    LAYOUT_MANISON_SPACER(98, "manison.spacer"),
    LAYOUT_MANISON_SIGNATURELINE(99, "manison.signatureLine"),
    LAYOUT_MANISON_SIGNATURETEXT(100, "manison.signatureText"),


    LAYOUT_BODY_LOYALTYCARDNO(111, "receipt.layout.body.loyaltyCardNo"),
    LAYOUT_BODY_BONUS_REGISTERED(113, "receipt.layout.body.bonusRegistered"),


    LAYOUT_HEADER_CASH(114, "receipt.layout.header.cash"),

    LAYOUT_BODY_MILEAGE(115, "receipt.layout.body.mileage"),

    LAYOUT_BODY_VEHICLEID(117, "receipt.layout.body.vehicleid"),

    LAYOUT_BODY_DRIVERNUMBER(119, "receipt.layout.body.drivernumber"),

    LAYOUT_BODY_NO_CARD_DATA_PRESENT(132, "receipt.layout.body.noCardDataText"),

    /**
     * Shares its key with LAYOUT_HEADER_ABORTED_TRANSACTION2, so tags 133 and 182 both resolve to
     * receipt.layout.header.aborted.
     */
    LAYOUT_HEADER_ABORTED_TRANSACTION(133, "receipt.layout.header.aborted"),

    LAYOUT_BODY_SURCHARGE(137, "receipt.layout.body.surcharge"),

    LAYOUT_BODY_CARDHOLDERS_COPY(144, "receipt.layout.body.cardholdersCopy"),

    /**
     * From here the constant names drop the LAYOUT_ prefix, but their keys stay under
     * receipt.layout. Tags 150 to 161 are consecutive, while 162, 174 to 176 and 184 are unused.
     */
    AID(150, "receipt.layout.body.aid"),
    CG(151, "receipt.layout.body.cg"),
    TVR(152, "receipt.layout.body.tvr"),
    ATC(153, "receipt.layout.body.atc"),
    AED(154, "receipt.layout.body.aed"),
    TSI(155, "receipt.layout.body.tsi"),
    STAN(156, "receipt.layout.body.stan"),
    AUTCODE(157, "receipt.layout.body.autcode"),
    REF(158, "receipt.layout.body.ref"),
    POSREF(159, "receipt.layout.body.posref"),
    TERM(160, "receipt.layout.body.term"),
    MERCHANT_SIGNATURE(161, "receipt.layout.body.merchant.signature"),
    STATUS(163, "receipt.layout.body.status"),
    CARDCVC(164, "receipt.layout.body.cardcvc"),
    CARDHOLDER_SIGNATURE(165, "receipt.layout.body.cardholder.signature"),
    MERCHANT_ID(166, "receipt.layout.body.merchant.id"),
    TERMINAL_ID(167, "receipt.layout.body.terminal.id"),
    CASHIER_ID(168, "receipt.layout.body.cashier.id"),
    TOTAL(169, "receipt.layout.body.total"),
    /**
     * DEPOSIT (170) and DEPOSIT_AUTHORIZED (183) share the key
     * receipt.layout.body.deposit.authorized, while LAYOUT_BODY_DEPOSIT at 90 uses
     * receipt.layout.body.deposit.
     */
    DEPOSIT(170, "receipt.layout.body.deposit.authorized"),
    CASH(171, "receipt.layout.body.cash"),
    CASHIER_NAME(172, "receipt.layout.body.cashier.name"),
    CASHIER_SIGNATURE(173, "receipt.layout.body.cashier.signature"),
    MERCHANT_RECEIPT(177, "receipt.layout.body.merchant.receipt"),
    CARDHOLDER_RECEIPT(178, "receipt.layout.body.cardholder.receipt"),
    AUTHORIZATION(179, "receipt.layout.body.authorization"),
    VOIDED(180, "receipt.layout.body.voided"),
    SAVE(181, "receipt.layout.body.save"),
    LAYOUT_HEADER_ABORTED_TRANSACTION2(182, "receipt.layout.header.aborted"),
    DEPOSIT_AUTHORIZED(183, "receipt.layout.body.deposit.authorized"),

    /**
     * These are the last tagged constants, and 186 is the highest tag in the map.
     */
    RESERVED_SOLUTION_CUSTOMER(185, "receipt.layout.footer.bax.signature.customer"),
    RESERVED_SOLUTION_MERCHANT(186, "receipt.layout.footer.bax.signature.merchant"),
    /**
     * From here on constants have no tag: tagNumber stays 0, the map leaves them out, and
     * getPropertyByTag cannot return their keys.
     */
    LAYOUT_BODY_PURCHASE("receipt.layout.body.purchase"),
    LAYOUT_BODY_RETURN("receipt.layout.body.return"),
    LAYOUT_BODY_WITHDRAWAL("receipt.layout.body.withdrawal"),
    LAYOUT_BODY_VERIFICATION("receipt.layout.body.verification"),
    LAYOUT_BODY_ACTIVATION("receipt.layout.body.activation"),
    LAYOUT_BODY_VOID_ACTIVATION("receipt.layout.body.voidActivation"),
    LAYOUT_BODY_PREAUTH("receipt.layout.body.preAuth"),
    LAYOUT_HEADER_CLOSE_PREAUTH("receipt.layout.header.closePreAuth"),
    LAYOUT_HEADER_DELETE_PREAUTH("receipt.layout.header.deletePreAuth"),
    LAYOUT_FOOTER_PREAUTH("receipt.layout.footer.preauth"),
    LAYOUT_FOOTER_CANCELEDTEXT("receipt.layout.footer.canceledText"),
    LAYOUT_FOOTER_REJECTEDTEXT("receipt.layout.footer.rejectedText"),
    LAYOUT_FOOTER_ACTIVATION("receipt.layout.footer.activation"),
    LAYOUT_FOOTER_OFFLINE_ACTIVATION("receipt.layout.footer.offlineActivation"),
    LAYOUT_FOOTER_DECLINED_ACTIVATION("receipt.layout.footer.declinedActivation"),
    LAYOUT_BODY_AUTHORIZED("receipt.layout.body.authorized"),
    LAYOUT_BODY_DECLINED("receipt.layout.body.declined");

    /**
     * Message property key, returned both by getValue and by getPropertyByTag.
     */
    String value;
    /**
     * Key in the lookup map; 0 marks a constant without a tag.
     */
    int tagNumber;

    /**
     * Shared cache from tag to constant. It stays empty until the first getPropertyByTag call
     * fills it, and nothing here clears it, so later calls reuse it.
     */
    private static final Map<Integer, ResponseProperty> propertyMap = new HashMap<>();

    /**
     * Used by the untagged constants, leaving tagNumber at its default 0.
     */
    ResponseProperty(String value) {
        this.value = value;
    }

    ResponseProperty(int tagNumber, String value) {
        this.tagNumber = tagNumber;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public int getTagNumber() {
        return tagNumber;
    }

    //Instantialise map
    private static void intializeMap() {
        // Runs on the lookup that finds the map empty and writes this line to standard output each
        // time it does.
        System.out.println("Initialize map");

        // values() lists constants in declaration order, so if two constants had the same tag, the
        // later one would overwrite the earlier in the map; the tags listed above are all
        // distinct.
        ResponseProperty[] properties = values();
        for (ResponseProperty property : properties) {
            // Skipping 0 keeps the untagged constants from overwriting each other under one key,
            // which would otherwise leave only LAYOUT_BODY_DECLINED, the last of them, at tag 0.
            if (property.getTagNumber() != 0) {
                propertyMap.put(property.tagNumber, property);
            }
        }
    }

    //Find correct property by tagNumber
    public static String getPropertyByTag(int tagNumber) throws Exception {
        // An empty map can only mean it has not been filled yet, since many constants have a
        // nonzero tag, so this check triggers the fill exactly when it is needed.
        if (propertyMap.isEmpty()) {
            intializeMap();
        }
        // For example, tag 7 finds LAYOUT_BODY_DATE and the method returns
        // receipt.layout.body.date. A tag with no entry, such as 0 or 51, makes get return null,
        // and the next line then throws NullPointerException instead of returning a value.
        ResponseProperty property = propertyMap.get(tagNumber);
        return property.getValue();
    }
}
