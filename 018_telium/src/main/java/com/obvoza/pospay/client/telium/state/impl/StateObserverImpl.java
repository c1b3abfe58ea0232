/*
 * Keeps a lock-guarded list of listeners and calls receiveNotification on each one when
 * notifyListener runs. The listeners are copied while the lock is held and called after it is
 * released. A listener can therefore register or deregister during its callback without a
 * ConcurrentModificationException, and other threads are not blocked while callbacks run.
 */
package com.obvoza.pospay.client.telium.state.impl;

import com.obvoza.pospay.client.telium.state.StateObserver;
import com.obvoza.pospay.client.telium.state.StateObserverListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.stereotype.Service;

@Service
public class StateObserverImpl<T extends StateObserverListener> implements StateObserver<T> {

    /**
     * Duplicates are allowed: a listener registered twice is notified twice, and each deregister
     * call removes only one entry.
     */
    final private List<T> listeners = new ArrayList<>();

    private Lock lock = new ReentrantLock();

    @Override
    public void register(T listener) {
        try {
            lock.lock();
            listeners.add(listener);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void deregister(T listener) {
        try {
            lock.lock();
            listeners.remove(listener);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void notifyListener() {

        ArrayList<T> tempListeners = null ;
        try {
            lock.lock();
            tempListeners = new ArrayList<T>(listeners);
        } finally {
            lock.unlock();
        }

        if (tempListeners != null)
        for (T listener : tempListeners) {
                listener.receiveNotification();
            }
    }
}
