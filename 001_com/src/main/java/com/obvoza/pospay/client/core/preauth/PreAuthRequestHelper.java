/*
 * Helpers for pre-authorization requests: a type and currency check on the incoming request, Luhn
 * check-digit calculation, conversion of authorization ids to ten characters, and service-name
 * rules for which services are authorizations and may run offline. Settings come from injected
 * properties, each replaceable through its setter.
 */
package com.obvoza.pospay.client.core.preauth;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PreAuthRequestHelper {
    
    private static final Logger LOG = LoggerFactory.getLogger(PreAuthRequestHelper.class);
    @Autowired
    private DataStore dataStore;
    @Value("${hr.issuer}")
    private int preAuthIssuer;
    @Value("${hr.preAuthIdLength}")
    private int preAuthIdLength;
    @Value("${deletePreAuthAllowedOffline}")
    private boolean deletePreAuthAllowedOffline;

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public void setPreAuthIssuer(int preAuthIssuer) {
        this.preAuthIssuer = preAuthIssuer;
    }

    public void setPreAuthIdLength(int preAuthIdLength) {
        this.preAuthIdLength = preAuthIdLength;
    }

    public void setDeletePreAuthAllowedOffline(boolean deletePreAuthAllowedOffline) {
        this.deletePreAuthAllowedOffline = deletePreAuthAllowedOffline;
    }

    /**
     * A null request fails instanceof and is rejected before getCurrency runs; on success the same
     * object is returned, cast.
     */
    public PreAuthRequest validatePreAuthRequest(PosPayRequest request) throws TransactionRejectedException {
        LOG.debug("Validates request..");
        if(!(request instanceof PreAuthRequest))throw new TransactionRejectedException("Request must be of type " + PreAuthRequest.class.getName());
        if(request.getCurrency()==null)throw new TransactionRejectedException("Currency not specified");

        PreAuthRequest preAuthRequest = (PreAuthRequest)request;
        LOG.info("Validates request succeeded for request with preAuthId: " + preAuthRequest.getPreAuthId());
        return preAuthRequest;
    }

    /**
     * Appending 0 puts the pan's last digit in a doubled position, so the result is the digit that
     * makes pan plus digit pass Luhn; e.g. 7992739871 sums to 67, 67 % 10 = 7, (10 - 7) % 10 = 3.
     */
    public int calculateLuhn(String pan) {
        final String placeHolder = "0";
        int remLuhnSum = calculateLuhnSum(pan + placeHolder) % 10;
        return (10 - remLuhnSum) % 10;
    }

    /**
     * Doubles every second digit from the right, starting at the second; n % 10 + 1 equals n - 9
     * for doubled values 10 to 18. A non-digit character makes parseInt throw.
     */
    private int calculateLuhnSum(String number) {
        int sum = 0;
        boolean alternate = false;
        for(int i = number.length() - 1; i >= 0; i--)
        {
            int n = Integer.parseInt(number.substring(i, i + 1));
            if(alternate) {
                n *= 2;
                if(n > 9) {
                    n = (n % 10) + 1;
                }
            }
            sum += n;
            alternate = !alternate;
        }
        return  sum;
    }

    /**
     * Lengths 19 and 18 both keep ten characters from index 8, the 19-character form also dropping
     * its last character; other lengths go to formatId.
     */
    public String formatPreAuthIdForResponse(String id){
        if(id.length()==19){
            return id.substring(8, 18);
        } else if (id.length()==18){
            return id.substring(8);
        } else {
            return formatId(id);
        }
    }

    /**
     * Fixed eight-digit prefix plus id, then the Luhn check digit of that string appended.
     */
    private String dummyPrefixGenerator(String id) {
        String preAuthId = "63945703" + id;
        preAuthId = preAuthId + String.valueOf(calculateLuhn(preAuthId));
        return preAuthId;
    }

    /**
     * Length is checked on the untrimmed ref, the digits on the trimmed one; parseInt also rejects
     * values above 2147483647, so some ten-digit ids fail with 1523.
     */
    private String checkId(String ref) throws TransactionRejectedException {
        LOG.debug("checkId(), id is " + ref + ", length is " + ref.trim().length());
        if (ref.length() > preAuthIdLength) {
            throw new TransactionRejectedException(
                    3050,
                    "Unknown autorisation, id to long");
        }

        try {
            int testId = Integer.parseInt(ref.trim());
            LOG.debug("Auth id " + testId + " was validated ok");
        } catch (NumberFormatException e) {
            LOG.warn("Failed to validate preauth id, must contain invalid characters",e);
            throw new TransactionRejectedException(1523,
                                                   "Auth " + ref.trim() + " code is not valid");
        }        
        String id = ref.trim();
        return formatId(id);
    }

    /**
     * Only lengths 1 to 9 are padded, e.g. 12345 becomes 0000012345; empty and longer ids return
     * unchanged.
     */
    private String formatId(String id){ // format id so it is always 10 digits long
        if(id.length() < 10) {
            switch (id.length()) {
                case 1 : return  "000000000" + id;
                case 2: return "00000000" + id;
                case 3: return "0000000" + id;
                case 4: return "000000" + id;
                case 5: return "00000" + id;
                case 6: return "0000" + id;
                case 7: return "000" + id;
                case 8: return "00" + id;
                case 9: return "0" + id;
            }
        }
        return id;
    }

    /**
     * Case-insensitive: PreAuth and PreAuthAdjust never run offline, DeletePreAuth only when
     * deletePreAuthAllowedOffline is true, and any other name, null included, is allowed.
     */
    public boolean isAllowedOffline(String serviceName){
        return !"PreAuth".equalsIgnoreCase(serviceName) &&
               !"PreAuthAdjust".equalsIgnoreCase(serviceName) &&
               (!"DeletePreAuth".equalsIgnoreCase(serviceName) || deletePreAuthAllowedOffline) ;
    }

    /**
     * Null or any other name gives false.
     */
    public boolean isAuthorizationTransaction(String serviceName){
        return "PreAuth".equalsIgnoreCase(serviceName) ||
               "PreAuthAdjust".equalsIgnoreCase(serviceName) ||
               "DeletePreAuth".equalsIgnoreCase(serviceName);
    }

}
