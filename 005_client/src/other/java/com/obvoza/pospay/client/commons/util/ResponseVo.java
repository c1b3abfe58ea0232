package com.obvoza.pospay.client.commons.util;

/**
 * 
 * Generic vo class for response always returned from the PosPay engine.
 * 
 * Carries an id (used to identify the request submitted on the engine).
 * Carries a response (the actual server data).
 * 
 *
 */
public class ResponseVo 
{	
	// The unique id.
	private Object id;
	
	// The actual response.
	private String response;
	
	// Data part 1, may be null.
	private String responseDataPr1;
	
	// Data part 2, may be null.
	private String responseDataPr2;
	
	// The return value.
	private long retVal;
	
	/**
	 * 
	 * Simple Receipt data vo.
	 * 
	 */
	private ReceiptVo receiptVo;

	/**
	 * Simple empty constructor.
	 */
	public ResponseVo() {}
	
	
	/**
	 * Basic text/message response object.
	 * 
	 * @param response The actual server message.
	 * @param retVal The return value.
	 * 
	 */
	public ResponseVo( String response, long retVal )
	{
		this.response = response;
		this.retVal = retVal;
	}
	
	
	/**
	 * 
	 * Response with one data part.
	 * 
	 * @param response The actual server message.
	 * @param responsePr1 Data part 1.
	 * @param retVal The return value.
	 * 
	 */
	public ResponseVo( String response, String responsePr1, long retVal )
	{
		// Each constructor chains to the next shorter one, so the assignments build up in order:
		// response and retVal, then part 1, then part 2, then the receipt.
		this(response, retVal);
		responseDataPr1 = responsePr1;
	}
	
	
	/**
	 * 
	 * Response with two data parts.
	 * 
	 * @param response The actual server message.
	 * @param responsePr1 Data part 1.
	 * @param responsePr2 Data part 2.
	 * @param retVal The return value.
	 * 
	 */
	public ResponseVo( String response, String responsePr1, String responsePr2, long retVal )
	{
		this(response, responsePr1, retVal);
		responseDataPr2 = responsePr2;
	}
	
	/**
	 * 
	 * Response with receipt data.
	 * 
	 * @param response The actual server message.
	 * @param responsePr1 Data part 1.
	 * @param responsePr2 Data part 2.
	 * @param receiptVo The receipt data vo.
	 * @param retVal The return value.
	 * 
	 */
	public ResponseVo( String response, String responsePr1, String responsePr2, ReceiptVo receiptVo, long retVal )
	{
		this(response, responsePr1, responsePr2, retVal);
		this.receiptVo = receiptVo;
	}


	/**
	 * The id is set separately, after construction, to tie this response to the request it
	 * answers.
	 */
	public Object getId() { return id; }
	public void setId(Object id) { this.id = id; }

	public void setResponse(String response) { this.response = response; }
	public String getResponse() { return response; }
	public String getResponseDataPr1() { return responseDataPr1; }
	public String getResponseDataPr2() { return responseDataPr2; }
	public ReceiptVo getReceiptVo() { return receiptVo; }
	public long getRetVal() { return retVal; }
	public void setRetVal(long retVal) { this.retVal = retVal; }
	public void setResponseDataPr1(String responseDataPr1) { this.responseDataPr1 = responseDataPr1; }
	public void setResponseDataPr2(String responseDataPr2) { this.responseDataPr2 = responseDataPr2; }
	public void setReceiptVo(ReceiptVo receiptVo) { this.receiptVo = receiptVo; }

	
	/**
	 * Null fields print as "null"; the receipt prints through its own toString.
	 */
	@Override
	public String toString() {

		StringBuilder buf = new StringBuilder();
		buf.append(this.getClass().getName());
		buf.append("[id=");
		buf.append(id);
		buf.append(",response=");
		buf.append(response);
		buf.append(",responseDataPr1=");
		buf.append(responseDataPr1);
		buf.append(",responseDataPr2=");
		buf.append(responseDataPr2);
		buf.append(",receiptVo=");
		buf.append(receiptVo);
		buf.append(",retVal=");
		buf.append(retVal);
		buf.append("]");

		return buf.toString();
	}

}
