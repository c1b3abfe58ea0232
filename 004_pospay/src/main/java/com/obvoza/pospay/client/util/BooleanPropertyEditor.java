/*
 * Converts text to Boolean for property binding. Null stays null, and trimmed "true" or "1" and
 * "false" or "0" map directly, matched case-sensitively. Text of the form "a=b" is true when both
 * trimmed sides are equal. Anything else raises IllegalArgumentException.
 */
package com.obvoza.pospay.client.util;

import java.beans.PropertyEditorSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BooleanPropertyEditor extends PropertyEditorSupport {

    private static final Logger LOG = LoggerFactory.getLogger(BooleanPropertyEditor.class);

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        if (text == null) {
            setValue(text);
        } else if (text.trim().equals("true") || text.trim().equals("1")) {
            setValue(Boolean.TRUE);
        } else if (text.trim().equals("false") || text.trim().equals("0")) {
            setValue(Boolean.FALSE);
        } else if (text.indexOf('=') > -1) {
            // Examples: "x = x" gives TRUE, "x=y" gives FALSE, "a=b=c" splits into three parts and
            // is rejected, and "x=" splits into one part because split drops trailing empties, so
            // it is rejected too.
            String[] sa = text.split("=");
            if (sa.length == 2) {
                if (sa[0].trim().equals(sa[1].trim())) {
                    setValue(Boolean.TRUE);
                } else {
                    setValue(Boolean.FALSE);
                }
            } else {
                illegalArgument(text);
            }
        } else {
            illegalArgument(text);
        }
    }

    private void illegalArgument(String s) throws IllegalArgumentException {
        throw new IllegalArgumentException("Can't convert \"" + s + "\" to boolean");
    }
}
