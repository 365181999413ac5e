package com.briralix.ball.lib.util;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {
    public static final long MILLIS_PER_SECOND = 1000;
    public static final long MILLIS_PER_MINUTE = 60 * 1000;
    public static final long MILLIS_PER_HOUR   = 60 * 60 * 1000;
    public static final long MILLIS_PER_DAY    = 24 * 60 * 60 * 1000;

    private static final String LOG_TAG = DateTimeUtils.class.getSimpleName();

    /**
     * Shared SimpleDateFormat instances hold mutable state, so concurrent calls must not share
     * them.
     */
    private static final SimpleDateFormat DEFAULT_SIMPLE_DATE_FORMAT_YYYYMMDD_HH24MISS =
            new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);

    private static final SimpleDateFormat DEFAULT_SIMPLE_DATE_FORMAT_YYYYMMDD_HHmm =
            new SimpleDateFormat( "yyyy年MM月dd日 HH:mm", Locale.ENGLISH);
    private DateTimeUtils() {}

    /**
     * Whole days since the epoch in the default time zone.
     */
    private static long localDay( long time ) {
        return ( time + TimeZone.getDefault().getOffset( time ) ) / MILLIS_PER_DAY;
    }

    /**
     * Get the current time in milliseconds.
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Format the millis time to YYYY/MM/DD HH24:MI:SS
     * @param time Unit in milliseconds
     */
    public static String formatToYYYYMMDDHH24MISS( long time ) {
        return DEFAULT_SIMPLE_DATE_FORMAT_YYYYMMDD_HH24MISS.format( new Date(time) );
    }

    /**
     * Format the millis time to YYYY年MM月DD日 HH:MI
     * @param time Unit in milliseconds
     */
    public static String formatToYYYYMMDDHHmm( long time ) {
        return DEFAULT_SIMPLE_DATE_FORMAT_YYYYMMDD_HHmm.format( new Date(time) );
    }

    /**
     * Parse the text YYYY/MM/DD HH24:MI:SS to a Date, or null if empty or unparsable
     */
    public static Date parseFromYYYYMMDDHH24MISS( String time ) {
        Date date;
        if ( StrUtils.isEmpty(time) ) {
            date = null;
        }
        else {
            date = null;

            try {
                date = DEFAULT_SIMPLE_DATE_FORMAT_YYYYMMDD_HH24MISS.parse( time );

            } catch (ParseException e) {
                // Failure is logged and null returned instead of throwing.
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "parserFromYYYYMMDDHH24MISS failed", e );
            }
        }

        return date;
    }

    /**
     * To judge whether the datetime is today
     */
    public static boolean isToday( DateTime dateTime ) {
        DateTime nowTime = DateTime.now();
        // Whole days since the epoch in the default zone, so "today" follows local midnight.
        long nowDay = localDay( nowTime.getTime() );
        long chooseDay = localDay( dateTime.getTime() );

        return nowDay == chooseDay;
    }

    /**
     * To judge whether the datetime is today
     */
    public static boolean isToday( long dateTime ) {
        long nowDay = localDay( DateTime.now().getTime() );
        long chooseDay = localDay( dateTime );

        return ( nowDay == chooseDay );
    }

    /**
     * To judge whether the datetime is Yesterday
     */
    public static boolean isYesterday( long aTime ) {
        long today = localDay( DateTime.now().getTime() );
        long timeDate = localDay( aTime );

        // True only for exactly one local day earlier; future times give negative differences.
        return ( today - timeDate ) == 1;
    }

    public static boolean isTheSameDay(DateTime dateTime1, DateTime dateTime2) {
        long firstDay = localDay( dateTime1.getTime() );

        long secondDay = localDay( dateTime2.getTime() );

        return firstDay == secondDay;
    }

    public static DateTime long2DateTime( long time ) {
        // Zero and negative times map to null; dateTime2Long maps null back to 0.
        return ( time <= 0L ? null : new DateTime(time) );
    }

    public static long dateTime2Long( DateTime dateTime) {
        return ( dateTime == null ? 0L : dateTime.getTime() );
    }

    /**
     * Judge it is weekend
     */
    public static boolean isWeekend( long time ) {

        boolean isWeekend = false;
        // Uses the default zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis( time );
        int week = calendar.get( Calendar.DAY_OF_WEEK );
        if ( week == Calendar.SATURDAY || week == Calendar.SUNDAY ) {
            isWeekend = true;
        }
        return isWeekend;
    }

    /**
     * get month from the millis
     */
    public static int getMonth( long time ) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis( time );
        // Holds the 0-based month despite the name; the return adds 1.
        int week = calendar.get( Calendar.MONTH );
        return ( week + 1 );
    }

    /**
     * get day of month from the millis
     */
    public static int getDay( long time ) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis( time );
        // Calendar.DATE is the day of month, 1..31.
        int day = calendar.get( Calendar.DATE );
        return day;
    }

    /**
     * get day of week from the millis
     */
    public static String getDayofWeek( long time ) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis( time );
        // Empty string is returned only if no case matches.
        String day = "";
        int week = calendar.get( Calendar.DAY_OF_WEEK );
        switch( week ) {
            case Calendar.SUNDAY:
                day = FindBallApp.getContext().getResources().getString( R.string.common_text_sunday );
                break;
            case Calendar.MONDAY:
                day = FindBallApp.getContext().getResources().getString( R.string.common_text_monday );
                break;
            case Calendar.TUESDAY:
                day = FindBallApp.getContext().getResources().getString( R.string.common_text_tuesday );
                break;
            case Calendar.WEDNESDAY:
                day = FindBallApp.getContext().getResources().getString( R.string.common_text_wednesday );
                break;
            case Calendar.THURSDAY:
                day = FindBallApp.getContext().getResources().getString( R.string.common_text_thursday );
                break;
            case Calendar.FRIDAY:
                day = FindBallApp.getContext().getResources().getString( R.string.common_text_friday );
                break;
            case Calendar.SATURDAY:
                day = FindBallApp.getContext().getResources().getString( R.string.common_text_saturday );
                break;

        }
        return day;
    }
}
