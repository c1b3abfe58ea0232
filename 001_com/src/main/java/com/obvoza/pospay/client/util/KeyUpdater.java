/*
 * Contract for replacing the local key, with server and data store failures reported as checked
 * exceptions.
 */
package com.obvoza.pospay.client.util;

import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.servercommunication.ServerAccessException;

public interface KeyUpdater {
    public abstract void updateKey() throws ServerAccessException, DataAccessException;

}
