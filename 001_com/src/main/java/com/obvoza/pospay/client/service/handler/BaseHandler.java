/*
 * Shared JSON helpers for the handlers: requests arrive as strings wrapped in JSONData, and
 * results are wrapped the same way before being returned.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.utils.JSON.JSONData;
import com.obvoza.pospay.utils.JSON.JSONWrapper;

public class BaseHandler {
    
    public static String serializeResponse(Object returnValue, Class<?> clazz) {
        // Pairs the value with its declared class so the wrapper knows how to write it.
        JSONData response = new JSONData(returnValue, clazz);
        return JSONWrapper.serialize(response).toString(); 
    }
    
    @SuppressWarnings("unchecked")
    public static <T> JSONData<T> deserializeRequest(String request, Class<?> requestClass) {
        try {
            return (JSONData<T>) JSONWrapper.deserialize(request, requestClass);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } 
    }
}
