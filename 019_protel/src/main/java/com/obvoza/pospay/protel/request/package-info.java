/**
 * Registers DateAdapter for every Date field in this package's JAXB classes.
 */
@XmlJavaTypeAdapter(value = DateAdapter.class, type = Date.class)
package com.obvoza.pospay.protel.request;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
