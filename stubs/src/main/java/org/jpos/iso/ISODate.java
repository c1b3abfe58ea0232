/*
 * Stand-in for jPOS org.jpos.iso.ISODate (jPOS itself is not used): ISO 8583 date formats.
 */
package org.jpos.iso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ISODate {

    private ISODate() {
    }

    /**
     * @return the date as MMddHHmmss (transmission date and time, field 7)
     */
    public static String getDateTime(Date d) {
        return new SimpleDateFormat("MMddHHmmss").format(d);
    }
}
