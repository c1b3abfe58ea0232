package com.obvoza.pospay.protel.request;

import com.obvoza.pospay.protel.Priority;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A message envelope class for a particular specialized request
 * 
 *
 */
@XmlTransient
public class Request implements Comparable<Request> {
	
	/**
	 * Not part of the XML, so it is always the constructor default on unmarshalled requests unless
	 * a subclass or caller sets it.
	 */
	@XmlTransient 
	private Priority priority = Priority.NORMAL;
	
	@XmlAttribute(name = "ChainSequence", required = false)
    private long chainSequence;
	@XmlAttribute(name = "Sequence", required = false)
    private long sequence;
	

	/**
	 * Orders only by priority, so requests of equal priority leave the queue in no guaranteed
	 * order; a null priority on either side throws.
	 */
	@Override
	public int compareTo(Request otherRequest) {		
		return priority.compareTo(otherRequest.getPriority());
	}

	/**
	 * @param chainSequence the chainSequence to set
	 */
	public void setChainSequence(long chainSequence) {
		this.chainSequence = chainSequence;
	}

	/**
	 * @return the chainSequence
	 */
	public long getChainSequence() {
		return this.chainSequence;
	}

	/**
	 * @param sequence the sequence to set
	 */
	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	/**
	 * @return the sequence
	 */
	public long getSequence() {
		return this.sequence;
	}

	public void setPriority( final Priority priority) {
		this.priority = priority;
	}

	public Priority getPriority() {
		return priority;
	}
}
