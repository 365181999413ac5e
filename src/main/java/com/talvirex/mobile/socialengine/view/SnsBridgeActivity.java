/*
 * Reads an action code, a platform type string, an SnsInfo and the directly and bind flags from
 * the launching intent, looks up a platform handler through SnsSsoFactory, and runs authorization,
 * sharing or friend invitation with it. Authorization callbacks are relayed to the static
 * mSNSnsSsoListener, which the caller must set before launching. A finished share opens
 * SnsShareActivity with the same info, and an invite for "weibo" opens FriendListActivity,
 * authorizing first when the handler is not yet authorised. Activity results are passed on to the
 * handler, and for "tqq" onResume treats a return without passed authorization as a cancel.
 */
package com.talvirex.mobile.socialengine.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.talvirex.mobile.socialengine.common.SnsError;
import com.talvirex.mobile.socialengine.common.utils.Logger;
import com.talvirex.mobile.socialengine.common.utils.ResourceUtil;
import com.talvirex.mobile.socialengine.controller.SnsSsoFactory;
import com.talvirex.mobile.socialengine.controller.handler.QweiboHandler;
import com.talvirex.mobile.socialengine.controller.handler.SnsSsoHandler;
import com.talvirex.mobile.socialengine.controller.listeners.SnsListeners;
import com.talvirex.mobile.socialengine.model.SnsInfo;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;

/**
 * 中间层
 */
public class SnsBridgeActivity extends Activity{
	
	/**
	 * Intent extra keys read in onCreate; SHARE_SNSINFO is also reused as the key when passing the
	 * info on to FriendListActivity.
	 */
	public static final String SHARE_SNSINFO            = "snsinfo";
	public static final String SHARE_PLATFORM           = "snsplatform";
	public static final String SHARE_ACTION             = "action";
	public static final String SHARE_TYPE               = "type";
	/**
	 * Values of the SHARE_ACTION extra that choose the branch in processAction; any other value,
	 * including 0 when the extra is missing, matches no case and does nothing.
	 */
	public static final int    SNS_OAUTH_ACTION         = 1;
	public static final int    SNS_SHARE_ACTION         = 2;
	public static final int    SNS_INVITE_ACTION        = 3;
	public static final String SHARE_BUNDLE 		    = "bundle";
	public static final String SHARE_BIND 		        = "bind";
	public static final String INVITE_TYPE 		        = "invite_type";
	public static final String INVITE 		            = "invite";
    public static final String SHARE_DIRECTLY           = "directly";
	/**
	 * Static, so the value from the latest launch is kept across instances; goToShareActivity
	 * copies it into the SnsShareActivity intent.
	 */
	private static boolean mDirectly                    = false;
	
	/**
	 * Set by the caller before launching; the OAUTH branch turns a null value into an error, while
	 * the share branch calls it directly.
	 */
	public static SnsListeners.SnsSsoListener  mSNSnsSsoListener = null;
	/**
	 * Read from SHARE_BIND and passed to authorize in the OAUTH branch only.
	 */
	public static boolean                      mBind             = false;
	
	private int               mAction     = 0;
	
	private Bundle         mBundle     = null;
	private SnsInfo        mSnsInfo    = null;
	private String         mType       = null;
	private SnsSsoHandler  mHandler    = null;
    /**
     * Lets onResume skip the resume that follows onCreate, so the "tqq" cancel check runs only
     * when the user comes back to this activity later.
     */
    private boolean mIsFirstTimeIn     = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResource("R.layout.se_activity_bridge"));
		// With no extras nothing is processed, and the activity stays open showing its layout.
		mBundle = getIntent().getExtras();
		if( mBundle == null ){
		    Logger.error("SnsBridgeActivity", "Wrong parameters");
		}else{
		    // Missing keys read as defaults: 0 for the action, which matches no case, and false
		    // for both flags.
		    mAction     = mBundle.getInt(SHARE_ACTION);
		    mType       = mBundle.getString(SHARE_TYPE);
		    mSnsInfo    = (SnsInfo)mBundle.get(SHARE_SNSINFO);
		    mDirectly   = mBundle.getBoolean(SHARE_DIRECTLY);
		    mBind       = mBundle.getBoolean(SHARE_BIND);
		    processAction();
		}
			
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        if( mIsFirstTimeIn ) mIsFirstTimeIn = false;
        else{
            // A later resume while QweiboHandler still holds an auth listener means the user has
            // returned; AuthHelper is unregistered, and if QweiboHandler.mIsAuthPassed is still
            // false the listener gets onAuthFail with code 0 and the activity closes.
            if( "tqq".equals(mType) && QweiboHandler.mOnAuthListener != null ){ 
                AuthHelper.unregister(this);
                if(  !QweiboHandler.mIsAuthPassed ){
                    QweiboHandler.mOnAuthListener.onAuthFail( 0, "cancel oauth" );
                    finish();
                }
            }else if( "qzone".equals(mType) ){
            }else if( "qq".equals(mType) ){
            }
        }
	}
	
	@Override
    protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("onDestroy", "**********");
	}
	
	@Override
	public void finish() {
		super.finish();
		Log.e("finish", "**********");
	}
	
	/**
	 * Starts SnsShareActivity with the info, the platform type and the directly flag, which makes
	 * it publish at once; this bridge then finishes.
	 */
	private void goToShareActivity(SnsInfo mSnsInfo){
	    Intent intent = new Intent(SnsBridgeActivity.this, SnsShareActivity.class);
	    intent.putExtra(SnsShareActivity.KEY_SNS_INFO, mSnsInfo);
	    intent.putExtra(SnsShareActivity.KEY_TYPE, mType);
	    intent.putExtra(SHARE_DIRECTLY, mDirectly);
	    startActivityForResult(intent, 10);
        finish();
	}
	
	private void processAction(){
        // A type the factory does not know yields null; the action is only logged and the activity
        // stays open.
        mHandler = SnsSsoFactory.getSNSSsoHandler(mType);
        if ( mHandler == null ) {
            Logger.error("SnsShareActivity", "parameters error: "+ mType);
        }else{
	       switch (mAction) {
	            case SNS_OAUTH_ACTION:
	                // Each callback is forwarded to the outer listener; a null listener turns
	                // start, progress and finish into onError, which routes through
	                // SnsError.onErrorCallback and finishes.
	                mHandler.authorize(this, mBind, new SnsListeners.SnsSsoListener() {
	                    @Override
	                    public void onStart() {
	                        if(mSNSnsSsoListener == null){
	                            onError("mSNSnsSsoListener is null");
	                        }else{
	                            mSNSnsSsoListener.onStart();
	                        }
	                    }
	                    @Override
	                    public void onProgress() {
	                        if(mSNSnsSsoListener == null){
	                            onError("mSNSnsSsoListener is null");
	                        }else{
	                            mSNSnsSsoListener.onProgress();
	                        }
	                    }
	                    @Override
	                    public void onFinish(Object o) {
	                        if(mSNSnsSsoListener == null){
	                            onError("mSNSnsSsoListener is null");
	                        }else{
	                            mSNSnsSsoListener.onFinish(o);
	                        }
	                        finish();
	                    }
	                    @Override
	                    public void onError(Object o) {
	                        SnsError.onErrorCallback(mSNSnsSsoListener, o);
	                        finish();
	                    }
	                });
	                break;
	            case SNS_SHARE_ACTION:
                    // A successful handler share does not report to mSNSnsSsoListener here; it
                    // moves on to SnsShareActivity, which reports through its own static listener.
                    mHandler.share(this, mSnsInfo, new SnsListeners.SnsSsoListener() {
                        @Override
                        public void onStart() {
                            mSNSnsSsoListener.onStart();
                        }
                        @Override
                        public void onProgress() {
                            mSNSnsSsoListener.onProgress();
                        }
                        @Override
                        public void onFinish(Object o) {
                            goToShareActivity(mSnsInfo);
                        }
                        @Override
                        public void onError(Object o) {
                            SnsError.onErrorCallback(mSNSnsSsoListener, o);
                            finish();
                        }
                    });
	                break;
	            case SNS_INVITE_ACTION:
	                // Only "weibo" is handled; for any other type the activity stays open.
	                if("weibo".equals(mType)){
	                    if ( mHandler.isAuthorised() ) {
	                        Intent intent = new Intent(SnsBridgeActivity.this, FriendListActivity.class);
	                        intent.putExtra(SnsBridgeActivity.SHARE_SNSINFO, mSnsInfo);
	                        intent.putExtra(FriendListActivity.EXTRA_PLATFORM, "weibo");
	                        intent.putExtra(FriendListActivity.EXTRA_ISINVITING_FRIENDS, true);
	                        startActivity(intent);
	                        finish();
	                    }else{
	                        // Authorizes without binding, then opens the same friend list on
	                        // success; an error only closes this activity.
	                        mHandler.authorize(this, false, new SnsListeners.SnsSsoListener() {
	                            @Override
	                            public void onStart() {}
	                            @Override
	                            public void onProgress() {}
	                            @Override
	                            public void onFinish(Object o) {
	                                Intent intent = new Intent(SnsBridgeActivity.this, FriendListActivity.class);
	                                intent.putExtra(SnsBridgeActivity.SHARE_SNSINFO, mSnsInfo);
	                                intent.putExtra(FriendListActivity.EXTRA_PLATFORM, "weibo");
	                                intent.putExtra(FriendListActivity.EXTRA_ISINVITING_FRIENDS, true);
	                                startActivity(intent);
	                                finish();
	                            }
	                            @Override
	                            public void onError(Object o) {
	                                finish();
	                            }
	                        });
	                     }
                 }
	             break;
	            default:
	                break ;
	        }
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including request code 10 from goToShareActivity, goes to the handler;
        // with no handler, because extras were missing or the type was unknown, results are
        // dropped.
        if(mHandler!=null){
            mHandler.onActivityResult(this, requestCode, resultCode, data);
        }
        
	}
}
