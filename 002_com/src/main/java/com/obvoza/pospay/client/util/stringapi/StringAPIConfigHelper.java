/*
 * Loads the client API configuration from APIConfig.xml through Castor and answers lookups on it:
 * the tag list, the mandatory request tags, whether a tag profile has a fixed response, and
 * service types by description. init must run before any lookup, since until then the config field
 * is null.
 */
package com.obvoza.pospay.client.util.stringapi;

import com.obvoza.pospay.client.util.CastorUtils;
import com.pos.client.api.config.ClientAPIConfig;
import com.pos.client.api.config.ServiceType;
import com.pos.client.api.config.Tag;
import com.pos.client.api.config.TagProfile;

import java.io.IOException;
import java.util.ArrayList;

import org.exolab.castor.core.exceptions.CastorException;

public class StringAPIConfigHelper {

	private ClientAPIConfig config;
	
	public void init() throws CastorException, IOException{
		config = (ClientAPIConfig) CastorUtils.unmarshal(ClientAPIConfig.class, "APIConfig.xml");
	}

	public synchronized  Tag[] getTags() {
		return config.getTagConfig().getTag();
	}
	
	public synchronized boolean hasFixedResponse(int profileId) {
		boolean fixedResponse = false;
		// No profiles, or no profile with the given id, gives false.
		if (config.getTagConfig().getTagProfile() != null) {
			TagProfile[] profiles = config.getTagConfig().getTagProfile();
			int i = 0;
			while (i < profiles.length) {
				// the first profile with a matching id decides
				if (profileId == profiles[i].getProfileId()) {
					return profiles[i].getFixedResponse();
				}
				i++;
			}
		}
		return fixedResponse;
	}

	public synchronized ServiceType getServiceTypeByDescrS(String serviceTypeDescrS) {
		ServiceType serviceType = null;
		
		if (serviceTypeDescrS != null && config.getServiceType() != null) {
			int i = 0;
			ServiceType[] types = config.getServiceType();
			while (i < types.length && serviceType == null) {
				// Both sides are trimmed and compared ignoring case, so " card " matches "CARD";
				// the manual description is tried only when the main one differs, and the loop
				// stops at the first match.
				if (serviceTypeDescrS.trim().equalsIgnoreCase(types[i].getServiceTypeDescrS().trim())) {
					serviceType = types[i];
				} else if (types[i].getServiceTypeManualDescr() != null &&
						serviceTypeDescrS.trim().equalsIgnoreCase(types[i].getServiceTypeManualDescr().trim())) {
					serviceType = types[i];
				} 
				i++;
			}
		} 
		
		return serviceType;
	}
	
	public synchronized Tag[] getMandatoryRequestTags() {
		Tag[] tags = getTags();

		// Stays null, not an empty array, when there are no tags or none has mandatoryRequest
		// equal to 1.
		Tag[] arrManTags = null;
		if (tags != null && tags.length > 0) {
			ArrayList<Tag> manTags = new ArrayList<Tag>();
			for (int i = 0; i < tags.length; i++) {
				if (tags[i].getMandatoryRequest() == 1) {
					manTags.add(tags[i]);
				}
			}

			//convert to array			
			if (!manTags.isEmpty()) {
				arrManTags = new Tag[manTags.size()];
				manTags.toArray(arrManTags);
			}
		}
		return arrManTags;
	}

	
}
