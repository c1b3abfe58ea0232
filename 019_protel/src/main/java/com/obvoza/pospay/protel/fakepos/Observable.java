package com.obvoza.pospay.protel.fakepos;

import com.obvoza.pospay.client.commons.IPosPayEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes a value, together with the POS pay event listener it belongs to, to every registered
 * observer.
 */
public class Observable {

	/**
	 * Copy-on-write, so an observer can register during notification without a
	 * ConcurrentModificationException; it is first notified in the next round.
	 */
	private final List<Observer> observers = new CopyOnWriteArrayList<Observer>();

	public void registerObserver(Observer observer) {
		observers.add(observer);
	}

	public void notifyObservers(IPosPayEventListener posPayEventListener, Object value) {
		for (Observer observer : observers) {
			observer.notifyObserver(posPayEventListener, value);
		}
	}
}
