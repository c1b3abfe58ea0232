/*
 * Turns a completed payment transaction into receipt data: a ReceiptVo value object, printable
 * customer and merchant texts, and a tagged parameter string for a chosen receipt profile.
 * createReceiptResponse resolves the profile, fills a ReceiptVo through the createReceiptVo
 * overloads, asks ReceiptBuilder for the printable texts, copies their headers and footers into
 * the vo, and then serialises the vo with buildReceipt. The receipt type is chosen by one of two
 * getReceiptType variants, selected by a property, from the service name, approval state, response
 * code, verification method and the card issuer's configured print rules. Helper methods screen or
 * mask the card number and map response codes and statuses to message texts.
 */
package com.obvoza.pospay.client.receipt;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.core.MessageHelper;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.AcquirerResponse;
import com.obvoza.pospay.client.data.model.AdditionalTransactionData;
import com.obvoza.pospay.client.data.model.AsyncStatusResponse;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.CardService;
import com.obvoza.pospay.client.data.model.FinancialResponse;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.events.EventUtils;
import com.obvoza.pospay.client.exceptions.MessageNotFoundException;
import com.obvoza.pospay.client.util.APIConfigHelper;
import com.obvoza.pospay.client.util.TagUtils;
import com.obvoza.pospay.client.util.Utilities;
import com.pos.client.api.config.ServiceType;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring-managed bean whose collaborators and settings are injected. Its only per-call state is
 * the transaction passed in, apart from getResponseCode, which can change the response object it
 * reads.
 */
@Component
public class ReceiptUtils {

   private static final Logger LOG = LoggerFactory.getLogger(ReceiptUtils.class);
   /**
    * Receipt status values stored on the vo. The no-card-data path always uses STATUS_FAIL,
    * whatever status the caller passed.
    */
   public static final int STATUS_OK = 0;
   public static final int STATUS_FAIL = 1;
   public static final int STATUS_UNKNOWN = 2;
   /**
    * Profile used when neither the configured receiptProfile nor a non-zero suggested profile is
    * available.
    */
   public static final int DEFAULT_RECEIPT_PROFILE = 2;
   private static final int RESPONSE_OK = 0;
   /**
    * Status put into the ResponseVo when the resolved profile is rejected by the config helper.
    */
   private static final int RESPONSE_NOK = 111;

   @Autowired
   private ReceiptBuilder receiptBuilder;

   @Autowired
   private MessageHelper messageHelper;

   @Autowired
   private APIConfigHelper apiConfigHelper;

   @Autowired
   private TagUtils tagUtils;

   @Autowired
   private DataStore dataStore;

   /**
    * When true, buildReceipt adds the Session tag. Otherwise the session number is computed but
    * never serialised.
    */
   @Value("${response.session.enable}")
   private boolean includeSessionNumberInResponse;

   @Value("${receiptDateFormat}")
   private DateFormat receiptDateFormat;

   @Value("${immediatePrintEvents}")
   private String immediatePrintEvents;

   @Value("${immediatePrintEventsSeparator}")
   private String immediatePrintEventsSeparator;

   /**
    * When set, this profile wins over any profile id suggested by the caller. See
    * getProfileIdToUse.
    */
   @Value("${receiptProfile}")
   private Integer receiptProfile;

   /**
    * Response code put on the receipt when a card-data transaction has a response that is neither
    * an AcquirerResponse nor an AsyncStatusResponse, including no response at all.
    */
   @Value("${receipt.responseCodeMissingText}")
   private String responseCodeMissingText;

   /**
    * Comma-separated card issuer numbers. A card number whose issuer number appears here is passed
    * through getMaskedPan in buildReceipt. Entries are compared exactly, without trimming.
    */
   @Value("${issuer.maskPan}")
   private String nonMaskedAqcuirerIssuers;

   @Value("${uniqueP37.enabled}")
   private boolean uniqueP37Enabled;

   /**
    * Selects the simpler switch-based receipt type lookup instead of the print-rule lookup driven
    * by the issuer's card service.
    */
   @Value("${receipt.useNewReceipt}")
   private boolean useNewReceipt;

   /**
    * Comma-separated PAN prefixes. A card number starting with any of them is replaced by the
    * merchant-screened form in getCorrectCardNumber.
    */
   @Value("${receipt.panToMask}")
   private String pansToMaskOnReceipt;

   /**
    * These setters replace the injected values, so the class can be wired outside the Spring
    * container.
    */
   public void setMessageHelper(MessageHelper messageHelper) {
      this.messageHelper = messageHelper;
   }

   public void setApiConfigHelper(APIConfigHelper apiConfigHelper) {
      this.apiConfigHelper = apiConfigHelper;
   }

   public void setTagUtils(TagUtils tagUtils) {
      this.tagUtils = tagUtils;
   }

   public void setDataStore(final DataStore dataStore) { this.dataStore = dataStore;}

   public void setReceiptDateFormat(final DateFormat receiptDateFormat) {
      this.receiptDateFormat = receiptDateFormat;
   }

   public void setResponseCodeMissingText(final String responseCodeMissingText) {
      this.responseCodeMissingText = responseCodeMissingText;
   }

   public void setNonMaskedAqcuirerIssuers(final String list) {
      this.nonMaskedAqcuirerIssuers = list;
   }

   public void setPansToMaskOnReceipt(final String pansToMaskOnReceipt) {
      this.pansToMaskOnReceipt = pansToMaskOnReceipt;
   }

   /**
    * Returns a NOK response with no receipt data when the resolved profile is not valid. Otherwise
    * it returns the tagged parameter string, both printable receipts, the vo and RESPONSE_OK.
    */
   public ResponseVo createReceiptResponse(
         final Transaction transaction,
         final int receiptStatus,
         final int suggestedProfileId) {

      int profileId = getProfileIdToUse(suggestedProfileId);
      if (!apiConfigHelper.isProfileValid(profileId)) {
         LOG.error("The profile id " + profileId + " is not valid");
         return new ResponseVo(null, null, RESPONSE_NOK);
      }


      // The vo is built first because ReceiptBuilder reads it when producing the printable texts.
      final ReceiptVo receiptVo = createReceiptVo(transaction, receiptStatus);
      final ReceiptText text = receiptBuilder.buildReceipt(transaction, receiptVo, profileId);

      // Receipt header and footer texts are carried on the receipt vo
      receiptVo.setResponseTextS1(text.getCustomerHeader());
      // The four texts must be set before buildReceipt runs, because it serialises them as
      // ResponseTextS1 to S4.
      receiptVo.setResponseTextS2(text.getCustomerFooter());
      receiptVo.setResponseTextS3(text.getMerchantHeader());
      receiptVo.setResponseTextS4(text.getMerchantFooter());

      return new ResponseVo(
            buildReceipt(profileId, receiptVo),
            text.getCustomerReceipt(),
            text.getMerchantReceipt(),
            receiptVo,
            RESPONSE_OK);
   }

   /**
    * Public entry for callers that already know the receipt type. It always takes the card-data
    * path, so the transaction must carry a request with track data and a card issuer.
    */
   public ReceiptVo createReceiptVo(
         final int receiptType,
         final Transaction transaction,
         final int receiptStatus) {

      return createReceiptVo(String.valueOf(receiptType), transaction, receiptStatus, true);
   }

   /**
    * Chooses the receipt type from the transaction. Only an AcquirerResponse supplies the response
    * code passed to getReceiptType; any other response yields null there.
    */
   public ReceiptVo createReceiptVo(
         final Transaction transaction,
         final int receiptStatus) {

      final String responseCode = transaction.getResponse() instanceof AcquirerResponse
            ? ((AcquirerResponse) transaction.getResponse()).getResponseCode()
            : null;

      // Without a request or track data there is nothing card-specific to print, so the no-card
      // variant is used. That variant ignores receiptStatus and records STATUS_FAIL.
      if (transaction.getRequest() == null) {
         return createReceiptVo(transaction);

      } else if (transaction.getRequest().getTrackData() == null) {
         // No card data available
         return createReceiptVo(transaction);

      } else {
         // getReceiptType can return null when the issuer has no card service for the looked-up
         // short description. The vo then carries a null receipt type.
         return createReceiptVo(getReceiptType(transaction, responseCode, true), transaction, receiptStatus, true);
      }
   }

   /**
    * Builds a receipt for a transaction without card data. Receipt type 197 is used for an
    * Activation request, matched case-insensitively; everything else, including a missing request,
    * gets 198.
    */
   public ReceiptVo createReceiptVo(final Transaction transaction) {
      final String serviceName = transaction.getRequest() == null ? null : transaction.getRequest().getServiceName();
      final int receiptType;
      if ("Activation".equalsIgnoreCase(serviceName)) {
         receiptType = 197;
      } else {
         receiptType = 198;
      }

      return createReceiptVo(
            String.valueOf(receiptType),
            transaction,
            STATUS_FAIL,
            false);
   }

   /**
    * Core builder. Steps run in a fixed order: amounts, request fields, merchant and terminal ids,
    * date, then card-specific data when hasCardData is true, and finally addAdditionalReceiptData,
    * whose values override earlier ones such as the VAT flag, loyalty PAN and retrieval reference
    * number.
    */
   private ReceiptVo createReceiptVo(
         final String receiptType,
         final Transaction transaction,
         final int receiptStatus,
         final boolean hasCardData) {

      final ServerRequest request = transaction.getRequest();
      final ServerResponse response = transaction.getResponse();
      final AdditionalTransactionData additionalTransactionData;

      if (transaction.getAdditionalTransactionData() != null) {
         additionalTransactionData = transaction.getAdditionalTransactionData();
      } else {
         additionalTransactionData = null;
      }

      LOG.debug("Transaction: " + transaction.toString());
      if (request != null) {
         LOG.debug("Transaction request: " + request.toString());
      }
      if (response != null) {
         LOG.debug("Transaction response: " + response.toString());
      }


      final ReceiptVo receiptVo = new ReceiptVo();

      // Amount arithmetic example with amounts on the request of type 0 = 10000, type 4 = 0, type
      // 1 = 2000, type 2 = 500 and type 5 = 100, no type 7 amount and card data present. totAm is
      // 10000, and the base amount is 10000 - 2000 - 500 - 100 = 7400.
      int totAm = getAmount(transaction, 0) - getAmount(transaction, 4);
      int cbAm = getAmount(transaction, 1);
      int tipAm = getAmount(transaction, 2);
      int surchargeAm = getAmount(transaction, 5);
      // With card data, a price amount (type 7) overrides the total amount when present
      if (hasCardData) {
         int priceAmount = getAmount(transaction, 7);
         totAm = priceAmount > 0 ? priceAmount : totAm;
      }

      // nonZero leaves a field null when the computed value is zero or negative, so absent
      // components do not appear as 0. The surcharge is only subtracted when card data is present.
      receiptVo.setAmount(nonZero(totAm - cbAm - tipAm - (hasCardData ? surchargeAm : 0)));
      receiptVo.setCbAmount(nonZero(cbAm));
      receiptVo.setTipAmount(nonZero(tipAm));
      receiptVo.setTotAmount(nonZero(totAm));
      receiptVo.setSurchargeAmount(nonZero(surchargeAm));
      receiptVo.setReceiptStatus(receiptStatus);
      // Without a request (a receipt without card data) the request fields stay unset.
      if (request != null) {
         receiptVo.setPosRef(request.getPosReference());
         receiptVo.setCashierRef(request.getCashierRef());
         receiptVo.setPreAuthId(request.getPreAuthCode());
         receiptVo.setOrgRequestType(getServiceTypeDescr(request.getServiceName(), request.getEntryMode()));
      }
      receiptVo.setReceiptType(receiptType);
      if (request != null) {
         // The currency description is left null when no config helper is wired.
         receiptVo.setCurrencyStr(apiConfigHelper != null ? apiConfigHelper.getCurrencyTypeDescr(request.getCurrency()) : null);

         // Use the authorization code from the request, or from a financial response if the request has none
         receiptVo.setAuthRef(
               request.getAuthCode() == null && response instanceof FinancialResponse
                     ? ((FinancialResponse) response).getAuthorizationCode()
                     : request.getAuthCode());

         receiptVo.setStan(String.valueOf(request.getStan()));
         // The session number is reported as 0 whenever the request is in offline mode (any
         // non-zero mode).
         receiptVo.setSessionNum(String.valueOf(request.getOfflineMode() != 0 ? 0 : request.getSession()));
      }
      // The merchant id from the data store is a default. On the card-data path it is overwritten
      // by the acquirer merchant id of the card issuer.
      receiptVo.setMerchantId(String.valueOf(getMerchant().getMerchantId()));
      receiptVo.setTermId(String.valueOf(getMerchant().getTerminalId()));
      if (request != null) {
         receiptVo.setOfflineMode(request.getOfflineMode());
      }
      receiptVo.setApproved(transaction.isApproved());
      receiptVo.setCanceled(false);
      // VAT flag defaults to 1 and is replaced by the value from additional transaction data when
      // that exists.
      receiptVo.setVatOnReceipt(1);
      if (request != null) {
         receiptVo.setCardOwnerID(request.getCardOwnerID());
         receiptVo.setCardToken(request.getCardToken());
         receiptVo.setArn(request.getArn());
         receiptVo.setReferenceCardNoScreened(request.getReferenceCardNoScreened());
      }

      // Loyalty pan from the request; may be overridden by additional transaction data
      Optional.ofNullable(request).map(ServerRequest::getLoyaltyPan).ifPresent(loyaltyPan -> {
         receiptVo.setLoyaltyCardNo(loyaltyPan);
      });

      // If we have card data then get the timestamp from the request
      // Otherwise we use the process start, or the current time when there is no request
      final long timeStamp = hasCardData ? request.getTimeStamp() : 0;
      // Date selection: with card data a non-zero request timestamp is used. A zero timestamp
      // falls back to the process start, and a missing request falls back to the current time.
      // Example: hasCardData true and timestamp 0 gives the process start time.
      final Date transDateTime = new Date(timeStamp != 0 ? timeStamp
            : request != null ? request.getProcessStart() : System.currentTimeMillis());

      receiptVo.setTransDateTime(receiptDateFormat.format(transDateTime));

      if (hasCardData) {
         LOG.debug((timeStamp != 0 ? "TimeStamp" : "ProcessStart") + " time: " + transDateTime.toString());
         // Collapses each run of seven spaces in the formatted date into one space.
         receiptVo.setTransDateTime(receiptVo.getTransDateTime().replaceAll("       ", " "));
         // getResponseCode can also clear a "00" code on the response of an unapproved
         // transaction. Because that happens before getResponseText, the text lookup then sees a
         // null code and returns no texts.
         String responseCode = response instanceof AcquirerResponse
               ? getResponseCode(transaction)
               : response instanceof AsyncStatusResponse
               ? getAsyncResponseCode((AsyncStatusResponse) response)
               : this.responseCodeMissingText;

         try {
            // The array is indexed as short, long and print, the order in which getResponseText
            // builds it.
            final String[] responseTexts = getResponseText(transaction);

            if (responseTexts != null) {
               receiptVo.setResponseTextShort(responseTexts[0]);
               receiptVo.setResponseTextLong(responseTexts[1]);
               receiptVo.setResponseTextPrint(responseTexts[2]);

               if (response instanceof AcquirerResponse) {
                  receiptVo.setResponseTextHost(((AcquirerResponse) response).getResponseText());
               }
            }
         } catch (MessageNotFoundException e) {
            // A missing message only leaves the response texts unset; the rest of the vo is still
            // built.
            LOG.warn("Failed to get messages for response code " + responseCode, e);
         }

         // Approved offline authorisations get "__" as response code, except Y1 and Y3
         if (additionalTransactionData != null && "OFFLINE".equals(additionalTransactionData.getAuthorisationMethod())
               && transaction.isApproved()
               && !"Y1".equals(responseCode)
               && !"Y3".equals(responseCode)) {
            // Offline approval is detected from the additional data's authorisation method,
            // compared case-sensitively with OFFLINE.
            responseCode = "__";
         }

         receiptVo.setResponseCode(responseCode);

         final CardIssuer issuer = request.getTrackData().getCardIssuer();
         receiptVo.setCardIssNumber(String.valueOf(issuer.getAcquirerIssuerId()));
         receiptVo.setMerchantId(String.valueOf(issuer.getAcquirer().getAcquirerMerchantId()));
         receiptVo.setCardIssName(issuer.getIssuerName());

         if (additionalTransactionData != null) {
            receiptVo.setCardProductName(additionalTransactionData.getCardProductName());
         }

         receiptVo.setFinancialInstitution(issuer.getIssuerName());

         final String rawPan = request.getTrackData().getPan();
         // The card number may be replaced by the merchant-screened form when it matches a
         // configured prefix. The screened copy below always keeps only the last four digits.
         receiptVo.setCardNo(getCorrectCardNumber(rawPan));
         receiptVo.setCardNoScreened(getPANScreened(rawPan));

         final String expireDate = request.getTrackData().getExpireDate();
         if (expireDate != null) {
            try {
               // The expiry date is read as YYMM and written as MM/YYYY through Utilities. A parse
               // failure leaves the expiry unset and only logs a warning.
               receiptVo.setExpireDate(Utilities.convertDate_MM_YYYY(Utilities.getDate_YYMM(expireDate)));
            } catch (ParseException e) {
               LOG.warn("Failed to read expire date", e);
            }
         }

         receiptVo.setAcquirerStr(issuer.getAcquirer().getAcquirerName());

         // Set here from additional data, and set again to the same source by
         // addAdditionalReceiptData.
         receiptVo.setRetrievalReferenceNumber(additionalTransactionData == null
               ? null
               : additionalTransactionData.getRetrievalReferenceNumber());

      }

      addAdditionalReceiptData(transaction, receiptVo);
      return receiptVo;
   }

   /*
    * Maps the status of an async response to a response code
    */
   private String getAsyncResponseCode(AsyncStatusResponse response) {
      // APPROVED maps to "00", DECLINED and FAILED map to "05", and every other status maps to
      // "__". The comparisons are case-sensitive.
      switch (response.getStatus()) {
         case "APPROVED":
            return "00";
         case "DECLINED":
         case "FAILED":
            return "05";
         default:
            return "__";
      }
   }

   private static String nonZero(int value) {
      return value > 0 ? String.valueOf(value) : null;
   }

   /**
    * Copies receipt fields from the transaction's additional data onto the vo. It runs last in
    * createReceiptVo, so these values win over any set earlier, and it does nothing when there is
    * no additional data.
    */
   private void addAdditionalReceiptData(Transaction transaction, ReceiptVo receiptVo) {
      AdditionalTransactionData addTransData = transaction.getAdditionalTransactionData();
      if (addTransData == null) {
         LOG.debug("No additional data on transaction");
         return;
      }

      // Loyalty pan from transaction will override loyalty pan on request
      Optional.ofNullable(addTransData.getLoyaltyCardNo()).ifPresent(loyaltyPan -> {
         LOG.debug("Loyalty PAN used during transaction : " + loyaltyPan);
         receiptVo.setLoyaltyCardNo(loyaltyPan);
      });

      // Replaces the default VAT flag of 1 set in createReceiptVo.
      receiptVo.setVatOnReceipt(addTransData.getVatOnReceipt());

      receiptVo.setAid(addTransData.getAid());
      receiptVo.setTerminalVerificationResults(addTransData.getTerminalVerificationResults());
      receiptVo.setTransactionStatusInformation(addTransData.getTransactionStatusInformation());
      // Both the cryptogram field and the ATC field take the ATC value from the additional data.
      receiptVo.setCryptogram(addTransData.getAtc());
      receiptVo.setRetrievalReferenceNumber(addTransData.getRetrievalReferenceNumber());
      receiptVo.setDriverNumber(addTransData.getDriverNumber());
      receiptVo.setVehicleId(addTransData.getVehicleId());
      receiptVo.setMileage(addTransData.getMileage());
      receiptVo.setPosEntryMode(addTransData.getPosEntryMode());
      receiptVo.setVerificationMethod(addTransData.getVerificationMethod());
      receiptVo.setAuthorisationMethod(addTransData.getAuthorisationMethod());
      receiptVo.setAuthorisingEntity(addTransData.getAuthorisingEntity());
      receiptVo.setTransactionType(addTransData.getTransactionType());
      receiptVo.setAbortReason(addTransData.getAbortReason());
      receiptVo.setAtc(addTransData.getAtc());
      receiptVo.setAed(addTransData.getAed());
      receiptVo.setPsn(addTransData.getPsn());
      receiptVo.setAccountOption(addTransData.getAccountType());
      receiptVo.setAsyncReceiptText(addTransData.getAsyncReceiptText());
   }

   /**
    * Builds the tagged receipt parameter string for the given profile
    */
   public String buildReceipt(int profileId, ReceiptVo receiptVo) {
      final StringBuffer respText = new StringBuffer();

      respText.append(tagUtils.prepareParameter(String.valueOf(receiptVo.getReceiptStatus()), "ReceiptStatus", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getPosRef(), "PosRef", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getTotAmount(), "TotAmount", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getCbAmount(), "CashBackAmount", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getTipAmount(), "TipAmount", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getSurchargeAmount(), "SurchargeAmount", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getPreAuthId(), "PreAuthId", profileId));

      respText.append(tagUtils.prepareParameter(receiptVo.getCardOwnerID(), "CardOwnerID", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getCardToken(), "CardToken", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getArn(), "ARN", profileId));

      respText.append(tagUtils.prepareParameter(receiptVo.getOrgRequestType(), "OrgReqType", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getResponseCode(), "ResponseCode", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getResponseTextLong(), "ResponseTextL", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getResponseTextShort(), "ResponseTextS", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getResponseTextPrint(), "ResponseTextP", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getResponseTextHost(), "ResponseTextR", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getReceiptType(), "ReceiptType", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getCurrencyStr(), "CurrencyStr", profileId));
      respText.append(tagUtils.prepareParameter(Utilities.convertToNOKFormat(receiptVo.getTotAmount()), "TotAmountF", profileId));
      respText.append(tagUtils.prepareParameter(Utilities.convertToNOKFormat(receiptVo.getCbAmount()), "CashBackAmountF", profileId));
      respText.append(tagUtils.prepareParameter(Utilities.convertToNOKFormat(receiptVo.getTipAmount()), "TipAmountF", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getAuthRef(), "AuthRef", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getCardIssNumber(), "CardIssNumber", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getCardIssName(), "CardIssName", profileId));
      String cardNo = receiptVo.getCardNo();
      // shouldPanBeMaskedOffline returns false when the issuer number is in the issuer.maskPan
      // list. Only those card numbers are passed through getMaskedPan; all others are sent as
      // stored on the vo.
      if (!shouldPanBeMaskedOffline(receiptVo.getCardIssNumber())) {
         cardNo = getMaskedPan(cardNo);
      }
      respText.append(tagUtils.prepareParameter(cardNo, "CardNo", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getCardNoScreened(), "CardNoScreen", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getExpireDate(), "ExpireDatePr", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getAcquirerStr(), "AcquirerStr", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getMerchantId(), "MerchantId", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getTermId(), "TermId", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getTransDateTime(), "TransDateTime", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getExtra(), "RespExtra", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getStan(), "StanOnReceipt", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getAid(), "AidOnReceipt", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getTerminalVerificationResults(), "TvrOnReceipt", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getTransactionStatusInformation(), "TsiOnReceipt", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getCryptogram(), "CryptogramOnReceipt", profileId));

      if (includeSessionNumberInResponse) {
         respText.append(tagUtils.prepareParameter(receiptVo.getSessionNum(), "Session", profileId));
      }
      respText.append(tagUtils.prepareParameter(receiptVo.getResponseTextS1(), "ResponseTextS1", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getResponseTextS2(), "ResponseTextS2", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getResponseTextS3(), "ResponseTextS3", profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getResponseTextS4(), "ResponseTextS4", profileId));
      // The VAT flag is an int on the vo, so it is always sent as text, for example "1".
      respText.append(tagUtils.prepareParameter(String.valueOf(receiptVo.getVatOnReceipt()),"VATOnReceipt" , profileId));
      respText.append(tagUtils.prepareParameter(receiptVo.getLoyaltyCardNo(),"LoyaltyCardNo", profileId));
      return respText.toString();
   }

   /**
    * Mask PAN, keeping only the last four digits
    */
   public String getPANScreened(final String pan) {
      if (pan != null) {
         int panLength = pan.length();
         if (panLength <= 4) {
            return pan;
         }

         int screenVal = 4;

         String panScr = pan.substring(panLength - screenVal);
         String screenChar = "*";
         StringBuffer panBuf = new StringBuffer();
         for (int i = screenVal; i < panLength; i++) {
            panBuf.append(screenChar);
         }
         panBuf.append(panScr);
         panScr = panBuf.toString();
         return panScr;
      }
      return null;
   }

   /**
    * Keeps the first seven and the last four characters and stars the middle. Example: a
    * 16-character PAN gives 7 characters, 16 - 7 - 4 = 5 asterisks, then 4 characters.
    */
   public String getPANScreenedMerchant(String pan) {
      if (pan != null) {
         int panLength = pan.length();
         if (panLength <= 4) {
            return pan;
         }

         StringBuffer panScreened = new StringBuffer();
         panScreened.append(pan.substring(0, 7));
         int screen = panLength - 7 - 4;

         for (int i = 0; i < screen; i++) {
            panScreened.append("*");
         }
         panScreened.append(pan.substring(panLength - 4));
         return panScreened.toString();
      }
      return null;
   }


   /**
    * Get amount based on type
    */
   private int getAmount(final Transaction transaction, final int type) {

      // If delete pre auth then set amount to 0
      if (transaction.getRequest() != null && "DeletePreAuth".equalsIgnoreCase(transaction.getRequest().getServiceName())) {
         // A DeletePreAuth reports 0 for every amount type, so all amount fields on its receipt
         // end up null through nonZero.
         return 0;

         // If type is item 0 (value) and response has value then return amount from response
      } else if (type == 0
            && transaction.getResponse() instanceof FinancialResponse
            && ((FinancialResponse) transaction.getResponse()).getAmount() > 0) {
         // For type 0 only, a positive amount on a FinancialResponse takes precedence over the
         // requested amount.
         return ((FinancialResponse) transaction.getResponse()).getAmount();
      }

      // Otherwise look the amount up on the request
      if (transaction.getRequest() == null) {
         return 0;
      }
      for (final Amount amount : transaction.getRequest().getAmounts()) {
         if (amount.getType() == type) {
            return amount.getValue();
         }
      }

      return 0;
   }

   /**
    * Print-rule-based receipt type lookup, or a delegation to the switch-based variant when
    * useNewReceipt is set. Any failure check comes before service-specific rules, so a failed
    * transaction gets 199, or an async-derived type, regardless of service.
    */
   private String getReceiptType(final Transaction transaction, final String responseCode, final boolean checkError) {
      ServerRequest request = transaction.getRequest();
      ServiceType serviceType;
      if (useNewReceipt)
      {
         return getReceiptType(transaction, responseCode, checkError, useNewReceipt);
      }

      String serviceName = request.getServiceName();

      if (checkError) {
         if (!transactionWasSuccessful(transaction, responseCode, serviceName)) {
            final ServerResponse response = transaction.getResponse();
            if (response instanceof AsyncStatusResponse) {
               return getInvalidAsyncReceiptType(transaction);
            } else {
               return String.valueOf(199);
            }
         }
      }

      // A manual reversal is typed by the service it reverses, so the original service name drives
      // the rest of the lookup.
      boolean isManualReversal = serviceName.equals("ManReversal");
      if (isManualReversal) {
         serviceName = ((ReversalInvocation) request).getOriginalServiceName();
      }

      if (serviceName.equals("DeletePreAuth")) {
         // Overrides the short description on the looked-up service type with CP, before the short
         // description is read below to find the card service.
         serviceType = apiConfigHelper.getServiceTypeByDescrL(serviceName);
         serviceType.setServiceTypeDescrS("CP");
      }

      String serviceTypeDescriptionS = apiConfigHelper.getServiceTypeByDescrL(serviceName).getServiceTypeDescrS();

      CardIssuer issuer = request.getTrackData().getCardIssuer();
      CardService cardService = issuer.getService(serviceTypeDescriptionS);

      // Without a card service for this short description the receipt type is null, which is
      // logged as incomplete receipt data.
      if (cardService == null) {
         LOG.error("Service \"" + serviceTypeDescriptionS + "\" not set up for issuer " + issuer.getIssuerId() + ", receipt data not complete");
         return null;
      }

      int receiptType = 0;
      serviceTypeDescriptionS = (serviceTypeDescriptionS != null) ? serviceTypeDescriptionS : "";

      if (serviceName.equals("Withdrawal")) {
         receiptType = wdReceiptType(cardService, isManualReversal);
      } else if (serviceName.equals("Cash")) {
         receiptType = 10;
      } else if (isManualReversal) {
         // A reversal of an online original, or of one verified by offline PIN, uses the reversal
         // print rule. Any other offline original uses the offline reversal rule.
         if (((ReversalInvocation) request).getOriginalOfflineMode() == 0 || pinOffline(transaction)) {
            receiptType = cardService.getReversalPrintRule();
            serviceTypeDescriptionS += "/reversal";
         } else {
            receiptType = cardService.getOfflineReversalPrintRule();
            serviceTypeDescriptionS += "/offrev";
         }
      } else if (serviceName.equals("ClosePreAuth") || serviceName.equals("DeletePreAuth")) {
         receiptType = 11;
         LOG.info("receipt-logic intercepted for ClosePreAuth, using (basic Online 'PIN') template: " + receiptType);
      } else if (noCVM(transaction)) {
         receiptType = cardService.getPrintRule();
         LOG.info("No CVM detected getting print rule " + receiptType);
      } else if (request.getOfflineMode() != 0 && !pinOffline(transaction) || isCombinedCVM(transaction)) {
         // Offline without offline PIN, or combined CVM
         receiptType = cardService.getOfflinePrintRule();
         serviceTypeDescriptionS += "/offline";
      } else {
         receiptType = cardService.getPrintRule();
         serviceTypeDescriptionS += "/normal";
      }

      // The suffixes added to the description are only used in this log line.
      LOG.info("Receipt type (" + serviceTypeDescriptionS + "):" + receiptType);
      return String.valueOf(receiptType);
   }

   /**
    * Success requires a service other than TechReversal, an approved transaction, and a response
    * code that is null, "00" or one of the codes accepted by getAcquirerResponse.
    */
   private boolean transactionWasSuccessful(final Transaction transaction, final String responseCode, final String serviceName) {
      return !serviceName.equals("TechReversal")
            && transaction.isApproved()
            && (responseCode == null || responseCode.equals("00") || getAcquirerResponse(responseCode));
   }

   /*
    * Receipt type lookup used by the new receipt handling
    */
   public String getReceiptType(final Transaction transaction, final String responseCode, final boolean checkError, final boolean useNewReceiptUtils) {
      LOG.debug("Using new receipt handling");
      final ServerRequest request = transaction.getRequest();

      String serviceName = request.getServiceName();

      if (!transactionWasSuccessful(transaction, responseCode, serviceName)) {
         if (transaction.getResponse() instanceof AsyncStatusResponse) {
            return getInvalidAsyncReceiptType(transaction);
         } else {
            // Status code 3 gets receipt type 198, other failures 199
            return transaction.getResponse() != null && transaction.getResponse().getStatusCode() == 3
                  ? String.valueOf(198) : String.valueOf(199);
         }
      }

      switch (serviceName) {
         case "Purchase":
         case "PurchaseWithCashBack":
         case "PreAuth":
         case "PreAuthAdjust":
         case "RecurringPaymentCardToken":
            return String.valueOf(201);
         case "Withdrawal":
            return String.valueOf(wdReceiptType(serviceName, request));
         case "Return":
            return String.valueOf(5);
         case "Deposit":
            // Deposit gets type 16 when the request has a positive type 7 amount, otherwise 8.
            return String.valueOf((request.getAmountByType(request.getAmounts(), 7) > 0 ? 16 : 8));
         case "Balance":
         case "Verification":
            return String.valueOf(9);
         case "ClosePreAuth":
         case "DeletePreAuth":
            return String.valueOf(11);
         case "Activation":
            return String.valueOf(12);
         case "VoidActivation":
            return String.valueOf(202);
         case "ManReversal":
            return String.valueOf(202);
         case "Cash":
            return String.valueOf(10);
         default:
            return String.valueOf(199);
      }
   }

   /**
    * Response codes 01, 08, 11, Y1 and Y3 count as successful in addition to "00".
    */
   private boolean getAcquirerResponse(String responseCode) {
      switch (responseCode) {
         case "01":
         case "08":
         case "11":
         case "Y3":
         case "Y1":
            return true;
         default:
            return false;
      }
   }

   /**
    * Finds the issuer's card service for the withdrawal's short description. It never treats the
    * call as a manual reversal.
    */
   private int wdReceiptType(final String serviceName, final ServerRequest request) {
      final ServiceType serviceType = apiConfigHelper.getServiceTypeByDescrL(serviceName);
      final CardService cardService = request.getTrackData().getCardIssuer().getService(serviceType.getServiceTypeDescrS());
      return wdReceiptType(cardService, false);
   }

   /**
    * Maps the print rule (the reversal rule for a manual reversal) as 1 to 13, 3 to 14 and 4 to
    * 15. Any other value logs an error and falls back to the card service's normal print rule,
    * even for a reversal.
    */
   private int wdReceiptType(CardService cardService, boolean isManualReversal) {
      int receiptType;
      int orgPrintRule = isManualReversal
            ? cardService.getReversalPrintRule()
            : cardService.getPrintRule();

      switch (orgPrintRule) {
         case 1:
            receiptType = 13;
            LOG.info("Receipt type for Withdrawal PIN: " + receiptType);
            break;
         case 3:
            receiptType = 14;
            LOG.info("Receipt type for Withdrawal Signature: " + receiptType);
            break;
         case 4:
            receiptType = 15;
            LOG.info("Receipt type for Withdrawal Reversal: " + receiptType);
            break;
         default:
            LOG.error("Unexpected print rule for WD " + (isManualReversal ? "(reversal)" : "") + ": " + orgPrintRule);
            receiptType = cardService.getPrintRule();
            break;
      }
      return receiptType;
   }

   /**
    * Used only when the response is an AsyncStatusResponse. CANCELED, matched case-insensitively,
    * gives 198; any other status gives 199.
    */
   private String getInvalidAsyncReceiptType(Transaction transaction) {
      return ((AsyncStatusResponse) transaction.getResponse()).getStatus().equalsIgnoreCase("CANCELED")
            ? String.valueOf(198)
            : String.valueOf(199);
   }

   /**
    * These three checks return false when there is no additional data. Otherwise they compare the
    * verification method case-insensitively with "/", "a" and "b" respectively.
    */
   private boolean noCVM(Transaction transaction) {
      return transaction.getAdditionalTransactionData() != null
            && "/".equalsIgnoreCase(transaction.getAdditionalTransactionData().getVerificationMethod());
   }

   private boolean pinOffline(Transaction transaction) {
      return transaction.getAdditionalTransactionData() != null
            && "a".equalsIgnoreCase(transaction.getAdditionalTransactionData().getVerificationMethod());
   }

   private boolean isCombinedCVM(Transaction transaction) {
      return transaction.getAdditionalTransactionData() != null
            && "b".equalsIgnoreCase(transaction.getAdditionalTransactionData().getVerificationMethod());
   }

   /**
    * Get response text based on response code
    */
   private String[] getResponseText(final Transaction transaction) throws MessageNotFoundException {
      final int eventId;
      if ("TechReversal".equals(transaction.getRequest().getServiceName())) {
         eventId = 3998;
      } else if (transaction.getResponse() == null) {
         eventId = transaction.isApproved() ? 1700 : 1511;
      } else if (transaction.getResponse() instanceof AcquirerResponse) {
         String responseCode = ((AcquirerResponse) transaction.getResponse()).getResponseCode();
         if (responseCode == null) {
            return null;
         }
         eventId = EventUtils.getEventId(responseCode);
      } else {
         return null;
      }

      if (messageHelper != null) {
         String[] messageText = {
               messageHelper.getMessage(eventId, "short"),
               messageHelper.getMessage(eventId, "long"),
               messageHelper.getMessage(eventId, "print")
         };
         return messageText;
      } else {
         // Without a message helper no texts are returned, and the caller leaves the response text
         // fields unset.
         return null;
      }
   }

   /**
    * Get service type description based on service name
    */
   private String getServiceTypeDescr(final String serviceTypeId, final int entryMode) {
      ServiceType serviceType;
      if ("TechReversal".equalsIgnoreCase(serviceTypeId)) {
         serviceType = null;
      } else {
         serviceType = apiConfigHelper.getServiceTypeByDescrL(serviceTypeId);
      }

      return serviceType == null
            ? null
            : entryMode == 0 && serviceType.getServiceTypeManualDescr() != null
            ? serviceType.getServiceTypeManualDescr()
            : serviceType.getServiceTypeDescrS();
   }

   /**
    * Returns the profile id which can be the same as passed in parameter or overridden by the configured receipt profile
    */
   public int getProfileIdToUse(final int suggestedProfileId) {
      int profileIdToUse = DEFAULT_RECEIPT_PROFILE;
      if (receiptProfile != null) {
         profileIdToUse = receiptProfile;
      } else if (suggestedProfileId != 0) {
         profileIdToUse = suggestedProfileId;
      } else {
         LOG.warn("getProfileIdToUse() could not decide which profile to use. Uses default");
      }

      LOG.debug("getProfileIdToUse() returns [" + profileIdToUse + "] for suggestedProfileId = [" + suggestedProfileId + "] and configured receiptProfile = [" + receiptProfile + "]");
      return profileIdToUse;
   }

   private boolean shouldPanBeMaskedOffline(String issuer) {
      // Exact membership test on the comma-split list, so spaces around entries prevent a match.
      return !Arrays.asList(nonMaskedAqcuirerIssuers.split(",")).contains(issuer);
   }

   private boolean shouldPanBeMaskedOnReceipt(String pan) {
      // Prefix match example: with the list "1234,5678", a PAN starting with 5678 returns true. A
      // null PAN or an empty list returns false.
      if ((pan != null) && (pansToMaskOnReceipt != null && !pansToMaskOnReceipt.isEmpty())) {
         List<String> panList = Arrays.asList(pansToMaskOnReceipt.split(","));
         for (String string : panList) {
            if (pan.startsWith(string)) {
               return true;
            }
         }
         return false;
      } else {
         return false;
      }
   }


   /**
    * Gets a masked PAN to be printed on receipt if input string is valid.
    * Input string is returned if already contains masking symbol
    *
    * @param pan
    * @return A numerical String with _ for characters to be masked
    */
   private String getMaskedPan(final String pan) {
      LOG.debug("Getting masked pan");

      // Check for null and empty string
      if (pan == null || pan.equals("")) {
         return "";
      }

      // If we already contain _ then the pan is already masked
      if (pan.contains("_")) {
         LOG.debug("Masked PAN already contained _ at: " + pan.indexOf("_"));
         return pan;
      }

      final StringBuilder maskedPan = new StringBuilder();
      for (int i = 0; i < pan.length(); i++) {
         // Keeps the first six characters and the last four, and replaces each character in
         // between with "__ ". Example: a 16-character PAN keeps positions 0 to 5 and 12 to 15,
         // and positions 6 to 11 each become "__ ".
         maskedPan.append(i >= 6 && i <= pan.length() - 5 ? "__ " : pan.charAt(i));
      }
      return maskedPan.toString();
   }

   /**
    * Expects an AcquirerResponse and casts without checking. A "00" code on an unapproved
    * transaction is cleared on the response object itself, so later readers of the response also
    * see null.
    */
   public String getResponseCode(Transaction transaction) {
      AcquirerResponse response = (AcquirerResponse) transaction.getResponse();
      String responseCode = response.getResponseCode();
      if (responseCode != null && responseCode.equals("00") && transaction.isApproved() == false) {
         response.setResponseCode(null);
         return null;
      }
      return responseCode;
   }

   /**
    * Falls back to an empty Merchant when the data store is missing (the NullPointerException) or
    * fails to read. The caller then formats that object's merchant and terminal ids.
    */
   protected Merchant getMerchant() {
      Merchant merchant;
      try {
         merchant = dataStore.getMerchant();
      } catch (NullPointerException e) {
         LOG.warn("Missing database", e);
         merchant = new Merchant();
      } catch (DataAccessException e) {
         LOG.warn("Error getting merchant from database", e);
         merchant = new Merchant();
      }

      return merchant;
   }

   /**
    * Prefix-matched PANs get the merchant-screened form (first seven and last four kept); all
    * others are returned unchanged, including null.
    */
   public String getCorrectCardNumber(final String pan) {
      if (shouldPanBeMaskedOnReceipt(pan)) {
         return getPANScreenedMerchant(pan);
      } else {
         return pan;
      }
   }
}
