/*
 * JavaBeans property editor that turns a pattern string into a SimpleDateFormat, which throws on
 * an invalid pattern.
 */
package com.obvoza.pospay.client.util;

import java.beans.PropertyEditorSupport;
import java.text.SimpleDateFormat;

public class DateFormatPropertyEditor extends PropertyEditorSupport {

    @Override
    public void setAsText(String value) throws IllegalArgumentException {
        setValue(new SimpleDateFormat(value));
    }
}
