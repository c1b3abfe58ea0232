/*
 * Turns one of the fixed input-request labels offered by the fake POS window into an InputRequest
 * for the client to serialise. Each label maps to an id, a prompt text and either a list of
 * choices or a list of free inputs, never both. Matching is exact and case-sensitive, and any
 * other label is rejected with an IllegalArgumentException.
 */
package com.obvoza.pospay.protel.fakepos;

import com.obvoza.pospay.client.dialog.Input;
import com.obvoza.pospay.client.dialog.InputChoice;
import com.obvoza.pospay.protel.util.dependencies.InputRequest;

import java.util.ArrayList;
import java.util.List;

public class InputRequestCreator {

    public static InputRequest createInputRequest(String identifier) {
        String id = "";
        String text = "";
        List<InputChoice> inputChoices = null;
        List<Input> inputs = null;
        // multipleChoice is never set to true, and optional is set only for the forced-signature
        // case. Whichever list a branch leaves unused stays null rather than empty.
        boolean multipleChoice = false;
        boolean optional = false;
        if ("Force signature".equals(identifier)) {
            id = "FORCE_SIGN";
            text = "Force Signature?";
            optional = true;
            inputChoices = new ArrayList<InputChoice>();
            InputChoice inputChoice = new InputChoice("ChoiceId", "Use signature?", "ForceSign");
            inputChoices.add(inputChoice);
        } else if ("Signature accepted?".equals(identifier)) {
            id = "VERIFY_SIGN";
            text = "Verify Signature";
            inputChoices = new ArrayList<InputChoice>();
            // Two-choice prompts list the negative answer first, under ChoiceId1 with value false,
            // and the positive answer second, under ChoiceId0 with value true.
            InputChoice inputChoice = new InputChoice("ChoiceId1", "Declined", "false");
            inputChoices.add(inputChoice);
            inputChoice = new InputChoice("ChoiceId0", "Approved", "true");
            inputChoices.add(inputChoice);
        } else if ("Card inserted correctly?".equals(identifier)) {
            id = "CARD_INSERTED_CORRECTLY";
            text = "Is card inserted correctly?";
            inputChoices = new ArrayList<InputChoice>();
            InputChoice inputChoice = new InputChoice("ChoiceId1", "No", "false");
            inputChoices.add(inputChoice);
            inputChoice = new InputChoice("ChoiceId0", "Yes", "true");
            inputChoices.add(inputChoice);
        } else if ("Max limit exceeded".equals(identifier)) {
            id = "MAX_LIMIT";
            text = "Max limit exceeded, call issuer to raise limit.";
            inputChoices = new ArrayList<InputChoice>();
            // Offers a single choice, so this prompt can only be acknowledged.
            InputChoice inputChoice = new InputChoice("ChoiceId", "Confirmed", "Confirmed");
            inputChoices.add(inputChoice);
        } else if ("Verify ID".equals(identifier)) {
            id = "VERIFY_ID";
            text = "Verify ID";
            inputChoices = new ArrayList<InputChoice>();
            InputChoice inputChoice = new InputChoice("ChoiceId1", "Declined", "false");
            inputChoices.add(inputChoice);
            inputChoice = new InputChoice("ChoiceId0", "Approved", "true");
            inputChoices.add(inputChoice);
        } else if ("Request CVC 2".equals(identifier)) {
            id = "CVC2";
            text = "CVC2";
            // Free-entry requests leave inputChoices null and carry one Input instead.
            inputs = new ArrayList<Input>();
            Input input = new Input("InputId", "Enter CVC2", "N", 3, 3);
            inputs.add(input);
        } else if ("Request exp date".equals(identifier)) {
            id = "EXPIRE_DATE";
            text = "Expire date";
            inputs = new ArrayList<Input>();
            Input input = new Input("InputId", "Enter expire date (MMYY)", "N", 4, 4);
            inputs.add(input);
        } else if ("Verify duplicate tx".equals(identifier)) {
            // Unlike the other ids, this one is camel case, so whatever consumes it must match
            // that spelling.
            id = "verifyDuplicateTx";
            text = "Duplicate transaction";
            inputChoices = new ArrayList<InputChoice>();
            InputChoice inputChoice = new InputChoice("ChoiceId1", "Cancel", "false");
            inputChoices.add(inputChoice);
            inputChoice = new InputChoice("ChoiceId0", "Continue", "true");
            inputChoices.add(inputChoice);
        } else {
            // A null identifier also lands here, because every check calls equals on the literal.
            throw new IllegalArgumentException("Unknown IR identifier: " + identifier);
        }
        return new InputRequest(id, text, inputChoices, multipleChoice, inputs, optional);
    }

}
