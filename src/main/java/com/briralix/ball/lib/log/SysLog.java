/*
 * Static in-process logger: each level method (error, warn, info, debug, print) goes through the
 * private add, which builds the message text, adds an exception message when one is given, stores
 * a SysLogItem in a shared list and always writes the line to Android logcat. The list holds at
 * most 500 items. PRINT-level items are not kept in it. It stays empty until initializeSysLog has
 * run, and initializeSysLog also empties it. The static helpers turn priority and module ids into
 * short strings and back, and SysLogItem uses them to format and parse its text form.
 */
package com.briralix.ball.lib.log;

import android.content.Context;
import android.util.Log;

import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class SysLog {
    /**
     * Priority levels run from 0 to 4; PRINT items reach logcat only and are never kept in the
     * list.
     */
    public static final int SL_PRINT = 0;

    public static final int SL_DEBUG = 1;
    public static final int SL_INF = 2;
    public static final int SL_WARN = 3;
    public static final int SL_ERROR = 4;

    /**
     * Upper bound SysLogItem.fromComponents uses to clamp priorities; any value outside 0..SL_LAST
     * becomes SL_PRINT.
     */
    public static final int SL_LAST = 4;

    /**
     * Module ids; getModuleString turns an id into one of the names below, and an id it has no
     * case for comes back as Others.
     */
    public static final int SL_MODULE_HOME = 1;
    public static final int SL_MODULE_DASHBOARD = 2;
    public static final int SL_MODULE_LOGIN = 3;
    public static final int SL_MODULE_MATCH = 4;
    public static final int SL_MODULE_POST = 5;
    public static final int SL_MODULE_SPACE = 6;
    public static final int SL_MODULE_SEARCH = 7;
    public static final int SL_MODULE_FRIEND = 8;
    public static final int SL_MODULE_MESSAGE = 9;
    public static final int SL_MODULE_SETTING = 10;
    public static final int SL_MODULE_OTHERS = 11;
    public static final int SL_MODULE_STADIUM = 12;

    public static final String SL_MODULE_NAME_HOME = "Home";
    public static final String SL_MODULE_NAME_DASHBOARD = "Dashboard";
    public static final String SL_MODULE_NAME_LOGIN = "Login";
    public static final String SL_MODULE_NAME_MATCH = "Match";
    public static final String SL_MODULE_NAME_POST = "Post";
    public static final String SL_MODULE_NAME_SPACE = "Space";
    public static final String SL_MODULE_NAME_SEARCH = "Search";
    public static final String SL_MODULE_NAME_FRIEND = "Friend";
    public static final String SL_MODULE_NAME_MESSAGE = "Message";
    public static final String SL_MODULE_NAME_SETTING = "Setting";
    public static final String SL_MODULE_NAME_OTHERS = "Others";
    public static final String SL_MODULE_NAME_STADIUM = "Stadium";

    private static Context mContext = null;
    /**
     * Cap on stored items; add removes entries from the front until the list is back at this size.
     */
    private static final int MAX_LOG_ITEMS_NUMBER = 500;
    private static List<SysLogItem> mSysLogData = new ArrayList<SysLogItem>();
    private static boolean mIsPersistent = false;
    /**
     * Stays false until initializeSysLog runs; until then no item is stored, though every message
     * still reaches logcat.
     */
    private static boolean mInitialized = false;

    private SysLog() {
    }

    public static void error(int module, String className, String value, Exception ex) {
        add(SL_ERROR, module, className, value, ex);
    }

    public static void warn(int module, String className, String value, Exception exception) {
        add(SL_WARN, module, className, value, exception);
    }

    public static void info(int module, String className, String value) {
        add(SL_INF, module, className, value, null);
    }

    public static void debug(int module, String className, String value) {
        add(SL_DEBUG, module, className, value, null);
    }

    public static void print(int module, String className, String value) {
        add(SL_PRINT, module, className, value, null);
    }

    /**
     * Always ends with a brand-new empty list, because the finally block replaces the list after
     * the clear attempt, whatever that attempt did.
     */
    public static void clear() {
        try {
            if (mSysLogData != null) {
                mSysLogData.clear();
            } else {
                mSysLogData = new ArrayList<SysLogItem>();
            }
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        } finally {
            mSysLogData = new ArrayList<SysLogItem>();
        }
    }

    /**
     * Must run before any item is kept; calling it again drops everything stored so far.
     */
    public static void initializeSysLog(Context context) {
        mContext = context;
        clear();
        mInitialized = true;
    }

    public static int size() {
        return mSysLogData.size();
    }

    /**
     * Index 0 is the oldest kept item; an index outside 0..size()-1 returns null instead of
     * throwing.
     */
    public static SysLogItem get(int index) {
        SysLogItem item = null;
        if (index >= 0 && index < mSysLogData.size()) {
            item = mSysLogData.get(index);
        }
        return item;
    }

    /**
     * Unknown priorities, including SL_PRINT, render as PRINT, which getPriorityStringIndex maps
     * back to SL_PRINT, so formatting and parsing round-trip.
     */
    public static String getPriorityString(int priority) {
        String ret = "PRINT";
        switch (priority) {
        case SL_DEBUG:
            ret = "D";
            break;
        case SL_INF:
            ret = "I";
            break;
        case SL_WARN:
            ret = "W";
            break;
        case SL_ERROR:
            ret = "E";
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * Case-insensitive; anything but D, I, W or E, such as PRINT, yields SL_PRINT. A null argument
     * throws NullPointerException.
     */
    public static int getPriorityStringIndex(String priorityString) {
        int ret = SL_PRINT;
        if (priorityString.equalsIgnoreCase("D")) {
            ret = SL_DEBUG;
        } else if (priorityString.equalsIgnoreCase("I")) {
            ret = SL_INF;
        } else if (priorityString.equalsIgnoreCase("W")) {
            ret = SL_WARN;
        } else if (priorityString.equalsIgnoreCase("E")) {
            ret = SL_ERROR;
        }
        return ret;
    }

    public static String getModuleString(int module) {
        String ret = SL_MODULE_NAME_OTHERS;
        switch (module) {
        case SL_MODULE_HOME:
            ret = SL_MODULE_NAME_HOME;
            break;
        case SL_MODULE_MATCH:
            ret = SL_MODULE_NAME_MATCH;
            break;
        case SL_MODULE_POST:
            ret = SL_MODULE_NAME_POST;
            break;
        case SL_MODULE_SPACE:
            ret = SL_MODULE_NAME_SPACE;
            break;
        case SL_MODULE_SEARCH:
            ret = SL_MODULE_NAME_SEARCH;
            break;
        case SL_MODULE_FRIEND:
            ret = SL_MODULE_NAME_FRIEND;
            break;
        case SL_MODULE_MESSAGE:
            ret = SL_MODULE_NAME_MESSAGE;
            break;
        case SL_MODULE_SETTING:
            ret = SL_MODULE_NAME_SETTING;
            break;
        case SL_MODULE_STADIUM:
            ret = SL_MODULE_NAME_STADIUM;
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * Case-insensitive reverse of getModuleString; a name not listed here gives SL_MODULE_OTHERS,
     * and a null argument throws NullPointerException.
     */
    public static int getModuleStringIndex(String moduleString) {
        int ret = SL_MODULE_OTHERS;
        if (moduleString.equalsIgnoreCase(SL_MODULE_NAME_HOME)) {
            ret = SL_MODULE_HOME;
        }
        if (moduleString.equalsIgnoreCase(SL_MODULE_NAME_MATCH)) {
            ret = SL_MODULE_MATCH;
        } else if (moduleString.equalsIgnoreCase(SL_MODULE_NAME_POST)) {
            ret = SL_MODULE_POST;
        } else if (moduleString.equalsIgnoreCase(SL_MODULE_NAME_SPACE)) {
            ret = SL_MODULE_SPACE;
        } else if (moduleString.equalsIgnoreCase(SL_MODULE_NAME_SEARCH)) {
            ret = SL_MODULE_SEARCH;
        } else if (moduleString.equalsIgnoreCase(SL_MODULE_NAME_FRIEND)) {
            ret = SL_MODULE_FRIEND;
        } else if (moduleString.equalsIgnoreCase(SL_MODULE_NAME_MESSAGE)) {
            ret = SL_MODULE_MESSAGE;
        } else if (moduleString.equalsIgnoreCase(SL_MODULE_NAME_SETTING)) {
            ret = SL_MODULE_SETTING;
        } else if (moduleString.equalsIgnoreCase(SL_MODULE_NAME_STADIUM)) {
            ret = SL_MODULE_STADIUM;
        } else if (moduleString.equalsIgnoreCase(SL_MODULE_NAME_OTHERS)) {
            ret = SL_MODULE_OTHERS;
        }
        return ret;
    }

    public static boolean isPersistent() {
        return mIsPersistent;
    }

    public static void setPersistent(boolean value) {
        mIsPersistent = value;
    }

    /**
     * Builds the stored text. For example, value "save" with an exception whose message is "boom"
     * becomes "save  Exception:  boom", since getExceptionString adds its own leading space. A
     * null value is appended as the word null.
     */
    private static void add(int priority, int module, String className, String value,
            Exception ex) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(value);
        if (ex != null) { // Append the exception string if possible
            strBuffer.append("  Exception: ");
            strBuffer.append(getExceptionString(ex));
        }
        // The item is built before the initialization check in the overload below, so an
        // uninitialized logger still builds and discards it.
        add(new SysLogItem(priority, module, className, strBuffer.toString()));
        // Logcat output happens whether or not the item was stored, under tag SysLog.<module name>
        // with body "[SysLog] [className] text". PRINT and any unlisted priority are written at
        // verbose level.
        switch (priority) {
        case SL_DEBUG:
            Log.d("SysLog." + getModuleString(module), "[SysLog]" + " [" + className + "]" + " "
                    + strBuffer.toString());
            break;
        case SL_INF:
            Log.i("SysLog." + getModuleString(module), "[SysLog]" + " [" + className + "]" + " "
                    + strBuffer.toString());
            break;
        case SL_WARN:
            Log.w("SysLog." + getModuleString(module), "[SysLog]" + " [" + className + "]" + " "
                    + strBuffer.toString());
            break;
        case SL_ERROR:
            Log.e("SysLog." + getModuleString(module), "[SysLog]" + " [" + className + "]" + " "
                    + strBuffer.toString());
            break;
        default:
            Log.v("SysLog." + getModuleString(module), "[SysLog]" + " [" + className + "]" + " "
                    + strBuffer.toString());
        }
    }

    private static void add(SysLogItem item) {
        if (!mInitialized) {
            return;
        }
        if (item == null) {
            return;
        }
        try {
            // Priority 0 (SL_PRINT) is never kept.
            if (item.getPriority() != 0) {
                mSysLogData.add(item);
                if (isPersistent()) {
                    // Persistence is not implemented.
                }
                // Trims from index 0, the oldest entry; with the cap of 500, adding a 501st item
                // removes the first one.
                while (mSysLogData.size() > MAX_LOG_ITEMS_NUMBER) { // Drop the oldest items
                    mSysLogData.remove(0);
                }
            }
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Prefers the exception's message and falls back to its toString when StrUtils.isEmpty reports
     * the message empty. The result starts with a space, or is empty for a null exception.
     */
    private static String getExceptionString(Exception ex) {
        StringBuffer sb = new StringBuffer();
        if (ex != null) {
            try {
                String msg = ex.getMessage();
                if (StrUtils.isEmpty(msg)) {
                    msg = ex.toString();
                }
                sb.append(" ");
                sb.append(msg);
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
        }
        return sb.toString();
    }

}
