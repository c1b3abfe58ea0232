package com.obvoza.pospay.client.dialog;

import com.obvoza.pospay.client.core.Cancellable;

import java.io.IOException;

/**
 * Controls a dialog session with the ECR. The input controller handles the input queue,
 * i.e. only one input session can be active at the time.
 */
public interface InputController extends Cancellable {

	/**
	 * Get input from ECR. This method will block until the ECR has provided
	 * the requested input or the request is cancelled, i.e. by payment {@link #cancel()}.
	 * The response from ECR will be read via here. This is a blocking call, which makes
	 * postponed responses difficult to handle. 
	 *
	 * @param inputRequest A valid inputRequest
	 * 
	 * @return The ECR response, null if cancelled
	 */
	public InputResponse getInput(InputRequest inputRequest) throws IOException;

	/**
	 * Get input from ECR. This method will block until the ECR has provided
	 * the requested input or the request is cancelled, i.e. by payment {@link #cancel()}.
	 * The response from ECR will be read via here. This is a blocking call, which makes
	 * postponed responses difficult to handle.
	 *
	 * @param inputRequest A valid inputRequest
	 * @param eventId
	 * 
	 * @return The ECR response, null if cancelled
	 */
	public InputResponse getInput(InputRequest inputRequest, int eventId) throws IOException;

	/**
	 * Get input from ECR. This method will block until the ECR has provided
	 * the requested input or the request is cancelled, i.e. by payment {@link #cancel()}.
	 * The response from ECR will be read via here. This is a blocking call, which makes
	 * postponed responses difficult to handle.
	 *
	 * @param inputRequest A valid inputRequest
	 * @param eventId
	 * @param requiresInputResponse if response from ECR is required
	 *
	 * @return The ECR response, null if cancelled
	 */
	public InputResponse getInput(InputRequest inputRequest, int eventId, boolean requiresInputResponse) throws IOException;

	/**
	 * Get input from ECR. This method will block until the ECR has provided
	 * the requested input or the request is cancelled, i.e. by payment {@link #cancel()}.
	 * The response from ECR will be read via here. This is a blocking call, which makes
	 * postponed responses difficult to handle.
	 *
	 * @param inputRequest A valid inputRequest
	 * @param eventId
	 * @param requiresInputResponse if response from ECR is required
	 * @param delay if dialog shall be blocking after showing message, and not to the ecr.
	 *
	 * @return The ECR response, null if cancelled
	 */
	public InputResponse getInput(InputRequest inputRequest, int eventId, boolean requiresInputResponse, long delay) throws IOException;


	/**
	 * Notify that user input is provided.
	 * 
	 * @param response
	 */
	public void setInput(String response) throws IOException;

	/**
	 * Cancel outstanding request.
	 */
	public void cancel();

	/**
	 * interrupt and cancel.
	 */
	public void interrupt();

    /**
     * Marks the controller usable and clears any pending cancel. Until this is called every
     * getInput returns null.
     */
    public void activate();

    /**
     * Cancels request if in session.
     */
    public void deactivate();

}
