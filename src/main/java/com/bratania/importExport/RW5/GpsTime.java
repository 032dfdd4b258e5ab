/*
 * Converts a calendar date and time, read as UTC, into GPS week and seconds of week by subtracting
 * the epoch's Unix seconds and splitting the difference by the week length.
 */
package com.bratania.importExport.RW5;

import com.pellatec.parse.GnssDataTime;

import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * GPS week and seconds of week of a GNSS date and time (month 1-12), counted from the GPS epoch
 * 1980-01-06 00:00:00 with no leap-second offset.
 */
public final class GpsTime {
	private static final long SECONDS_PER_WEEK = 7L * 24 * 3600;
	private final int week;
	private final double seconds;

	public GpsTime(GnssDataTime time) throws ParseException {
		if (time == null || time.getYear() < 1980 || time.getMonth() < 1 || time.getMonth() > 12 || time.getDay() < 1)
			throw new ParseException("invalid GNSS time", 0);
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.clear();
		calendar.set(1980, Calendar.JANUARY, 6, 0, 0, 0);
		// Only whole seconds are used: the calendar gets no milliseconds, so seconds is always a
		// whole number.
		long epoch = calendar.getTimeInMillis() / 1000;
		calendar.set(time.getYear(), time.getMonth() - 1, time.getDay(), time.getHour(), time.getMinute(), time.getSecond());
		long elapsed = calendar.getTimeInMillis() / 1000 - epoch;
		if (elapsed < 0)
			throw new ParseException("time before the GPS epoch", 0);
		// Example: 14 days and 100 s after the epoch give elapsed = 1209700, so week = 2 and
		// seconds = 100.
		week = (int) (elapsed / SECONDS_PER_WEEK);
		seconds = elapsed % SECONDS_PER_WEEK;
	}

	public int getWeek() {
		return week;
	}

	public double getSeconds() {
		return seconds;
	}
}
