/*
 * Signals a cancelled request as a transaction rejection that always carries event id 1510, with
 * the caller's message or the default "Cancelled".
 */
package com.obvoza.pospay.client.core.exceptions;

public class CancelledRequestException extends TransactionRejectedException {

      private static final long serialVersionUID = 4858597724944621438L;

      public CancelledRequestException(String message) {
             super(1510, message);
         }

         public CancelledRequestException() {
             super(1510, "Cancelled");
         }
}
