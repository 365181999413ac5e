/*
 * Walks the user through a date dialog followed by a time dialog and reports the combined result.
 * The constructor copies a starting DateTime, or the current time, into separate fields. The
 * dialogs' set listeners overwrite those fields, and updateDateTime writes them into mDateTime and
 * notifies OnDateTimeSetListner. Months are kept 1-based and converted to the dialogs' 0-based
 * months on the way in and out. mDialogDateTime tracks what the dialogs last showed, and with
 * mIsNeedCheck set, picks earlier than now are rolled back.
 */
package com.briralix.ball.common.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.briralix.ball.R;
import com.briralix.ball.lib.time.DateTime;

public class CommonDateTimePicker {
    private  DatePickerDialog mDateDialog;
    private  TimePickerDialog mTimeDialog;

    private Context mContext;  
    private DateTime mDateTime;
    /**
     * Date and time last accepted inside the dialogs, created lazily by setTempDate or setTempTime
     * and preferred by show() over the stored fields.
     */
    private DateTime mDialogDateTime;

    /**
     * mMonth is 1-based; mSecond is never changed by the dialogs, so the initial seconds carry
     * through.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private int mSecond;

    /**
     * When true, dialog changes giving a moment before now are reverted.
     */
    private boolean mIsNeedCheck = false;

    private OnDateTimeSetListner mOnDateTimeSetListner;

    public interface OnDateTimeSetListner {
        public void onDateTimeSet(int year, int month, int day, int hour, int minute, int second);
    }

    public CommonDateTimePicker(Context context, DateTime dateTime) {
        mContext = context; 
        if (dateTime == null) {
            mDateTime = DateTime.now();
        } else {
            mDateTime = dateTime;
        }

        mYear = mDateTime.getYear();
        mMonth = mDateTime.getMonth();
        mDay = mDateTime.getDay();
        mHour = mDateTime.getHour();
        mMinute = mDateTime.getMinute();
        mSecond = mDateTime.getSecond();
    }

    public void setOnDateTimeSetListner(OnDateTimeSetListner listner) {
        mOnDateTimeSetListner = listner;
    }

    /**
     * Each call builds a fresh date dialog; its set button then opens the time dialog itself.
     */
    public void show() {
        if (mDialogDateTime != null) {
            mDateDialog = new CustomDatePickerDialog(mContext, mDateSetListener, 
                mDialogDateTime.getYear(), mDialogDateTime.getMonth() - 1, mDialogDateTime.getDay());
        } else {
            mDateDialog = new CustomDatePickerDialog(mContext, mDateSetListener, 
                mYear, mMonth - 1, mDay);
        }
        mDateDialog.show();
    }

    public boolean isShowing() {
        return (mDateDialog != null && mDateDialog.isShowing());
    }

    /**
     * Converts the 0-based picker month back, e.g. monthOfYear 0 becomes mMonth 1, and reports the
     * new date with the stored time.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;

            updateDateTime();
        }
    };

    /**
     * Hour and minute arrive in 24-hour form, and the listener is notified again with the full
     * value.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;

            updateDateTime();
        }
    };

    private class CustomDatePickerDialog extends DatePickerDialog {

        private int mTempYear;
        private int mTempMonth;
        private int mTempDay;

        public CustomDatePickerDialog(Context context,
                OnDateSetListener callBack, int year, int monthOfYear,
                int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
            setTempDate(year, monthOfYear, dayOfMonth);
            final String setString = mContext.getResources().getString(R.string.btn_set);
            // Registering this dialog as its own positive-button listener routes the click through
            // the onClick override below.
            setButton(setString, this);
            
            final String cancelString = mContext.getResources().getString(R.string.btn_cancel);
            // The cancel-labelled button also moves on to the time dialog, but without passing the
            // click to the base dialog.
            setButton2(cancelString, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mTimeDialog = new CustomTimePickerDialog(mContext,
                            mTimeSetListener, mHour, mMinute, true);
                    mTimeDialog.show();
                }
            });
        }

        /**
         * The base dialog handles the click first, then the 24-hour time dialog opens with the
         * stored hour and minute.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
            mTimeDialog = new CustomTimePickerDialog(mContext, mTimeSetListener, mHour, mMinute, true);
            mTimeDialog.show();
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            // The picker month is 0-based, so 1 is added before isTimeValid; an invalid date jumps
            // back to the last accepted one.
            if (mIsNeedCheck) {
                if (!isTimeValid(year, month + 1, day, mHour, mMinute)) {
                    updateDate(mTempYear, mTempMonth, mTempDay);
                } else {
                    setTempDate(year, month, day);
                }
            } else {
                setTempDate(year, month, day);
            }
        }

        /**
         * Stores the month 1-based in mDialogDateTime but 0-based in mTempMonth, matching what
         * updateDate expects.
         */
        private void setTempDate(int year, int month, int day) {
            if (mDialogDateTime == null) {
                mDialogDateTime = new DateTime();
            }
            mDialogDateTime.setDateTime(year, month + 1, day, mHour, mMinute, mSecond);
            mTempYear = year;
            mTempMonth = month;
            mTempDay = day;
        } 
    }

    /**
     * mDateTime is the constructor's DateTime when one was given, so setDateTime is called on that
     * same object.
     */
    private void updateDateTime() {
        final DateTime dateTime = mDateTime;
        dateTime.setDateTime(mYear, mMonth, mDay, mHour, mMinute, mSecond);

        if (mOnDateTimeSetListner != null) {
            mOnDateTimeSetListner.onDateTimeSet(mYear, mMonth, mDay, mHour, mMinute, mSecond);
        }
    }

    private class CustomTimePickerDialog extends TimePickerDialog {

        private int mTempHour;
        private int mTempMinute;

        public CustomTimePickerDialog(Context context,
                OnTimeSetListener callBack, int hourOfDay, int minute,
                boolean is24HourView) {
            super(context, callBack, hourOfDay, minute, is24HourView);
            setTempTime(hourOfDay, minute);

            final String setString = mContext.getResources().getString(R.string.btn_set);
            setButton(setString, this);
            
            final String cancelString = mContext.getResources().getString(R.string.btn_cancel);
            setButton2(cancelString, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            super.onTimeChanged(view, hourOfDay, minute);

            // An invalid time resets the hour when it rose above the last accepted hour; otherwise
            // it resets the minute.
            if (mIsNeedCheck) {
                if (!isTimeValid(mYear, mMonth, mDay, hourOfDay, minute)) {
                    if (hourOfDay > mTempHour) {
                        view.setCurrentHour(mTempHour);
                    } else {
                        view.setCurrentMinute(mTempMinute);
                    }
                } else {
                    setTempTime(hourOfDay, minute);
                }
            } else {
                setTempTime(hourOfDay, minute);
            }
        }

        /**
         * Unlike setTempDate, no month shift is needed here because mMonth is already 1-based.
         */
        private void setTempTime(int hour, int minute) {
            if (mDialogDateTime == null) {
                mDialogDateTime = new DateTime();
            }
            mDialogDateTime.setDateTime(mYear, mMonth, mDay, hour, minute, mSecond);
            mTempHour = hour;
            mTempMinute = minute;
        }
    }

    /**
     * Builds the candidate moment with seconds 0 and returns true only when isGreaterEq reports it
     * at or after DateTime.now().
     */
    private boolean isTimeValid (int year, int month, int day, int houroOfDay, int minute) {
        boolean ret = false;
        final DateTime dateTime = new DateTime();
        dateTime.setDateTime(year, month, day, houroOfDay, minute, 0);
        final DateTime dateTimeNow = DateTime.now();

        if (dateTime.isGreaterEq(dateTimeNow)) {
            ret = true;
        }
        return ret;
    }
}
