package com.obvoza.pospay.client.events;

/**
 * Event codes are grouped by numeric range, so a code's category is found by checking which
 * MIN..MAX pair holds it, bounds inclusive. The ranges STATUS 0-999, COMPLETE 1000-1999, UI
 * 2000-2999, ERROR 3000-3999 and RESPONSE 4000-4999 do not overlap, so each code falls in exactly
 * one of them. APPROVED 1700-1712 is nested inside COMPLETE, so a code such as 1705 is both
 * completed and approved, and a check for approval has to be made in addition to the completed
 * check, not instead of it. A new constant must be given a value inside the range of its intended
 * category, because its number alone decides how a range check sorts it. The "Meaning" text in
 * each comment is not checked against the value: TMS_UPDATE_DONE (121), TMS_UPDATE_FAILED (122),
 * DATA_DUMP_DONE (124) and APPROVED_SHOW_ID (125) are described as complete events, yet their
 * values lie in the status range, so a range check sorts them as status codes.
 */
public interface Events {
	/**
	 * Status messages should also be used should something happen during transaction processing
	 */
	public final static int STATUS_STATE_MIN = 0;
	/**
	 * Status messages should also be used should something happen during transaction processing
	 */
	public final static int STATUS_STATE_MAX = 999;
	/**
	 * The COMPLETED state should be used to notify something completed, mainly processing state
	 * e.g. Transaction completed successfully
	 */
	public final static int COMPLETE_STATE_MIN = 1000;
	/**
	 * The COMPLETED state should be used to notify something completed, mainly processing state
	 * e.g. Transaction completed successfully
	 */
	public final static int COMPLETE_STATE_MAX = 1999;
	/**
	 * The UI State should be notified the terminal should be in order to make the UI render
	 * e.g. WAIT_PIN code state should show PIN entry field
	 */
	public final static int UI_STATE_MIN = 2000;
	/**
	 * The UI State should be notified the terminal should be in order to make the UI render
	 * e.g. WAIT_PIN code state should show PIN entry field
	 */
	public final static int UI_STATE_MAX = 2999;
	/**
	 * The ERROR state should be sent to indicate that something went wrong on the backend
	 * e.g. some communication link is delayed
	 */
	public final static int ERROR_STATE_MIN = 3000;
	/**
	 * The ERROR state should be sent to indicate that something went wrong on the backend
	 * e.g. some communication link is delayed
	 */
	public final static int ERROR_STATE_MAX = 3999;
	/**
	 * The RESPONSE type events are supposed to return data from the pos
	 */
	public final static int RESPONSE_STATE_MIN = 4000;
	/**
	 * The RESPONSE type events are supposed to return data from the pos
	 */
	public final static int RESPONSE_STATE_MAX = 4999;
	/**
	 * The APPROVED_STATE is a subset of COMPLETED state, -and- indicates that the transaction was approved
	 */
	public final static int APPROVED_STATE_MIN = 1700;
	/**
	 * The APPROVED_STATE is a subset of COMPLETED state, -and- indicates that the transaction was approved
	 */
	public final static int APPROVED_STATE_MAX = 1712;
	/**
	 * Meaning: Status message
	 * Info: waiting for a credit card is inserted into the terminal
	 */
	public final static int WAIT_CARD = 1;
	/**
	 * Meaning: Status message
	 * Info: waiting for pin code and verify code
	 */
	public final static int WAIT_PIN_AND_VERIFY = 3;
	/**
	 * Meaning: Status message
	 * Info: waiting for a response from the card issuer
	 */
	public final static int WAIT_RESPONSE = 4;
	/**
	 * Meaning: Status message
	 */
	public final static int WAIT_VERIFY = 6;
	/**
	 * Meaning: Status message
	 * Info: user presses an erroneous char on the keypad of the terminal
	 */
	public final static int WRONG_PIN = 7;
	/**
	 * Meaning: Status message
	 * Info: terminal make a connection to network
	 */
	public final static int CONNECTING = 8;
	/**
	 * Meaning: Status message
	 * Info: need to use chip
	 */
	public final static int USE_CHIP_CARD = 9;
	/**
	 * Meaning: Status message
	 * Info: used fallback to magnetic
	 */
	public final static int USE_MAGNETIC_STRIPE_CARD = 10;
	/**
	 * Meaning: Status message
	 * Info: tells the user to remove the card / response cancelled
	 */
	public final static int REMOVE_CARD = 11;
	/**
	 * Meaning: Status message
	 * Info: MD40 card read, now need to read PIN40 card. retry etc.
	 */
	public final static int WAIT_2ND_CARD = 14;
	/**
	 * Meaning: Status message
	 * Info: sent when terminal is waiting for input on pinpad to be entered
	 */
	public final static int WAIT_USER_INPUT_ON_PINPAD = 15;
	/**
	 * Meaning: Status message
	 * Info: loyalty card was read
	 */
	public final static int LOYALTY_CARD_READ = 17;
	/**
	 * Meaning: Status message
	 * Info: sent when a total entry is awaiting
	 */
	public final static int WAIT_TOTAL_AMOUNT_ENTRY = 19;
	/**
	 * Meaning: Status message
	 * Info: it's not possible to cancel the ongoing operation
	 */
	public final static int CANCEL_NOT_ALLOWED = 23;
	/**
	 * Meaning: Status message
	 * Info: client connection to host is established
	 */
	public final static int CONNECTED = 24;
	/**
	 * Meaning: Status message
	 * Info: client could not connect to host
	 */
	public final static int CONNECTION_FAILED = 25;
	/**
	 * Meaning: Status message
	 * Info: sent to override automatic AC processing and require a man entered approval code
	 */
	public final static int VOICEAUTH_CODE_REQUIRED = 26;
	/**
	 * Meaning: Status message
	 * Info: sent when user has asked for PIN-bypass
	 */
	public final static int PIN_BYPASS = 27;
	/**
	 * Meaning: Status message
	 * Info: sent when issuer does not allow PIN-bypass
	 */
	public final static int PIN_BYPASS_NOT_ALLOWED = 29;
	/**
	 * Meaning: Status message
	 * Info: sent when client is not supposed to resend a transaction (F.ex a TCP-reversal) that has never been sent before
	 */
	public final static int NOTHING_TO_CANCEL = 30;
	/**
	 * Meaning: Status message
	 * Info: an authorization is in progress
	 */
	public final static int AUTHORIZATION_IN_PROGRESS = 118;
	/**
	 * Meaning: Status message
	 * Info: pings server to check status of communication link
	 */
	public final static int POSPAY_SERVER_PING = 119;
	/**
	 * Meaning: Status message
	 * Info: some TMS update is in progress
	 */
	public final static int TMS_UPDATE_IN_PROGRESS = 120;
	/**
	 * Meaning: complete event
	 * Info: after a TMS update has been performed
	 */
	public final static int TMS_UPDATE_DONE = 121;
	/**
	 * Meaning: complete event
	 * Info: event sent should some error have happened during the tms update
	 */
	public final static int TMS_UPDATE_FAILED = 122;
	/**
	 * Meaning: Status message
	 * Info: used to indicate that a dump of applications is currently in progress
	 */
	public final static int DATA_DUMP_IN_PROGRESS = 123;
	/**
	 * Meaning: complete event
	 */
	public final static int DATA_DUMP_DONE = 124;
	/**
	 * Meaning: complete event
	 * Info: card debt was found, and the terminal has requested id verification
	 */
	public final static int APPROVED_SHOW_ID = 125;
	/**
	 * Meaning: Status message
	 */
	public final static int SEND_OFFLINE_TXN = 405;
	/**
	 * Meaning: Status message
	 * Info: sent when attempt to empty a store txn fails
	 */
	public final static int FLUSHING_FAILED = 406;
	/**
	 * Meaning: Status message
	 */
	public final static int FLUSHING_ENDED = 407;
	/**
	 * Meaning: Status message
	 */
	public final static int ALL_FLUSHING_COMPLETE = 408;
	/**
	 * Meaning: Status message
	 */
	public final static int PED_OPENED = 550;
	/**
	 * Meaning: Status message
	 * Info: used to indicate that terminal awaits an amount to be entered by pinpad and transaction is "sale"
	 */
	public final static int AWAITING_TOTALAMOUNT_TRANSACTION = 555;
	/**
	 * Meaning: Status message
	 */
	public final static int PED_CLOSED = 560;
	/**
	 * Meaning: Status message
	 * Info: the credit card that was used in read mode is nolonger inserted into reader
	 */
	public final static int CARD_REMOVED = 705;
	/**
	 * Meaning: PinPad Status message
	 * Info: triggered when the card number enter by user is unknown by the system
	 */
	public final static int UNKNOWN_CARD_NUMBER = 706;
	/**
	 * Meaning: Status message
	 * Info: inform about stored transaction sending
	 */
	public final static int SENDING_TRX_OFFLINE = 753;
	/**
	 * Meaning: Status message
	 * Info: The terminal has been locked, and it needs to be unlocked from PosPay server
	 */
	public final static int TERMINAL_LOCKED = 826;
	/**
	 * Meaning: Status message
	 * Info: Terminal has not been initialized, and will open card insert in init mode for terminal init card
	 */
	public final static int TERMINAL_NOT_INITIALIZED = 828;
	/**
	 * Meaning: User information to see the phone for entering data
	 */
	public final static int SEE_PHONE = 830;
	/**
	 * Meaning: User information about a card not supported
	 */
	public final static int CARD_NOT_SUPPORTED = 831;
	/**
	 * Meaning: User information about fallback not working
	 */
	public final static int USE_CHIP_OR_TRY_ANOTHER_CARD = 832;
	/**
	 * Meaning: Status message
	 * Info: No event at the moment
	 */
	public final static int NO_EVENT = 999;
	/**
	 * Meaning: Completed event
	 * Info: The user press cancel during pin entry
	 */
	public final static int CANCELLED = 1510;
	/**
	 * Meaning: Completed event
	 * Info: User rejected the payment
	 */
	public final static int REJECTED = 1511;
	/**
	 * Meaning: Completed event
	 * Info: Terminal has problems with interpreting the response from server
	 */
	public final static int UNKNOWN_SERVER_RESPONSE = 1512;
	/**
	 * Meaning: Completed event
	 * Info: Tried to use a card that expires before the date entered in the coordinator
	 */
	public final static int CARD_EXPIRED = 1514;
	/**
	 * Meaning: Completed event
	 * Info: Service requested by user have not been enabled for the merchant
	 */
	public final static int SERVICE_NOT_ENABLED = 1515;
	/**
	 * Meaning: Completed event
	 * Info: Transaction requested when terminal was in offline was not allowed
	 */
	public final static int OFFLINE_NOT_ENABLED = 1516;
	/**
	 * Meaning: Completed event
	 * Info: Tried to send to many transactions in offline mode, -or- tried to send a payment in offline mode with amount that exceeded the floor limit
	 */
	public final static int OFFLINE_LIMIT_EXCEEDED = 1518;
	/**
	 * Meaning: Completed event
	 * Info: Terminal could not reverse since transaction has no authorization
	 */
	public final static int INVALID_AUTHORIZATION_CODE = 1523;
	/**
	 * Meaning: Completed event
	 * Info: User type wrong pin code on first attempt
	 */
	public final static int WRONG_PIN_NO_RETRY = 1524;
	/**
	 * Meaning: Completed event
	 * Info: Terminal could not read card correctly
	 */
	public final static int CARD_ERROR = 1525;
	/**
	 * Meaning: Completed event
	 * Info: Transaction has been marked as duplicate
	 */
	public final static int DUPLICATE_TRANSACTION = 1527;
	/**
	 * Meaning: Completed event
	 * Info: When a wrong card has been used for action, f.ex using a debitcard when card is not registered with debit
	 */
	public final static int WRONG_CARD = 1528;
	/**
	 * Meaning: Completed event
	 * Info: Transaction has restrictions defined on item level, and these restrictions are not fulfilled for the current combination of purchases
	 */
	public final static int ITEM_RESTRICTIONS = 1529;
	/**
	 * Meaning: Completed event
	 * Info: Loyalty card used for loyalty point credit/debit is invalid (e.g. not supported).
	 */
	public final static int INVALID_LOYALTY_CARD = 1530;
	/**
	 * Meaning: Completed event
	 * Info: Payment card and loyaltycard for same operation cannot be different
	 */
	public final static int INVALID_COMBO_LOYALTY_CARD_PAYMENT_CARD = 1531;
	/**
	 * Meaning: Completed event
	 * Info: Card number defined on a card has been used for an to many operations within a day's or month's interval
	 */
	public final static int CARD_USED_TOO_MANY_TIMES = 1532;
	/**
	 * Meaning: Completed event
	 * Info: Loyalty credit can only be used once per payment. (no split payments with another loyalty card).
	 */
	public final static int LOYALTY_CARD_USED_IN_SPLIT_PAYMENT = 1533;
	/**
	 * Meaning: Completed event
	 * Info: Payment card cannot be used more than once within the same payment
	 */
	public final static int PAYMENT_CARD_USED_IN_SPLIT_PAYMENT = 1534;
	/**
	 * Meaning: Completed event
	 * Info: Fuel items cannot be purchased within split payment
	 */
	public final static int FUEL_ITEMS_PURCHASED_IN_SPLIT_PAYMENT = 1535;
	/**
	 * Meaning: Completed event
	 * Info: Max number of purchase items for the transaction exceeded
	 */
	public final static int MAX_NUM_PURCHASE_ITEMS_EXCEEDED = 1537;
	/**
	 * Meaning: Completed event
	 * Info: Amount limit has exceeded, this can be either month or day interval
	 */
	public final static int AMOUNT_LIMIT_EXCEEDED = 1539;
	/**
	 * Meaning: Completed event
	 * Info: tried to withdraw more than the cash limit
	 */
	public final static int CASHBACK_LIMIT_EXCEEDED = 1540;
	/**
	 * Meaning: Completed event
	 * Info: cashback has been set to zero, and then it cannot be used
	 */
	public final static int CASHBACK_NOT_ALLOWED = 1541;
	/**
	 * Meaning: Completed event
	 * Info: Timeout has been reached, terminal stops waiting for action
	 */
	public final static int TIMEOUT_ERROR = 1542;
	/**
	 * Meaning: Complete event
	 * Info: Terminal have sent a void request, but server rejected the request, typically timeout 
	 */
	public final static int REJECTED_REVERSAL = 1543;
	/**
	 * Meaning: Completed event
	 * Info: User has tried to type in the card number in a situation when manual entry is not allowed
	 */
	public final static int MANUAL_ENTRY_NOT_ALLOWED = 1544;
	/**
	 * Meaning: Completed event
	 * Info: the terminal-cardreader could not read data from card. Can happen when credit card was removed before data fully read, or some other error in reader occurred
	 */
	public final static int FAILED_PROCESS_CARDDATA = 1549;
	/**
	 * Meaning: Completed event
	 * Info: fallback failed when non-chipcard was inserted
	 */
	public final static int FALLBACK_FAILED = 1550;
	/**
	 * Meaning: Completed event
	 * Info: credit card was a magnetic stripecard, but should be a chip card
	 */
	public final static int DECLINED_USE_CHIP = 1551;
	/**
	 * This code and UNKNOWN_CARD (1553) have no comment, but their values place them in the
	 * completed range 1000-1999 and outside the approved subrange.
	 */
	public final static int REJECTED_NO_PREVIOUS_TX_FOUND = 1552;
	public final static int UNKNOWN_CARD = 1553;
	/**
	 * Meaning: Completed event
	 * Info: Terminal responds a technical error
	 */
	public final static int TECHNICAL_ERROR = 1561;
	/**
	 * The value 1569 lies in the completed range and outside the approved subrange, so a range
	 * check treats it as a non-approved completion even though the name asks for a retry.
	 */
	public final static int ONLINE_PIN_REJECTED_OFFLINE_PLEASE_RETRY = 1569;
	/**
	 * Meaning: Completed event
	 * Info: authorization has been made
	 */
	public final static int APPROVED = 1700;
	/**
	 * Meaning: Completed event
	 * Info: user signs and authorization made online
	 */
	public final static int APPROVED_ONLINE_WITH_SIGNATURE = 1701;
	/**
	 * Meaning: Completed event
	 * Info: authorization was made electronically offline and is to be sent later
	 */
	public final static int APPROVED_ELECTRONIC_OFFLINE = 1702;
	/**
	 * Meaning: Completed event
	 * Info: authorization was made electronically offline while exceeding hours allowed and is to be sent later
	 */
	public final static int APPROVED_ELECTRONIC_OFFLINE_HOURS_EXCEEDED = 1703;
	/**
	 * Meaning: Completed event
	 * Info: authorization was approved for manual use and is to be sent later
	 */
	public final static int APPROVED_MANUAL_OFFLINE = 1704;
	/**
	 * Meaning: Completed event
	 * Info: authorization was approved for manual use while exceeding hours allowed and is to be sent later
	 */
	public final static int APPROVED_MANUAL_OFFLINE_HOURS_EXCEEDED = 1705;
	/**
	 * Meaning: Completed event
	 * Info: user supplies ID, -no- signature made and authorization made online
	 */
	public final static int APPROVED_ONLINE_WITH_ID = 1706;
	/**
	 * Meaning: Completed event
	 * Info: user supplies ID, signature made and authorization made online
	 */
	public final static int APPROVED_ONLINE_WITH_ID_AND_SIGNATURE = 1707;
	/**
	 * APPROVED_LOYALTYCASH_IGNORED (1708), APPROVED_LOYALTYCASH (1709) and APPROVED_REVERSAL
	 * (1710) fall inside APPROVED_STATE_MIN..APPROVED_STATE_MAX. APPROVED_NO_CVM (1712) equals the
	 * upper bound, so the approved check must include the maximum value itself to count it.
	 */
	public final static int APPROVED_LOYALTYCASH_IGNORED = 1708;
	public final static int APPROVED_LOYALTYCASH = 1709;
	/**
	 * APPROVED_NO_CVM (1712) equals APPROVED_STATE_MAX. Any code added above 1712 falls outside the
	 * approved subrange unless APPROVED_STATE_MAX is raised as well.
	 */
	public final static int APPROVED_REVERSAL = 1710;
	/**
	 * Meaning: Completed event
	 * Info: authorization was made electronically offline and no signature required and is to be sent later
	 */
	public final static int APPROVED_ELECTRONIC_OFFLINE_WITHOUT_SIGNATURE = 1711;
	/**
	 * Meaning: Completed event
	 * Info: Operation requested was approved, but there was no CVM (Cardholder Verification Method) to be used.
	 */
	public final static int APPROVED_NO_CVM = 1712;
	/**
	 * Meaning: Completed event
	 * Info: The programming host does successfully reconcile
	 */
	public final static int APPROVED_RECONCILIATION = 1900;
	/**
	 * The codes 1900-1905 lie above APPROVED_STATE_MAX although their names
	 * begin with APPROVED. A range check therefore counts them as completed but not approved.
	 */
	public final static int APPROVED_REPORT = 1901;
	/**
	 * Meaning: Completed event
	 * Info: The program host does show pan and expiry date for a credit card
	 */
	public final static int APPROVED_CARD_INFO = 1902;
	/**
	 * These 190x codes are outside the approved subrange; a check of the name prefix and a check
	 * of the range give different answers for them.
	 */
	public final static int APPROVED_DELETE_AUTHORIZATION = 1903;
	public final static int APPROVED_GET_AUTHORIZATION = 1904;
	public final static int APPROVED_PING = 1905;
	/**
	 * Meaning: UI State event
	 * Info: waiting for a verification code
	 */
	public final static int WAIT_AUTHORIZATION_CODE = 2001;
	/**
	 * Meaning: UI State event
	 * Info: waiting for a valid id to be entered
	 */
	public final static int WAIT_ID_ACCEPTED = 2003;
	/**
	 * Meaning: UI State event
	 * Info: waiting for a cashier to accept a valid signature
	 */
	public final static int WAIT_SIGNATURE_ACCEPTED = 2004;
	/**
	 * Meaning: UI State event
	 * Info: the user needs to place the credit card in the reader
	 */
	public final static int WAIT_CARD_INSERTED_CORRECTLY = 2005;
	/**
	 * Meaning: UI State event
	 * Info: the response message should be flashed as a priority
	 */
	public final static int PRIORITY_MESSAGE = 2006;
	/**
	 * Meaning: UI State event
	 * Info: the terminal is approaching the offline txn limit
	 */
	public final static int WARN_OFFLINE_LIMIT = 2007;
	/**
	 * Meaning: UI State event
	 * Info: sent automatically to browser whenever signature accept is used
	 */
	public final static int WAIT_SIGNATURE_ACCEPTED_WITH_REMINDER = 2009;
	/**
	 * Meaning: Pinpad response
	 */
	public final static int UNKNOWN_ISSUER = 3003;
	/**
	 * Meaning: Error message
	 */
	public final static int CARD_FORBIDDEN = 3006;
	/**
	 * Meaning: Error message
	 * Info: Card number luhn does not verify
	 */
	public final static int LUHN_CHECK_FAILED = 3007;
	/**
	 * Meaning: Error message
	 */
	public final static int INTERNAL_ERROR = 3021;
	/**
	 * Meaning: Error message
	 * Info: An error occcured when communicating with the pinpad. Terminal should be rebooted
	 */
	public final static int PINPAD_ERROR = 3024;
	/**
	 * Meaning: Error message
	 * Info: Could not receive data from pinpad. Terminal should be rebooted
	 */
	public final static int COMMUNICATION_ERROR = 3025;
	/**
	 * The value 3027 falls in the error range 3000-3999.
	 */
	public final static int UNKNOWN_SERVER_AQCUIRER_RESPONSE = 3027;
	/**
	 * Meaning: Error message
	 * Info: Pos-terminal sends a ping, -or- responds to a ping that fails
	 */
	public final static int PING_FAILED = 3028;
	/**
	 * Meaning: Error message
	 */
	public final static int UNKNOWN_PREAUTH = 3050;
	/**
	 * Meaning: Error message
	 * Info: used to indicate a technical reversal
	 */
	public final static int TECHNICAL_REVERSAL = 3998;
	/**
	 * Meaning: a receipt that is sent back to server
	 */
	public final static int RECEIPT_RESPONSE = 4000;
	/**
	 * RECEIPT_RESPONSE above shares its value 4000 with RESPONSE_STATE_MIN, so the response range
	 * check must include its lower bound to count it. This code, 4001, also lies in the response
	 * range.
	 */
	public final static int TRANSACTION_DATA_RESPONSE = 4001;
	/**
	 * Meaning: input response
	 */
	public final static int INPUT_REQUEST_RESPONSE = 4002;
	/**
	 * Meaning: input response
	 */
	public final static int CANCEL_INPUT_REQUEST = 4003;
	/**
	 * Meaning: a calculation response
	 * Info: the number have been calculated
	 */
	public final static int DATA_REQUEST_RESPONSE = 4004;
	/**
	 * Meaning: a user prompt has been displayed, or discarded
	 */
	public final static int MESSAGE_REQUEST_RESPONSE = 4005;
	/**
	 * Meaning: a user has validated a bar-menu, or decided to cancel the scan
	 */
	public final static int ITEMS_VALIDATED_RESPONSE = 4006;
}
