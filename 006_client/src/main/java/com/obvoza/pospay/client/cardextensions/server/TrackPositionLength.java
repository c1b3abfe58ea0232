package com.obvoza.pospay.client.cardextensions.server;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Where a value lies on a card track: the track number, the position (counted from 1, the start
 * sentinel being position 1) and the length.
 */
@Embeddable
public class TrackPositionLength {

	/**
	 * An entity that embeds this class twice must override these column names, or the columns
	 * clash.
	 */
	@Column(name = "TPL_TRACK")
	private int track;

	@Column(name = "TPL_POSITION")
	private int position;

	@Column(name = "TPL_LENGTH")
	private int length;

	/**
	 * JPA needs a no-argument constructor for an embeddable; track, position and length all start
	 * at 0.
	 */
	public TrackPositionLength() {
		super();
	}

	public TrackPositionLength(int track, int position, int length) {
		super();
		this.track = track;
		this.position = position;
		this.length = length;
	}

	public int getTrack() {
		return track;
	}

	public void setTrack(int track) {
		this.track = track;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	@Override
	public String toString() {
		return "TrackPositionLength [track=" + track + ",position=" + position + ",length=" + length + "]";
	}
}
