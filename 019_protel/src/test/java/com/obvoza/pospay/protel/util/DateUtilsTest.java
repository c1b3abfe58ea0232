/*
 * Tests DateUtils.getFormattedDate. The one-argument form is checked against today's date, built
 * field by field from Calendar. The two-argument form takes a month and year as "MM/yyyy" and is
 * expected to give that month's last day in the requested pattern.
 */
package com.obvoza.pospay.protel.util;

import java.util.Calendar;

import org.hamcrest.core.Is;
import org.junit.Assert;
import org.junit.Test;

public class DateUtilsTest
{
	@Test
	public void getFormattedDate_OK() {

		String result = DateUtils.getFormattedDate("yyyyMMdd");

		StringBuffer buf = new StringBuffer();
		buf.append(Calendar.getInstance().get(Calendar.YEAR));
		// Calendar.MONTH counts from zero, so one is added, and leftPad makes it two digits: March
		// gives 2, then 3, then "03".
		buf.append(org.apache.commons.lang.StringUtils.leftPad(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), 2, '0'));
		buf.append(org.apache.commons.lang.StringUtils.leftPad(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), 2, '0'));

		Assert.assertThat(result, Is.is(buf.toString()));
	}

	@Test
	public void getFormattedDate_with_strings() throws Exception {
		final String result = DateUtils.getFormattedDate("10/2011", "yyyyMMdd");
		// October has 31 days, so "10/2011" becomes 2011-10-31.
		Assert.assertThat(result, Is.is("20111031"));
	}

	@Test
	public void getFormattedDate_with_strings_leap_year() throws Exception {
		final String result = DateUtils.getFormattedDate("02/2012", "yyyyMMdd");
		// 2012 is a leap year, so February ends on the 29th.
		Assert.assertThat(result, Is.is("20120229"));
	}
}
