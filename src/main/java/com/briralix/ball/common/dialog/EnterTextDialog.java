/*
 * Text-entry prompt built as a separate AlertDialog. The outer Dialog's onCreate sets no content;
 * show() builds the inner dialog lazily from the stored title, initial text and input type and
 * shows that instead. These settings are read only when the inner dialog is built, so set them
 * before the first show() or setCanceledOnTouchOutside call. The OK button checks the text length
 * against mMaxems and uses reflection to keep the inner dialog open when the check fails; Cancel
 * restores the normal close path. Results go to an IEnterTextDialogListener.
 */
package com.briralix.ball.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

public class EnterTextDialog extends Dialog implements android.view.View.OnClickListener {

    private IEnterTextDialogListener       mListener;
    /**
     * Static, so a title set on one instance carries over to every instance created later.
     */
    private static String                  mStringTitle       = "This is Title";
    private EditText                       mEditText;
    private TextView                       mTextViewTitle;
    private LinearLayout                   mLinearLayout;
    private Button                         mButtonOK;
    private Button                         mButtonCancel;
    private View                           mView;
    private Window                         mWindow            = null;
    private String                         mStringEditText    = "";
    private int                            mX;
    private int                            mY;
    private Context                        mContext;
    private Dialog                         mDialog;
    private int                            mInputType         = InputType.TYPE_CLASS_TEXT;
    private boolean                        mIsCancelOutside   = true;
    private boolean                        mBackKeyClickDismiss = true;
    // 默认无长度限制
    private int                            mMaxems            = 0;
    // 按 GB18030 字节长度限制输入的过滤器
    private InputFilter                    inputFilter        = new InputFilter() {
                                                              // Rejects the whole insertion, returning an empty
                                                              // string, when the GB18030 byte count of the
                                                              // existing text plus the new text exceeds mMaxems.
                                                              // The existing text counts in full even if part of
                                                              // it is being replaced. For example, with mMaxems 10
                                                              // and 4 bytes already entered, two more Chinese
                                                              // characters (4 bytes) give 8 and are accepted; two
                                                              // more after that would give 12 and are dropped.
                                                              // With mMaxems at 0, any non-empty input is
                                                              // rejected.
                                                              public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                                                      int dstart, int dend) {
                                                                  try {
                                                                      // 得到已输入字符串的长度，每个中文算两个长度
                                                                      int destLenth = dest.toString().getBytes("GB18030").length;
                                                                      // 得到即将输入字符的长度，每个中文算两个长度
                                                                      int sourceLength = source.toString().getBytes("GB18030").length;
                                                                      Log.e("filter", String.valueOf(destLenth + sourceLength));
                                                                      if (destLenth + sourceLength > mMaxems) {
                                                                          source = "";
                                                                      } else {
                                                                          if (source.length() < 1 && (dend - dstart) >= 1) {
                                                                              source = dest.subSequence(dstart, dend - 1);
                                                                          }
                                                                      }
                                                                  } catch (UnsupportedEncodingException e) {
                                                                      e.printStackTrace();
                                                                      // 出现异常时返回空串
                                                                      source = "";
                                                                  }
                                                                  return source;
                                                              }
                                                          };

    /**
     * Only stores the listener and context; nothing is inflated until show() or
     * setCanceledOnTouchOutside builds the inner dialog.
     */
    public EnterTextDialog(Context context, IEnterTextDialogListener listener) {
        super(context, R.style.dialog);
        mListener = listener;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置能否被外部点击
     * 
     * @param cancel
     */
    public void setCancelOutsideTouch(boolean cancel) {
        mIsCancelOutside = cancel;
    }

    /**
     * 设置文本框的最大长度
     * 
     * @param ems
     *            最大长度，不大于0时忽略
     */
    public void setMaxContentLength(int ems) {
        if (ems > 0) {
            mMaxems = ems;
        }
    }

    public void setKeyCodeClickDismiss(boolean disable) {
        mBackKeyClickDismiss = disable;
    }

    @Override
    protected void onStart() {
        super.onStart();
        windowDisplay(0, 0);
    }

    public void addView(View view) {
        if (view != null) {
            mView = view;
        }
    }

    /**
     * A null title keeps the current one.
     */
    public void setDialogTitle(String title) {
        if (title != null && title != "") {
            mStringTitle = title;
        }
    }

    /**
     * A null value here becomes an empty string when the inner dialog is built.
     */
    public void setEditText(String text) {
        mStringEditText = text;
    }

    /**
     * Expects an InputType constant; the default is plain text. It is applied when the inner
     * dialog is built.
     */
    public void setInputType(int inputType) {
        mInputType = inputType;
    }

    public void showDialog(int layoutResId, int x, int y) {
        show();
    }

    /**
     * Sets a 0.5 dim behind the dialog, fills both dimensions and centers horizontally on this
     * outer dialog's window attributes.
     */
    private void windowDisplay(int x, int y) {
        mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.dialog_show_in_alpha);
        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.dimAmount = 0.5f;
        wl.x = x;
        wl.y = y;
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        wl.height = WindowManager.LayoutParams.FILL_PARENT;
        wl.gravity = Gravity.CENTER_HORIZONTAL;
    }

    /**
     * Builds the inner dialog if needed and applies the flag both to it and to this outer dialog,
     * since the inner AlertDialog is the one on screen.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        initDialog();
        mDialog.setCanceledOnTouchOutside(cancel);
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        initDialog();
        mDialog.show();
    }

    private void initDialog() {
        // Built once, so later changes to title, text or input type never reach an existing inner
        // dialog.
        if (mDialog == null) {
            mDialog = createDialog();
        }
    }

    /**
     * Inflates the entry layout, seeds the field from mStringEditText and mInputType, and wires OK
     * and Cancel handlers that report to the listener.
     */
    private Dialog createDialog() {
        LayoutInflater factory = LayoutInflater.from(mContext);
        final View textEntryView = factory.inflate(R.layout.dialog_enter_text, null);
        mEditText = (EditText) textEntryView.findViewById(R.id.enter_text_dialog_edit_text);

        if (mStringEditText == null) {
            mStringEditText = "";
        }
        mEditText.setText(mStringEditText);
        mEditText.setInputType(mInputType);
        if (mMaxems > 0) {
        }
        return new AlertDialog.Builder(mContext).setTitle(mStringTitle).setView(textEntryView).setPositiveButton(
                mContext.getResources().getString(R.string.common_btn_confirm), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        String sEdit = mEditText.getText().toString();
                        boolean isShow = true;

                        // This check counts Java chars, not bytes, and uses the untrimmed text,
                        // while the listener gets the trimmed text. For example, mMaxems 5 and
                        // "abcdef" give 6 > 5: a toast shows the limit, the dialog stays open and
                        // onOKClick is not called.
                        int len = sEdit.length();
                        if (len > mMaxems && mMaxems > 0) {
                            FindBallApp.showToast(mContext.getResources().getString(R.string.common_toast_text_length, mMaxems));
                            isShow = false;
                        }
                        try {
                            // Looks up mShowing on the superclass of the runtime class, which is
                            // Dialog when create() returns a plain AlertDialog. If the lookup
                            // fails, the error is printed and the dialog closes as usual, but the
                            // listener is still skipped when the text was too long.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            // mShowing 为 false 时，点击按钮后对话框不会关闭
                            field.set(dialog, isShow);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (isShow && mListener != null) {
                            mListener.onOKClick(mEditText.getText().toString().trim());
                        }
                    }
                }).setNegativeButton(mContext.getResources().getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {

            // Cancel always notifies the listener. mShowing is reset because an earlier rejected
            // OK press may have left it false, which would stop this press from closing the
            // dialog.
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mListener != null) {
                    mListener.onCancelClick();
                }

                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    // 将mShowing变量设为true，使对话框可以正常关闭
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).create();

    }

    /**
     * Enforces mMaxems as a character limit through a TextWatcher. When the text is longer than
     * mMaxems after a change, the span from one before the cursor start to the cursor end is
     * deleted, and the text and cursor position are reapplied.
     */
    private void addWatch() {
        mEditText.addTextChangedListener(new TextWatcher() {
            CharSequence temp;
            int selectionStart;
            int selectionEnd;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            public void afterTextChanged(Editable s) {
                // 光标开始位置，结束位置
                selectionStart = mEditText.getSelectionStart();
                selectionEnd = mEditText.getSelectionEnd();
                // 限制输入
                if (temp.length() > mMaxems) {
                    // 删除多余输入的字
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    mEditText.setText(s);
                    mEditText.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Dismisses this outer dialog on a touch-down outside the body view's edges, in dialog
     * coordinates, and always reports the event as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mX = (int) event.getX();
            mY = (int) event.getY();
            View view = findViewById(R.id.enternotedialog_ll_body);

            Log.i("tag1", event.getRawY() + "  " + view.getScrollY());
            if (mX < view.getLeft() || mX > view.getRight() || mY < view.getTop() || mY > view.getBottom()) {
                this.dismiss();
            }
            break;

        }
        return true;
    }

    /**
     * Acts only when a listener is set: OK reports the trimmed text without closing, and Cancel
     * reports and then dismisses this outer dialog.
     */
    @Override
    public void onClick(View view) {
        if (mListener != null) {
            switch (view.getId()) {
            case R.id.enternotedialog_btn_ok:
                mListener.onOKClick(mEditText.getText().toString().trim());
                break;
            case R.id.enternotedialog_btn_cancel:
                mListener.onCancelClick();
                this.dismiss();
                break;
            }
        }

    }

    /**
     * onOKClick receives the trimmed text; onCancelClick carries no data.
     */
    public interface IEnterTextDialogListener {
        void onOKClick(String s);

        void onCancelClick();
    }
}
