/*
 * Shared base for replies that answer a request. Because it is XmlTransient it adds no element of
 * its own, and its Sequence and ChainSequence attributes appear on each subclass's root. Both are
 * primitive longs, so an unset value is written as 0.
 */
package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public class CommonResponse extends Response {

	@XmlAttribute(name = "ChainSequence")
	private long chainSequence;
	@XmlAttribute(name = "Sequence")
	private long sequence;

	public void setChainSequence(long chainSequence) {
		this.chainSequence = chainSequence;
	}

	public long getChainSequence() {
		return chainSequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public long getSequence() {
		return sequence;
	}
}
