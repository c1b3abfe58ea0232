/*
 * Applies one property to the proxy singleton from a JSON string like "name;value" and always
 * answers 0 as JSON.
 */
package com.obvoza.pospay.client.service.handler;

import com.pos.pospayinterface.CorePosPayClientProxy;

public class ConfigHandler extends BaseHandler {

    protected  static String handle(String request, String target) {
        
        String[] propValue = ((String) deserializeRequest(request, String.class).getObject()).split(";");
        String property = propValue[0];
        // "a;b" gives a and b, but "a" or "a;" splits to a single element, so this index throws.
        String value = propValue[1];
        CorePosPayClientProxy.getInstance().setProperty(property, value);
        return serializeResponse(0, Long.class);
    }
}
