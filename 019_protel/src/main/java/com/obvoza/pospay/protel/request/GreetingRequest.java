/*
 * Maps a Greeting element that carries a name and two version strings as attributes. JAXB reads
 * the fields directly, and propOrder lists all three mapped fields.
 */
package com.obvoza.pospay.protel.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request object for a "Greeting" event.
 * 
 *
 */
@XmlRootElement(name="Greeting")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder={
		"name",
		"versionPrimary",
		"versionSecondary"
})
public class GreetingRequest extends Request {

	// Required only in the mapping metadata; unmarshalling without a schema leaves it null when
	// the attribute is missing.
	@XmlAttribute(name="Name", required=true)
    private String name;

	// Kept as text, so version values are not parsed or compared as numbers here.
	@XmlAttribute(name="VersionPrimary", required=true)
    private String versionPrimary;

	@XmlAttribute(name="VersionSecondary", required=true)
    private String versionSecondary;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setVersionPrimary(String versionPrimary) {
		this.versionPrimary = versionPrimary;
	}

	public String getVersionPrimary() {
		return versionPrimary;
	}

	public void setVersionSecondary(String versionSecondary) {
		this.versionSecondary = versionSecondary;
	}

	public String getVersionSecondary() {
		return versionSecondary;
	}

}
