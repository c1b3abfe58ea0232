package com.obvoza.pospay.protel.queue;

import com.obvoza.pospay.protel.BridgeContext;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.ui.EventDisplayer;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/* A ConcurrentHashMap implementation that makes sure the Bridge-Simulator dialog screen is displayed as soon as there is a
* pending active request
*/
@Component
public class ActiveRequestMap extends ConcurrentHashMap<String, Request> {
    private final EventDisplayer eventDisplayer;
    private final BridgeContext context;

    @Autowired
    public ActiveRequestMap(final EventDisplayer eventDisplayer, final BridgeContext context) {
        this.eventDisplayer = eventDisplayer;
        this.context = context;
    }

    @Override
    public Request put(final String key, final Request value) {
        // The dialog is shown and the last active request recorded before the entry is stored, so
        // a failing put still leaves both updated; a null key or value makes super.put throw only
        // after these side effects.
        eventDisplayer.showDialog();
        context.setLastActiveRequest(value);
        return super.put(key, value);
    }
    
}
