/*
 * Callback contract that hands a value to a given PosPay event listener.
 */
package com.obvoza.pospay.protel.fakepos;

import com.obvoza.pospay.client.commons.IPosPayEventListener;

public interface Observer {

	void notifyObserver(IPosPayEventListener posPayEventListener, Object value);
	
}
