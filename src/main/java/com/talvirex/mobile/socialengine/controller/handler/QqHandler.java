/*
 * Shares content to QQ through the shared `Tencent` instance set up in the base class. `share`
 * builds a `Bundle` for either a link share or an image-only share. For an image share it turns
 * the image into a local file path: it saves an in-memory bitmap, downloads a remote URL, or uses
 * the value as a path. `doShareToQQ` calls the SDK on a new thread and sends the result back to
 * the listener on the UI thread.
 */
package com.talvirex.mobile.socialengine.controller.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.talvirex.mobile.socialengine.common.SnsError;
import com.talvirex.mobile.socialengine.common.utils.BitmapUtils;
import com.talvirex.mobile.socialengine.common.utils.FileUtils;
import com.talvirex.mobile.socialengine.common.utils.ResourceUtil;
import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.SnsAccount;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.tencent.tauth.UiError;

public class QqHandler extends QQBaseHandler{
 
	@Override
	public void share(final Activity activity, SnsInfo info,final SnsListeners.SnsSsoListener listener) {
		// Unlike the base class, this handler accepts a null listener, and every callback below
		// checks for it.
		if(listener!=null){
			listener.onStart();
		}
		// Makes sure `mTencent` exists before `doShareToQQ` uses it.
		init(activity);
		
		final Bundle params = new Bundle();;
		// A single fixed file, so each bitmap share overwrites the image of the one before.
		final String destPath=FileUtils.getBasePath() + "temp.png";
        // The app name is looked up through a resource name string rather than a generated id.
        params.putString("appName", activity.getString(ResourceUtil.getResource("R.string.app_name")));
        params.putInt("cflag", 0);

		if(!StrUtils.isEmpty(info.mLink)){
			// link share with title, summary and image
			params.putInt("req_type", 1);
			params.putString("title", info.mTitle);
			params.putString("summary", info.mContent);
			params.putString("targetUrl", info.mLink);
			params.putString("imageUrl", info.mImage);
		}else{
			// image-only share
	        params.putInt("req_type", 5);
			// Order of preference: an in-memory bitmap, then an http or https URL, then `mImage`
			// taken as a local file path.
			if(info.mBitmap!=null){
				FileUtils.saveFile(info.mBitmap, destPath);
				params.putString("imageLocalUrl", destPath);
			}else if(info.mImage.startsWith("http://") || info.mImage.startsWith("https://")){
				// The download finishes asynchronously; its callback completes the `Bundle` and
				// starts the share itself.
				BitmapUtils.loadBitmapFromNetwork(info.mImage, new BitmapUtils.Callback() {
					@Override
					public void onFinish(Bitmap bitmap) {
						FileUtils.saveFile(bitmap, destPath);
						params.putString("imageLocalUrl", destPath);
						doShareToQQ(activity, params, listener);
					}
				});
				// Returning here stops the second `doShareToQQ` call below, so each share runs
				// only once.
				return;
			}else{
				params.putString("imageLocalUrl", info.mImage);
			}
		}
		doShareToQQ(activity, params, listener);
	}
	
	private void doShareToQQ(final Activity activity, final Bundle params,final SnsListeners.SnsSsoListener listener) {
		
		// The SDK call runs on a new thread, so both callbacks post back with `runOnUiThread`
		// before they touch the listener.
		new Thread(new Runnable() {
                
                @Override
                public void run() {
                		mTencent.shareToQQ(activity, params, new BaseUiListener(){
        					@Override
    						public void onComplete(Object value) {
        						super.onComplete(value);
        						activity.runOnUiThread(new Runnable() {
        							@Override
        							public void run() {
        								if(listener!=null){
        									// Completion reports the stored "qzone" user info, or
        									// null if no "qzone" account is saved.
        									SnsAccount account = SnsAccount.getAccount("qzone");
        									listener.onFinish(account != null ? account.getUserInfo() : null);
        								}
        							}
        						});                			
        					}
        					
        					@Override
        					public void onError(final UiError e) {
            					super.onError(e);
        						activity.runOnUiThread(new Runnable() {
        							@Override
        							public void run() {
	       								 if(listener!=null){
	  									// Passes on the SDK's own error code and message; a cancel
	  									// arrives here as 2001 through `BaseUiListener.onCancel`.
	  									SnsError.onErrorCallback(listener, e.errorCode, e.errorMessage);
	        								}
        							}
        						});
        					}
                		});
                	
                }
        }).start();
	}
	
}
