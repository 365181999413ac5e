/*
 * Boots the app's shared services and exposes static helpers used across its screens. The
 * constructor stores the instance for getContext. onCreate then prepares the main and bundled
 * static databases, starts the map manager, requests a one-shot location fix, and initializes the
 * push manager and AugSnsSDK. The location callback saves the coordinates and the city and
 * district ids through ShareReferenceUtils. Most helpers (strings, toast, version info, device id,
 * push token, keyboard, broadcasts) go through getContext, so they depend on the constructor
 * having run. Update checks set a static new-version flag, and a change of that flag broadcasts a
 * home list refresh.
 */
package com.briralix.ball;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.briralix.ball.application.map.model.AddressInfo;
import com.briralix.ball.application.map.model.LocationHelper;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.DatabaseHelper;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.model.CityInfo;
import com.briralix.ball.common.staticdatabase.CityDatabaseHelper;
import com.briralix.ball.common.staticdatabase.StaticDatabaseHelper;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.FileUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;
import com.briralix.ball.service.thread.ThreadManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.pelvavia.android.PushManager;
import com.pelvavia.android.PushPreference;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

public class FindBallApp extends Application{

    private static final String LOG_TAG = FindBallApp.class.getSimpleName();

    /**
     * Assigned in the constructor, which runs before onCreate, so getContext returns this instance
     * for the rest of the process and null before that.
     */
    private static FindBallApp mInstance = null;

    public FindBallApp() {
        mInstance = this;
    }

    /**
     * Created in onCreate only when still null, and set back to null in onTerminate after destroy.
     */
    public BMapManager mBMapMan = null;
    public String mStrKey = "YOUR_BAIDU_MAP_KEY";
    
    /**
     * Created by getToast on first use and reused by every later showToast call.
     */
    private static Toast mToast = null;
    /**
     * Optional receiver for map manager errors, which MyGeneralListener forwards after showing its
     * own toast. Being static, only the listener from the most recent setter call is notified.
     */
    private static MapRequestListener mMapRequestListener = null;
    
    // is has new version by version check by umeng sdk
    private static boolean mAppHasNewVersion = false;
    
    @Override
    public void onCreate() {
        super.onCreate();
        // SysLog is set up before the location step, whose callback logs the fix through it.
        SysLog.initializeSysLog(this);
        
        /*
         * Create database helper.
         */
        DatabaseHelper.getInstance(FindBallApp.this);

        // Runs synchronously inside onCreate, so the static database file is in place or re-copied
        // before the map and location setup starts.
        daoruDatabase();

        // Create map manager.
        if (mBMapMan == null) {
            mBMapMan = new BMapManager(this);
        }

        // The listener passed to init receives network and permission errors, which become toasts
        // and forwarded callbacks.
        mBMapMan.init(new MyGeneralListener());
        // Only starts an asynchronous request; the coordinates and ids are stored later in the
        // listener, so nothing else in onCreate can read them yet.
        locate();
        
        //push init
        PushManager.init(this);
        
        // The SDK is given the name of its configuration file.
        AugSnsSDK.init(this, "sns_app_config.xml");
    }
    
    /**
     * Locate the device once and save the location and the located city and district.
     */
    private void locate() {
        // Declared final so the anonymous listener below can stop this same client after its first
        // usable fix.
        final LocationClient locClient = new LocationClient(this);
        BDLocationListener myListener = new BDLocationListener() {

            @Override
            public void onReceivePoi(BDLocation bdlocation) {

            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null fix is ignored without stopping the client, so with the one-second scan
                // span it keeps trying until a non-null location arrives.
                if (location == null) {
                    return;
                }

                // stop gps after first locating
                if (locClient != null) {
                    // Stopping here turns the repeating scan into a single fix; the coordinates
                    // below come from the first non-null result.
                    locClient.stop();
                }

                // ShareReferenceUtils.getInstance is declared to throw Exception, and any failure
                // in storing or starting geocoding is swallowed here, leaving earlier stored
                // values in place.
                try {
                
                    // Narrowed to float because the preferences store them with putFloat, keeping
                    // about seven significant digits, e.g. 39.915123456 is kept as roughly
                    // 39.91512.
                    float lantitude = (float) location.getLatitude();
                    float longitude = (float) location.getLongitude();
                
                    // set current location in SharedPreferences
                    ShareReferenceUtils.getInstance().setGeoPoint(
                        lantitude,
                        longitude
                    );
                    
                    SysLog.debug(SysLog.SL_MODULE_OTHERS, LOG_TAG, "onCreate()->GeoPoint:" + location.getLatitude() + ";" + location.getLongitude());
                
                    // reverse location
                    LocationHelper.getInstance().reverseLocation(
                            mInstance, 
                            lantitude,
                            longitude,
                            new LocationHelper.IonGetAddrResultLister() {
                                @Override
                                public void onGetAddrResultListener(boolean result, AddressInfo addrInfo, int errorCode, String address) {
                                    if (result && addrInfo != null) {
                                        try {
                                            // The checks below treat -1 as "name not found"; any
                                            // other value is an id to store.
                                            int cityId = DataUtils.getLocationIdByName(addrInfo.getCity());
                                            // Four specific ids from the name lookup are replaced
                                            // by the small ids 2 to 5 before saving, e.g. 3361 is
                                            // stored as 3. Every other id, including -1, passes
                                            // through unchanged.
                                            switch(cityId) {
                                                
                                                case 3360:
                                                    cityId = 2;
                                                    break;
                                                    
                                                case 3361:
                                                    cityId = 3;
                                                    break;
                                                    
                                                case 3362:
                                                    cityId = 4;
                                                    break;
                                                    
                                                case 3363:
                                                    cityId = 5;
                                                    break;
                                            }
                                            
                                            // Only a found city is written, both to preferences
                                            // and to the settings database under a fixed key, so a
                                            // failed lookup leaves the previously saved city as it
                                            // was.
                                            if (cityId != -1) {
                                                ShareReferenceUtils.getInstance().setLocatedCityId(String.valueOf(cityId));
                                                SettingDatabaseHelper.getInstatnce(FindBallApp.getContext()).insertWithCheck(
                                                        "com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id", String.valueOf(cityId), 0);
                                            }
                                            
                                            // The district is looked up independently of the city,
                                            // so it can be saved even when the city lookup
                                            // returned -1.
                                            int districtId = DataUtils.getLocationIdByName(addrInfo.getDistrict());
                                            
                                            if (districtId != -1) {
                                                ShareReferenceUtils.getInstance().setLocatedDistrictId(String.valueOf(districtId));
                                            }
                                            
                                        } catch (Exception e) {                                         
                                        }
                                    }
                                }
                            });
                } catch (Exception e) {                    
                }
            }

        };

        // The listener must be registered before start so the first fix is delivered to it.
        locClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// enable gps
        option.setCoorType("bd09ll"); // set the return value is bd09l
                                      // coordinate
        option.setScanSpan(1000); // scan interval in milliseconds
        locClient.setLocOption(option);
        // Begins periodic requests at the 1000 ms span set above; the listener stops the client
        // after the first non-null result.
        locClient.start();
    }
    
    
    /**
     * Replaces any earlier listener; passing null stops forwarding, while the toasts still appear.
     */
    public static void setMapRequestListener(MapRequestListener requestListener) {
        mMapRequestListener = requestListener;
    }

    // General listener class, can process some non-page-locating related map
    // requests.
    public static class MyGeneralListener implements MKGeneralListener {

        /**
         * Both callbacks show the same net-problem toast whatever iError is, then pass the raw
         * code on to the registered listener if there is one.
         */
        @Override
        public void onGetNetworkState(int iError) {
            showToast(getStringByResId(R.string.common_text_net_problem));
          
            if (mMapRequestListener != null) {
                mMapRequestListener.onGetNetworkState(iError);
            }
        }

        @Override
        public void onGetPermissionState(int iError) {

            showToast(getStringByResId(R.string.common_text_net_problem));
            if (mMapRequestListener != null) {
                mMapRequestListener.onGetPermissionState(iError);
            }
        }
    }

    /**
     * Returns null until the constructor has run, so the static helpers that chain calls off it
     * depend on that order.
     */
    public static Context getContext() {
        return mInstance;
    }
    
    public static String getAppName() {
        return getStringByResId(R.string.app_name);
    }
    
    /**
     * Resolved against the application context; an id that is not a string resource throws
     * Resources.NotFoundException.
     */
    public static String getStringByResId(int resId) {
        return getContext().getString(resId);
    }
    
    /**
     * 
     * @Description: get home slide distance
     * @param activity
     * @return  
     */
    public static int getHomeSlideDistance(Activity activity) {
        // Scales the decoded width of the title button drawable from a 320 dpi basis to the screen
        // density, multiplying before the integer division. For example, a 96 px wide image on a
        // 480 dpi screen gives 96 * 480 / 320 = 144, and the remainders are truncated.
        DisplayMetrics metric = new DisplayMetrics();  
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);     
        //(1)Build Bitmap object
        BitmapFactory.Options options = new BitmapFactory.Options();  
        // Decodes only the bounds into outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true; 
        //load button image bounds
        BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_title_left_9696, options);
        
        //count distance
        int distance = options.outWidth * metric.densityDpi / 320;  
        return distance; 
    }
    
    /**
     * 
     * @Description: get app version
     * @return  
     */
    public static String getAppVersion(){
        // Returns the empty string if the package lookup throws; on success it is versionName,
        // which is null when the manifest sets none.
        String version = "";
        try {
            PackageInfo pkgInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            version = pkgInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            SysLog.error(SysLog.SL_MODULE_LOGIN, LOG_TAG, "Name not found",e);            
        }
        
        return version;
    }
    
    /**
     * 
     * @Description: get app version code
     * @return  
     */
    public static int getAppVersionCode(){
        // Falls back to 0 when the lookup throws, which callers cannot tell apart from a real
        // version code of 0.
        int versionCode = 0;
        try {
            PackageInfo pkgInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            versionCode = pkgInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Version code not found");     
        }
        
        return versionCode;
    }
    
    /**
     * 
     * @Description: get app package name
     * @return  
     */
    public static String getAppPackageName(){
        // On success this equals getContext().getPackageName(); the empty string is returned only
        // when the lookup throws.
        String packageName = "";
        try {
            PackageInfo pkgInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            packageName = pkgInfo.packageName;
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "PackageName code not found");
        }
        
        return packageName;
    }
    
    /**
     * 
     * @Description: get device id
     * @return  
     */
    public static String getDeviceId_2(){
        // Returns the cached id when one is stored. Otherwise it derives an id from telephony and
        // settings values, hashes it, and caches the result, so later calls return the same string
        // even if those values change.
        String udid = "";
        try {
            udid = ShareReferenceUtils.getInstance().getDeviceId();
            if (StrUtils.isEmpty(udid)) {
                TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);          
                final String tmDevice, tmSerial, androidId;  
                // Concatenating with "" turns a null from the telephony service into the text
                // "null", so the hashCode calls below get a non-null string.
                tmDevice = "" + tm.getDeviceId();  
                tmSerial = "" + tm.getSimSerialNumber();  
                androidId = "" + android.provider.Settings.Secure.getString(getContext().getContentResolver(),  
                android.provider.Settings.Secure.ANDROID_ID);  
        
                // The high 64 bits come from the android id hash. The low 64 bits put the device
                // id hash in the top 32 bits and OR in the serial hash, which is widened to long
                // with sign extension.
                UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());  
                udid = deviceUuid.toString();
                
                // The cached value is the MD5 of the UUID text, not the UUID itself.
                udid =  MD5Utils.MD5(udid);
                
                ShareReferenceUtils.getInstance().setDeviceId(udid);
            }
        }
        catch (Exception e) {
            // Any exception, such as a SecurityException when the phone-state permission is
            // missing, gives an empty result and caches nothing, so the next call tries again.
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getDeviceId", e); 
            udid = "";
        }
        
        return udid;
    }
    
    /**
     * Prefers the cached token. Only when that is empty does it read the push library's stored
     * token and cache any non-null value, after which later calls skip the library.
     */
    public static String getPushToken() {
        String pushToken = "";
        try {
            pushToken =  ShareReferenceUtils.getInstance().getPushToken();
            if (StrUtils.isEmpty(pushToken)) {
                pushToken =  PushPreference.instance().getAppToken();
                if (pushToken != null) {
                    ShareReferenceUtils.getInstance().setPushToken(pushToken);
                }
            }
        }
        catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getPushToken()", e); 
            pushToken = "";
        }
        return pushToken;
    }
    
    /**
     * Implemented by screens that want map manager errors in addition to the global toast;
     * register it with setMapRequestListener.
     */
    public interface MapRequestListener {
        public void onGetNetworkState(int iError);
        public void onGetPermissionState(int iError);
    }

    /**
     * Android calls onTerminate only in emulated process environments, so this release of the map
     * manager and the thread manager is not reached on production devices.
     */
    @Override
    public final void onTerminate() {
        // release baidu map
        if (mBMapMan != null) {
            mBMapMan.destroy();
            mBMapMan = null;
        }
        
        ThreadManager.getInstance().stop();
        
        super.onTerminate();
    }
    
    /**
     * Create a path lists to put pictures.
     */
    public static void createPathForPictures() {
        
        // Each relative path is appended to the external storage root; mkdirs creates missing
        // parents, so listing only the leaf folders is enough.
        String[] pathList = {
            "/findball/images/userheader/small/",
            "/findball/images/userheader/big/",
            "/findball/images/userheader/small/",
            "/findball/temp/",
            "/findball/images/userheader/small/",
            "/findball/images/userheader/big/",
            "/findball/download/"
        };
        
        for(int i = 0; i < pathList.length; i++) {
            String folderPath = Environment.getExternalStorageDirectory().getPath() + pathList[i];
            File exportDirPath = new File(folderPath);
            if (!exportDirPath.exists()) {
                exportDirPath.mkdirs();
            }
        }   
    }
    
    /**
     * Sends the user to the home screen without finishing the activity, so the app's back stack
     * stays as it is.
     */
    public static void minimizeApp(Activity activity) {
        Intent backHome = new Intent();  
        backHome.setAction(Intent.ACTION_MAIN);  
        backHome.addCategory(Intent.CATEGORY_HOME);  
        activity.startActivity(backHome); 
    }
    
    public static void showToast(String text) {
        // Inflated with a null parent, so layout params on the root of the toast layout are not
        // applied.
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(
                R.layout.layout_toast_textview, null);
        textView.setText(text);
        
        // Gravity, view and duration are set again on every call because the same toast object is
        // shared.
        Toast toast = getToast();
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(textView); 
        toast.setDuration(80);
        toast.show();
    }
    
    private static Toast getToast() {
        if (mToast == null) {
            // Built with the application context, which outlives any single activity.
            mToast = new Toast(getContext());
        }
        return mToast;
    }
    
    /**
     * Starts an update check with the auto popup turned off, so nothing is shown to the user here.
     * Status 0 raises the new-version flag, statuses 1 to 3 choose a message, and any other status
     * passes an empty text to feedback.
     */
    public static void appUpdateAuto(final Context context, final IFeedBack feedback) {
        UmengUpdateAgent.update(context);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setOnDownloadListener(null);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                String text = "";
                switch (updateStatus) {
                case 0: // has new version
                    FindBallApp.setHasNewVersion(true);
                    break;
                case 1: // has no new version
                    text = getStringByResId(R.string.setting_update_no_new_version);
                    break;
                case 2: // none wifi
                    text = getStringByResId(R.string.setting_update_no_wifi);
                    break;
                case 3: // time out
                    text = getStringByResId(R.string.setting_update_connect_time_out);
                    break;
                }
                
                // hasNewVersion is read after the switch, so a status of 1 to 3 still reports true
                // if an earlier check in this process found a new version.
                if (feedback != null) {
                    feedback.callBack(FindBallApp.hasNewVersion(), updateStatus, text, updateInfo);
                }
                
                // remove umeng listener
                UmengUpdateAgent.setUpdateListener(null);
            }
        });
    }
    
    /**
     * Same flow as appUpdateAuto, except it enables the update agent's logging and, on status 0,
     * shows the agent's update dialog for the returned info on the given context.
     */
    public static void appUpdateManual(final Context context, final IFeedBack feedback) {
        // print umeng log
        com.umeng.common.Log.LOG = true;
        
        UmengUpdateAgent.update(context);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setOnDownloadListener(null);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                String text = "";
                switch (updateStatus) {

                case 0: // has new version
                    FindBallApp.setHasNewVersion(true);
                    UmengUpdateAgent.showUpdateDialog(context, updateInfo);
                    break;
                case 1: // has no new version
                    text = getStringByResId(R.string.setting_update_no_new_version);
                    break;
                case 2: // none wifi
                    text = getStringByResId(R.string.setting_update_no_wifi);
                    break;
                case 3: // time out
                    text = getStringByResId(R.string.setting_update_connect_time_out);
                    break;

                }

                if (feedback != null) {
                    feedback.callBack(FindBallApp.hasNewVersion(), updateStatus, text,
                            updateInfo);
                }

                // remove umeng listener
                UmengUpdateAgent.setUpdateListener(null);
            }
        });
    }

    /**
     * Once set, the flag stays true for the rest of the process, since the only calls to
     * setHasNewVersion in this class pass true.
     */
    public static boolean hasNewVersion() {
        return mAppHasNewVersion;
    }

    /**
     * Broadcasts only when the value actually changes: false to true sends one refresh, while a
     * repeated true sends none.
     */
    private static void setHasNewVersion(boolean hasNewVersion) {
        boolean isValueChanged = (mAppHasNewVersion != hasNewVersion);
        
        mAppHasNewVersion = hasNewVersion;
        
        if (isValueChanged) {
            // send broadcast to refresh listview
            sendHomeMenuRefreshListBroadcast();
        }
        
    }
    
    /**
     * An implicit broadcast; receivers must register for exactly this action string to get the
     * refresh.
     */
    public static void sendHomeMenuRefreshListBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.briralix.ball.application.home.activity.SEND_BROADCAST_ACTION_REFESH_LIST_VIEW");
        FindBallApp.getContext().sendBroadcast(intent);
    }
    
    
    /**
     * Ensures databases/static_findball.db under the app's data directory holds a usable copy of
     * the bundled database. An existing file is kept only if its city table has rows and city 1
     * has a non-empty pinyin name. Otherwise the file is deleted and the raw resource is copied
     * over in 1024-byte chunks.
     */
    public static void daoruDatabase() {
        try {
          try {
        	  //(1)create database folder
        	  String dbPath = getContext().getApplicationInfo().dataDir;
              String strFolderPath = dbPath + "/databases";
              File exportDirPath = new File(strFolderPath);
              // mkdir is enough here because the app's dataDir itself already exists for an
              // installed package.
              if (!exportDirPath.exists()) {
                  exportDirPath.mkdir();
              }
              //(2)if a valid database exists, return; otherwise remove it and copy it again
              dbPath = strFolderPath + "/static_findball.db";
              boolean isExists = FileUtils.isFileExists(dbPath);
              // Opening the existing file through CityDatabaseHelper is the validity test; an
              // empty city table, or a city 1 without pinyin, counts as unusable.
              if (isExists) {
            	  //validatation 
            	  if (CityDatabaseHelper.getInstatnce(getContext()).getCityCount() > 0) {
	            	  CityInfo cityInfo = CityDatabaseHelper.getInstatnce(getContext()).getCityInfoByCityId(1);
	                  if (cityInfo != null && !StrUtils.isEmpty(cityInfo.getNamePinyin())) {
	                      return;
	                  } else {
	                      FileUtils.removeFile(dbPath);
	                  }
            	  }
            	  else {
            	      FileUtils.removeFile(dbPath);
            	  }
              }
              //if it not exists, copy database
              InputStream inStream = getContext().getResources().openRawResource(R.raw.static_findball);
              // Writes to the same path that was checked and possibly removed above, creating the
              // file anew.
              FileOutputStream fileOutputStream = new FileOutputStream(strFolderPath + "/static_findball.db");
              byte[] buffer = new byte[1024];
              int count = 0;   
              // read returns -1 at the end of the stream, which the > 0 test also stops on.
              while ((count = inStream.read(buffer)) > 0) {   
            	  fileOutputStream.write(buffer, 0, count);   
              }
              inStream.close();   
              fileOutputStream.close();
              //open database and shutdown
              StaticDatabaseHelper.getInstance(getContext()).close();
          }
          catch (Exception e) {
              // Errors are only printed, so startup continues even when the static database could
              // not be copied.
              e.printStackTrace();
          }
        } catch (Throwable e) {
            throw e;
        }
        
    }
    
    /**
     * isActive() with no argument is true when any view is active for input; otherwise the show
     * request is skipped.
     */
    public static void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.showSoftInput(view, 0);
        }
    }
    
    /**
     * Hides the keyboard using the given view's window token, behind the same isActive check as
     * showSoftKeyboard.
     */
    public static void hideSoftKeyboard(View editView) {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        }
    }
    
    /**
     * No isActive check here. HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly
     * forced it open.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                activity.getWindow().getDecorView().getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * 
     * @Description: is apk debugable
     * @return  
     */
    public static boolean isApkDebugable() {
        // Tests the FLAG_DEBUGGABLE bit taken from the manifest. Any exception, such as a null
        // context before construction, yields false.
        try {
            ApplicationInfo info= getContext().getApplicationInfo();
            return (info.flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0;
        } catch (Exception e) {
            return false;
        }
     }
    
}
