/*
 * Assembles the fields MAC'd for a reversal (message type 0420) and for its response (0430), and
 * hands each set to the injected generator under the card issuer's algorithm id. buildMacData
 * collects card, amount, trace, acquirer and currency fields plus a nested group describing the
 * original transaction. buildSignData collects the response-side fields, including the response
 * code. Both share getTotalAmount and macGenerator, which must be set by autowiring or the setter
 * before either build method runs.
 */
package com.obvoza.pospay.client.security;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.core.exceptions.RequestSignException;
import com.obvoza.pospay.client.core.exceptions.ResponseAuthenticationException;
import com.obvoza.pospay.client.data.model.Acquirer;
import com.obvoza.pospay.client.data.model.AcquirerResponse;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.util.Utilities;

import java.util.Iterator;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("reversalMACDataBuilder")
public class RevMacDataBuilder implements IMACDataBuilder
{
   /**
    * Shared by both build methods; it is not null-checked, so calling them before injection throws
    * a NullPointerException.
    */
   @Autowired
   private IMACGenerator macGenerator;

   public void setMacGenerator(IMACGenerator macGenerator)
   {
      this.macGenerator = macGenerator;
   }

   @Override
   public byte[] buildMacData(ServerRequest request) throws RequestSignException
   {
      // The request needs track data whose issuer has an acquirer, or this chain throws a
      // NullPointerException before any MAC work.
      Track track = request.getTrackData();
      CardIssuer issuer = track.getCardIssuer();
      Acquirer acquirer = issuer.getAcquirer();

      MACBasis mac = new MACBasis();
      mac.addMacData("PAN", track.getPan());
      mac.addMacData("TotAmount", getTotalAmount(request.getAmounts()));
      mac.addMacData("STAN", request.getStan());

      mac.addMacData("ProcessCode", request.getProcessingCode());
      mac.addMacData("MsgType", "0420");
      mac.addMacData("AcqInstId", acquirer.getAcquirerPPPId());
      mac.addMacData("MerchantId", acquirer.getAcquirerMerchantId());

      mac.addMacData("Currency", request.getCurrency());
      // Fixed security information value
      mac.addMacData("SecInfo", "0300010300000000");

      MACBasis orgElements = new MACBasis();
      // The original-transaction fields require the request to be a ReversalInvocation; any other
      // ServerRequest type throws a ClassCastException here.
      orgElements.addMacData("STAN", ((ReversalInvocation) request).getOrgStan());
      orgElements.addMacData("Time", Utilities.getString_HHMMSS(((ReversalInvocation) request).getOrgTxnDate()));
      orgElements.addMacData("Date", Utilities.getString_MMDD(((ReversalInvocation) request).getOrgTxnDate()));
      // Processing code 02 forces original type 0220. Otherwise a nonzero original offline mode
      // gives 0220 and zero gives 0200, so code 00 with offline mode 1 yields 0220.
      if (request.getProcessingCode().equals("02"))
      {
         orgElements.addMacData("MsgType", "0220");
      }
      else
      {
         orgElements.addMacData("MsgType", (((ReversalInvocation) request).getOriginalOfflineMode() != 0) ? "0220" : "0200");
      }
      mac.addMacData("OrgDataElements", orgElements);

      try
      {
         return macGenerator.getMACMessage(issuer.getMacAlgorithmId(), mac);
      }
      catch (com.obvoza.pospay.client.exceptions.SecurityException e)
      {
         // Generator failures are rewrapped so callers see only the signing exception, with the
         // original kept as its cause.
         throw new RequestSignException("Failed to sign request", e);
      }
   }


   @Override
   public byte[] buildSignData(ServerRequest request, AcquirerResponse response) throws ResponseAuthenticationException
   {
      MACBasis mac = new MACBasis();
      mac.addMacData("MsgType", "0430");
      mac.addMacData("PAN", request.getTrackData().getPan());
      mac.addMacData("TotAmount", getTotalAmount(request.getAmounts()));
      mac.addMacData("STAN", request.getStan());

      mac.addMacData("ResponseCode", response.getResponseCode());
      mac.addMacData("Currency", request.getCurrency());
      // Fixed security information value
      mac.addMacData("SecInfo", "0300010300000000");

      try
      {
         // Uses the same issuer algorithm id as buildMacData, so request and response are MAC'd
         // with one algorithm.
         return macGenerator.getMACMessage(request.getTrackData().getCardIssuer().getMacAlgorithmId(), mac);
      }
      catch (com.obvoza.pospay.client.exceptions.SecurityException e)
      {
         throw new ResponseAuthenticationException("Failed to authenticate response", e);
      }

   }

   /**
    * Returns the value of the first type-0 amount met while iterating. An empty set, or one with
    * no type-0 entry, gives 0. With several type-0 entries, the set's iteration order decides
    * which one is returned.
    */
   private int getTotalAmount(Set amounts)
   {
      for (Iterator iterator = amounts.iterator(); iterator.hasNext();)
      {
         Amount amount = (Amount) iterator.next();
         if (amount.getType() == 0)
         {
            return amount.getValue();
         }
      }
      return 0;
   }

}
