/*
 * Spring-managed IConfigHelper that reads each configuration property from the
 * CorePosPayClientProxy singleton, just like the static ConfigHelper.
 */
package com.obvoza.pospay.client.core.utils;

import com.pos.pospayinterface.CorePosPayClientProxy;

import org.springframework.stereotype.Component;

@Component
public class SpringConfigHelper implements IConfigHelper{

    @Override
    public String getConfig(String prop) {
        return CorePosPayClientProxy.getInstance().getProperty(prop);
    }
}
