/*
 * Formats dates for display: a month/day string and a localized weekday name taken from string
 * resources.
 */
package com.allerex.quicktouch.inland.cache;

import android.content.Context;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateFormatUtils {
	/**
	 * A null or unformattable date is caught and logged, and an empty string is returned.
	 */
	public static String formatMonthDay(final Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		String formatDate = "";
		try {
			formatDate = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
		}
		return formatDate;
	}

	public static String getWeekdayName(final Context context, final Date date) {
		String week = "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// Calendar numbers days from 1 for Sunday to 7 for Saturday, so each case picks the
		// matching resource. Any other value would leave the empty string.
		int weekIndex = cal.get(Calendar.DAY_OF_WEEK);
		switch (weekIndex) {
		case 1:
			week = context.getResources().getString(R.string.str_sun);
			break;
		case 2:
			week = context.getResources().getString(R.string.str_mon);
			break;
		case 3:
			week = context.getResources().getString(R.string.str_tue);
			break;
		case 4:
			week = context.getResources().getString(R.string.str_wed);
			break;
		case 5:
			week = context.getResources().getString(R.string.str_thur);
			break;
		case 6:
			week = context.getResources().getString(R.string.str_fri);
			break;
		case 7:
			week = context.getResources().getString(R.string.str_sat);
			break;
		}
		return week;
	}
}
