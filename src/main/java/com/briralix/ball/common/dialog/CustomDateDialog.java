/*
 * Date picker dialog that takes a 1-based month, uses localized Set and Cancel labels, and passes
 * the chosen date to the callback only when Set is pressed.
 */
package com.briralix.ball.common.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.briralix.ball.R;

public class CustomDateDialog extends DatePickerDialog {

    private OnDateSetListener mListener;
    public CustomDateDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        // DatePickerDialog counts months from 0, so the caller's 1-based month is shifted down:
        // passing 3 opens the picker at index 2, which is March. The callback still receives the
        // 0-based month.
        super(context, callBack, year, monthOfYear-1, dayOfMonth);
        mListener = callBack;
        setButton(
                BUTTON_POSITIVE,
                context.getResources().getString(R.string.btn_set),
                this);
        setButton(
                BUTTON_NEGATIVE,
                context.getResources().getString(R.string.btn_cancel),
                this);
    }
    
    @Override  
    public void onClick(DialogInterface dialog, int which) {  
        // Only the positive button reaches the base handler that reports the date; Cancel stops
        // here, so no date callback fires.
        if (mListener != null && which == BUTTON_POSITIVE) {  
            super.onClick(dialog, which);  
        }  
    } 
    
    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
    }
}
