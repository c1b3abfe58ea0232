/*
 * Loads a ClientAPIConfig from an XML resource through CastorUtils when the bean is initialised,
 * then answers lookups against it. The lookups cover currency types, service types, tag profile
 * flags and mandatory request tags. Every lookup is synchronized on the helper and scans the
 * configured arrays in order, returning the first match. init must have run before any lookup,
 * since config is null until then.
 */
package com.obvoza.pospay.client.util;

import com.pos.client.api.config.ClientAPIConfig;
import com.pos.client.api.config.CurrencyType;
import com.pos.client.api.config.ServiceType;
import com.pos.client.api.config.Tag;
import com.pos.client.api.config.TagProfile;

import java.io.IOException;
import java.util.ArrayList;

import javax.annotation.PostConstruct;

import org.exolab.castor.core.exceptions.CastorException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component(value = "apiConfigHelper")
public class APIConfigHelper {
    private ClientAPIConfig config;
    /**
     * The annotation injects the literal name "APIConfig.xml", not a placeholder; setResourceName
     * only changes what is loaded if called before init.
     */
    @Value("APIConfig.xml")
    private String resourceName;

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    @PostConstruct
    public void init() throws CastorException, IOException {
        // Any unmarshalling or read failure propagates out of init and so fails creation of the
        // bean.
        config = (ClientAPIConfig) CastorUtils.unmarshal(ClientAPIConfig.class, resourceName);
    }

    /**
     * Returns null when no currency types are configured or none has this id.
     */
    public synchronized String getCurrencyTypeDescr(int typeId) {
        CurrencyType[] currTypes = config.getCurrencyType();
        if (currTypes != null && currTypes.length > 0) {
            for (int i = 0; i < currTypes.length; i++) {
                if (typeId == currTypes[i].getTypeId()) {
                    return currTypes[i].getTypeDesc();
                }
            }
        }
        return null;
    }

    public synchronized int getCurrencyTypeByDescr(String currencyDescr) {
        CurrencyType[] currTypes = config.getCurrencyType();
        if (currTypes != null && currTypes.length > 0) {
            for (int i = 0; i < currTypes.length; i++) {
                // Both sides are trimmed and compared ignoring case, so " usd " matches "USD"; a
                // null description throws NullPointerException once the array has entries.
                if (currTypes[i].getTypeDesc().trim().equalsIgnoreCase(currencyDescr.trim())) {
                    return currTypes[i].getTypeId();
                }
            }
        }
        // An unknown description is an error here, unlike getCurrencyTypeDescr, which answers
        // null.
        throw new IllegalArgumentException("Unknown currencyCode " + currencyDescr);
    }

    public synchronized int getDefaultCurrency() {
        // The default currency is whichever currency type is listed first in the configuration.
        CurrencyType currencyType = config.getCurrencyType(0);
        return currencyType.getTypeId();
    }

    public synchronized Tag[] getTags() {
        return config.getTagConfig().getTag();
    }

    /**
     * The profile flag lookups all answer false both for an unknown profile id and when no
     * profiles are configured.
     */
    public synchronized boolean hasFixedResponse(int profileId) {
        if (config.getTagConfig().getTagProfile() != null) {
            TagProfile[] profiles = config.getTagConfig().getTagProfile();
            for (int i = 0; i < profiles.length; i++) {
                if (profileId == profiles[i].getProfileId()) {
                    return profiles[i].getFixedResponse();
                }
            }
        }
        return false;
    }

    /**
     * Checks and returns if a profile id has Response Dump attached.
     *
     * @param profileId
     * @return boolean value
     */
    public synchronized boolean hasResponseDump(int profileId) {
        if (config.getTagConfig().getTagProfile() != null) {
            TagProfile[] profiles = config.getTagConfig().getTagProfile();
            for (int i = 0; i < profiles.length; i++) {
                if (profileId == profiles[i].getProfileId()) {
                    return profiles[i].getResponseDump();
                }
            }
        }
        return false;
    }

    public synchronized boolean hasHeaderAndFooter(int profileId) {
        if (config.getTagConfig().getTagProfile() != null) {
            TagProfile[] profiles = config.getTagConfig().getTagProfile();
            for (int i = 0; i < profiles.length; i++) {
                if (profileId == profiles[i].getProfileId()) {
                    return profiles[i].getHeaderAndFooter();
                }
            }
        }
        return false;
    }

    /**
     * A null description, missing service types or no match all end in a RuntimeException, whereas
     * the short-description lookup returns null instead.
     */
    public synchronized ServiceType getServiceTypeByDescrL(String serviceTypeDescrL) {
        if (serviceTypeDescrL != null && config.getServiceType() != null) {
            ServiceType[] types = config.getServiceType();
            for (int i = 0; i < types.length; i++) {
                if (serviceTypeDescrL.trim()
                        .equalsIgnoreCase(types[i].getServiceTypeDescrL().trim())) {
                    return types[i];
                }
            }
        }
        throw new RuntimeException("No configuration for service type " + serviceTypeDescrL);
    }

    public synchronized ServiceType getServiceTypeByDescrS(String serviceTypeDescrS) {
        if (serviceTypeDescrS != null && config.getServiceType() != null) {
            ServiceType[] types = config.getServiceType();
            for (int i = 0; i < types.length; i++) {
                // For each type the short description is tried before the manual description, so
                // the earliest type matching either one wins.
                if (serviceTypeDescrS.trim()
                        .equalsIgnoreCase(types[i].getServiceTypeDescrS().trim())) {
                    return types[i];
                } else if (types[i].getServiceTypeManualDescr() != null &&
                        serviceTypeDescrS.trim()
                                .equalsIgnoreCase(types[i].getServiceTypeManualDescr().trim())) {
                    return types[i];
                }
            }
        }
        return null;
    }

    /**
     * Collects tags whose mandatory-request value is exactly 1; when there are none, null is
     * returned rather than an empty array.
     */
    public synchronized Tag[] getMandatoryRequestTags() {
        Tag[] tags = getTags();
        if (tags != null && tags.length > 0) {
            ArrayList manTags = new ArrayList();
            for (int i = 0; i < tags.length; i++) {
                if (tags[i].getMandatoryRequest() == 1) {
                    manTags.add(tags[i]);
                }
            }
            if (!manTags.isEmpty()) {
                Tag[] arrManTags = new Tag[manTags.size()];
                manTags.toArray(arrManTags);
                return arrManTags;
            }
        }
        return null;
    }

    /**
     * A profile counts as valid only if its id appears among the configured tag profiles.
     */
    public synchronized boolean isProfileValid(int profileId) {
        if (config.getTagConfig().getTagProfile() != null) {
            TagProfile[] profiles = config.getTagConfig().getTagProfile();
            for (int i = 0; i < profiles.length; i++) {
                if (profileId == profiles[i].getProfileId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized TagProfile[] getTagProfiles() {
        return config.getTagConfig().getTagProfile();
    }
}
