/*
 * Checks payment request input: amounts against 0 to 99999999, CVC against 0 to 999, PAN length,
 * ARN length and digits, mandatory tags and amount type codes per request kind. Every method is
 * static and reports a failure by throwing IllegalArgumentException, most after logging it, so a
 * normal return means the input passed. validateRequest and validateUniversal take a whole request
 * and pass its amounts and manual card data to the narrower checks.
 */
package com.obvoza.pospay.client.util;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.ManualCardData;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.pos.client.api.config.Tag;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Validator {

	private static final Logger LOG = LoggerFactory.getLogger(Validator.class);
	/**
	 * 
	 * @param amount the amount
	 * @throws IllegalArgumentException if amount is not a number or out of range
	 */
	public static void validateAmount(String amount) throws IllegalArgumentException{

		if (!Utilities.isNumber(amount)) {
			LOG.error("validateAmount(String) Amount is not a number: "+amount);
			throw new IllegalArgumentException("validateAmount(String): Amount is not a number: "+amount);
		}
		// A string that passed isNumber can still fail Integer.parseInt past int range, such as
		// "3000000000", and that is rethrown as IllegalArgumentException; a range failure from
		// validateAmount(int) is not a NumberFormatException, so it passes through this catch
		// unchanged.
		try{
			int am = Integer.parseInt(amount);
			validateAmount(am);
		}
		catch(NumberFormatException nfe){
			LOG.error("validateAmount(String) Amount can not be parsed to integer: "+amount);
			throw new IllegalArgumentException("validateAmount(String): Amount can not be parsed to integer: "+amount);
		}
	}

	/**
	 * 
	 * @param amount the amount
	 * @throws IllegalArgumentException if amount is not between 0 and 99999999 inclusively
	 */
	public static void validateAmount(int amount) throws IllegalArgumentException{

		// The upper bound is the largest eight-digit value: 0 and 99999999 pass, -1 and 100000000
		// throw.
		if(amount >= 0 && amount <= 99999999){
			return;
		} else {
			LOG.error("validateAmount(int): Amount is not between 0 and 99999999: "+amount);
			throw new IllegalArgumentException("validateAmount(int): Amount is not between 0 and 99999999: "+amount);
		}
	}
	
	/**
	 * 
	 * @param amount the total amount
	 * @throws IllegalArgumentException if amount is not between 0 and 99999999 inclusively
	 */
	public static void validateTotalAmount(int amount) throws IllegalArgumentException{

		// Same bounds as validateAmount(int); validateRequest uses this one for totals and that
		// one for cashback, cash and tip.
		if(amount >= 0 && amount <= 99999999){
			return;
		} else {
			LOG.error("validateAmount(int): Amount is not between 0 and 99999999: "+amount);
			throw new IllegalArgumentException("validateAmount(int): Amount is not between 0 and 99999999: "+amount);
		}
	}

	public static void validateCVC(int cvc) throws IllegalArgumentException{

		// Accepts 0 through 999; the message carries no value, so the rejected CVC does not appear
		// in the log.
		if(cvc >= 0 && cvc <= 999){
			return;
		} else {
			LOG.error("validateCVC(int): CVC is not between 0 and 999");
			throw new IllegalArgumentException("validateCVC(int): CVC is not between 0 and 999");
		}
	}


	/**
	 * Validates that the string is numerical characters only.
	 * @param sInput
	 * @throws IllegalArgumentException
	 */
	public static void validateNumber(String sInput) throws IllegalArgumentException{
		if(!Utilities.isNumber(sInput)){
			throw new IllegalArgumentException("Input must be a number: " + sInput);
		}
	}
	
	public static void isAllMandatoryTagsInRequest(HashMap reqTags, Tag[] manTags) throws IllegalArgumentException
	{
		// With no request tags or no mandatory tags the check passes, so an empty request map is
		// accepted even when mandatory tags are given.
		if(reqTags == null || reqTags.isEmpty() || manTags == null || manTags.length <=0)
		{
			return;
		}
		
		for(int i =0; i < manTags.length; i++)
		{
			// Keys are looked up by the trimmed tag name, so the request map must hold trimmed
			// keys; the first missing tag in array order throws.
			if(!reqTags.containsKey(manTags[i].getTag().trim()))
			{
				LOG.error("isAllMandatoryTagsInRequest() The mandatory tag: "+manTags[i].getTag()+" is not part of the request.");
				throw new IllegalArgumentException("isAllMandatoryTagsInRequest() The mandatory tag: "+manTags[i].getTag()+" is not part of the request.");
			}
		}
	}
	
	public static void validateRequest(PosPayRequest request) throws IllegalArgumentException{

		// A null request, or one that is neither a FinancialRequest nor a PreAuthRequest, passes
		// without any check.
		if(request != null){
			if(request instanceof FinancialRequest){
				Amount totAmount = ((FinancialRequest)request).getAmount();
				Amount cbAmount = ((FinancialRequest)request).getCashBackAmount();
				Amount cAmount = ((FinancialRequest)request).getCashAmount();
				// Each non-null amount is range-checked before its type, so an out-of-range value
				// is reported ahead of a wrong type; null amounts are skipped. Financial totals
				// accept type 0 or 7, cashback 1 and cash 6.
				if(totAmount != null){
					validateTotalAmount(totAmount.getValue());
					validateTotalAmountType(totAmount);
				}

				if(cbAmount != null){
					validateAmount(cbAmount.getValue());
					validateAmountType(cbAmount, 1);
				}

				if(cAmount != null){
					validateAmount(cAmount.getValue());
					validateAmountType(cAmount, 6);
				}

				validateManualCardData(((FinancialRequest)request).getManualCardData());
			} else if(request instanceof PreAuthRequest){
				Amount totAmount = ((PreAuthRequest)request).getAmount();
				Amount tipAmount = ((PreAuthRequest)request).getTipAmount();

				// A pre-authorisation total must be type 0 only, unlike a financial total, and the
				// tip must be type 2.
				if(totAmount != null){
					validateTotalAmount(totAmount.getValue());
					validateAmountType(totAmount, 0);
				}

				if(tipAmount != null){
					validateAmount(tipAmount.getValue());
					validateAmountType(tipAmount, 2);
				}

				validateManualCardData(((PreAuthRequest)request).getManualCardData());
			}
		}
	}

	public static void validateManualCardData(ManualCardData manCardData) throws IllegalArgumentException{
		// validateNumber runs first, so a non-numeric PAN is rejected before its length is
		// checked.
		if(manCardData != null){
			validateNumber(manCardData.getPan());
			validatePAN(manCardData.getPan());
			validateCVC(manCardData.getCvv());
		}
	}

	private static void validatePAN(String pan) throws IllegalArgumentException{
		// A 19-digit PAN passes, a 20-digit one throws.
		if(pan.length() > 19){
			throw new IllegalArgumentException("PAN is too long: " + pan);
		}
	}
	
	public static void validateAmountType(Amount am, int correctType){
		// A null amount passes; otherwise the type must equal correctType exactly.
		if(am != null && am.getType() !=  correctType ){
			LOG.error("validateAmountType(): The amount type "+am.getType()+" for amount "+am.getValue()+" is not valid. The correct amount type is "+correctType);
			throw new IllegalArgumentException("validateAmountType(): The amount type "+am.getType()+" for amount "+am.getValue()+" is not valid. The correct amount type is "+correctType);
		}
	}
	
	private static void validateTotalAmountType(Amount am){
		
		// These locals only feed the error message; the accepted codes come from the switch cases,
		// so both must change together. The caller must pass a non-null amount.
		int correctType1 = 0;
		int correctType2 = 7;
		
		switch(am.getType()){
			case 0: return;
			case 7: return;
			default:
				LOG.error("validateAmountType(): The amount type "+am.getType()+" for amount "+am.getValue()+" is not valid. Accepted amount types: "+correctType1 + " and " + correctType2);
				throw new IllegalArgumentException("validateAmountType(): The amount type "+am.getType()+" for amount "+am.getValue()+" is not valid. Accepted amount types: "+correctType1 + " and " + correctType2);
		}
	}
	
	public static void validateArn(PosPayRequest request) throws IllegalArgumentException {
		
		String arn = request.getArn();
		
		// A null, empty or whitespace-only ARN passes. Otherwise it must be at most 10 characters
		// and digits only: "1234567890" passes, "12345678901" fails on length, "12a" and " 123"
		// fail the pattern.
		if (StringUtils.isNotBlank(arn)) {
			
			if (arn.length() > 10) {
				LOG.warn("ARN " + arn + " is too long. ARN cannot exceed 10 characters");
				throw new IllegalArgumentException("ARN cannot exceed 10 characters");
			}
			
			String pattern = "^[0-9]*$";
			
			String msg = "Auth Code / POS ref / ARN invalid: " + arn;
			
			if (!arn.matches(pattern)) {
				LOG.warn(msg);
				throw new IllegalArgumentException(msg);
			}
		}
	}
	
	public static void validateUniversal(PosPayRequest request) throws IllegalArgumentException {
		
		ManualCardData manCardData = null;
		// For any request that is not a FinancialRequest the cast throws; the exception is
		// swallowed and only the ARN is checked.
		try {
			manCardData = (((FinancialRequest) request).getManualCardData());
		} 
		catch (Exception e) {}
		
		try {
			// Unlike validateManualCardData, this path checks PAN length and CVC but not that the
			// PAN is numeric.
			if (manCardData != null) {
				validatePAN(manCardData.getPan());
				validateCVC(manCardData.getCvv());
			}
		} catch (Exception e) {
			throw e;
		}

		validateArn(request);

	}
	
}
