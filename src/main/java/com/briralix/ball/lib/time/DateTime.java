/*
 * Wraps a mutable Calendar so one object holds a single instant and exposes it as 1-based date
 * fields, epoch milliseconds, comparisons and shifted copies. Every constructor builds the
 * calendar first and then fills it through setDateTime, setTime, fromString or Calendar.setTime.
 * Field getters and setDateTime work in the calendar's zone, while comparisons, differences and
 * offsets use the raw instant. Day-level comparisons and getDayStart/getDayEnd rebuild midnight
 * copies in the default zone from the year, month and day fields.
 */
package com.briralix.ball.lib.time;

import com.briralix.ball.lib.util.DateTimeUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTime {
    public static final long MILLIS_PER_SECOND = 1000;
    public static final long MILLIS_PER_MINUTE = 60 * 1000;
    public static final long MILLIS_PER_HOUR   = 60 * 60 * 1000;
    public static final long MILLIS_PER_DAY    = 24 * 60 * 60 * 1000;

    /**
     * Starts as the default zone's ID, so constructors passing it to Calendar.getInstance match
     * those calling it with no argument.
     */
    private String mTimeZone = TimeZone.getDefault().getID();
    private Calendar mCalendar;

    public DateTime() {
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone(mTimeZone));
        mCalendar.setTime(new Date(System.currentTimeMillis()));
    }

    /**
     * Month is 1-based and milliseconds become zero, so DateTime(2024, 3, 5, 0, 0, 0) is 5 March
     * 2024 at local midnight.
     */
    public DateTime( int year, int month, int day, int hour, int minute, int second ) {
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone(mTimeZone));
        setDateTime(year, month, day, hour, minute, second);
    }

    public DateTime( long milliseconds ) {
        mCalendar = Calendar.getInstance();
        setTime(milliseconds);
    }

    /**
     * Copies only the instant; the new object uses the default zone even if date was built with
     * another.
     */
    public DateTime( DateTime date ) {
        mCalendar = Calendar.getInstance();
        setTime(date.getTime());
    }

    /**
     * An empty or null string leaves the calendar at the current time, because fromString then
     * sets nothing.
     */
    public DateTime( String sDate ) {
        mCalendar = Calendar.getInstance();
        fromString(sDate);
    }

    public DateTime( Date date ) {
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(date);
    }

    /**
     * An empty zone falls back to the default; an unrecognised ID gives GMT, per
     * TimeZone.getTimeZone.
     */
    public DateTime( Date date, String timeZone ) {
        if (!StrUtils.isEmpty(timeZone) ) {
            mTimeZone  = timeZone;
            mCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        }
        else {
            mCalendar = Calendar.getInstance();
        }

        mCalendar.setTime(date);
    }

    public static DateTime now() {
        return new DateTime();
    }

    public boolean isLessEq( DateTime refDate ) {
        return this.getTime() <= refDate.getTime();
    }

    public boolean isGreaterEq( DateTime refDate ) {
        return this.getTime() >= refDate.getTime();
    }

    /**
     * Accepts "yyyy-MM-dd", optionally followed by a space and "HH:mm" or "HH:mm:ss", or else a
     * plain millisecond count; returns true only when the dashed date part split into exactly
     * three fields, so the millisecond path leaves it false.
     */
    public boolean fromString( String sDate ) {
        boolean success = false;
        int year = 0;
        int month = 1;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;

        if (StrUtils.isEmpty(sDate)) {
            success = false;
        }
        else {
            if (mCalendar == null) {
                mCalendar = Calendar.getInstance();
            }

            // Any dash selects the date branch, so a negative millisecond string such as "-1000"
            // is parsed as a date rather than a number.
            if (sDate.indexOf("-")>=0 ) {
                String[] sections = sDate.split(" ");
                String tokens[];

                if ( sections.length>0 ) {
                    tokens = sections[0].split("-");

                    if (tokens.length==3) {
                        year = StrUtils.toInt(tokens[0],0);
                        month = StrUtils.toInt(tokens[1],0);
                        day = StrUtils.toInt(tokens[2],0);
                        success = true;
                    }

                    if ( sections.length>1 ) {
                        // For "2024-03-05 14:30" this yields hour 14 and minute 30, and second
                        // stays 0 because only two fields exist.
                        tokens = sections[1].split(":");
                        if (tokens.length>=2) {
                            hour =  StrUtils.toInt(tokens[0], 0);
                            minute = StrUtils.toInt(tokens[1], 0);

                            if (tokens.length>=3) {
                                second =  StrUtils.toInt(tokens[2], 0);
                            }
                        }
                    }
                }

                // Millisecond field is reset to zero.
                setDateTime(year, month, day, hour, minute, second);
            }
            else {
                setTime(StrUtils.toLong(sDate, 0L));
            }
        }

        return success;
    }

    /**
     * Month is 1-based here; Calendar wants 0-based, so 3 means April. Milliseconds are reset to
     * zero.
     */
    public void setDateTime( int year, int month, int day, int hour, int minute, int second ) {
        mCalendar.set(year, month - 1, day, hour, minute, second);
        // Needed because the six-argument Calendar.set keeps the previous millisecond value, so
        // equal fields could otherwise differ by up to 999 ms.
        mCalendar.set(Calendar.MILLISECOND, 0);
    }

    public void setTime( long milliseconds ) {
        mCalendar.setTimeInMillis(milliseconds);
    }

    public long getTime() {
        return mCalendar.getTimeInMillis();
    }

    public int getYear() {
        return mCalendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return mCalendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return mCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        return mCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return mCalendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return mCalendar.get(Calendar.SECOND);
    }

    @Override
    public String toString() {
        return DateTimeUtils.formatToYYYYMMDDHH24MISS( this.getTime() );
    }

    /**
     * An empty format falls back to the fixed "yyyy/MM/dd HH:mm:ss" text; the new SimpleDateFormat
     * uses the default zone, not this calendar's.
     */
    public String toString( String format ) {
        String s;
        if ( StrUtils.isEmpty(format) )   {
            s = toString();
        }
        else {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            s = dateFormat.format( mCalendar.getTime() );
        }
        return s;
    }

    public boolean isEq( DateTime refDate ) {
        return this.getTime() == refDate.getTime();
    }

    public boolean isGreater( DateTime refDate ) {
        return this.getTime() > refDate.getTime();
    }

    public boolean isLess( DateTime refDate ) {
        return this.getTime() < refDate.getTime();
    }

    /**
     * Compares calendar fields, so each side is read in its own zone, and two instants minutes
     * apart match when they share a local date.
     */
    public boolean isSameDate( DateTime refDate ) {
        return this.getDay() == refDate.getDay() &&
               this.getMonth() == refDate.getMonth() &&
               this.getYear() == refDate.getYear();
    }

    public boolean isSameSec( DateTime refDate ) {
        return this.getSecond() == refDate.getSecond() &&
                this.getMinute() == refDate.getMinute() &&
                this.getHour() == refDate.getHour() &&
                this.getDay() == refDate.getDay() &&
                this.getMonth() == refDate.getMonth() &&
                this.getYear() == refDate.getYear();
    }

    public boolean isGreaterDate( DateTime refDate ) {
         // Both sides are rebuilt at midnight, so only dates count: 5 March 23:00 is not greater
         // than 5 March 01:00, but 6 March 00:10 is.
         return (new DateTime(this.getYear(), this.getMonth(), this.getDay(), 0, 0, 0)).isGreater(
                new DateTime(refDate.getYear(), refDate.getMonth(), refDate.getDay(), 0, 0, 0));
    }

    public boolean isLessDate( DateTime refDate ) {
        return (new DateTime(this.getYear(), this.getMonth(), this.getDay(), 0, 0, 0)).isLess(
               new DateTime(refDate.getYear(), refDate.getMonth(), refDate.getDay(), 0, 0, 0));
    }

    public DateTime getPreviousDay() {
        return getDateOffsetByDays (-1 );
    }

    public DateTime getNextDay() {
        return getDateOffsetByDays (1 );
    }

    public int getDiffInDays( DateTime refDate ) {
        long thisMillis = this.getTime();
        long refMillis = refDate.getTime();
        // Integer division truncates toward zero: 36 hours gives 1, minus 36 hours gives -1, and
        // 23 hours gives 0.
        return (int) ( ( thisMillis - refMillis ) / MILLIS_PER_DAY );
    }

    public int getDiffInMinutes( DateTime refDate ) {
        long thisMillis = this.getTime();
        long refMillis = refDate.getTime();
        return (int) ( ( thisMillis - refMillis ) / MILLIS_PER_MINUTE );
    }

    public int getDiffInSeconds( DateTime refDate ) {
        long thisMillis = this.getTime();
        long refMillis = refDate.getTime();
        return (int) ( ( thisMillis - refMillis ) / MILLIS_PER_SECOND );
    }

    public int getDiffInTimes( DateTime refDate ) {
        long thisMillis = this.getTime();
        long refMillis = refDate.getTime();
        // The raw millisecond difference narrowed to int, so it fits only spans shorter than about
        // 24.8 days.
        return (int)( thisMillis - refMillis );
    }

    public DateTime getDayStart() {
        DateTime dt = new DateTime(getYear(), getMonth(), getDay(), 0, 0, 0 );
        return dt;
    }

    public DateTime getDayEnd() {
        // Hour 24 relies on Calendar's default lenient mode to roll over, so 5 March gives 6 March
        // 00:00:00.000, the start of the next day.
        DateTime dt = new DateTime(getYear(), getMonth(), getDay(), 24, 0, 0 );
        return dt;
    }

    public DateTime getDateOffsetByDays( int days ) {
        // The product is computed in long, so large day counts do not overflow int; each step is a
        // fixed 24 hours, so across a daylight-saving change the result lands an hour off local
        // midnight.
        long offset = days * MILLIS_PER_DAY;
        DateTime dt = new DateTime(this.getTime() + offset);
        return dt;
    }

    public DateTime getDateOffsetByHours( int hours ) {
        long offset = hours * MILLIS_PER_HOUR;
        DateTime dt = new DateTime(this.getTime() + offset);
        return dt;
    }

    public DateTime getDateOffsetByMinutes( int mins ) {
        long offset = mins * MILLIS_PER_MINUTE;
        DateTime dt = new DateTime(this.getTime() + offset);
        return dt;
    }

    public DateTime getDateOffsetBySeconds( long secs ) {
        long offset = secs * MILLIS_PER_SECOND;
        DateTime dt = new DateTime(this.getTime() + offset);
        return dt;
    }

    public boolean isLessEqDate( DateTime refDate ) {
        return (new DateTime(this.getYear(), this.getMonth(), this.getDay(), 0, 0, 0)).isLessEq(
                new DateTime(refDate.getYear(), refDate.getMonth(), refDate.getDay(), 0, 0, 0));
    }

    /**
     * Returns the time nDays days after nowTime.
     *
     * @param nowTime base time in milliseconds
     * @param nDays number of days to add
     */
    public long getTimeNDaysLater( long nowTime, long nDays ) {
        // Uses neither the calendar nor any field; for nowTime 0 and nDays 2 it returns 172800000.
        return nowTime + MILLIS_PER_DAY * nDays;
    }

    public long getTimeNHoursLater( long nowTime, long nHours ) {
        return nowTime + MILLIS_PER_HOUR * nHours;
    }
}
