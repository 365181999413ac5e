/*
 * A single log record holding a priority, a module id, a class name, text and a DateTime
 * timestamp. toString writes it as five bracketed fields separated by spaces, and fromString
 * parses that same layout back. Both directions use SysLog's priority and module helpers. The
 * component constructors and any successful parse end in fromComponents, which clamps the priority
 * to the known range.
 */
package com.briralix.ball.lib.log;

import com.briralix.ball.lib.time.DateTime;

public class SysLogItem {

    private int mPriority;
    private int mModule;
    private String mText;
    private String mClassName;
    private DateTime mTimestamp;

    public SysLogItem(int priority, int module, String className, String text, DateTime date) {
        fromComponents(priority, module, className, text, date);
    }

    public SysLogItem(int priority, int category, String className, String text) {
        // Stamps the item with a freshly constructed DateTime; SysLog.add uses this constructor
        // for each logged message.
        fromComponents(priority, category, className, text, new DateTime());
    }

    public SysLogItem(String text) {
        fromString(text);
    }

    public void clear() {
        mModule = 0;
        mPriority = 11;
        mClassName = "";
        mText = "";
        mTimestamp = new DateTime(0L);
    }

    /**
     * Produces text such as [time] [W] [Match] [Foo] [msg]; the time text comes from
     * DateTime.toString, and fromString expects exactly this layout.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append(mTimestamp.toString());
        sb.append("] [");
        sb.append(SysLog.getPriorityString(mPriority));
        sb.append("] [");
        sb.append(SysLog.getModuleString(mModule));
        sb.append("] [");
        sb.append(mClassName);
        sb.append("] [");
        sb.append(mText);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Each later field starts three characters after the previous ']', skipping "] [", and ends at
     * the next ']'. A ']' inside the time, class name or text therefore cuts the fields short. If
     * a bracket is missing or any step throws, the item keeps the values set by clear.
     */
    public void fromString(String text) {
        clear();
        try {
            int priority;
            int category;
            int pos1;
            int pos2;
            int pos3;
            int pos4;
            int pos5;
            pos1 = text.indexOf("]");
            // Requires a ']' after position 0; the date text is everything between the leading
            // character and that bracket.
            if (pos1 > 0) {
                String dateStr = text.substring(1, pos1);
                DateTime date = new DateTime(dateStr);
                pos2 = text.indexOf("]", pos1 + 1);
                if (pos2 >= 0) {
                    priority = SysLog.getPriorityStringIndex(
                            text.substring(pos1 + 3, pos2));
                    pos3 = text.indexOf("]", pos2 + 1);
                    if (pos3 >= 0) {
                        category = SysLog.getModuleStringIndex(
                                text.substring(pos2 + 3, pos3));
                        pos4 = text.indexOf("]", pos3 + 1);
                        if (pos4 >= 0) {
                            String className = text.substring(pos3 + 3, pos4);
                            pos5 = text.indexOf("]", pos4 + 1);
                            if (pos5 >= 0) {
                                String body = text.substring(pos4 + 3, pos5);
                                fromComponents(priority, category, className, body, date);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    public void fromComponents(int priority, int module, String className, String text,
            DateTime date) {
        // Out-of-range priorities fall back to SL_PRINT, so 7 becomes 0; module, class name, text
        // and date are stored as given, even when null.
        if (priority >= SysLog.SL_PRINT && priority <= SysLog.SL_LAST) {
            mPriority = priority;
        } else {
            mPriority = SysLog.SL_PRINT;
        }
        mModule = module;
        mClassName = className;
        mTimestamp = date;
        mText = text;
    }

    public DateTime getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(DateTime value) {
        mTimestamp = value;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public int getModule() {
        return mModule;
    }

    public void setModule(int module) {
        mModule = module;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public String getText() {
        return mText;
    }

    public void setText(String value) {
        mText = value;
    }
}
