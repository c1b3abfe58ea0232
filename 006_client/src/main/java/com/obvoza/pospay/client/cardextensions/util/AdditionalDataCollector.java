/*
 * Gathers extra transaction fields, such as customer id, driver number, mileage, vehicle id,
 * restriction code, purchase items and a deferred total, from one of three places: the ECR through
 * InputController, a dialog on the PIN pad terminal, or a slice of the card's track data.
 * Overloads that take a TypeDefinition read the configured source and TrackPositionLength from it
 * and delegate to a three-argument method that branches on the source. A terminal read blocks the
 * calling thread on a hand-off queue until another thread passes the customer's answer to
 * addTerminalDialogInput. ECR failures become CancelledRequestException when CancelController
 * reports a cancellation, and TransactionFailedException otherwise.
 */
package com.obvoza.pospay.client.cardextensions.util;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.cardextensions.exceptions.InvalidTPLDataException;
import com.obvoza.pospay.client.cardextensions.inputs.Card;
import com.obvoza.pospay.client.cardextensions.inputs.InputRequestFactory;
import com.obvoza.pospay.client.cardextensions.inputs.InputRequestHandler;
import com.obvoza.pospay.client.cardextensions.server.InputRequestSource;
import com.obvoza.pospay.client.cardextensions.server.TrackPositionLength;
import com.obvoza.pospay.client.cardextensions.server.TypeDefinition;
import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.commons.terminal.CountryCode;
import com.obvoza.pospay.client.commons.terminal.InputDialog;
import com.obvoza.pospay.client.commons.terminal.Terminal;
import com.obvoza.pospay.client.core.CancelController;
import com.obvoza.pospay.client.core.exceptions.CancelledRequestException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionFailedException;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.dialog.InputController;
import com.obvoza.pospay.client.dialog.InputResponse;
import com.obvoza.pospay.client.dialog.Item;
import com.obvoza.pospay.client.dialog.XMLDialogUtils;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.util.PanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AdditionalDataCollector implements PosPayEventListener {
  private final Logger logger = LoggerFactory.getLogger(getClass());

  @Autowired
  private InputController inputController;
  @Autowired
  private XMLDialogUtils xmlDialogUtils;
  @Autowired
  private InputRequestFactory inputRequestFactory;
  @Autowired
  private Terminal terminal;
  @Autowired
  private EventDispatcher eventDispatcher;
  @Autowired
  private CancelController cancelController;
  @Autowired
  private FuelTrackUtil fuelTrackUtil;

  /**
   * A SynchronousQueue has no capacity, so a terminal answer is handed straight from the thread
   * calling addTerminalDialogInput to the thread blocked in take. It rejects null elements, so a
   * dialog answer is never null, although it may be empty.
   */
  private SynchronousQueue<String> terminalDialogInput = new SynchronousQueue<>();

  /**
   * This only succeeds while a collector thread is already waiting in take. With no waiting
   * consumer, add on a SynchronousQueue throws IllegalStateException, so an answer that arrives
   * before the dialog is opened is not kept.
   */
  public void addTerminalDialogInput(String input) {
    terminalDialogInput.add(input);
  }

  public void setInputController(InputController inputController) {
    this.inputController = inputController;
  }

  public void setXmlDialogUtils(XMLDialogUtils xmlDialogUtils) {
    this.xmlDialogUtils = xmlDialogUtils;
  }

  public void setInputRequestFactory(InputRequestFactory inputRequestFactory) {
    this.inputRequestFactory = inputRequestFactory;
  }

  public void setEventDispatcher(EventDispatcher eventDispatcher) {
    this.eventDispatcher = eventDispatcher;
  }

  public void setCancelController(CancelController cancelController) {
    this.cancelController = cancelController;
  }

  /**
   * Passes a null TrackPositionLength and a null track, so only the ECR or PINPAD sources can
   * supply a value here. Any other source logs a warning and returns null.
   */
  public String getCustomerId(InputRequestSource inputSource) throws TransactionException {
    return getCustomerId(inputSource, null, null);
  }

  public String getCustomerId(TypeDefinition typeDefinition, Track track) throws TransactionException {
    return getCustomerId(typeDefinition.getCustomerIdInputSource(), typeDefinition.getCustomerIdTPL(), track);
  }

  /**
   * Sources are tried in a fixed order: ECR, then PINPAD, then track data only when neither source
   * matches and a TPL is configured. When a TPL is given, the track must be non-null because
   * getTrackData reads it directly. The result is null when nothing applies.
   */
  private String getCustomerId(InputRequestSource inputSource, TrackPositionLength tpl, Track track) throws TransactionException {
    String customerId = null;
    if (inputSource == InputRequestSource.ECR) {
      logger.debug("Requesting customer Id from the ECR");
      customerId = getECRUserInput(inputRequestFactory.createCustomerIdInput());
      logger.debug("ECR responded with customer Id [" + customerId + "]");
    } else if (inputSource == InputRequestSource.PINPAD) {
      logger.debug("Requesting customer Id from the customer/terminal");
      // The PINPAD answer is returned as typed, even when empty. There is no retry here, unlike
      // the mileage and vehicle id paths.
      customerId = getTerminalDialogInput(inputRequestFactory.createCustomerIdInput());
    } else if (tpl != null) {
      logger.debug("Fetching the customer Id from the card track data");
      customerId = getTrackData(track, tpl);
      logger.debug("Fetched customer Id [" + customerId + "] from the card track data");
    }
    else{
      logger.warn("Customer Id is needed but don't know how to obtain it");
    }
    return customerId;
  }

  public String getDriverNumber(InputRequestSource inputSource) throws TransactionException {
    return getDriverNumber(inputSource, null, null);
  }

  public String getDriverNumber(TypeDefinition typeDefinition, Track track) throws TransactionException {
    return getDriverNumber(typeDefinition.getDriverNumberInputSource(), typeDefinition.getDriverNumberTPL(), track);
  }

  /**
   * Follows the same ECR, then PINPAD, then track order as customer id. Track extraction yields an
   * empty string, not null, when the TPL data is invalid.
   */
  private String getDriverNumber(InputRequestSource inputSource, TrackPositionLength tpl, Track track) throws TransactionException {
    String driverNumber = null;
    if (inputSource == InputRequestSource.ECR) {
      logger.debug("Requesting driver number from the ECR");
      driverNumber = getECRUserInput(inputRequestFactory.createDriverNumberInput());
      logger.debug("ECR responded with driver number [" + driverNumber + "]");
    } else if (inputSource == InputRequestSource.PINPAD) {
      logger.debug("Requesting driver number from customer/terminal");
      driverNumber = getTerminalDialogInput(inputRequestFactory.createDriverNumberInput());
    } else if (tpl != null) {
      logger.debug("Fetching the driver number from the card track data");
      driverNumber = getTrackData(track, tpl);
      logger.debug("Fetched driver number [" + driverNumber + "] from the card track data");
    }
    else{
      logger.warn("Driver number is needed but don't know how to obtain it");
    }
    return driverNumber;
  }

  public String getMileage(InputRequestSource inputSource) throws TransactionException {
    return getMileage(inputSource, null, null);
  }

  public String getMileage(TypeDefinition typeDefinition, Track track) throws TransactionException {
    // Passes null instead of a mileage TPL, so a TypeDefinition can only route mileage to the ECR
    // or the PIN pad.
    return getMileage(typeDefinition.getMileageInputSource(), null, track);
  }

  /**
   * Unlike the other fields, mileage has no track-data branch, and the tpl argument is not read.
   */
  public String getMileage(InputRequestSource inputSource, TrackPositionLength tpl, Track track) throws TransactionException {
    String mileage = null;
    if (inputSource == InputRequestSource.ECR) {
      logger.debug("Requesting mileage from the ECR");
      mileage = getECRUserInput(inputRequestFactory.createMileageInput());
      logger.debug("ECR responded with mileage [" + mileage + "]");
    } else if (inputSource == InputRequestSource.PINPAD) {
      logger.debug("Requesting mileage from customer/terminal");
      // The country code taken from the track is passed to the terminal together with the dialog
      // and the maximum input length.
      CountryCode countryCode = fuelTrackUtil.findCountryCode(track);
      mileage = getTerminalDialogInput(InputDialog.MILEAGE, countryCode,
          inputRequestFactory.createMileageInput().getInputMaxLength());
      // Gives the customer one normal prompt plus up to two error prompts, three attempts in all.
      // For example, answers "", "" and "48213" return "48213" on the third prompt; three empty
      // answers leave mileage empty.
      for (int i = 0; i < 2; i++) {
        if (mileage.equals("")) {
          logger.debug("Terminal responded with empty mileage. Retrying...");
          mileage = getTerminalDialogInput(InputDialog.MILAGE_ERROR, countryCode,
              inputRequestFactory.createMileageInput().getInputMaxLength());
        } else {
          break;
        }
      }
      // Empty input after every attempt aborts the transaction instead of returning an empty
      // mileage.
      if(mileage.equals("")) {
        throw new TransactionFailedException("Failed to get mileage from terminal. Cancelling transaction.");
      }
    }
    else{
      logger.warn("Mileage is needed but don't know how to obtain it");
    }
    return mileage;
  }

  /**
   * Purchase items always come from the ECR; there is no source selection for them.
   */
  public List<Item> getPurchaseItems() throws TransactionException {
    return  getECRPosItemInput(inputRequestFactory.createPurchaseItemsInput());
  }

  public String getVehicleId(InputRequestSource inputSource) throws TransactionException {
    return getVehicleId(inputSource, null, null);
  }

  public String getVehicleId(TypeDefinition typeDefinition, Track track) throws TransactionException {
    return getVehicleId(typeDefinition.getVehicleIdInputSource(), typeDefinition.getVehicleIdTPL(), track);
  }

  /**
   * Combines the mileage-style PINPAD retry, with up to three prompts and a failure when all are
   * empty, with the track-data fallback used for customer id.
   */
  public String getVehicleId(InputRequestSource inputSource, TrackPositionLength tpl, Track track) throws TransactionException {
    String vehicleId = null;
    if (inputSource == InputRequestSource.ECR) {
      logger.debug("Requesting vehicle Id from the ECR");
      vehicleId = getECRUserInput(inputRequestFactory.createVehicleIdInput());
      logger.debug("ECR responded with vehicle Id [" + vehicleId + "]");
    } else if (inputSource == InputRequestSource.PINPAD) {
      logger.debug("Requesting vehilce Id from the customer/terminal");
      CountryCode countryCode = fuelTrackUtil.findCountryCode(track);
      vehicleId = getTerminalDialogInput(InputDialog.REGISTRATION_NO, countryCode,
          inputRequestFactory.createVehicleIdInput().getInputMaxLength());
      for (int i = 0; i < 2; i++) {
        if (vehicleId.equals("")) {
          logger.debug("Terminal responded with empty vehicle Id. Retrying...");
          vehicleId = getTerminalDialogInput(InputDialog.REGISTRATION_NO_ERROR, countryCode,
              inputRequestFactory.createVehicleIdInput().getInputMaxLength());
        } else {
          break;
        }
      }
      if(vehicleId.equals("")) {
        throw new TransactionFailedException("Failed to get vehicle Id from terminal. Cancelling transaction.");
      }
    } else if (tpl != null) {
      logger.debug("Fetching the vehicle Id from the card track data");
      vehicleId = getTrackData(track, tpl);
      logger.debug("Fetched vehicle Id [" + vehicleId + "] from the card track data");
    }
    else {
      logger.warn("Vehicle Id is needed but don't know how to obtain it");
    }
    return vehicleId;
  }

  /**
   * The restriction code is read only from the ECR or the PIN pad as set in the TypeDefinition; it
   * has no track branch, and any other source returns null.
   */
  public String getRestrictionCode(TypeDefinition typeDefinition, Track track) throws TransactionException {
    String restrictionCode = null;
    if(typeDefinition.getRestrictionCodeInputSource() == InputRequestSource.ECR){
      logger.debug("Requesting restriction code from the ECR");
      restrictionCode = getECRUserInput(inputRequestFactory.createRestrictionCodeInput());
      logger.debug("ECR responded with vehicle Id [" + restrictionCode + "]");
    }else if(typeDefinition.getRestrictionCodeInputSource() == InputRequestSource.PINPAD){
      logger.debug("Requesting restriction cdoe from the PINPAD");
      restrictionCode = getTerminalDialogInput(inputRequestFactory.createRestrictionCodeInput());
    }
    else {
      logger.warn("Vehicle Id is needed but don't know how to obtain it");
    }
    return restrictionCode;
  }

  /**
   * Builds a list of up to three Card entries in the order payment, loyalty, vehicle, skipping any
   * card without both a track and a type definition. The list goes into the deferred-total
   * request, and the ECR's answer is returned as a string.
   */
  public String getDeferredTotalAmount(CardExtensionData extensionData) throws TransactionException {
    ArrayList<Card> cards = new ArrayList<>();
    addCardInfo(cards, extensionData.getPaymentCardTrack(), extensionData.getPaymentCardTypeDefinition());
    addCardInfo(cards, extensionData.getLoyaltyCardTrack(), extensionData.getLoyaltyCardTypeDefinition());
    addCardInfo(cards, extensionData.getVehicleCardTrack(), extensionData.getVehicleCardTypeDefinition());

    return getECRUserInput(inputRequestFactory.createDeferredTotalAmountInput(cards));
  }

  /**
   * Adds card info to cards array if not null.
   *
   * @param cards
   * @param track          The track of the card, could be null
   * @param typeDefinition The typeDefinition of the card, could be null
   */
  private void addCardInfo(ArrayList<Card> cards, Track track, TypeDefinition typeDefinition) {
    // A card is added only when both arguments are present; otherwise the list is left as it was.
    if (typeDefinition != null && track != null) {
      String type = typeDefinition.getCardType().toString();
      String name = track.getCardIssuer().getCardName();
      // Name precedence: the issuer's card name, then the issuer name if that is null or empty,
      // and a non-null card name on the track overrides both. For example, card name "", issuer
      // name "Acme" and track name null give "Acme".
      if (name == null || "".equals(name)) {
        name = track.getCardIssuer().getIssuerName();
      }
      if (track.getCardName() != null) {
        name = track.getCardName();
      }
      String pan = track.getPan();
      // The PAN is masked only when the issuer marks it as sensitive; otherwise the full PAN goes
      // into the Card.
      if (track.getCardIssuer().isPanSensitive()) {
        pan = PanUtils.maskPan(pan);
      }
      Card card = new Card(type, name, pan);
      cards.add(card);
    }
  }

  /**
   * Gets user information from the ECR.
   *
   * @param inputRequestHandler
   * @return
   * @throws TransactionException
   */
  private String getECRUserInput(InputRequestHandler inputRequestHandler) throws TransactionException {
    try {
      // Blocks until the ECR answers or the InputController is cancelled.
      InputResponse inputResponse = inputController.getInput(inputRequestHandler.getInputRequest());

      if (inputResponse == null) { // if no response the InputController was canceled
        throw new CancelledRequestException("Input Cancelled");
      }

      // The handler's identifier selects which field of the response holds the requested value.
      String identifier = inputRequestHandler.getIdentifier();
      String value = inputResponse.getValue(identifier);
      logger.debug("Fetched field [" + identifier + "] value [" + value + "] from ECR");
      return value;
    } catch (NullPointerException e) {
      if (cancelController.isCancelled()) {
        throw new CancelledRequestException("Could not get user input from ECR, already canceled");
      } else {
        throw new TransactionFailedException("Could not get user input from ECR.", e);
      }
    } catch (CancelledRequestException ex) {
      throw ex;
    } catch (Throwable ex) {
      throw new TransactionFailedException("Could not get user input from ECR.", ex);
    }
  }

  private List<Item> getECRPosItemInput(InputRequestHandler inputRequestHandler) throws TransactionException {
    try {
      // Registers as an event listener only for the time of this request, so responseNotify can
      // cancel the pending input. The finally block removes it on every path.
      eventDispatcher.addListener(this);
      // Passes 4004 as the second argument to getInput; nothing else in this class uses that
      // value.
      InputResponse inputResponse = inputController.getInput(inputRequestHandler.getInputRequest(), 4004);
      String identifier = inputRequestHandler.getIdentifier();
      // A null response is not checked here. It surfaces as a NullPointerException, which the
      // first catch maps through the cancel flag.
      String value = inputResponse.getValue(identifier);
      logger.info("Item list: " + value);
      return xmlDialogUtils.toItemList(value);
    } catch (NullPointerException e) {
      // Exceptions thrown inside a catch clause are not caught by the later catch clauses of the
      // same try, so this CancelledRequestException is not wrapped by the Exception clause.
      if (cancelController.isCancelled()) {
        throw new CancelledRequestException("Could not get ECR Pos item input from ECR, already canceled");
      } else {
        throw new TransactionFailedException("Could not get ECR Pos item input from ECR.", e);
      }
    } catch (Exception ex) {
      throw new TransactionFailedException("Could not get ECR Pos item input from ECR.", ex);
    } finally {
      eventDispatcher.removeListener(this);
    }
  }

  /**
   * Fetches the track data defined by the tpl, track must be non-null!
   *
   * @param track A non-null track
   * @param tpl
   * @return Tracks string data
   */
  private String getTrackData(Track track, TrackPositionLength tpl) {
    // Starts as an empty string, so invalid TPL data yields "" instead of null or an exception.
    String trackData = "";
    try {
      trackData = TrackExtractUtil.extractTPLData(tpl, track);
    } catch (InvalidTPLDataException e) {
      // Ignore
    }
    return trackData;
  }

  @Deprecated
  public void responseNotify(IPosPayEvent event) {
    // An event whose id is 4003 cancels the InputController, which ends a pending getInput call.
    // In this class the listener is registered only while purchase items are being requested.
    if(event.getEventId() == 4003) {
      logger.debug("Notified of input request cancelation, cancelling inputController");
      inputController.cancel();
    }
  }

  /**
   * The remaining listener callbacks do nothing.
   */
  public void errorNotify(IPosPayEvent event) {}

  public void processCompleteNotify(IPosPayEvent event) {}

  public void statusNotify(IPosPayEvent event) {}

  public void uiNotify(IPosPayEvent event) {}

  /**
   * Fires the wait-for-PIN-pad event before opening the dialog, then blocks with no timeout until
   * an answer is handed in. An interrupt becomes TransactionFailedException.
   */
  private String getTerminalDialogInput(InputDialog terminalDialog, CountryCode countryCode, int maxLenth)
      throws TransactionFailedException {
    eventDispatcher.fireEvent(Events.WAIT_USER_INPUT_ON_PINPAD);
    terminal.setInputDialog(terminalDialog, countryCode, maxLenth);
    try {
      logger.debug("Waiting for dialog input from customer/terminal");
      return terminalDialogInput.take();
    } catch (InterruptedException e) {
      throw new TransactionFailedException("Failed getting dialog input from the terminal", e);
    }
  }

  private String getTerminalDialogInput(InputRequestHandler inputRequestHandler) throws TransactionFailedException {
    eventDispatcher.fireEvent(Events.WAIT_USER_INPUT_ON_PINPAD);
    String text = inputRequestHandler.getInputRequestText();
    // The prompt shown is the request text up to the first '{'; for example, "Driver no{x}"
    // displays "Driver no". The text must contain '{', or substring throws
    // StringIndexOutOfBoundsException.
    String textToDisplay = text.substring(0, text.indexOf("{"));
    logger.debug("textToDisplay=" + textToDisplay + ", length=" + inputRequestHandler.getInputMaxLength());
    // The maximum input length comes from the request handler, not from a caller-supplied value.
    terminal.startDialog(textToDisplay, inputRequestHandler.getInputMaxLength());

    try {
      logger.debug("Waiting for dialog input from customer/terminal");
      // Waits without a timeout, just like the InputDialog overload.
      return terminalDialogInput.take();
    } catch (InterruptedException e) {
      throw new TransactionFailedException("Failed getting dialog input from the terminal", e);
    }
  }
}
