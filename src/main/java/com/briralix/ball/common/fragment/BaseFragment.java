/*
 * Gives fragments shared UI helpers: toasts and soft keyboard control through FindBallApp, a
 * reusable progress dialog, a feed publishing menu, and phone dialing with confirmation. Each
 * dialog helper first checks that the given activity exists and is not finishing. Dialing splits a
 * number string into separate numbers. For one number it asks for confirmation with a TipDialog,
 * and for several it offers a choice in a ListDialog, then starts a call intent.
 */
package com.briralix.ball.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.dialog.CustomerProgressDialog;
import com.briralix.ball.common.dialog.FeedPublishDialog;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.dialog.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment {

    private CustomerProgressDialog mProgressDialog = null;
    private FeedPublishDialog mFeedPublishDialog;
    private ListDialog mListDialog;
    
    protected void showToast(String message) {
        FindBallApp.showToast(message);
    }
    
    protected void hideSoftKeyboard() {
        FindBallApp.hideSoftKeyboard(getActivity());
    }

    protected void showSoftKeyboard(View view){
        FindBallApp.showSoftKeyboard(view);
    }

    /**
     * If a progress dialog is already showing, it is reused and only its text changes, so the two
     * cancel flags apply only when a new dialog is created. The same message is used for both
     * title and content.
     */
    public void startProgressDialog(Activity actitity, String message, boolean isCanceledOnTouchOutside, boolean isCancelable) {
        if ((null != actitity) && (!actitity.isFinishing())) {
            if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
                mProgressDialog.setTitle(message);
                mProgressDialog.setContent(message);
            } else {
                mProgressDialog = null;
                mProgressDialog = new CustomerProgressDialog(actitity, isCanceledOnTouchOutside, isCancelable);
                mProgressDialog.setTitle(message);
                mProgressDialog.setContent(message);
                mProgressDialog.show();
            }
        }
    }

    /**
     * Does nothing while the activity is finishing or no dialog is showing. Otherwise it dismisses
     * the dialog and drops the reference, so the next start creates a fresh one.
     */
    public void dismissProgressDialog(Activity actitity) {
        if ((null != actitity) && (!actitity.isFinishing())) {
            if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    /**
     * Builds a new dialog on each call; selecting an item dismisses it and passes the id to
     * onPublishDialogItemSelected.
     */
    protected void showFeedPublishDialog(Activity activty) {
        if ((null != activty) && (!isDetached()) && (!activty.isFinishing())) {
            mFeedPublishDialog = new FeedPublishDialog(activty, new FeedPublishDialog.IOnItemSelect() {

                @Override
                public void onItemSelect(int itemId) {
                    if ((mFeedPublishDialog != null) && (mFeedPublishDialog.isShowing())) {
                        mFeedPublishDialog.dismiss();
                    }

                    BaseFragment.this.onPublishDialogItemSelected(itemId);
                }
            });
            mFeedPublishDialog.show();
        }
    }
    
    /**
     * Empty hook for subclasses that show the publish dialog.
     */
    protected void onPublishDialogItemSelected(int itemId)
    {
    	
    }
    
    protected void dial(Activity activty, final String number){
        if(!StrUtils.isEmpty(number) && (null != activty)){
            // Commas become spaces and the string is split on single spaces, so "123, 456" gives
            // ["123", "", "456"]. The empty pieces are dropped below, which leaves two numbers.
            String s = number.replaceAll(",", " ");
            final List<String> phoneList = new ArrayList<String>();
            String[] numberList = s.split(" ");
            
            for(int i=0; i< numberList.length; i++){
                if(!StrUtils.isEmpty(numberList[i])){
                    phoneList.add(numberList[i]);
                }
            }

            // A single number is confirmed through a two-button TipDialog whose message shows s,
            // the input with commas replaced.
            if((phoneList.size()) == 1){
                TipDialog dialog = new TipDialog(activty, new TipDialog.ITipDialogListener() {
                    
                    @Override
                    public void onOkClick() {
                        Uri uri = Uri.parse("tel:" + phoneList.get(0));
                        Intent intentTel = new Intent();
                        // android.intent.action.CALL places the call directly instead of opening
                        // the dialer, which needs the CALL_PHONE permission.
                        intentTel.setAction("android.intent.action.CALL");
                        intentTel.setData(uri);
                        startActivity(intentTel);
                    }
                    
                    @Override
                    public void onCancelClick() {
                    }
                }, false);
                // The texts are set before show because TipDialog builds its AlertDialog from them
                // on the first show.
                dialog.setText(activty.getResources().getString(R.string.common_text_tip), activty.getResources().getString(R.string.common_text_dial_now, s));
                dialog.setButtonsText(activty.getResources().getString(R.string.common_btn_confirm), activty.getResources().getString(R.string.common_btn_cancel));
                dialog.show();
            }else if(phoneList.size() > 1){
                // Keys are list positions 0..n-1, and the click handler uses itemId as an index
                // into phoneList, so the two must stay aligned.
                Map<Integer, String> map = new HashMap<Integer, String>();
                for(int i=0; i<phoneList.size(); i++)
                {
                    map.put(i, phoneList.get(i));
                }
                mListDialog = new ListDialog(activty, map,new ListDialog.IListDialog(){
                    
                    @Override
                    public void onItemClick(int itemId){
                        mListDialog.dismiss();
                        Uri uri = Uri.parse("tel:" + phoneList.get(itemId));
                        Intent intentTel = new Intent();
                        intentTel.setAction("android.intent.action.CALL");
                        intentTel.setData(uri);
                        startActivity(intentTel);
                        
                    }
                    
                });
                mListDialog.setDialogTitle(activty.getResources().getString(R.string.common_text_option));
                mListDialog.show();
            }
        }
    }
    
    /**
     * Unlike the other overload, this one does not split the number: the whole string goes into
     * the tel: URI and into the prompt.
     */
    protected void dial(Activity activty, final String number, int requestCode){
    	if(!StrUtils.isEmpty(number) && (null != activty)){
    		TipDialog dialog = new TipDialog(activty, new TipDialog.ITipDialogListener() {
				
				@Override
				public void onOkClick() {
					Uri uri = Uri.parse("tel:" + number);
					Intent intentTel = new Intent();
					intentTel.setAction("android.intent.action.CALL");
					intentTel.setData(uri);
					startActivity(intentTel);
				}
				
				@Override
				public void onCancelClick() {
					
				}
			}, false);
			dialog.setText(activty.getResources().getString(R.string.common_text_tip), activty.getResources().getString(R.string.common_text_dial_now, number));
			dialog.setButtonsText(activty.getResources().getString(R.string.common_btn_confirm), activty.getResources().getString(R.string.common_btn_cancel));
			dialog.show();
    	}
    }
}
