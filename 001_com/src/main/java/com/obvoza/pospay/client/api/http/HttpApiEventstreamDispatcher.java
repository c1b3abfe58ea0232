/*
 * Forwards internal events to the HTTP event stream. On construction it registers itself with the
 * event dispatcher. Each callback then turns an event into a JSON object with eventDescription,
 * eventId and an eventType label, and passes it to the stream handler. The callbacks differ only
 * in the label they set.
 */
package com.obvoza.pospay.client.api.http;

import com.obvoza.pospay.client.api.http.handler.HttpApiEventstreamHandler;
import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.events.EventDispatcher;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * The bean is created eagerly at startup, so it is registered before events fire rather than only
 * once something first requests it.
 */
@Component
@Lazy(value = false)
public class HttpApiEventstreamDispatcher implements PosPayEventListener{

  private HttpApiEventstreamHandler httpApiEventstreamHandler;

  private EventDispatcher eventDispatcher;

  @Autowired
  public HttpApiEventstreamDispatcher(@Qualifier("eventDispatcher") EventDispatcher eventDispatcher,
                                      @Qualifier("httpApiEventstreamHandler") HttpApiEventstreamHandler httpApiEventstreamHandler){
    this.httpApiEventstreamHandler = httpApiEventstreamHandler;
    this.eventDispatcher = eventDispatcher;
    // Registration comes last, after both fields are set, because the dispatcher may call back
    // into this object as soon as it is added.
    this.eventDispatcher.addListener(this);
  }

  private void sendJSONEvent(IPosPayEvent pospayEvent, String eventType){
    JSONObject jsonEvent = new JSONObject();
    jsonEvent.put("eventDescription", pospayEvent.getEventDescription());
    jsonEvent.put("eventId", pospayEvent.getEventId());
    jsonEvent.put("eventType", eventType);

    this.httpApiEventstreamHandler.streamEvent(jsonEvent);
  }

  @Override
  public void errorNotify(IPosPayEvent pospayEvent) {
    sendJSONEvent(pospayEvent, "ERROR");
  }

  @Override
  public void processCompleteNotify(IPosPayEvent pospayEvent) {
    sendJSONEvent(pospayEvent, "COMPLETE");
  }

  @Override
  public void statusNotify(IPosPayEvent pospayEvent) {
    sendJSONEvent(pospayEvent, "STATUS");
  }

  @Override
  public void uiNotify(IPosPayEvent pospayEvent) {
    // UI notifications go out with the label INFO.
    sendJSONEvent(pospayEvent, "INFO");
  }

  @Override
  public void responseNotify(IPosPayEvent pospayEvent) {
    sendJSONEvent(pospayEvent, "RESPONSE");
  }

}
