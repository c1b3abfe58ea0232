/*
 * Executes one string request against an IPosPayClient. parse splits the text into a map of tag
 * code to value, and the configuration checks the mandatory tags and maps the service code to a
 * ServiceType. The long description of that type then picks the client method. fill sets the
 * fields shared by all requests, while createFinancialRequest and createPreAuthRequest add amounts
 * and card data. Every lookup goes through get, which turns a parameter name into its configured
 * tag code. Any IllegalArgumentException raised along the way ends the call with ILLEGAL_REQUEST.
 */
package com.obvoza.pospay.client.util.stringapi;

import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.ManualCardData;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.commons.util.ReversalRequest;
import com.obvoza.pospay.client.util.Validator;
import com.pos.client.api.config.ServiceType;
import com.pos.pospayinterface.IPosPayClient;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carries out the string requests of the POS, "tag{value}tag{value}...", for example
 * r0{PU}r1{7}a0{100}: the service code (r0) picks the operation of the client and the other tags
 * fill its request.
 */
public class APIRequestHelper {

	private static final Logger LOG = LoggerFactory.getLogger(APIRequestHelper.class);

	/**
	 * Returned for a request that cannot be parsed or names no known service.
	 */
	private static final long ILLEGAL_REQUEST = 110;

	private final StringAPIConfigHelper apiConfigHelper;
	private final APITagUtils tagUtils;
	/**
	 * Both separators are handed to StringTokenizer, so each one is a set of delimiter characters,
	 * not a string that must match as a whole.
	 */
	private final String parameterSeparator;
	private final String tagSeparator;

	public APIRequestHelper(StringAPIConfigHelper apiConfigHelper, APITagUtils tagUtils, String parameterSeparator,
			String tagSeparator) {
		this.apiConfigHelper = apiConfigHelper;
		this.tagUtils = tagUtils;
		this.parameterSeparator = parameterSeparator;
		this.tagSeparator = tagSeparator;
	}

	/**
	 * Returns whatever the chosen client method returns, or ILLEGAL_REQUEST on failure.
	 * NumberFormatException extends IllegalArgumentException, so a number that Integer.parseInt
	 * rejects after validation, such as one above 2147483647, also ends here instead of escaping.
	 */
	public long callRequestService(IPosPayClient client, int profileId, String request, IPosPayEventListener listener) {
		try {
			HashMap<String, String> tags = parse(request);
			Validator.isAllMandatoryTagsInRequest(tags, apiConfigHelper.getMandatoryRequestTags());

			String code = get(tags, "ServiceType");
			ServiceType serviceType = apiConfigHelper.getServiceTypeByDescrS(code);
			if (serviceType == null) {
				throw new IllegalArgumentException("Unknown service type " + code);
			}
			// The request counts as manual card entry when the given code equals the type's manual
			// description, trimmed and compared ignoring case.
			boolean manual = code.trim().equalsIgnoreCase(serviceType.getServiceTypeManualDescr());
			String service = serviceType.getServiceTypeDescrL().trim();
			LOG.info("String request for service " + service + (manual ? " (manual card)" : ""));

			// Purchase and LateDebit share one client call, as do Return and LateCredit. The
			// comparison is exact and case-sensitive on the trimmed long description.
			if (service.equals("Purchase") || service.equals("LateDebit")) {
				return client.purchase(profileId, createFinancialRequest(tags, manual), listener);
			} else if (service.equals("PurchaseWithCashBack")) {
				return client.purchaseWithCashback(profileId, createFinancialRequest(tags, manual), listener);
			} else if (service.equals("Return") || service.equals("LateCredit")) {
				return client.returnOfGoods(profileId, createFinancialRequest(tags, manual), listener);
			} else if (service.equals("Cash")) {
				return client.loyaltyCash(profileId, createFinancialRequest(tags, manual), listener);
			} else if (service.equals("ManReversal")) {
				String amount = get(tags, "TotAmount");
				// A reversal without TotAmount is sent with amount 0. It is built from fill alone,
				// so no card data or other amounts are read.
				ReversalRequest reversalRequest = new ReversalRequest(amount == null ? 0 : toNumber(amount),
						fill(new PosPayRequest(), tags), get(tags, "OrderId"));
				return client.reverseTransaction(profileId, reversalRequest, listener);
			} else if (service.equals("Balance")) {
				return client.balance(profileId, createFinancialRequest(tags, manual), listener);
			} else if (service.equals("Deposit")) {
				return client.deposit(profileId, createFinancialRequest(tags, manual), listener);
			} else if (service.equals("Withdrawal")) {
				return client.withdrawal(profileId, createFinancialRequest(tags, manual), listener);
			} else if (service.equals("Activation")) {
				// Activation, VoidActivation and Verification always pass true, so ManCardNo and
				// ExpireDate are read even when the code was not the manual one.
				return client.activation(profileId, createFinancialRequest(tags, true), listener);
			} else if (service.equals("VoidActivation")) {
				return client.voidActivation(profileId, createFinancialRequest(tags, true), listener);
			} else if (service.equals("Verification")) {
				return client.verification(profileId, createFinancialRequest(tags, true), listener);
			} else if (service.equals("PreAuth")) {
				return client.preAuth(profileId, createFinancialRequest(tags, manual), listener);
			} else if (service.equals("PreAuthAdjust")) {
				return client.preAuthAdjust(profileId, createPreAuthRequest(tags, manual), listener);
			} else if (service.equals("ClosePreAuth")) {
				return client.closePreAuth(profileId, createPreAuthRequest(tags, manual), listener);
			} else if (service.equals("DeletePreAuth")) {
				return client.deletePreAuth(profileId, createPreAuthRequest(tags, manual), listener);
			} else if (service.equals("GetPreAuth")) {
				return client.getPreAuth(profileId, createPreAuthRequest(tags, manual), listener);
			} else if (service.equals("OpenPED")) {
				return client.openPED(profileId, fill(new PosPayRequest(), tags), listener);
			} else if (service.equals("Reconciliation")) {
				return client.reconciliation(profileId, fill(new PosPayRequest(), tags), listener);
			}
			// Reached by a service type that the configuration knows but this chain does not
			// handle.
			throw new IllegalArgumentException("Service " + service + " is not offered by the string API");
		} catch (IllegalArgumentException e) {
			LOG.error("Illegal string request: " + e.getMessage());
			return ILLEGAL_REQUEST;
		}
	}

	/**
	 * Splits the request into tag -> value; pieces without both a tag and a value are skipped.
	 */
	private HashMap<String, String> parse(String request) {
		if (request == null) {
			throw new IllegalArgumentException("No request");
		}
		HashMap<String, String> tags = new HashMap<String, String>();
		// Example, taking '}' as parameterSeparator and '{' as tagSeparator: "r0{PU}r1{7}" splits
		// into "r0{PU" and "r1{7", giving r0=PU and r1=7. Adjacent delimiters merge, so empty
		// pieces vanish.
		StringTokenizer stTagParam = new StringTokenizer(request, parameterSeparator);
		while (stTagParam.hasMoreElements()) {
			StringTokenizer stTag = new StringTokenizer((String) stTagParam.nextElement(), tagSeparator);
			if (stTag.hasMoreElements()) {
				String tag = (String) stTag.nextElement();
				// A piece such as "r2{" yields only a tag token and is dropped. Tokens after the
				// second are ignored, and a repeated tag keeps its last value.
				if (stTag.hasMoreElements()) {
					tags.put(tag.trim(), ((String) stTag.nextElement()).trim());
				}
			}
		}
		return tags;
	}

	private String get(HashMap<String, String> tags, String parameter) {
		// Two lookups happen here: parameter name to tag code, then tag code to value. A null from
		// either one means the parameter is absent.
		String code = tagUtils.getTagCode(parameter);
		return code == null ? null : tags.get(code);
	}

	private int toNumber(String amount) {
		Validator.validateNumber(amount);
		return Integer.parseInt(amount);
	}

	/**
	 * Generic so the caller gets back the subtype it passed in and can go on setting that
	 * subtype's fields. Numeric fields are set only when their tag is present; otherwise the
	 * request keeps its defaults.
	 */
	private <T extends PosPayRequest> T fill(T request, HashMap<String, String> tags) {
		request.setPosRef(get(tags, "PosRef"));
		request.setArn(get(tags, "ARN"));
		request.setCardToken(get(tags, "CardToken"));
		request.setOrderId(get(tags, "OrderId"));
		String merchantId = get(tags, "MerchantId");
		if (merchantId != null) {
			request.setMerchantId(toNumber(merchantId));
		}
		String terminalId = get(tags, "TermId");
		if (terminalId != null) {
			request.setTerminalId(toNumber(terminalId));
		}
		String shiftNum = get(tags, "ShiftNum");
		if (shiftNum != null) {
			request.setShiftNum(toNumber(shiftNum));
		}
		return request;
	}

	private ManualCardData createManualCardData(HashMap<String, String> tags) {
		String pan = get(tags, "ManCardNo");
		// Without ManCardNo there is no manual card data, and an ExpireDate on its own is ignored.
		return pan == null ? null : new ManualCardData(pan, get(tags, "ExpireDate"), 0);
	}

	private FinancialRequest createFinancialRequest(HashMap<String, String> tags, boolean manual) {
		FinancialRequest request = fill(new FinancialRequest(), tags);
		String amount = get(tags, "TotAmount");
		if (amount != null) {
			request.setAmount(new Amount(toNumber(amount), 0));
		}
		String cashback = get(tags, "CashBackAmount");
		if (cashback != null) {
			request.setCashBackAmount(new Amount(toNumber(cashback), 1));
		}
		String vat = get(tags, "VatAmount");
		if (vat != null) {
			request.setVatAmount(new Amount(toNumber(vat), 3));
		}
		request.setVoiceAuthCode(get(tags, "VoiceAuthCode"));
		// Only in manual mode is ManCardNo also copied into the PAN, which becomes null when the
		// tag is absent.
		if (manual) {
			request.setManualCardData(createManualCardData(tags));
			request.setPan(get(tags, "ManCardNo"));
		}
		return request;
	}

	private PreAuthRequest createPreAuthRequest(HashMap<String, String> tags, boolean manual) {
		PreAuthRequest request = fill(new PreAuthRequest(), tags);
		String amount = get(tags, "TotAmount");
		if (amount != null) {
			request.setAmount(new Amount(toNumber(amount), 0));
		}
		String tip = get(tags, "TipAmount");
		if (tip != null) {
			request.setTipAmount(new Amount(toNumber(tip), 2));
		}
		request.setPreAuthId(get(tags, "PreAuthId"));
		// Unlike createFinancialRequest, this path sets manual card data but no PAN.
		if (manual) {
			request.setManualCardData(createManualCardData(tags));
		}
		return request;
	}
}
