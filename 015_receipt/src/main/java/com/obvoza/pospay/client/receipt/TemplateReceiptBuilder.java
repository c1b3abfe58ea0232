/*
 * Builds printable customer and merchant receipt texts for a payment transaction from per-profile
 * text templates on the classpath. buildReceipt resolves a profile, then for each of header, body
 * and footer loads a template (cached per profile, falling back to profile 2). It fills a 187-slot
 * value array from the ReceiptVo, the transaction and response properties, and renders it in three
 * passes: parseMessage resolves conditional tags and drops lines, MessageFormat substitutes {n}
 * placeholders, and postParseMessage applies alignment padding. Header and footer are cut from the
 * same template between marker lines, and every pass works on CRLF-separated lines.
 */
package com.obvoza.pospay.client.receipt;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.exceptions.InternalException;
import com.obvoza.pospay.client.util.APIConfigHelper;
import com.obvoza.pospay.client.util.Utilities;
import com.obvoza.pospay.client.util.spring.SpringHelper;
import com.pos.client.api.config.ServiceType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("receiptBuilder")
public class TemplateReceiptBuilder implements ReceiptBuilder {
    private static final Logger LOG = LoggerFactory.getLogger(TemplateReceiptBuilder.class);
	
	private static final String receiptCustomerId = "receipt_customer_";
	private static final String receiptMerchantId = "receipt_merchant_";
    /**
     * Prefix for Spring property lookups: the $-ending conditional tags read receipt.<id>, and
     * getServiceName reads receipt.layout.body.<name>.
     */
    private static final String PARAM_PREFIX = "receipt.";
	/**
	 * Marker strings that delimit the header and footer sections; getMarkedTags cuts by them, and
	 * parseMessage drops any line segment that contains one.
	 */
	private static final String START_HEADER_TAG = "{s_header}";
	private static final String END_HEADER_TAG = "{e_header}";
	private static final String START_FOOTER_TAG = "{s_footer}";
    private static final String END_FOOTER_TAG = "{e_footer}";
    /**
     * As Java literals these hold two backslashes followed by al or ar, so templates must carry
     * both backslashes; they are matched as literal text through contains and Pattern.quote, and
     * must be followed by a width and a semicolon.
     */
    private static final String ALIGN_LEFT_TAG = "\\\\al";
    private static final String ALIGN_RIGHT_TAG = "\\\\ar";
	
	/**
	 * Two-level cache from profile id (Integer) to a synchronized map of template key to template
	 * text; only templates that were read successfully are stored, so a missing template is looked
	 * up again on every call.
	 */
	private Map templateProfiles;
	
	@Autowired
	private APIConfigHelper apiConfigHelper;
	@Autowired
	private ReceiptUtils receiptUtils;

	private enum ReceiptPart {HEADER, BODY, FOOTER}

	/**
	 * Source of label and layout texts for getResponseProperty; a missing key yields null, which
	 * the conditional tags treat as no value.
	 */
	@Value("#{responseProperties}")
	private Properties responseProperties;
	/**
	 * When true, merchant parts are built only if printMerchantReceipt allows it; when false they
	 * are always built.
	 */
	@Value("${receipt.useNewReceipt}")
	private boolean useNewReceipt;
	
	/**
	 * Replaces the merchant id slot for price-payment transactions when multi-merchant mode is
	 * off.
	 */
	@Value("${receipt.pricePayment.aquirerIssuerId}")
	private String pricePaymentAquirerIssuerID;
	
	/**
	 * When set, merchant and terminal ids come from receiptUtils.getMerchant() instead of the
	 * ReceiptVo.
	 */
	@Value("${multiMerchantEnabled}")
	private boolean isMultiMerchantEnabled;

	@PostConstruct
	public void init() {
		templateProfiles = Collections.synchronizedMap(new HashMap<>());
	}

	public void setApiConfigHelper(APIConfigHelper apiConfigHelper) {
		this.apiConfigHelper = apiConfigHelper;
	}

	public void setReceiptUtils(ReceiptUtils receiptUtils) {
		this.receiptUtils = receiptUtils;
	}



	public void setResponseProperties(Properties responseProperties) {
		this.responseProperties = responseProperties;
	}

	@Override
	public ReceiptText buildReceipt(Transaction transaction, ReceiptVo receiptVo, int suggestedProfileId) {

		LOG.debug("BuildReceipt(). suggestedProfileId = " + suggestedProfileId);
		// The suggested profile may be replaced by receiptUtils; the resolved id selects both the
		// template folder and the apiConfigHelper capability checks.
		final int profileId = receiptUtils.getProfileIdToUse(suggestedProfileId);
		LOG.debug("BuildReceipt(). ProfileId to use = " + profileId);

		// Customer parts are always attempted, and each call rebuilds the value array, so up to
		// six arrays are created per receipt; any part may come back null.
		String customerBody = buildReceiptPart(transaction, receiptVo, profileId, ReceiptPart.BODY, true);
		String customerHeader = buildReceiptPart(transaction, receiptVo, profileId, ReceiptPart.HEADER, true);
		String customerFooter = buildReceiptPart(transaction, receiptVo, profileId, ReceiptPart.FOOTER, true);
		String merchantBody = null;
		String merchantHeader = null;
		String merchantFooter = null;
		// Example: with the new receipt mode on, a declined transaction gets no merchant parts,
		// because printMerchantReceipt returns false for it.
		if (!useNewReceipt || printMerchantReceipt(transaction)) {
            merchantBody = buildReceiptPart(transaction, receiptVo, profileId, ReceiptPart.BODY, false);
            merchantHeader = buildReceiptPart(transaction, receiptVo, profileId, ReceiptPart.HEADER, false);
            merchantFooter = buildReceiptPart(transaction, receiptVo, profileId, ReceiptPart.FOOTER, false);
        }

		return new ReceiptText(customerBody, merchantBody,
				customerHeader, customerFooter,
				merchantHeader, merchantFooter);
	}

	/**
	 * Creates the specified ReceiptPart.
	 * @param partType The receipt part, Header, Body or Footer
	 * @param customer Whether its a customer receipt or not
	 * @return The created receipt text or {@code null}
	 */
	private String buildReceiptPart(Transaction transaction, ReceiptVo receiptVo, int profileId, ReceiptPart partType, boolean customer) {
		// A receipt text already stored on the transaction wins for the body only; without one,
		// the body is generated only when the profile has a response dump, otherwise it is null.
		if (partType == ReceiptPart.BODY) {
			if (customer && transaction.getCustomerReceipt() != null) {
				return transaction.getCustomerReceipt();
			} else if (!customer && transaction.getMerchantReceipt() != null) {
				return transaction.getMerchantReceipt();
			} else if (!apiConfigHelper.hasResponseDump(profileId)) {
                LOG.info("No ResponseDump, " + (customer ? "customerReceipt" : "merchantReceipt") + " will be empty");
				return null;
			} else {
                LOG.info("Generating new " + (customer ? "customerReceipt" : "merchantReceipt"));
			}
		} else if (!apiConfigHelper.hasHeaderAndFooter(profileId)) {
			// Header and footer exist only for profiles configured with them.
			return null;
		}

		// A null template passes through formatReceipt as null, so the part is simply absent.
		return formatReceipt(createTemplate(receiptVo.getReceiptType(), profileId, customer), createTemplateArray(receiptVo, transaction), partType);
	}

	private String createTemplate(String receiptType, int profileId, boolean customerReceipt) {
		// A null receipt type becomes -1, giving keys such as receipt_customer_-1.template; a
		// non-numeric type throws NumberFormatException.
		int type = receiptType != null ? Integer.parseInt(receiptType) : -1;

		// Get template. Template not found falls back to default template
		String template = getReceiptTemplate(profileId, type, customerReceipt);
		// Profile 2 serves as the default; the check avoids reading it twice when it was already
		// the requested profile.
		if (template == null && profileId != 2) {
			template = getReceiptTemplate(2, type, customerReceipt);
		}
		return template;
	}

	private String getReceiptTemplate(int profileId, int receiptType, boolean customerReceipt) {
		Integer pId = new Integer(profileId);
		Map templateReceipts;
		
		LOG.debug("Finding " + (customerReceipt ? "customer" : "merchant") + " template for profile " + profileId + " and receipt type " + receiptType);
		// Example: a merchant receipt of type 3 gives the key receipt_merchant_3.template, read
		// from templates/profile_<id>/.
		String key = "receipt_" + (customerReceipt ? "customer_" : "merchant_") + receiptType + ".template";

		if(templateProfiles.containsKey(pId)){
			templateReceipts = (Map) templateProfiles.get(pId);
			if(templateReceipts.containsKey(key)){
				LOG.debug("Found template: " + key);
				return (String) templateReceipts.get(key);
			}
		} else {
			// The first visit to a profile registers an empty inner map before the read, so the
			// result can be cached in it.
			templateReceipts = Collections.synchronizedMap(new HashMap<>());
			templateProfiles.put(pId, templateReceipts);
		}
	
		try {
			String format = getTemplate(profileId, key);
			templateReceipts.put(key, format);
			LOG.debug("Read template: " + key);

			return format;
		} catch(InternalException ie) {
			// Fallback to default template
            LOG.warn(ie.getMessage());
        } catch (Exception e) {
			// Both catch paths return null, which lets createTemplate try the default profile.
			LOG.error("An exception occured reading template", e);
		}

		return null;
	}

	private String getTemplate(int profileId, String key) throws InternalException, IOException {
        // Resolved through the class loader, so the path is relative to the classpath root.
        String path = "templates/profile_" + profileId + "/" + key;
		InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(path);
		// A missing resource is reported as InternalException, which getReceiptTemplate logs only
		// as a warning.
		if (inputStream == null) {
			throw new InternalException("Template for profile " + profileId + " not found: " + path);
		}

		String template = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
		// Normalises LF or CRLF line endings to CRLF, since getMarkedTags, parseMessage and
		// postParseMessage all split on CRLF.
		return template != null ? template.replaceAll("\\r?\\n", "\r\n") : null;
	}

	private String formatReceipt(final String messageFormat, Object[] vals, ReceiptPart partType) {
		String format = messageFormat;

		// Header and footer use only the lines between their markers; the body keeps the whole
		// template.
		if (partType == ReceiptPart.HEADER) {
			format = getMarkedTags(format, START_HEADER_TAG, END_HEADER_TAG);
		} else if (partType == ReceiptPart.FOOTER) {
			format = getMarkedTags(format, START_FOOTER_TAG, END_FOOTER_TAG);
		}
		String formattedMessage;
		// Conditional tags are resolved first because forms like {$$x} are not valid MessageFormat
		// arguments and would make MessageFormat.format throw; MessageFormat also renders a null
		// slot as the text null, so templates guard optional values with tags.
		formattedMessage = parseMessage(format, vals);
		if(formattedMessage!=null)
			formattedMessage = MessageFormat.format(formattedMessage, vals);
		// Alignment runs last so that widths are measured on the substituted text.
		return postParseMessage(formattedMessage); 
	}

	/**
	 * Rewrites the template line by line. Each line is split after every closing brace, and each
	 * segment is checked against the tag list in order; the first tag the segment contains decides
	 * how it is handled. Segments lacking either brace, or containing no tag, are copied
	 * unchanged. A line is kept only if showLine is still true at its end. Null or empty input
	 * returns null.
	 */
	private String parseMessage(String msg, Object[] vals) {
		if (msg == null || msg.length() == 0) return null;

		StringBuffer buf = new StringBuffer();
		SpringHelper springHelper = new SpringHelper();
		
		for (String line : msg.split("\r\n")) {
			String output = "";
			boolean showLine = true;
			// The trailing null entry is the catch-all that copies a plain segment; marker entries
			// are recognised by the underscore they contain.
			List<String> tags = Arrays.asList("!$", "$$", "!?", "!!", "??", START_HEADER_TAG, END_HEADER_TAG, START_FOOTER_TAG, END_FOOTER_TAG, null);
			// split line after every closing brace
			for (String currentParam : line.split("(?<=\\})")) {
				for (String tag : tags) {
					if (tag == null || (!currentParam.contains("{") || !currentParam.contains("}"))) {
						output += currentParam; // no tag, add input directly.
						break;
					} else if (tag.contains("_") && currentParam.contains(tag)) {
						// A marker segment is discarded together with any text before the marker
						// in that segment, and the line is forced visible.
						showLine = true;
						break;
					} else if (!currentParam.contains(tag)) {
						continue;
					}

					// Example: the segment Tip: {$$showTip} becomes the prefix and the ids joined
					// by CRLF, so fields[0] is Tip: and fields[1] is showTip; several ids may be
					// joined with &.
					String[] fields = currentParam.replaceFirst("\\{" + Pattern.quote(tag) + "(.*?)\\}.*", "\r\n$1").split("\r\n");

					for (String valueId : fields[1].split("&")) {
						// Tags ending in $ read the Spring property receipt.<id> and test it with
						// Boolean.parseBoolean; the others index the value array, where any
						// non-blank string counts as present. The cast requires that slot to hold
						// a String or null.
						String value = tag.endsWith("$") ? springHelper.getProperty(PARAM_PREFIX + valueId) : (String) vals[Integer.parseInt(valueId)];
						boolean returnValue = value != null && (tag.endsWith("$") ? Boolean.parseBoolean(value) : !value.trim().equals(""));

						// the negated tags (!$ and ??) show their text when the value is missing or false
						if (returnValue == (tag.equals("!$") || tag.equals("??"))) {
							// A failing id hides the whole line; only a later passing !! value or
							// a marker sets it visible again, so a tag like $$a&b needs every id
							// to pass.
							showLine = false;

						} else {
							// The prefix is appended once per passing id, so with several ids it
							// can repeat.
							output = output + fields[0];
							if (tag.equals("!?")) {   // mark values with no value
								// The {id} placeholder is left for MessageFormat to fill, and it
								// is emitted only when the value is non-blank.
								output += "{" + valueId + "}";
							} else if (tag.equals("!!")) {   // line is shown, stop checking further values
								// !! acts as an OR: the first id with a value shows the line, even
								// if an earlier id had hidden it.
								showLine = true;
								break;
							}
						}
					}
					break;  // tag handled, continue with the next part of the line
				}
			}

			// output is never null here, so a visible line with no text still adds an empty line.
			if (showLine == true && output != null) {
				buf.append((buf.length() > 0 ? "\r\n" : "") + output);  // add line in return string
				
			}
		}
		return buf.toString();
	}

	private String postParseMessage(final String msg) {
		if (msg == null || (!msg.contains(ALIGN_LEFT_TAG) && !msg.contains(ALIGN_RIGHT_TAG))) {
			// nothing to do
			return msg;
		}
		
		// align tags pad the text before them up to the given length, left or right aligned
		StringBuffer buf = new StringBuffer();
		// Each line is processed on its own, and all left-align tags in it are resolved before any
		// right-align tag.
		for (String line : msg.split("\r\n")) {
			for (String tag : Arrays.asList(ALIGN_LEFT_TAG, ALIGN_RIGHT_TAG)) {
				// Each pass consumes one tag occurrence; the tag must be followed by decimal
				// digits and a semicolon, otherwise the split fields are missing or parseInt
				// throws.
				while (line != null && line.contains(tag)) {
					// Example: Total, a tag with width 20, then 123 gives the fields Total, 20 and
					// 123. Left align pads Total to 20 columns, so 123 starts at column 21; right
					// align pads to 20 minus 3, so 123 ends at column 20. A width smaller than the
					// text leaves it unpadded.
					String[] fields = line.replaceFirst(Pattern.quote(tag) + "([0-9]*?);", "\r\n$1\r\n").split("\r\n", 3);
					// fields[0] = text before pos tag
					// fields[1] = tag length
					// fields[2] = value of tag + remaining data

					// right align subtracts the length of the remaining text from the tag length
					int align = Integer.parseInt(fields[1]) - (tag == ALIGN_RIGHT_TAG ? fields[2].length() : 0);

					// postfix formatted value with data following tag
					line = StringUtils.rightPad(fields[0], align) + fields[2];
				}
			}
			buf.append((buf.length() > 0 ? "\r\n" : "") + line);  // add result to buffer
		}
		
		return buf.toString();
	}

	/**
	 * Returns the lines strictly after the start-marker line up to and including the end-marker
	 * line, each ending in CRLF; parseMessage later strips the kept marker. An end marker found
	 * before the start, or on the same line as the start, gives an empty string; a missing end
	 * marker gives null.
	 */
	private String getMarkedTags(String msgFormat, String startTag, String endTag) {
		if (msgFormat == null || msgFormat.length() <= 0) {
			return null;
		}
		boolean startRead = false;  // flag to check if we have found start tag yet.
		StringBuffer buf = new StringBuffer();

		String[] token = msgFormat.split("\r\n");
		for (String line : token) {
			if (startRead) buf.append(line + "\r\n");  // collect all line between tag

            if (line.indexOf(startTag) > -1) startRead = true; // start collecting data after we meet start tag.
            if (line.indexOf(endTag) > -1) return buf.toString();  // we have read everything. return buffer.
        }

        return null;  // we did not found all tags. Return null to indicate that no string exists here.
	}

	/**
	 * Fills a fixed 187-slot array whose indices are the {n} numbers used by the templates. Slot 0
	 * is reserved; the ranges 1–50, 82–86, 150–161, 163–173 and 177–183 hold response-property
	 * texts, and the rest come from the ReceiptVo and the transaction. index is both advanced by
	 * increments and reset by the loops, so inserting a slot shifts every later slot up to the
	 * next loop, and the templates must be changed to match.
	 */
	public Object[] createTemplateArray(ReceiptVo receiptVo, Transaction transaction) {
		Object[] data = new Object[187];
		// Looked up from the original request type description; a null result skips the PreAuth
		// footer texts.
		ServiceType serviceType = apiConfigHelper.getServiceTypeByDescrS(receiptVo.getOrgRequestType());

        try {
            LOG.info("ReceiptVo: " + receiptVo.toString());

            int index = 0;
            // Reserved data[0]
            data[index++] = null;

            String property = null;
            /* ---------------------------------
	    	   GET DATA FROM PROPERTY FILE
	    	   --------------------------------- */
            for (index = 1; index <= 50; index++) {
                // ResponseProperty maps a slot number to a property key; getResponseProperty
                // returns null for keys absent from responseProperties.
                property = ResponseProperty.getPropertyByTag(index);
                data[index] = getResponseProperty(property);
            }

            /* ---------------------------------
               GET DATA FROM RECEIPTVO OBJECT
               --------------------------------- */
            data[index++] = Utilities.checkNull(receiptVo.getPosRef(), "");                                               // POSREF
            // Unlike the neighbouring slots, this value is not defaulted, so it may be null and is
            // then treated as missing by the conditional tags.
            data[index++] = receiptVo.getCashierRef();                                                          // CASHIERREF
            // Amount slots 53–56 always hold strings, which the padding loop below relies on when
            // it casts them.
            data[index++] = Utilities.checkNull(Utilities.convertToNOKFormat(receiptVo.getAmount()), "");                           // AMOUNT
            data[index++] = Utilities.checkNull(Utilities.convertToNOKFormat(receiptVo.getCbAmount()), "");                         // CBAMOUNT
            data[index++] = Utilities.checkNull(Utilities.convertToNOKFormat(receiptVo.getTipAmount()), "");                        // TIPAMOUNT
            data[index++] = Utilities.checkNull(Utilities.convertToNOKFormat(receiptVo.getTotAmount()), "");                        // TOTAMOUNT
            data[index++] = receiptVo.getPreAuthId();                                                           // PREAUTHREFERENCE
	        data[index++] = receiptVo.getOrgRequestType();	                                                    // ORGREQTYPE
            data[index++] = receiptVo.getResponseCode();                                                        // RESPCODE
            data[index++] = receiptVo.getResponseTextLong();                                                    // RESPTEXTLONG
            data[index++] = receiptVo.getResponseTextShort();                                                   // RESPTEXTSHORT
            data[index++] = Utilities.checkNull(receiptVo.getResponseTextPrint(), "");                                    // RESPTEXTPRINT
            // When a loyalty card was used, a fixed text replaces the host response text.
            if (transaction.isloyaltyCardUsed()) data[index++] = "TRUMF REGISTRERT";                            // RESPTEXTHOST
            else data[index++] = receiptVo.getResponseTextHost();                                               // RESPTEXTHOST
            data[index++] = receiptVo.getReceiptType();                                                         // RECEIPTTYPE
            data[index++] = Utilities.checkNull(receiptVo.getCurrencyStr(), "").trim();                                   // CURRENCYSTR
            data[index++] = Utilities.checkNull(receiptVo.getAuthRef(), "");                                              // AUTHREF
            // STAN is left-padded with zeros to six digits, e.g. 42 gives 000042; a blank value or
            // 0 gives null, which slot 131 checks.
            data[index++] = appendLeadingCharsWithNull(receiptVo.getStan(), 6, '0', true);                      // STAN
            data[index++] = receiptVo.getCardIssNumber();                                                       // CARDISSUENUMBER
            data[index++] = Utilities.checkNull(receiptVo.getCardIssName(), "");                                          // CARDISSUERNAME
            data[index++] = Utilities.checkNull(receiptVo.getCardNo(), "");                                               // CARDNO
            // Prefers a screened number built by receiptUtils from the reference number and the
            // card issuer in the track data.
            data[index++] = getCardNoScreened(receiptVo, transaction);                                          // CARDNOSCREENED
            data[index++] = Utilities.checkNull(receiptVo.getExpireDate(), "");                                           // EXPIREDATE
            data[index++] = Utilities.checkNull(receiptVo.getAcquirerStr(), "").trim();                                   // ACQUIRERSTR
			if (isMultiMerchantEnabled) {
				data[index++] = Utilities.checkNull(receiptUtils.getMerchant().getMerchantId() + "", "");                // MERCHANTID
				data[index++] = Utilities.checkNull(receiptUtils.getMerchant().getTerminalId() + "", "");                // TERMINALID
			} else {
	            // For a price payment, the configured acquirer/issuer id replaces the merchant id.
	            data[index++] = (transactionIsPricePayment(transaction))?Utilities.checkNull(pricePaymentAquirerIssuerID, ""):Utilities.checkNull(receiptVo.getMerchantId(), "");   // MERCHANTID
		        data[index++] = Utilities.checkNull(receiptVo.getTermId(), "");                                           // TERMINALID
			}
            data[index++] = Utilities.checkNull(receiptVo.getTransDateTime(), "");                                        // TXDATETIME
            data[index++] = receiptVo.getExtra();                                                               // EXTRA
            // padding to right align the amounts (AMOUNT .. TOTAMOUNT) in 12 characters
            for (index = 78; index <= 81; index++) {
                // Slots 78–81 pair with 53–56 (index minus 25) and hold 12 minus the amount's
                // length in spaces; e.g. a 7-character amount gets 5 spaces, so an amount printed
                // after the pad ends at column 12. Longer amounts get no pad.
                data[index] = StringUtils.rightPad("", 12 - ((String)data[index - 78 + 53]).length());
            }
            /* -----------------------------------------
			    GENERATE ARRAY OF TRANSACTION LAYOUT DATA
			   ----------------------------------------- */
            for (index = 82; index <= 86; index++) {
                property = ResponseProperty.getPropertyByTag(index);
                data[index] = getResponseProperty(property);
            }
            /* ---------------------------------
               GET ADDITIONAL DATA
               --------------------------------- */
            if (serviceType != null && serviceType.getServiceTypeDescrL().equals("PreAuth")) {
                // PreAuth service types fill slots 87–89; the first two keys are formed by
                // appending 1 and 2 to the footer key.
                data[index++] = getResponseProperty(ResponseProperty.LAYOUT_FOOTER_PREAUTH.getValue() + "1");                     // LAYOUT_FOOTER_PREAUTH1
                data[index++] = getResponseProperty(ResponseProperty.LAYOUT_FOOTER_PREAUTH.getValue() + "2");                     // LAYOUT_FOOTER_PREAUTH2
                data[index] = getResponseProperty(ResponseProperty.LAYOUT_FOOTER_CUSTOMER_COPY.getValue());            // FOOTER CUSTOMER COPY
            } else {
                // Other service types leave 87–89 null; index ends at 89 in both branches, so the
                // next ++index writes slot 90.
                data[index++] = null;
                data[index++] = null;
                data[index] = null;
            }
            data[++index] = getResponseProperty (ResponseProperty.LAYOUT_BODY_DEPOSIT.getValue());                     // Deposit text
	        data[++index] = getResponseProperty (ResponseProperty.LAYOUT_BODY_BALANCE.getValue());                     // Balance text
            // The remaining named slots run consecutively from 90 to 149.
            data[++index] = Utilities.checkNull(receiptVo.getBranchCode(), "");                       // Branch number

	        // Slot 95, the verification method, is read again when slot 141 is filled.
	        data[++index] = Utilities.checkNull(receiptVo.getAid(), "");                               // AID
            data[++index] = Utilities.checkNull(receiptVo.getAidVersion(), "");                        // AIDVERSION
            data[++index] = Utilities.checkNull(receiptVo.getVerificationMethod(), "");                // VERIFICATIONMETHOD
            data[++index] = Utilities.checkNull(receiptVo.getCryptogram(), "");                        // CRYPTOGRAM
            data[++index] = Utilities.checkNull(receiptVo.getUsageMethod(), "");                       // USAGEMETHOD

            data[++index] = getResponseProperty(ResponseProperty.LAYOUT_MANISON_SPACER.getValue());           // BLOCK 4 SPACER
            data[++index] = getResponseProperty(ResponseProperty.LAYOUT_MANISON_SIGNATURELINE.getValue());    // BLOCK 4 SIGNATURE
            data[++index] = getResponseProperty(ResponseProperty.LAYOUT_MANISON_SIGNATURETEXT.getValue());    // BLOCK 4 SIGNATUR NAME

            data[++index] = Utilities.checkNull(receiptVo.getCheckId(), "");                           // CHECK ID BLOCK 5
            // Newlines are removed so that the product name cannot split a template line.
            data[++index] = Utilities.removeNewlines(Utilities.checkNull(receiptVo.getCardProductName(), ""));   // CARD PRODUCT NAME BLOCK 5

            data[++index] = Utilities.checkNull(receiptVo.getRetrievalReferenceNumber(), "");          // BLOCK7
            data[++index] = Utilities.checkNull(receiptVo.getTerminalVerificationResults(), "");
            data[++index] = Utilities.checkNull(receiptVo.getTransactionStatusInformation(), "");
            data[++index] = Utilities.checkNull(receiptVo.getAcquirerTerminalIdentifier(), "");
            data[++index] = Utilities.checkNull(receiptVo.getPosEntryMode(), "");
            data[++index] = Utilities.checkNull(receiptVo.getAuthorisationMethod(), "");
            data[++index] = Utilities.checkNull(receiptVo.getAuthorisingEntity(), "");
            data[++index] = Utilities.checkNull(receiptVo.getCardOwnerID(), "");

            data[++index] = getResponseProperty(ResponseProperty.LAYOUT_BODY_LOYALTYCARDNO.getValue());
            data[++index] = Utilities.checkNull(receiptVo.getLoyaltyCardNo(), "");
            data[++index] = getResponseProperty(ResponseProperty.LAYOUT_BODY_BONUS_REGISTERED.getValue());

	        data[++index] = getResponseProperty(ResponseProperty.LAYOUT_HEADER_CASH.getValue());
	        data[++index] = getResponseProperty(ResponseProperty.LAYOUT_BODY_MILEAGE.getValue());				 // MILEAGE
	        data[++index] = Utilities.checkNull(receiptVo.getMileage(), "");               				 // Mileage nr
	        data[++index] = getResponseProperty(ResponseProperty.LAYOUT_BODY_VEHICLEID.getValue());    			 // VEHICLEID
	        data[++index] = Utilities.checkNull(receiptVo.getVehicleId(), "");             				 // Vehicle nr
	        data[++index] = getResponseProperty(ResponseProperty.LAYOUT_BODY_DRIVERNUMBER.getValue());            // DRIVERNUMBER
	        data[++index] = Utilities.checkNull(receiptVo.getDriverNumber(), ""); 			             // Driver nr

	        // Slot 121 is set only when the denial message differs, ignoring case, from the print
	        // text in slot 62; a null print text does not match, so the message is kept.
	        if(receiptVo.getDenialMessage() != null && !receiptVo.getDenialMessage().equalsIgnoreCase(
					receiptVo.getResponseTextPrint()))
	        	data[++index] = receiptVo.getDenialMessage();    		                         // DENIALMESSAGE
	        else
	        	data[++index] =  null;

	        data[++index] =  receiptVo.getTransactionType();   		                             // TRANSACTION TYPE
            data[++index] = getServiceName(transaction);                                         // SERVICE TYPE

            data[++index] = receiptVo.getAbortReason();
            // Canceled transactions get the canceled text, all others the rejected text.
            data[++index] = receiptVo.isCanceled() ?  getResponseProperty(ResponseProperty.LAYOUT_FOOTER_CANCELEDTEXT.getValue()) :
                    getResponseProperty(ResponseProperty.LAYOUT_FOOTER_REJECTEDTEXT.getValue());

	        data[++index] = Utilities.checkNull(receiptVo.getAed(), "");
	        // ATC is padded to five characters and PSN to two, with a blank value or 0 giving
	        // null.
	        data[++index] = appendLeadingCharsWithNull(receiptVo.getAtc(), 5, '0', true);         // ATC
	        data[++index] = appendLeadingCharsWithNull(receiptVo.getPsn(), 2, '0', true);         // PSN
            // Slot 129 repeats the terminal id from the ReceiptVo, left-padded with zeros to eight
            // characters, whatever the multi-merchant mode.
            data[++index] = StringUtils.leftPad(Utilities.checkNull(receiptVo.getTermId(), ""), 8, '0');    // TERMINALID

            // Set watermark print flag if verification method is "@".
            // Canceled transactions without "@" in the verification method, or without STAN, are marked with "."
            data[++index] = (receiptVo.getVerificationMethod() != null && receiptVo.getVerificationMethod().equals("@")) ? "@" : null;
            // Slot 131 is . for a canceled transaction whose verification method contains no @.
            data[++index] = (receiptVo.isCanceled() && receiptVo.getVerificationMethod() != null && !(receiptVo.getVerificationMethod().indexOf("@") > -1)) ? "." : null;
            // Slot 67 is the padded STAN, so a transaction without a STAN also gets ., whether or
            // not it was canceled.
            if ((data[index] == null) && (data[67] == null))
            	data[index] = ".";
            data[++index] = getResponseProperty(ResponseProperty.LAYOUT_BODY_NO_CARD_DATA_PRESENT.getValue());
            data[++index] = getResponseProperty(ResponseProperty.LAYOUT_HEADER_ABORTED_TRANSACTION.getValue());
            
            // Grouped in fours, e.g. 1234567890 becomes 1234 5678 90; a null number gives an empty
            // string.
            data[++index] = groupPan(receiptVo.getCardNo(),4,' ');
            data[++index] = groupPan(receiptVo.getCardNoScreened(),4,' ');
            data[++index] = Utilities.removeNewlines(Utilities.checkNull(receiptVo.getCardProductName(), ""));

            data[++index] = getResponseProperty(ResponseProperty.LAYOUT_BODY_SURCHARGE.getValue());    // Surcharge label
            data[++index] = Utilities.checkNull(Utilities.convertToNOKFormat(receiptVo.getSurchargeAmount()), ""); // Surcharge amount
            // Same 12-column pad rule as slots 78–81, applied to the surcharge amount in slot 138.
            data[++index] = StringUtils.rightPad("", 12 - Utilities.checkNull(Utilities.convertToNOKFormat(receiptVo.getSurchargeAmount()), "").length()); // Rightpad for spaces

            // Not approved gives the declined text, approved with a non-zero offline mode the
            // offline text, else the normal activation text; approval here comes from the
            // ReceiptVo, while slot 143 reads it from the transaction.
            data[++index] = ((!receiptVo.isApproved()) ? getResponseProperty(ResponseProperty.LAYOUT_FOOTER_DECLINED_ACTIVATION.getValue()) : 
            	(receiptVo.getOfflineMode() != 0)?getResponseProperty(ResponseProperty.LAYOUT_FOOTER_OFFLINE_ACTIVATION.getValue()):getResponseProperty(ResponseProperty.LAYOUT_FOOTER_ACTIVATION.getValue()));

            // Slot 95 is never null because of checkNull; the text is set when the verification
            // method is a substring of Aab, such as A, a or b.
            data[++index] = ("Aab".indexOf((String)data[95]) != -1) ? "Personlig kod" : "";
            
            data[++index] = receiptVo.getFinancialInstitution();
            data[++index] = transaction.isApproved() ? getResponseProperty(ResponseProperty.LAYOUT_BODY_AUTHORIZED.getValue()) : getResponseProperty(ResponseProperty.LAYOUT_BODY_DECLINED.getValue());

            // The copy label appears only when printMerchantReceipt allows a merchant receipt.
            data[++index] = printMerchantReceipt(transaction) ? getResponseProperty(ResponseProperty.LAYOUT_BODY_CARDHOLDERS_COPY.getValue()) : "";
            // Unpadded STAN taken from the request, unlike the padded slot 67.
            data[++index] = String.valueOf(transaction.getRequest().getStan());
            data[++index] = getPreAuthHeader(transaction);

            data[++index] = getBaxVersionNumber(transaction);
	        // A zero value becomes an empty string; otherwise the slot holds a number, not a
	        // String.
	        data[++index] = receiptVo.getLoar()!=0? receiptVo.getLoar() : "";
	        data[++index] = receiptVo.getCardVerificationResult();
            // From here slots are written by absolute index, with slot 162 fixed to a line of
            // underscores between the loops.
            for(index = 150; index <= 161; index++){
                property = ResponseProperty.getPropertyByTag(index);
                data[index] = getResponseProperty(property);
            }
            data[162] = "_______________________________";
            for(index = 163; index <= 173; index++){
                property = ResponseProperty.getPropertyByTag(index);
                data[index] = getResponseProperty(property);
            }
            data[174] = "";
            data[175] = "";
            data[176] = getResponseProperty(ResponseProperty.LAYOUT_FOOTER_REJECTEDTEXT.getValue());
            // This loop leaves index at 184, and the writes below continue from it to fill slots
            // 184 to 186.
            for(index = 177; index <= 183; index++){
                property = ResponseProperty.getPropertyByTag(index);
                data[index] = getResponseProperty(property);
            }

            // 184 is contactless information
            data[index++] = receiptVo.getContactless() != null ? receiptVo.getContactless() : null;

            // Slots 185 and 186 are filled only when isBaxSignature matches; otherwise they stay
            // null.
            data[index++] = isBaxSignature(receiptVo) ? getResponseProperty(ResponseProperty.getPropertyByTag(185)) : null;
            data[index++] = isBaxSignature(receiptVo) ? getResponseProperty(ResponseProperty.getPropertyByTag(186)) : null;

        } catch(Exception e) {
            // Any failure is logged and the partly filled array is returned; slots not yet written
            // stay null, so they print as null or hide their tagged lines.
            LOG.error("Failed to create data template object", e);
        }
		
		return data;
	}

	private String getBaxVersionNumber(Transaction transaction) {
		// Empty string when there is no additional data or the version is 0.
		return transaction.getAdditionalTransactionData()!=null && transaction.getAdditionalTransactionData().getBaxVersionNumber()!=0 ? 
				String.valueOf(transaction.getAdditionalTransactionData().getBaxVersionNumber()):"";
	}

	private boolean transactionIsPricePayment(Transaction transaction) {
		Set<Amount> amounts = transaction.getRequest().getAmounts();
		if (amounts == null){
			return false;
		}
		// A price payment means the request's amount of type 7 is positive; a null amount set
		// counts as no price payment.
		int pricePayment = transaction.getRequest().getAmountByType(amounts, 7);
		return pricePayment > 0 ;
	}

	private String getPreAuthHeader(Transaction transaction) {
		// Only the two listed service names get a header text; all others give an empty string.
		switch (transaction.getRequest().getServiceName()) {
		    case "ClosePreAuth":
		    	return getResponseProperty(ResponseProperty.LAYOUT_HEADER_CLOSE_PREAUTH.getValue());
		    case "DeletePreAuth":
		    	return getResponseProperty(ResponseProperty.LAYOUT_HEADER_DELETE_PREAUTH.getValue());
		}
		return "";
	}

	/**
	 * Decides whether a merchant copy is produced: never for a declined transaction, always when
	 * there is no additional data, and otherwise when the verification method is @ or b or the
	 * service is one of the four listed.
	 */
	private boolean printMerchantReceipt(Transaction transaction) {
        if (!transaction.isApproved()) {
            return false;
        } else if (transaction.getAdditionalTransactionData() == null) {
            return true;
        }
        String verificationMethod = transaction.getAdditionalTransactionData().getVerificationMethod();
        if (verificationMethod.equals("@") || verificationMethod.equals("b")) {
            return true;
        }

        switch (transaction.getRequest().getServiceName()) {
	    case "Return":
		case "Withdrawal":
		case "ManReversal":
		case "Deposit":
            return true;
		}
		return false;
	}
	
	private String getServiceName(Transaction transaction) {
        String serviceName = transaction.getRequest().getServiceName();

        if (serviceName.equals("ManReversal")) {
            // For a manual reversal the receipt names the reversed service, and the request is
            // then cast to ReversalInvocation.
            ReversalInvocation reversalInvocation = (ReversalInvocation) transaction.getRequest();
            serviceName = reversalInvocation.getOriginalServiceName();
        }
		// Example: ClosePreAuth loses Close and becomes PreAuth; any name starting with Late and
		// ending in it also becomes PreAuth. Only the first matching word is removed.
		String mappedServiceName = serviceName.replaceFirst("(Adjust|Close|Delete|Get|WithCashBack)", "").replaceFirst("^Late.*it$", "PreAuth");

        // With the first letter lowercased, PreAuth looks up receipt.layout.body.preAuth; without
        // such a property, the service name before mapping is returned.
        mappedServiceName = mappedServiceName.substring(0, 1).toLowerCase(Locale.ROOT) + mappedServiceName.substring(1);
        mappedServiceName = getResponseProperty(PARAM_PREFIX + "layout.body." + mappedServiceName);
		return mappedServiceName != null ? mappedServiceName : serviceName;
	}

	private String getCardNoScreened(ReceiptVo receiptVo, Transaction transaction) {
		if(receiptVo.getReferenceCardNoScreened()!=null){
			CardIssuer cardIssuer = transaction.getRequest().getTrackData().getCardIssuer();
			return receiptUtils.getPANScreened(receiptVo.getReferenceCardNoScreened(), cardIssuer);
		} else
            return Utilities.checkNull(receiptVo.getCardNoScreened(), "");
	}

	private String getResponseProperty(String name) {
		return responseProperties.getProperty(name);
	}

	/**
	 * Returns null instead of padding when the string is blank, or when the check flag is set and
	 * the trimmed string is just the pad character, e.g. 0 for STAN; otherwise pads on the left,
	 * and strings already at or beyond the target length are unchanged.
	 */
	private String appendLeadingCharsWithNull(String string, int targetLength, char leadingChar, boolean checkStringEqualToleadingChar) {
		// pad uid with 0 to get a uid with a length [@targetLength] characters
		if(string == null || string.trim().length() == 0) {
			return null;
		} else if(checkStringEqualToleadingChar && string.trim().equals(String.valueOf(leadingChar))) {
			return null;
		} else {
            return StringUtils.leftPad(string, targetLength, leadingChar);
        }
	}
	
	private String groupPan(String pan, int numCharsInGroup, char seperator){
		if (pan == null){
			return "";
		}
		StringBuilder groupedPan = new StringBuilder();
		for (int i = 0; i < pan.length(); i++) {
			// A separator goes before every group, including the first, and the final trim removes
			// that leading one.
			if( i % numCharsInGroup == 0){
				groupedPan.append(seperator);
			}
			groupedPan.append(pan.charAt(i));
		}
		return groupedPan.toString().trim();
	}
	
	private boolean isBaxSignature(ReceiptVo receiptVo) {
		// True when the AID matches this value ignoring case and the verification method is W or
		// @.
		return receiptVo.getAid() != null &&
                receiptVo.getAid().toUpperCase().equalsIgnoreCase("D5780000021010") &&
                (receiptVo.getVerificationMethod().equalsIgnoreCase("W") || receiptVo.getVerificationMethod().equalsIgnoreCase("@"));
	}

}
