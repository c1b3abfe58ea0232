/*
 * Holds version strings for reporting. The Java client version is read once from the data store
 * attribute "version" after injection, the native version is set from outside, and each PinPad
 * getter returns the fixed text "N/A". getPreparedNativeVersion formats four of these through
 * TagUtils into one string, and logVersionInfo writes them all to the log.
 */
package com.obvoza.pospay.client.util;

import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Attribute;
import com.obvoza.pospay.client.pinpad.util.PinPadVersion;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Version  {
	
	private static final Logger LOG = LoggerFactory.getLogger(Version.class);
	
	@Autowired
	private TagUtils tagUtils;
	
	private String posPayJavaVersion = null;
	private String posPayNativeVersion = null;
	private PinPadVersion pinPadVersion = null;

	@Autowired
	private DataStore dataStore;
	
	public void setTagUtils(TagUtils tagUtils) {
		this.tagUtils = tagUtils;
	}

	/**
	 * The argument is ignored.
	 */
	@Deprecated 
	public void setApiConfigHelper(APIConfigHelper apiConfigHelper) {	}
	
	public void setPosPayNativeVersion(String posPayNativeVersion) {
		this.posPayNativeVersion = posPayNativeVersion;
	}
	
	/**
	 * Set the data store
	 * @param dataStore
	 */
	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}
	
	/**
	 * Initializes the persistent data for version information.
	 * @throws DataAccessException
	 */
	@PostConstruct
	public void init() throws DataAccessException{	
		//get persisted, if it exists...
		Attribute attribute = dataStore.getAttribute("version");
		// A missing attribute gives "N/A"; a DataAccessException from the data store propagates
		// out of init and so fails bean creation.
		if (attribute == null) {
			posPayJavaVersion = "N/A";
		} else {
			posPayJavaVersion = attribute.getValue();
		}
	}

	public String getPosPayJavaVersion() {
		// Null before init runs or after reset, since unlike the native version there is no "N/A"
		// fallback.
		return this.posPayJavaVersion;
	}

	/**
	 * Returns "N/A" unless a value has been set via setPosPayNativeVersion.
	 * @return
	 */
	public String getPosPayNativeVersion() {
		if(this.posPayNativeVersion == null){
			return "N/A";
		} else {
			return this.posPayNativeVersion;
		}
	}

	public String getPinPadVersion(){
		return "N/A";
	}

	/**
	 * @return the PinPad driver version, always "N/A"
	 */
	public String getPinPadDriverVersion(){
		return "N/A";
	}

	/**
	 * 
	 * @return the production date of the PinPad, always "N/A"
	 */
	public String getPinPadProdDate(){
		return "N/A";
	}
	
	/**
	 * Gets the serial number for the PinPad, always "N/A".
	 * @return
	 */
	public String getPinPadSerialNumber(){
		return "N/A";
	}

	public String getPreparedNativeVersion(){

		try{
			// All four parameters use profile 1 and are appended in this fixed order; any
			// exception from TagUtils discards the partial result and returns "N/A".
			int profileId = 1;

			StringBuffer version = new StringBuffer();
			version.append( tagUtils.prepareParameter( this.getPosPayJavaVersion(), "VersionPPClient", profileId ) );
			version.append( tagUtils.prepareParameter( this.getPosPayNativeVersion(), "VersionNative", profileId ) );
			version.append( tagUtils.prepareParameter( this.getPinPadVersion(), "VersionPPDriver", profileId ) );
			version.append( tagUtils.prepareParameter( this.getPinPadDriverVersion(), "VersionPP", profileId ) );

			return version.toString();
		} catch (Exception e){
			LOG.error("Exception getting prepared native version.", e);
			
			return "N/A";
		}
	}


	/**
	 * Resets the version properties...
	 */
	public void reset(){
		// After reset the Java version reads null until init runs again, while the native version
		// reads "N/A".
		posPayJavaVersion = null;
		posPayNativeVersion = null;
		pinPadVersion = null;
	}
	
	public void logVersionInfo(){
		LOG.info("********* PosPay version information *********");
		LOG.info("PosPay Java version: " + this.getPosPayJavaVersion());
		LOG.info("Native version: " + this.getPosPayNativeVersion());
		LOG.info("PinPad version: " + this.getPinPadVersion());
		LOG.info("PinPad driver version: " + this.getPinPadDriverVersion());
		LOG.info("PinPad serialNum: " + this.getPinPadSerialNumber());
		LOG.info("PinPad prod. date: " + this.getPinPadProdDate());
		LOG.info("**********************************************");
	}
}
