/*
 * Serves a single pending event from the injected EventHandler as JSON, but only when the
 * localeventhandler.enable property is true; otherwise it answers 500 with NOT_AVAILABLE. An event
 * whose id is 999 becomes a 404 NO_EVENT reply. Any other event is returned with its description,
 * its id and a type that getEventType derives from the id's range.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.events.EventHandler;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class EventV1_0 implements APIService {

    /**
     * Spring injects the property value, replacing the false initializer; the flag is checked on
     * each request.
     */
    @Value("${localeventhandler.enable}")
    private boolean localeEventhandler = false;

    @Autowired
    EventHandler eventHandler;

    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
        JSONObject response;
        int responseCode;

        if(!localeEventhandler){
            response = HttpApiError.NOT_AVAILABLE.getErrorObject("Event not available.");
            responseCode = 500;
            return new APIServiceResponse(responseCode, response);
        }

        response = new JSONObject();
        IPosPayEvent ppEvent = eventHandler.getEvent();

        if (ppEvent.getEventId() == 999) {
                response = HttpApiError.NO_EVENT.getErrorObject("No event");
                responseCode = 404;
        } else {
            response.put("eventDescription", ppEvent.getEventDescription());
            response.put("eventId", ppEvent.getEventId());
            response.put("eventType", getEventType(ppEvent.getEventId()));
            responseCode = 200;
        }

        return new APIServiceResponse(responseCode, response);
    }

    /**
     * Maps id ranges to a type: 0–999 INFO, 1000–1999 COMPLETE, 2000–2999 UI, 3000–3999 ERROR,
     * 4000–4999 RESPONSE; e.g. 2500 gives UI, while negative ids or ids of 5000 and above give
     * null.
     */
    public String getEventType(int eventId) {
        if (eventId >= 1000 && eventId <= 1999) {
            return "COMPLETE";
        } else if(eventId >= 0 && eventId <= 999) {
            return "INFO";
        } else if(eventId >= 3000 && eventId <= 3999) {
            return "ERROR";
        } else if(eventId >= 2000 && eventId <= 2999) {
            return "UI";
        } else if(eventId >= 4000 && eventId <= 4999) {
            return "RESPONSE";
        }
        return null;
    }
}
