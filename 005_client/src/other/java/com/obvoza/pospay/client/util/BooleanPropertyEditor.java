/*
 * Turns property text into a Boolean. Null stays null, and trimmed "true"/"1" and "false"/"0" map
 * directly, case-sensitively. Text with one '=' compares its trimmed sides, so "a = a" gives true
 * and "a=b" false. Anything else throws IllegalArgumentException.
 */
package com.obvoza.pospay.client.util;

import java.beans.PropertyEditorSupport;

public class BooleanPropertyEditor extends PropertyEditorSupport {
    // Accepts true/false, 1/0, or "a=b" which is true when both sides are equal
    @Override
    public void setAsText(String s) throws IllegalArgumentException {
        if (s == null) setValue(s);
        else if (s.trim().equals("true") || s.trim().equals("1")) setValue(Boolean.TRUE);
        else if (s.trim().equals("false") || s.trim().equals("0")) setValue(Boolean.FALSE);
        else if (s.indexOf('=') > -1) {
        	// split drops trailing empty parts, so "a=" gives one part and "a=b=c" gives three,
        	// and both are rejected.
        	String[] sa = s.split("=");        	 
        	if (sa.length == 2) {
        		if (sa[0].trim().equals(sa[1].trim())) setValue(Boolean.TRUE);
        		else setValue(Boolean.FALSE);
        	}
        	else illegalArgument(s);
        }
        else illegalArgument(s);
    }
    
    private void illegalArgument(String s) throws IllegalArgumentException {
    	throw new IllegalArgumentException("Can't convert \"" + s + "\" to boolean");
    }
}
