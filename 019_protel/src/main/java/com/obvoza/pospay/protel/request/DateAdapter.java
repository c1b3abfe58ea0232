/*
 * Converts between Date and text for JAXB, using datePattern, which defaults to yyyyMMdd, so eight
 * digits of year, month and day.
 */
package com.obvoza.pospay.protel.request;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class DateAdapter extends XmlAdapter<String, Date> {

    private String datePattern = "yyyyMMdd";

    public DateAdapter () {
        
    }

    public DateAdapter(String datePattern) {
        this.datePattern = datePattern;
    }

    @Override 
    public String marshal(Date date) throws Exception 
    {
    	// A null date becomes an empty string rather than a missing value.
    	if ( date == null) return "";
        // A new formatter is built on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between threads.
        return new SimpleDateFormat(datePattern).format(date);
    }

    @Override
    public Date unmarshal(String string) throws Exception 
    {
        // Text that does not match the pattern makes parse throw a ParseException.
        return new SimpleDateFormat(datePattern).parse(string);
    }

	public void setDatePattern(String datePattern) {
		this.datePattern = datePattern;
	}

	public String getDatePattern() {
		return datePattern;
	}

}
