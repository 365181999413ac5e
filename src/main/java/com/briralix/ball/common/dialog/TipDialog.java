/*
 * Shows a confirmation prompt by building a standard AlertDialog with a title, a message and one
 * or two buttons, and reports button presses to an ITipDialogListener. The AlertDialog is built
 * lazily on the first call to show, setCanceledOnTouchOutside or setCancelable, using the title,
 * message and button texts set at that moment. Later text changes do not reach a dialog that is
 * already built. show displays the inner AlertDialog rather than this Dialog, and the two cancel
 * settings are applied to both.
 */
package com.briralix.ball.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.briralix.ball.R;

public class TipDialog extends Dialog
{
    private Context mContext;
    /**
     * Title and message are static, so a value set through setText on one TipDialog is shared by
     * every instance and stays until the next setText.
     */
    private static String mStrTitle = "title";
    private static String mStrTip = "tips";

    private static int mImageResourceId = -1;
    private static int mTitleTextColor = -1;

    /**
     * May be null; every button handler checks it before calling back.
     */
    private ITipDialogListener mListener;
    private boolean mOneButton;
    
    private String mStrBTNConfirm;
    private String mStrBTNOk;
    private String mStrBTNCancel;
    
    private TextView mTextViewTitle;
    private TextView mTextViewIcon;
    private TextView mTextViewTips;
    
    private Button mButtonOK;
    private Button mButtonConfirm;
    private Button mButtonCancel;
    
    private int mX;
    private int mY;
    
    /**
     * The AlertDialog that is actually shown; null until initDialog runs, then reused for the life
     * of this object.
     */
    private Dialog mDialog;
    private Window mWindow = null;

    private static final String LOG_TAG = TipDialog.class.getSimpleName();

    public interface ITipDialogListener
    {

        void onOkClick();

        void onCancelClick();
    }

    /**
     * Button labels start from string resources, with both the OK and confirm labels taken from
     * common_btn_confirm. Call setText and setButtonsText after this and before showing.
     */
    public TipDialog(Context context, ITipDialogListener listener, boolean oneButtonDialog)
    {
        super(context);
        mContext = context;
        mListener = listener;
        mOneButton = oneButtonDialog;
        
        mStrBTNConfirm = mContext.getResources().getString(R.string.common_btn_confirm);
        mStrBTNOk = mContext.getResources().getString(R.string.common_btn_confirm);
        mStrBTNCancel = mContext.getResources().getString(R.string.common_btn_cancel);
    }
    
    /**
     * Shows the inner AlertDialog, not this Dialog's own window; the first call builds it from the
     * current texts.
     */
    @Override
    public void show()
    {
        initDialog();
        mDialog.show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Must be called before the first show, setCanceledOnTouchOutside or setCancelable, because
     * those build the AlertDialog and fix its texts.
     */
    public void setText(String title, String tips)
    {
        mStrTitle = title;
        mStrTip = tips;
    }

    /**
     * Enables cancelling on an outside touch, which also builds the inner dialog, then shows it.
     */
    public void showDialog(int layoutResId, int x, int y)
    {
        setCanceledOnTouchOutside(true);
        this.show();
    }

    public void setTitleIconResouce(int imageResource)
    {
        mImageResourceId = imageResource;
    }

    public void setTitleTextColor(int color)
    {
        mTitleTextColor = color;
    }
    
    /**
     * Like setText, this only takes effect if called before the inner dialog is built.
     */
    public void setButtonsText(String btnOk, String btnCancel)
    {
        mStrBTNOk = btnOk;
        mStrBTNCancel = btnCancel;
    }
    
    public void setOneButtonText(String btnConfirm)
    {
        mStrBTNConfirm = btnConfirm;
    }
    
    /**
     * Adjusts the layout parameters of this Dialog's own window rather than the AlertDialog's:
     * fade style, half dimming, the given x/y offset, full width and height, centred horizontally.
     */
    private void windowDisplay(int x, int y)
    {
        mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.dialog_show_in_alpha);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.dimAmount = 0.5f;
        wl.x = x;
        wl.y = y;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER_HORIZONTAL;
    }

    /**
     * Building the inner dialog first makes the flag reach the window that is actually shown; the
     * flag is also kept on this Dialog.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel)
    {
        initDialog();
        mDialog.setCanceledOnTouchOutside(cancel);
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setCancelable(boolean flag)
    {
        initDialog();
        mDialog.setCancelable(flag);
        super.setCancelable(flag);
        
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        return super.onTouchEvent(event);
    }
    
    /**
     * Creates the AlertDialog at most once; every later call does nothing.
     */
    private void initDialog()
    {
        if(mDialog == null)
        {
            mDialog = createDialog();
        }
    }
    

    /**
     * Standard AlertDialog buttons dismiss the dialog after their listener runs. Cancelling with
     * the back key or an outside touch calls neither listener method, because no cancel listener
     * is set.
     */
    private Dialog createDialog()
    {
        Dialog dialog = null;
        
        if (mOneButton)
        {
            dialog = new AlertDialog.Builder(mContext)
                            .setTitle(mStrTitle)
                            .setMessage(mStrTip)
                            .setPositiveButton(mStrBTNOk,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                int whichButton)
                                        {
                                        	if (mListener != null)
                                        	{
                                        		mListener.onOkClick();
                                        	}
                                        }
                                    }).create();
        }
        else
        {
        	dialog = new AlertDialog.Builder(mContext)
            .setTitle(mStrTitle)
            .setMessage(mStrTip)
            .setPositiveButton(mStrBTNOk,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton)
                        {
                        	if (mListener != null)
                        	{
                        		mListener.onOkClick();
                        	}
                        }
                    })
             .setNegativeButton(mStrBTNCancel,
                     new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog,
                                 int whichButton)
                         {
                        	 if (mListener != null)
                         	 {
                        		 mListener.onCancelClick();
                         	 }
                         }
                     })
             .create();
        }
        
        return dialog;
    }
}
