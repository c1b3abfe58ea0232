/*
 * Static lookup of a configuration property through the CorePosPayClientProxy singleton.
 */
package com.obvoza.pospay.client.core.utils;

import com.pos.pospayinterface.CorePosPayClientProxy;

@Deprecated
public class ConfigHelper {

    public static String getConfig(String prop) {
        return CorePosPayClientProxy.getInstance().getProperty(prop);
    }
}
