package com.obvoza.pospay.client.dialog.generic;

import com.obvoza.pospay.client.dialog.XMLInputType;
import com.obvoza.pospay.client.dialog.generic.impl.GenericInputRequestImpl;

/**
 * <p>
 * Factory to create wrapper-instances of executable input-requests or pending input requests which will be executed asynchronously.
 * <br/>
 * Some of the constructor variants offer a handler, which can be registered to get the result of the input-request.
 * </p>
 * <p> 
 * Usage patterns:</br>
 * <ol>
 * <li><b>Synchronously executed input-requests:</b><br/> 
 * Synchronously executed input-requests should be used, when you need the result of the input-request consecutively.</br> 
 * The executed input-request will block until the execution-lock is released or the timeout raised.  
 * When there are more than one one input-request, all further requests will be enqueued and executed in order of addition to the queue.</br> 
 * Feel free to add some of them by using:
 * <br/><br/>
 * <ul>
 * <li><i>newRequest()</i> for executing xml-inputs</li>
 * </ul>
 * </li>
 * <br/>
 * <li><b>Asynchronously executed input-requests:</b>
 * <br/> 
 * Asynchronously executed input-requests should be used, when you need the result of the input-request later on.</br> 
 * The executed input-request will been enqueued and executed in order of addition to the queue.
 * As soon as the execution-lock is released, the next input-request which wasn't executed will handle the given response,
 * except the response has originally been in response to an synchronous executed input-request.</br>
 * Feel free to add some of them by using:
 * <br/><br/>
 * <ul>
 * <li><i>newDetachedRequest()</i> for executing xml-inputs</li>
 * </ul>
 * </li>
 * </ol>
 * </p>
 *
 */
public interface GenericInputRequestFactory
{
    /**
     * <p>Returns a wrapper-instance of a synchronously executable input-request. 
     * Make sure you've configured the mapper so that you can lookup the instance of the desired input-request, before calling this method.</p>
     * <p>
     * <b>Note</b>: 
     * When there is a property with the given input-request-type evaluating to an input-request configuration, we will create a generic input-request, otherwise 
     * we will create a refined input-request.
     * </p>
     *  
     * @param type a valid InputRequestType
     * @return an instance of a {@link GenericInputRequest} implementation
     * @throws IllegalArgumentException - if no properties or no refined input-request-type can be found for the given input-request-type
     */
    public GenericInputRequest newRequest(XMLInputType type) throws IllegalArgumentException;
    
    /**
     * <p>Returns a wrapper-instance of a synchronously executable input-request. 
     * Make sure you've configured the mapper so that you can lookup the instance of the desired input-request, before calling this method.</p>
     * <p>
     * <b>Note</b>: 
     * Default display-period of the input-request will be taken from the configured input-request-property.
     * </p>
     * 
     * @param type a valid XMLInputType
     * @param responseType whether a response is expected
     * @param id The id of the message which should be displayed
     * @param messages messages that should be displayed with prompt
     * @return an instance of a {@link GenericInputRequest} implementation
     * @throws IllegalArgumentException - if no properties or no refined input-request-type can be found for the given input-request-type
     */
    public GenericInputRequest newRequest(XMLInputType type, GenericInputRequestImpl.ResponseType responseType, String id, 
            String... messages) throws IllegalArgumentException;
    
    /**
     * <p>Returns a wrapper-instance of a synchronously executable input-request. 
     * Make sure you've configured the mapper so that you can lookup the instance of the desired input-request, before calling this method.</p>
     *  
     * @param type a valid XMLInputType
     * @param responseType whether a response is expected
     * @param id The id of the message which should be displayed
     * @param displayPeriod display-period
     * @param messages messages that should be displayed with prompt
     * @return an instance of a {@link GenericInputRequest} implementation
     * @throws IllegalArgumentException - if no properties or no refined input-request-type can be found for the given input-request-type
     */
    public GenericInputRequest newRequest(XMLInputType type, GenericInputRequestImpl.ResponseType responseType, String id, long displayPeriod, 
            String... messages) throws IllegalArgumentException;
    
    /**
     * <p>Returns a wrapper-instance of an asynchronously executable input-request. 
     * Make sure you've configured the mapper so that you can lookup the instance of the desired input-request, before calling this method.</p>
     * <p>
     * <b>Note</b>: 
     * When there is a property with the given input-request-type evaluating to an input-request configuration, we will create a generic input-request, otherwise 
     * we will create a refined input-request.
     * </p>
     * 
     * @param type a valid XMLInputType
     * @param responseHandler responseHandler that handles the response
     * @param id The id of the message which should be displayed
     * @param messages messages that should be displayed with prompt
     * @return an instance of a {@link DetachedInputRequest} implementation
     * @throws IllegalArgumentException - if no properties or no refined input-request-type can be found for the given input-request-type
     */
    public DetachedInputRequest newDetachedRequest(XMLInputType type, DetachedResponseHandler responseHandler, String id, 
            String... messages) throws IllegalArgumentException;
    
    /**
     * <p>Returns a wrapper-instance of an asynchronously executable input-request. 
     * Make sure you've configured the mapper so that you can lookup the instance of the desired input-request, before calling this method.</p>
     *  
     * @param type a valid XMLInputType
     * @param responseHandler responseHandler that handles the response
     * @param id The id of the message which should be displayed
     * @param displayPeriod display-period
     * @param messages messages that should be displayed with prompt
     * @return an instance of a {@link DetachedInputRequest} implementation
     * @throws IllegalArgumentException - if no properties or no refined input-request-type can be found for the given input-request-type
     */
    public DetachedInputRequest newDetachedRequest(XMLInputType type, DetachedResponseHandler responseHandler, String id, 
            long displayPeriod, String... messages) throws IllegalArgumentException;
}
