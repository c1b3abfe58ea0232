/*
 * Classifies integer event IDs by the decimal band they fall in: status 0–999, complete 1000–1999,
 * UI 2000–2999, error 3000–3999 and response 4000–4999. Rejected events are a sub-band of the
 * complete events.
 */
package com.obvoza.pospay.protel.util;

import java.util.Arrays;
import java.util.List;

public class EventUtil {

	private static final int COMPLETE_REJECTED_STATE_MIN = 1001;
	private static final int COMPLETE_REJECTED_STATE_MAX = 1699;

	private static final List<Integer> APPROVED_EVENTS = Arrays.asList(1008, 1011);

	/**
	 * Returns true only for IDs 1001–1699 that are not in the approved list: 1500 gives true, 1008
	 * gives false, and 1000 and 1700 both give false.
	 */
	public static boolean isRejectedEvent(int eventID) {

		if (eventID < COMPLETE_REJECTED_STATE_MIN || eventID > COMPLETE_REJECTED_STATE_MAX) {
			return false;	
		}

		for (int approvedEvent : APPROVED_EVENTS) {

			if (eventID == approvedEvent) {
				return false;
			}
		}

		return true;
	}

	public static boolean isErrorEvent(int eventID) {
		return (eventID >= 0x0bb8 && eventID <= 0x0f9f);
	}

	public static boolean isCompleteEvent(int eventID) {
		return (eventID >= 0x3e8 && eventID <= 0x7cf);
	}

	public static boolean isStatusEvent(int eventID) {
		return (eventID >= 0 && eventID <= 0x3e7);
	}

	public static boolean isUIEvent(int eventID) {
		return (eventID >= 0x7d0 && eventID <= 0xbb7);
	}

	public static boolean isResponseEvent(int eventID) {
		return (eventID >= 0xfa0 && eventID <= 0x1387);
	}
}
