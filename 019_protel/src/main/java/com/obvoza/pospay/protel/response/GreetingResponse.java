/*
 * Greeting reply holding three String attributes on a Greeting root: Name, VersionPrimary and
 * VersionSecondary.
 */
package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "Greeting")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "versionSecondary", "versionPrimary", "name" })
public class GreetingResponse extends Response {
	@XmlAttribute(name = "Name", required = true)
	private String name;

	@XmlAttribute(name = "VersionPrimary", required = true)
	private String versionPrimary;

	@XmlAttribute(name = "VersionSecondary", required = true)
	private String versionSecondary;

	// All three fields start as empty strings, so a greeting built this way writes each attribute
	// with an empty value. A null attribute would be left out of the XML entirely.
	public GreetingResponse() {
		name = "";
		versionPrimary = "";
		versionSecondary = "";
	}

	// The values are stored as given. Passing null for any of them removes that attribute from the
	// marshalled greeting, even though it is marked required.
	public GreetingResponse(String name, String versionPrimary, String versionSecondary) {
		this.name = name;
		this.versionPrimary = versionPrimary;
		this.versionSecondary = versionSecondary;
	}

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
