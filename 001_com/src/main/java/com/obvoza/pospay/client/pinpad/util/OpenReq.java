/*
 * A parameter bean for an open request: a profile, an idle mode, idle texts for the accepting and
 * not-accepting states given as ids plus a free string, a wait text id, and a boot sequence. It is
 * built all at once through the constructor or field by field through setters, and no method
 * interprets or checks the values.
 */
package com.obvoza.pospay.client.pinpad.util;

public class OpenReq {

	/**
	 * These are the values meant for bootSequence; it is stored as a plain int, so values outside
	 * 1 to 4 are not rejected.
	 */
	public final static int BOOT_APPVERIFSW = 1;
	public final static int BOOT_APPNOSW    = 2;
	public final static int BOOT_APPFORCESW = 3;
	public final static int BOOT_NORMAL     = 4;
	/**
	 * These are the values for idleMode. An int field starts at 0, so an OpenReq made with the
	 * no-argument constructor starts in IDLEMODE_DEFAULT until setIdleMode is called.
	 */
	public final static int IDLEMODE_DEFAULT     = 0;
	public final static int IDLEMODE_ACCEPTCARD  = 1;
	public final static int IDLEMODE_NACCEPTCARD = 2;
	private int profile;
	private int idleMode;
	private int idleTextAcceptId;
	private int idleTextNacceptId;
	private int waitTextId;
	private String idleTextStr;
	private int bootSequence;

	public OpenReq() {
	}

	/**
	 * Five of the seven parameters are ints, and idleTextStr comes between waitTextId and
	 * bootSequence. Swapped int arguments still compile, so callers must keep this exact order.
	 */
	public OpenReq(int profile, int idleMode, int idleTextAcceptId,
			int idleTextNacceptId, int waitTextId, String idleTextStr, int bootSequence) {
		this.profile            = profile;
		this.idleMode           = idleMode;
		this.idleTextAcceptId   = idleTextAcceptId;
		this.idleTextNacceptId  = idleTextNacceptId;
		this.waitTextId         = waitTextId;
		this.idleTextStr        = idleTextStr;
		this.bootSequence		= bootSequence;
	}

	public int getBootSequence() {
		return bootSequence;
	}

	public int getIdleMode() {
		return idleMode;
	}

	public int getIdleTextAcceptId() {
		return idleTextAcceptId;
	}

	public int getIdleTextNacceptId() {
		return idleTextNacceptId;
	}

	public String getIdleTextStr() {
		return idleTextStr;
	}

	public int getProfile() {
		return profile;
	}

	public int getWaitTextId() {
		return waitTextId;
	}

	public void setBootSequence(int bootSequence) {
		this.bootSequence = bootSequence;
	}

	public void setIdleMode(int idleMode) {
		this.idleMode = idleMode;
	}

	public void setIdleTextAcceptId(int idleTextAcceptId) {
		this.idleTextAcceptId = idleTextAcceptId;
	}

	public void setIdleTextNacceptId(int idleTextNacceptId) {
		this.idleTextNacceptId = idleTextNacceptId;
	}

	public void setIdleTextStr(String idleTextStr) {
		this.idleTextStr = idleTextStr;
	}

	public void setProfile(int profile) {
		this.profile = profile;
	}

	public void setWaitTextId(int waitTextId) {
		this.waitTextId = waitTextId;
	}

}
