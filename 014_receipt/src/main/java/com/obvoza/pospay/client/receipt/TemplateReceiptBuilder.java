/*
 * Builds the customer and merchant receipt texts (header, body and footer) for a transaction from
 * per-profile text templates on the classpath. buildReceipt resolves the profile through
 * ReceiptUtils, and buildReceiptPart then either returns receipt text already carried by the
 * transaction or loads a template and formats it. Each formatted part also gets a freshly built
 * 188-slot argument array drawn from the ReceiptVo, the transaction and localized messages.
 * formatReceipt cuts out the header or footer section, keeps or drops lines by their conditional
 * tags, resolves MessageFormat placeholders and finally applies column-alignment tags. Loaded
 * templates are cached per profile in synchronized maps shared by all calls, so init must run
 * before any receipt is built.
 */
package com.obvoza.pospay.client.receipt;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.data.model.AsyncStatusResponse;
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.ServerResponse;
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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component("receiptBuilder")
public class TemplateReceiptBuilder implements ReceiptBuilder {

	private final static Logger LOG = LoggerFactory.getLogger(TemplateReceiptBuilder.class);

	/**
	 * Section markers in templates; HEADER and FOOTER parts keep only the lines between a start
	 * and end marker pair, and parseMessage drops the marker text itself.
	 */
	private final static String START_HEADER_TAG = "{s_header}";
	private final static String END_HEADER_TAG = "{e_header}";
	private final static String START_FOOTER_TAG = "{s_footer}";
	private final static String END_FOOTER_TAG = "{e_footer}";
	/**
	 * The Java literal yields the text \\al; postParseMessage wraps it in Pattern.quote so the
	 * backslashes match literally instead of acting as regex escapes.
	 */
	private final static String ALIGN_LEFT_TAG = "\\\\al";
	private final static String ALIGN_RIGHT_TAG = "\\\\ar";

	/**
	 * Cache from profile id to a map of template key to template text, filled lazily by
	 * getReceiptTemplate.
	 */
	private Map<Integer, Map<String, String>> templateProfiles;

	@Autowired
	private APIConfigHelper apiConfigHelper;

	@Autowired
	private ReceiptUtils receiptUtils;

	@Autowired
	@Qualifier("responseMessages")
	private MessageSource messageSource;

	@Autowired
	@Qualifier("responseProperties")
	private Properties responseProperties;

	/**
	 * When false, merchant parts are built for every transaction; when true, only where
	 * printMerchantReceipt allows it.
	 */
	@Value("${receipt.useNewReceipt}")
	private boolean useNewReceipt;

	@Value("${receipt.pricePayment.aquirerIssuerId}")
	private String pricePaymentAquirerIssuerId;

	@Value("${multiMerchantEnabled}")
	private boolean isMultiMerchantEnabled;

	@Value("${locale}")
	Locale locale;


	@PostConstruct
	public void init() {
		// Spring calls this after injection; until it runs templateProfiles is null and
		// getReceiptTemplate would fail with a NullPointerException.
		templateProfiles = Collections.synchronizedMap(new HashMap<Integer, Map<String, String>>());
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

	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	@Override
	public ReceiptText buildReceipt(Transaction transaction, ReceiptVo receiptVo, int suggestedProfileId) {
		LOG.debug("BuildReceipt(). suggestedProfileId = " + suggestedProfileId);
		int profileId = receiptUtils.getProfileIdToUse(suggestedProfileId);
		LOG.debug("BuildReceipt(). ProfileId to use = " + profileId);

		// Each part is built independently, so a full receipt reloads templates from cache and
		// rebuilds the argument array up to six times; a null part means no text for it.
		String customerBody = buildReceiptPart(transaction, receiptVo, profileId, ReceiptPart.BODY, true);
		String customerHeader = buildReceiptPart(transaction, receiptVo, profileId, ReceiptPart.HEADER, true);
		String customerFooter = buildReceiptPart(transaction, receiptVo, profileId, ReceiptPart.FOOTER, true);
		String merchantBody = null;
		String merchantHeader = null;
		String merchantFooter = null;
		// Merchant parts stay null when the new receipt mode is on and no second copy is wanted.
		if (!useNewReceipt || printMerchantReceipt(transaction)) {
			merchantBody = buildReceiptPart(transaction, receiptVo, profileId, ReceiptPart.BODY, false);
			merchantHeader = buildReceiptPart(transaction, receiptVo, profileId, ReceiptPart.HEADER, false);
			merchantFooter = buildReceiptPart(transaction, receiptVo, profileId, ReceiptPart.FOOTER, false);
		}

		return new ReceiptText(customerBody, merchantBody, customerHeader, customerFooter, merchantHeader, merchantFooter);
	}

	private enum ReceiptPart {
		HEADER,
		BODY,
		FOOTER;
	}

	private String buildReceiptPart(Transaction transaction, ReceiptVo receiptVo,
			int profileId, ReceiptPart partType, boolean isCustomer) {
		// Body text already set on the transaction takes precedence over any template, and no
		// template is read in that case.
		if (partType == ReceiptPart.BODY) {
			if (isCustomer && transaction.getCustomerReceipt() != null) {
				return transaction.getCustomerReceipt();
			} else if (!isCustomer && transaction.getMerchantReceipt() != null) {
				return transaction.getMerchantReceipt();
			}
			// Without a configured response dump the body is null rather than generated.
			if (!apiConfigHelper.hasResponseDump(profileId)) {
				LOG.info("No ResponseDump, " + (isCustomer ? "customerReceipt" : "merchantReceipt") + " will be empty");
				return null;
			} else {
				LOG.debug("Generating new " + (isCustomer ? "customerReceipt" : "merchantReceipt"));
			}
		} else {
			// Header and footer exist only for profiles configured with them.
			if (!apiConfigHelper.hasHeaderAndFooter(profileId)) {
				return null;
			}
		}
		return formatReceipt(createTemplate(receiptVo.getReceiptType(), profileId, isCustomer),
			createTemplateArray(receiptVo, transaction), partType);
	}

	private String createTemplate(String receiptType, int profileId, boolean isCustomer) {
		// A null receipt type becomes -1, giving a key such as receipt_customer_-1.template; a
		// non-numeric type throws NumberFormatException.
		int type = receiptType != null ? Integer.parseInt(receiptType) : -1;
		String template = getReceiptTemplate(profileId, type, isCustomer);

		//If the specific profile is unavailable, use default profile (2).
		if (template == null && profileId != 2) {
		    template = getReceiptTemplate(2, type, isCustomer);
		}

		return template;
	}

	private String getReceiptTemplate(int profileId, int receiptType, boolean isCustomer) {
		Integer pId = profileId;
		LOG.debug("Finding " + (isCustomer ? "customer" : "merchant") + " template for profile " +
			profileId + " and receipt type " + receiptType);
		// For example profile 5, merchant, type 1 gives key receipt_merchant_1.template, read from
		// templates/profile_5/receipt_merchant_1.template.
		String key = "receipt_" + (isCustomer ? "customer_" : "merchant_") + receiptType + ".template";

		Map<String, String> templateReceipts;
		// A hit returns the cached text; a missing profile entry is created before loading so the
		// loaded template lands in it.
		if (templateProfiles.containsKey(pId)) {
			templateReceipts = templateProfiles.get(pId);
			if (templateReceipts.containsKey(key)) {
				LOG.debug("Found template: " + key);
				return templateReceipts.get(key);
			}
		} else {
			//Not found, create new
			templateReceipts = Collections.synchronizedMap(new HashMap<String, String>());
			templateProfiles.put(pId, templateReceipts);
		}

		// A failed load is logged and yields null without being cached, so the resource is looked
		// up again on the next call.
		try {
			//Get template and add to hashmap
			String format = getTemplate(profileId, key);
			templateReceipts.put(key, format);
			LOG.info("Read template: " + key);
			return format;
		} catch (InternalException ie) {
			LOG.warn(ie.getMessage());
		} catch (Exception e) {
			LOG.error("An exception occured reading template", e);
		}
		return null;
	}

	private String getTemplate(int profileId, String key) throws InternalException, IOException {
		String path = "templates/profile_" + profileId + "/" + key;
		InputStream inputStream = getClass().getClassLoader().getResourceAsStream(path);
		if (inputStream == null) {
			throw new InternalException("Template for profile " + profileId + " not found: " + path);
		}
		String template = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
		// Normalizing to CRLF lets parseMessage, postParseMessage and getMarkedTags split lines on
		// \r\n alone, whatever line endings the resource file used.
		return template != null ? template.replaceAll("\\r?\\n", "\r\n") : null;
	}

	private String formatReceipt(String messageFormat, Object[] vals, ReceiptPart partType) {
		// BODY keeps the whole template; getMarkedTags returns null when the markers are absent,
		// and parseMessage then returns null too.
		if (partType == ReceiptPart.HEADER) {
			messageFormat = getMarkedTags(messageFormat, START_HEADER_TAG, END_HEADER_TAG);
		} else if (partType == ReceiptPart.FOOTER) {
			messageFormat = getMarkedTags(messageFormat, START_FOOTER_TAG, END_FOOTER_TAG);
		}

		String formattedMessage = parseMessage(messageFormat, vals);

		if (formattedMessage != null) {
			// Runs after parseMessage, so {!?arg} tags have already become plain {arg}; note
			// MessageFormat also treats single quotes in the template as quoting characters.
			formattedMessage = MessageFormat.format(formattedMessage, vals);
		}

		// Alignment runs last so padding is measured on the substituted values.
		return postParseMessage(formattedMessage);
	}

	//Preprocess the message and remove entire line if required, based on prefix and arguments delimited by { }

	// {$$arg} Shows this line if the property receipt.arg is "true".
	// {!$arg} Shows this line if the property receipt.arg is NOT "true".
	// {??arg} Shows this line if the argument resolves to an empty or null value.
	// {!!arg} Shows this line if the argument resolves to anything other than empty or null.
	// {!?arg} Replaces {!?arg} with {arg} if the argument has a value, otherwise the line is removed.
	// {arg}   Left as is for MessageFormat.
	// Several arguments can be separated by &, e.g. {!!24&30} shows the line if argument 24 or 30 has a value.
	// Since MessageFormat is used as a post-processing step, {!?arg} keeps a single {arg} for it to resolve.

	private String parseMessage(String msg, Object[] vals) {
		// Null or empty input yields null, which formatReceipt passes through unformatted.
		if (msg == null || msg.length() == 0) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		SpringHelper springHelper = new SpringHelper();
		String[] token = msg.split("\r\n");

		for (String line : token) {
			// A line starts visible; any failing conditional tag in it hides the whole line, and
			// only a passing {!!} tag can show it again.
			boolean showLine = true;
			String output = "";

			for (String currentParam : line.split("(?<=\\})")) { //Split the line after each closing curly bracket. Lookbehind.
				//Loop though prefixes. The first matching prefix handles the parameter.
				for (String tag : Arrays.<String>asList("!$", "$$", "!?", "!!", "??",
					START_HEADER_TAG, END_HEADER_TAG, START_FOOTER_TAG, END_FOOTER_TAG, null)) {
					// Segments without a brace pair, and plain {arg} segments that match no
					// prefix, are copied unchanged.
					if (tag == null || !currentParam.contains("{") || !currentParam.contains("}")) { //Nothing found, all good.
						output += currentParam;
						break;
					}
					// Only the section markers contain an underscore; their text is dropped while
					// the rest of the line is kept.
					if (tag.contains("_") && currentParam.contains(tag)) {
						showLine = true;
						break;
					}
					if (!currentParam.contains(tag)) {
						continue;
					}
					// E.g. "Tips: {!?55}" becomes "\r\n55" after the text, giving fields[0] =
					// "Tips: " and fields[1] = "55".
					String[] fields = currentParam.replaceFirst("\\{" + Pattern.quote(tag) + "(.*?)\\}.*", "\r\n$1").split("\r\n"); //Split prefix and param
					for (String valueId : fields[1].split("&")) {
						// Tags ending in $ read a Spring property named receipt.<arg>; the others
						// index the argument array, so the number must be a valid slot.
						String value = (tag.endsWith("$") ? springHelper.getProperty("receipt." + valueId) : ((String) vals[Integer.parseInt(valueId)]));
						// Left side is 0 when the value is set (true for $ tags, non-blank
						// otherwise); right side is 0 for tags that want a set value and 1 for !$
						// and ??, so the branch runs when they agree.
						if (((value != null && (tag.endsWith("$") ? Boolean.parseBoolean(value) : !value.trim().equals("")) ? 0 : 1) ==
								(!(tag.equals("!$") || tag.equals("??")) ? 0 : 1))) {
							output += fields[0];
							// Re-emits the bare placeholder so MessageFormat can fill it, e.g.
							// output "Tips: {55}".
							if (tag.equals("!?")) {
								output += "{" + valueId + "}";
							} else if (tag.equals("!!")) {
								showLine = true;
								// With {!!24&30}, an empty 24 first hides the line, then a set 30
								// shows it again and stops checking, giving or semantics.
								break;
							}
						} else {
							showLine = false;
						}
					}
					break;
				}
			}
			if (showLine && output != null) {
				buf.append((buf.length() > 0 ? "\r\n" : "") + output);
			}
		}
		return buf.toString();
	}

	//Post-process message and push data to one of the end-positions, according to prefix \\al,\\ar and end ;
	//Example: \\al2;word  Will start the string "word" at position 2 of line
	//Example: \\ar5;word  Will end the string "word" at position 5 of line
	//Multiple instances of these tags can be entered
	private String postParseMessage(String msg) {
		// Messages without alignment tags are returned as is, including null.
		if (msg == null || (!msg.contains(ALIGN_LEFT_TAG) && !msg.contains(ALIGN_RIGHT_TAG))) {
			return msg;
		}
		StringBuffer buf = new StringBuffer();
		String[] token = msg.split("\r\n");
		// All left-align tags of a line are resolved first, then all right-align tags, each tag
		// replacing the line in turn.
		for (String line : token) {
			for (String tag : Arrays.<String>asList(ALIGN_LEFT_TAG, ALIGN_RIGHT_TAG)) {
				while (line != null && line.contains(tag)) {
					// E.g. "Total\\ar20;123,00" splits into "Total", "20" and "123,00"; the limit
					// of 3 keeps later tags inside the third field for the next loop pass.
					String[] fields = line.replaceFirst(Pattern.quote(tag) + "([0-9]*?);", "\r\n$1\r\n").split("\r\n", 3);
					// Right alignment pads "Total" to 20 - 6 = 14 chars so "123,00" ends at column
					// 20; left alignment pads to the given column so the text starts there, and a
					// prefix already longer is not cut.
					line = StringUtils.rightPad(fields[0], Integer.parseInt(fields[1]) -
						(tag.equals(ALIGN_RIGHT_TAG) ? fields[2].length() : 0)) + fields[2];
				}
			}
			buf.append((buf.length() > 0 ? "\r\n" : "") + line);
		}
		return buf.toString();
	}

	/**
	 * Returns the lines after the line holding startTag up to and including the line holding
	 * endTag, each ending in \r\n, or null when no endTag follows.
	 */
	private String getMarkedTags(String msgFormat, String startTag, String endTag) {
		if (msgFormat == null || msgFormat.length() <= 0) {
			return null;
		}
		boolean startRead = false;
		StringBuffer buf = new StringBuffer();
		String[] token = msgFormat.split("\r\n");
		for (String line : token) {
			// Appending before the start check excludes the start-marker line; appending before
			// the end check includes the end-marker line.
			if (startRead) {
				buf.append(line + "\r\n");
			}
			if (line.contains(startTag)) {
				startRead = true;
			}
			if (line.contains(endTag)) {
				return buf.toString();
			}
		}
		return null;
	}

	//Returns a fixed array containing all available data from Response
	private Object[] createTemplateArray(ReceiptVo receiptVo, Transaction transaction) {
		// Slot numbers are the placeholder numbers used by templates, so moving a value to another
		// index changes every template that refers to it.
		Object[] data = new Object[188];
		ServiceType serviceType = apiConfigHelper.getServiceTypeByDescrS(receiptVo.getOrgRequestType());

		try {
			LOG.info(receiptVo.toString());

			int index = 0;
			data[index] = null;
			String property = null;
			//Receipt header & footer
			for (index = 1; index <= 50; index++) {
				property = ResponseProperty.getPropertyByTag(index);
				data[index] = getResponseProperty(property);
			}
			//Raw values from ReceiptVo
			data[51] = Utilities.checkNull(receiptVo.getPosRef(), "");
			data[52] = receiptVo.getCashierRef();
			data[53] = Utilities.checkNull(Utilities.convertToNOKFormat(receiptVo.getAmount()), "");
			data[54] = Utilities.checkNull(Utilities.convertToNOKFormat(receiptVo.getCbAmount()), "");
			data[55] = Utilities.checkNull(Utilities.convertToNOKFormat(receiptVo.getTipAmount()), "");
			data[56] = Utilities.checkNull(Utilities.convertToNOKFormat(receiptVo.getTotAmount()), "");
			data[57] = receiptVo.getPreAuthId();
			data[58] = receiptVo.getOrgRequestType();
			data[59] = Utilities.checkNull(receiptVo.getResponseCode(), "");
			data[60] = receiptVo.getResponseTextLong();
			data[61] = receiptVo.getResponseTextShort();
			// Approved transactions get the approved text; declined ones get a text chosen by
			// response code.
			data[62] = transaction.isApproved() ? getResponseProperty(ResponseProperty.LAYOUT_BODY_APPROVED.getValue()) : getRejectedResponseTextIfRequired(receiptVo);
			// With a loyalty card on an approved transaction, the host text gets the
			// bonus-registered text unless it already contains it.
			data[63] = transaction.isloyaltyCardUsed() && transaction.isApproved() ? getBonusRegisteredText(receiptVo.getResponseTextHost()) : receiptVo.getResponseTextHost();
			data[64] = receiptVo.getReceiptType();
			data[65] = Utilities.checkNull(receiptVo.getCurrencyStr(), "").trim();
			data[66] = Utilities.checkNull(receiptVo.getAuthRef(), "");
			// E.g. STAN "123" becomes "000123"; null, blank or "0" become null, which slot 131
			// also reacts to.
			data[67] = appendLeadingCharsWithNull(receiptVo.getStan(), 6, '0', true);
			data[68] = receiptVo.getCardIssNumber();
			data[69] = Utilities.checkNull(receiptVo.getCardIssName(), "");
			data[70] = Utilities.checkNull(receiptVo.getCardNo(), "");
			data[71] = getCardNoScreened(receiptVo, transaction);
			data[72] = Utilities.checkNull(receiptVo.getExpireDate(), "");
			data[73] = Utilities.checkNull(receiptVo.getAcquirerStr(), "").trim();
			// Multi-merchant mode takes merchant and terminal ids from ReceiptUtils instead of the
			// response data.
			if (isMultiMerchantEnabled) {
				data[74] = Utilities.checkNull(receiptUtils.getMerchant().getMerchantId() + "", "");
				data[75] = Utilities.checkNull(receiptUtils.getMerchant().getTerminalId() + "", "");
			} else {
				// Price payments, detected by a positive type-7 amount, show the configured id
				// instead of the response merchant id.
				data[74] = transactionIsPricePayment(transaction) ? Utilities.checkNull(pricePaymentAquirerIssuerId, "") : Utilities.checkNull(receiptVo.getMerchantId(), ""); // Use default value for price payments.
				data[75] = Utilities.checkNull(receiptVo.getTermId(), "");
			}
			data[76] = Utilities.checkNull(receiptVo.getTransDateTime(), "");
			data[77] = receiptVo.getExtra();
			// Slots 78 to 81 pad amounts 53 to 56, e.g. "150,00" gets 6 spaces; an amount of 12 or
			// more characters gets no padding.
			for (index = 78; index <= 81; index++) {
				//Padding that right-aligns the amounts 53-56 in 12 columns
				data[index] = StringUtils.rightPad("", 12 - ((String) data[index - 78 + 53]).length());
			}
			//More header & footer content
			for (index = 82; index <= 86; index++) {
				property = ResponseProperty.getPropertyByTag(index);
				data[index] = getResponseProperty(property);
			}
			// PreAuth texts are null for other service types, so {!!87}-style tags can hide those
			// lines.
			if (serviceType != null && serviceType.getServiceTypeDescrL().equals("PreAuth")) {
				//PreAuth footer
				data[87] = getResponseProperty(ResponseProperty.LAYOUT_FOOTER_PREAUTH.getValue() + "1");
				data[88] = getResponseProperty(ResponseProperty.LAYOUT_FOOTER_PREAUTH.getValue() + "2");
				data[89] = getResponseProperty(ResponseProperty.LAYOUT_FOOTER_CUSTOMER_COPY.getValue());
			} else {
				data[87] = null;
				data[88] = null;
				data[89] = null;
			}
			data[90] = getResponseProperty(ResponseProperty.LAYOUT_BODY_DEPOSIT.getValue());
			data[91] = getResponseProperty(ResponseProperty.LAYOUT_BODY_BALANCE.getValue());
			data[92] = Utilities.checkNull(receiptVo.getBranchCode(), "");
			data[93] = Utilities.checkNull(receiptVo.getAid(), "");
			data[94] = Utilities.checkNull(receiptVo.getAidVersion(), "");
			data[95] = Utilities.checkNull(receiptVo.getVerificationMethod(), "");
			data[96] = Utilities.checkNull(receiptVo.getCryptogram(), "");
			data[97] = Utilities.checkNull(receiptVo.getUsageMethod(), "");
			data[98] = getResponseProperty(ResponseProperty.LAYOUT_MANISON_SPACER.getValue());
			data[99] = getResponseProperty(ResponseProperty.LAYOUT_MANISON_SIGNATURELINE.getValue());
			data[100] = getResponseProperty(ResponseProperty.LAYOUT_MANISON_SIGNATURETEXT.getValue());
			data[101] = Utilities.checkNull(receiptVo.getCheckId(), "");
			data[102] = Utilities.removeNewlines(Utilities.checkNull(receiptVo.getCardProductName(), ""));
			data[103] = Utilities.checkNull(receiptVo.getRetrievalReferenceNumber(), "");
			data[104] = Utilities.checkNull(receiptVo.getTerminalVerificationResults(), "");
			data[105] = Utilities.checkNull(receiptVo.getTransactionStatusInformation(), "");
			data[106] = Utilities.checkNull(receiptVo.getAcquirerTerminalIdentifier(), "");
			data[107] = Utilities.checkNull(receiptVo.getPosEntryMode(), "");
			data[108] = Utilities.checkNull(receiptVo.getAuthorisationMethod(), "");
			data[109] = Utilities.checkNull(receiptVo.getAuthorisingEntity(), "");
			data[110] = Utilities.checkNull(receiptVo.getCardOwnerID(), "");
			data[111] = getResponseProperty(ResponseProperty.LAYOUT_BODY_LOYALTYCARDNO.getValue());
			data[112] = Utilities.checkNull(receiptVo.getLoyaltyCardNo(), "");
			data[113] = getResponseProperty(ResponseProperty.LAYOUT_BODY_BONUS_REGISTERED.getValue());
			data[114] = getResponseProperty(ResponseProperty.LAYOUT_HEADER_CASH.getValue());
			data[115] = getResponseProperty(ResponseProperty.LAYOUT_BODY_MILEAGE.getValue());
			data[116] = Utilities.checkNull(receiptVo.getMileage(), "");
			data[117] = getResponseProperty(ResponseProperty.LAYOUT_BODY_VEHICLEID.getValue());
			data[118] = Utilities.checkNull(receiptVo.getVehicleId(), "");
			data[119] = getResponseProperty(ResponseProperty.LAYOUT_BODY_DRIVERNUMBER.getValue());
			data[120] = Utilities.checkNull(receiptVo.getDriverNumber(), "");

			if (receiptVo.getDenialMessage() != null && !receiptVo.getDenialMessage().equalsIgnoreCase(receiptVo.getResponseTextPrint())) {
				// Only show denial message if it differs from the printed response text.
				data[121] = receiptVo.getDenialMessage();
			} else {
				data[121] = null;
			}
			data[122] = receiptVo.getTransactionType();
			data[123] = getServiceName(transaction);
			data[124] = receiptVo.getAbortReason();
			data[125] = receiptVo.isCanceled() ? getResponseProperty(ResponseProperty.LAYOUT_FOOTER_CANCELEDTEXT.getValue()) : getResponseProperty(ResponseProperty.LAYOUT_FOOTER_REJECTEDTEXT.getValue());
			data[126] = Utilities.checkNull(receiptVo.getAed(), "");
			data[127] = appendLeadingCharsWithNull(receiptVo.getAtc(), 5, '0', true);
			data[128] = appendLeadingCharsWithNull(receiptVo.getPsn(), 2, '0', true);
			data[129] = StringUtils.leftPad(Utilities.checkNull(receiptVo.getTermId(), ""), 8, '0');
			data[130] = (receiptVo.getVerificationMethod() != null && receiptVo.getVerificationMethod().equals("@") ? "@" : null);
			data[131] = ((receiptVo.isCanceled() && receiptVo.getVerificationMethod() != null && receiptVo.getVerificationMethod().indexOf("@") == -1 ? "." : null));
			// Slot 131 is "." for canceled transactions whose verification method lacks "@", and
			// also whenever slot 67 is null.
			if (data[131] == null && data[67] == null) data[131] = ".";

			data[132] = getResponseProperty(ResponseProperty.LAYOUT_BODY_NO_CARD_DATA_PRESENT.getValue());
			data[133] = getInvalidTransactionText(transaction);
			data[134] = groupPan(receiptVo.getCardNo(), 4, ' ');
			// BLE receipts show the wallet name (or empty) in place of the grouped screened card
			// number.
			data[135] = receiptVo.isBleReceipt() ? receiptVo.getBleWalletName() != null ? receiptVo.getBleWalletName() : "" : groupPan(receiptVo.getCardNoScreened(), 4, ' ');
			data[136] = Utilities.removeNewlines(Utilities.checkNull(receiptVo.getCardProductName(), ""));
			data[137] = getResponseProperty(ResponseProperty.LAYOUT_BODY_SURCHARGE.getValue());
			data[138] = Utilities.checkNull(Utilities.convertToNOKFormat(receiptVo.getSurchargeAmount()), "");
			// Same 12-column padding as slots 78 to 81, for the surcharge amount.
			data[139] = StringUtils.rightPad("", 12 - (Utilities.checkNull(Utilities.convertToNOKFormat(receiptVo.getSurchargeAmount()), "")).length());
			// Declined gives the declined activation text; approved but offline (nonzero offline
			// mode) gives the offline one; otherwise the normal activation text.
			data[140] = !receiptVo.isApproved() ? getResponseProperty(ResponseProperty.LAYOUT_FOOTER_DECLINED_ACTIVATION.getValue()) : (receiptVo.getOfflineMode() != 0) ? getResponseProperty(ResponseProperty.LAYOUT_FOOTER_OFFLINE_ACTIVATION.getValue()) : getResponseProperty(ResponseProperty.LAYOUT_FOOTER_ACTIVATION.getValue());
			// Set only when slot 95 is non-empty and a substring of the literal "Aab".
			data[141] = !"".equals(data[95]) && "Aab".indexOf((String) data[95]) != -1 ? "Personlig kod" : "";
			data[142] = receiptVo.getFinancialInstitution();
			data[143] = transaction.isApproved() ? getResponseProperty(ResponseProperty.LAYOUT_BODY_AUTHORIZED.getValue()) : getResponseProperty(ResponseProperty.LAYOUT_BODY_DECLINED.getValue());
			data[144] = printMerchantReceipt(transaction) ? getResponseProperty(ResponseProperty.LAYOUT_BODY_CARDHOLDERS_COPY.getValue()) : "";
			data[145] = String.valueOf(transaction.getRequest().getStan());
			data[146] = getPreAuthHeader(transaction);
			data[147] = getBaxVersionNumber(transaction);
			// A zero value becomes an empty string; otherwise the number itself is stored.
			data[148] = (receiptVo.getLoar() != 0 ? receiptVo.getLoar() : "");
			data[149] = receiptVo.getCardVerificationResult();

			//More header & footer content
			for (index = 150; index <= 161; index++) {
				property = ResponseProperty.getPropertyByTag(index);
				data[index] = getResponseProperty(property);
			}

			data[162] = "_______________________________";

			//More header & footer content
			for (index = 163; index <= 173; index++) {
				property = ResponseProperty.getPropertyByTag(index);
				data[index] = getResponseProperty(property);
			}

			data[174] = "";
			data[175] = "";

			data[176] = getResponseProperty(ResponseProperty.LAYOUT_FOOTER_REJECTEDTEXT.getValue());

			//More header & footer content
			for (index = 177; index <= 183; index++) {
				property = ResponseProperty.getPropertyByTag(index);
				data[index] = getResponseProperty(property);
			}

			// Null when there is no contactless value, so conditional tags can drop the line.
			data[184] = receiptVo.getContactless() != null ? getContactlessVerificationMethod(receiptVo) : null;
			data[185] = isBaxSignature(receiptVo) ? getResponseProperty(ResponseProperty.getPropertyByTag(185)) : null;
			data[186] = isBaxSignature(receiptVo) ? getResponseProperty(ResponseProperty.getPropertyByTag(186)) : null;

			data[187] = receiptVo.getAsyncReceiptText() != null ? receiptVo.getAsyncReceiptText() : null;
		} catch (Exception e) {
			LOG.error("Failed to create data template object", e);
		}
		return data;
	}

	private String getBaxVersionNumber(Transaction transaction) {
		// Empty string when there is no additional data or the version number is 0.
		return transaction.getAdditionalTransactionData() != null && transaction.getAdditionalTransactionData().getBaxVersionNumber() != 0 ?
				String.valueOf(transaction.getAdditionalTransactionData().getBaxVersionNumber()) : "";
	}

	private boolean transactionIsPricePayment(Transaction transaction) {
		// Without an amounts set the transaction is never treated as a price payment.
		Set<Amount> amounts = transaction.getRequest().getAmounts();
		if (amounts == null) {
			return false;
		}
		int pricePayment = transaction.getRequest().getAmountByType(amounts, 7);
		return pricePayment > 0;
	}

	private String getPreAuthHeader(Transaction transaction) {
		// Only ClosePreAuth and DeletePreAuth get a header text; every other service name yields
		// an empty string.
		String serviceName = transaction.getRequest().getServiceName();
		switch (serviceName) {
			case "ClosePreAuth":
				return getResponseProperty(ResponseProperty.LAYOUT_HEADER_CLOSE_PREAUTH.getValue());
			case "DeletePreAuth":
				return getResponseProperty(ResponseProperty.LAYOUT_HEADER_DELETE_PREAUTH.getValue());
		}
		return "";
	}

	// Return true if a cardholders copy is to be printed.
	private boolean printMerchantReceipt(Transaction transaction) {
		// Declined transactions never get the second copy. A missing verification method on
		// additional data falls through to the service name check.
		if (!transaction.isApproved()) {
			return false;
		}
		// Approved transactions without additional data always get the second copy.
		if (transaction.getAdditionalTransactionData() == null) {
			return true;
		} else {
			String verificationMethod = transaction.getAdditionalTransactionData().getVerificationMethod();
			if ("@".equals(verificationMethod) || "b".equals(verificationMethod)) return true;
		}

		String serviceName = transaction.getRequest().getServiceName();
		switch (serviceName) {
			case "Return":
			case "Withdrawal":
			case "ManReversal":
			case "Deposit":
				return true;
			default:
				return false;
		}
	}

	private String getServiceName(Transaction transaction) {
		String serviceName = transaction.getRequest().getServiceName();
		// Manual reversals are labeled by the service they reverse, which requires the request to
		// be a ReversalInvocation.
		if (serviceName.equals("ManReversal")) {
			serviceName = ((ReversalInvocation)transaction.getRequest()).getOriginalServiceName();
		}
		// E.g. "ClosePreAuth" loses "Close" to give "PreAuth", then "preAuth", looked up as
		// receipt.layout.body.preAuth; names starting with Late and ending in it map to PreAuth.
		String mappedServiceName = serviceName.replaceFirst("(Adjust|Close|Delete|Get|WithCashBack)", "")
			.replaceFirst("^Late.*it$", "PreAuth");
		mappedServiceName = mappedServiceName.substring(0, 1).toLowerCase(Locale.ROOT) + mappedServiceName.substring(1);
		// Passing null as the default message makes Spring return null for an unknown key instead
		// of throwing.
		mappedServiceName = messageSource.getMessage("receipt.layout.body." + mappedServiceName, null, null, locale);
		// Falls back to the raw service name when there is no message for it.
		return (mappedServiceName != null) ? mappedServiceName : serviceName;
	}

	private String getCardNoScreened(ReceiptVo receiptVo, Transaction transaction) {
		// A reference card number is screened through ReceiptUtils; otherwise the already screened
		// number, or "" if absent.
		if (receiptVo.getReferenceCardNoScreened() != null) {
			return receiptUtils.getPANScreened(receiptVo.getReferenceCardNoScreened());
		} else {
			return Utilities.checkNull(receiptVo.getCardNoScreened(), "");
		}
	}

	/**
	 * Spring's MessageSource throws NoSuchMessageException when the key has no message for the
	 * locale.
	 */
	private String getResponseProperty(String name) {
		return messageSource.getMessage(name, null, locale);
	}

	/**
	 * Left-pads to targetLength; returns null for null or blank input, and for input equal to
	 * leadingChar alone when the flag is set.
	 */
	private String appendLeadingCharsWithNull(String string, int targetLength, char leadingChar,
			boolean checkStringEqualToleadingChar) {
		if (string == null || string.trim().length() == 0) {
			return null;
		}
		if (checkStringEqualToleadingChar && string.trim().equals(String.valueOf(leadingChar))) {
			return null;
		}
		return StringUtils.leftPad(string, targetLength, leadingChar);
	}

	/**
	 * Inserts the separator before every group start and trims the leading one, e.g. "1234567890"
	 * gives "1234 5678 90"; null gives "".
	 */
	private String groupPan(String pan, int numCharsInGroup, char seperator) {
    	if (pan == null) {
    		return "";
    	}
        StringBuilder groupedPan = new StringBuilder();
        for (int i = 0; i < pan.length(); i++) {
            if (i % numCharsInGroup == 0) {
            	groupedPan.append(seperator);
            }
            groupedPan.append(pan.charAt(i));
        }
        return groupedPan.toString().trim();
	}

	/**
	 * True only for the fixed AID (case-insensitive) with verification method W or @; the AID
	 * check comes first, so a null AID returns false.
	 */
	private boolean isBaxSignature(ReceiptVo receiptVo) {
		return ((receiptVo.getAid() != null) && (receiptVo.getAid().toUpperCase().equalsIgnoreCase("D5780000021010")) &&
				((receiptVo.getVerificationMethod().equalsIgnoreCase("W")) || receiptVo.getVerificationMethod().equalsIgnoreCase("@")));
	}

	/**
	 * Async responses choose by their CANCELED status; other responses count as aborted when
	 * missing or when the status code is 3, and as rejected otherwise.
	 */
	private String getInvalidTransactionText(Transaction transaction) {
		ServerResponse response = transaction.getResponse();
		if (response instanceof AsyncStatusResponse) {
			return ((AsyncStatusResponse) response).getStatus().equalsIgnoreCase("CANCELED")
					? getResponseProperty(ResponseProperty.LAYOUT_HEADER_ABORTED_TRANSACTION.getValue())
					: getResponseProperty(ResponseProperty.LAYOUT_FOOTER_REJECTEDTEXT.getValue());
		}
		return (response == null || response.getStatusCode() == 3)
				? getResponseProperty(ResponseProperty.LAYOUT_HEADER_ABORTED_TRANSACTION.getValue())
				: getResponseProperty(ResponseProperty.LAYOUT_FOOTER_REJECTEDTEXT.getValue());
	}

	private String getBonusRegisteredText(String hostResponseText) {
		if (hostResponseText == null) {
			return getResponseProperty(ResponseProperty.LAYOUT_BODY_BONUS_REGISTERED.getValue());
		}
		// The comparison word is the bonus text upper-cased with "BONUS" removed and trimmed; e.g.
		// for "Bonus registered" the host text is searched for "REGISTERED".
		String bonusRegistered = getResponseProperty(ResponseProperty.LAYOUT_BODY_BONUS_REGISTERED.getValue());
		String registered = bonusRegistered.toUpperCase().replace("BONUS", "").trim();
		if (hostResponseText.toUpperCase().contains(registered)) {
			return hostResponseText;
		} else {
			// The bonus text is added on its own line after the host text.
			return hostResponseText + "\n" + bonusRegistered;
		}
	}

	private String getContactlessVerificationMethod(ReceiptVo receiptVo) {
		// Verification method F (any case) adds the verified-by-device text on a new line after
		// the contactless value.
		if (receiptVo.getVerificationMethod().toUpperCase().equals("F")) {
			return receiptVo.getContactless() + System.lineSeparator() + getResponseProperty(ResponseProperty.LAYOUT_BODY_VERIFIED_BY_DEVICE.getValue());
		}
		return receiptVo.getContactless();
	}

	private String getRejectedResponseTextIfRequired(ReceiptVo receiptVo) {
		// A null code becomes "" and so falls to the default declined text; codes 75 and 54 select
		// the PIN-limit and expired-card texts.
		String responseCode = receiptVo.getResponseCode() != null ? receiptVo.getResponseCode().trim() : "";
		switch (responseCode) {
			case "75": return getResponseProperty(ResponseProperty.LAYOUT_BODY_PIN_LIMIT_EXCEEDED.getValue());
			case "54": return getResponseProperty(ResponseProperty.LAYOUT_BODY_EXPIRED_CARD.getValue());
			default: return getResponseProperty(ResponseProperty.LAYOUT_BODY_DECLINED.getValue());
		}
	}
}
