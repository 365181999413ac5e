/*
 * Base class for a bound Android service that takes geofence commands from one client over a
 * Messenger and keeps fences in a preference store, keyed by fence id plus package name.
 * IncomingHandler sends start, add, remove and remove-all messages to the service's methods. Start
 * must come first, because every reply goes through the client Messenger it stores. Adds come one
 * per message with a batch total; when the count of received ids reaches that total, stored fences
 * missing from the batch are removed. Triggered fences go out as permission-guarded broadcasts,
 * and locations are forwarded to PushService.
 */
package com.pelvavia.android.location.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelvavia.android.common.PushStatusCodes;
import com.pelvavia.android.location.PushGeofencePreference;
import com.pelvavia.android.location.PushLocationManager;
import com.pelvavia.android.location.geofence.PushGeofence;
import com.pelvavia.android.location.geofence.RoundGeofence;
import com.pelvavia.android.log.LogUtil;
import com.pelvavia.android.service.PushService;
import com.pelvavia.android.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 地理围栏服务的基类, 通过Messenger与客户端通信,
 * 负责围栏的添加、删除以及触发广播
 */
public abstract class GeoLocationService  extends Service {
    
    /**
     * Per-package cap checked in persistGeofence with a strict greater-than, so a stored count of
     * 50 still passes and only 51 or more is rejected.
     */
    public static final int PUSH_GEOFENCE_MAX_AMOUNT = 50;
    /**
     * Static, so it is shared by every instance; each ADD message overwrites it with the bundle's
     * "push-count", the expected size of the current batch.
     */
    protected static int mNewGeofenceCount = 0;
    /**
     * In-memory fences keyed like the store; addGeofence replaces the whole map with retriveData()
     * once a batch completes.
     */
    protected HashMap<String, PushGeofence> mServiceHashMap = new HashMap<String, PushGeofence>();
    /**
     * onBind returns this Messenger's binder, so it must be assigned before any bind happens.
     */
    protected Messenger mMessenger;
    /**
     * Set only by the START message; sendMessageToClient uses it without checking, so START must
     * arrive before any add or remove reply.
     */
    protected Messenger mClient;
    /**
     * Ids received so far in the current batch, compared against mNewGeofenceCount and cleared
     * when the batch completes.
     */
    protected List<String> mWebGeofencesList = new ArrayList<String>();
    /**
     * Stored keys queued for removal during one batch completion; filled and emptied within a
     * single addGeofence call.
     */
    protected List<String> mRemovedGeofencesList = new ArrayList<String>();

    @Override
    public void onCreate() {
        // The preference singleton gets the application context here, before any handler message
        // can read or write the store.
        PushGeofencePreference.instance().init(getApplicationContext());
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        LogUtil.info("com.pelvavia.android.service.geolocationservice", "onBind:"+this);
        
        return mMessenger.getBinder();
    }
    
    /**
     * Send the message to the client messenger
     */
    protected void sendMessageToClient(int what,Bundle data){
        Message message = new Message();
        message.what = what; 
        message.setData(data);
        try {
            // A RemoteException is only logged; the reply is dropped with no retry.
            mClient.send(message);
        } catch (RemoteException e) {
            LogUtil.error("com.pelvavia.android.service.geolocationservice", "can not send message to location service, data:"+data,e);
        }
    }

    /**
     * The reply bundle carries the status code and the fence id, so the client can match results
     * to individual fences.
     */
    protected void sendMessageWithStatusCodeToClient(int what, String fenceId, int statusCode) {
        Bundle data = new Bundle();
        data.putInt("push-status-code", statusCode);
        data.putString("push-geofence-id", fenceId);

        sendMessageToClient(what, data);
    }

    /**
     * 围栏事件跟踪
     */
    protected void geofenceTriggered(PushGeofence fence,int transType,String packageName,Location location) {
        LogUtil.debug("com.pelvavia.android.service.geolocationservice","get permission:"+packageName+"   and fence id:"+fence.getId());
        // The broadcast is sent only when the fence was registered for this transition type; other
        // transitions are dropped without notice.
        if (fence.containsType(transType)) {
            //发送围栏被触发的事件
            geofenceTriggered(fence.getId(), transType, packageName,location);//需要在Manifest中注册一个Permission, 防止其余app监听到广播内容
        }
    }
    
    /**
     * 发送围栏触发的广播
     */
    protected void geofenceTriggered(String str_id, int transId,String packageName,Location location) {
        Intent cast = new Intent("com.pelvavia.push.android.intent.GEOFENCE");
        cast.putExtra("push-geofence-id", str_id);
        cast.putExtra("push-geofence-trigger-type", transId);
        cast.putExtra("lat", location.getLatitude());
        cast.putExtra("long", location.getLongitude());
        
        // Only receivers holding the package-specific permission get it; for package "com.a" the
        // permission is "com.a.permission.PUSH".
        sendBroadcast(cast, packageName+".permission.PUSH");
    }

    protected static class IncomingHandler extends Handler{
        GeoLocationService mService;
        public IncomingHandler(GeoLocationService service) {
            mService = service;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case PushLocationManager.MESSAGE_WHAT_START:
                //存储Client的对象
                mService.mClient = (Messenger) msg.obj;
                break;
            // ADD builds a RoundGeofence from the bundle, sets the shared batch total from
            // "push-count", and then passes the fence and package name to addGeofence.
            case PushLocationManager.MESSAGE_WHAT_ADD:
                //用于增加Fence的处理
                PushGeofence fence = new RoundGeofence(msg.getData());
                String packageStr = msg.getData().getString("packageName");
                //围栏的总数
                mNewGeofenceCount = msg.getData().getInt("push-count");
                //围栏添加
                mService.addGeofence(fence,packageStr);
                break;
            case PushLocationManager.MESSAGE_WHAT_REMOVE:
                String removeId =msg.getData().getString("push-geofence-id");
                mService.removeGeofence(removeId,msg.getData().getString("packageName"));
                break;
            case PushLocationManager.MESSAGE_WHAT_REMOVE_ALL:
                mService.removeAll();
                break;
            default:
                // Unknown message codes fall through to the default Handler behaviour.
                super.handleMessage(msg);
                break;
            }
        }
    }

    /**
     * 将位置发送给PushService
     */
    protected void sendLocationToPushService(Location location){
        // The explicit component plus action sends the location straight to PushService, which
        // receives it as the "push-location" extra.
        Intent intent = new Intent(getApplicationContext(),PushService.class);
        intent.setAction("com.pelvavia.android.push.PushService");
        intent.putExtra("push-location", location);
        
        getApplicationContext().startService(intent);
    }
    
    protected abstract void removeAll();

    protected void removeGeofence(String id, String packageName){
        // Uses the same codeKey form as persistGeofence, so an id and package pair always maps to
        // one stored entry.
        String keyString = StrUtil.codeKey(id, packageName);
        if(mServiceHashMap.containsKey(keyString)){
            mServiceHashMap.remove(keyString);
        }
        // The status depends only on the persisted store: a fence held only in the in-memory map
        // is dropped from the map but still reported as GEOFENCE_NOT_EXIST.
        String location = PushGeofencePreference.instance().getPushGeofenceFromStore(keyString);
        if(StrUtil.isEmpty(location)){
            //REOMVE_FAILED_FENCE_NOT_FOUND
            sendMessageWithStatusCodeToClient(PushLocationManager.MESSAGE_WHAT_REMOVE, id, PushStatusCodes.GEOFENCE_NOT_EXIST);
        }else{
            PushGeofencePreference.instance().removeGeofenceFromStored(keyString);
            sendMessageWithStatusCodeToClient(PushLocationManager.MESSAGE_WHAT_REMOVE, id, PushStatusCodes.SUCCESS);
        }
    }

    protected boolean persistGeofence(PushGeofence fence, String packageName) {
        // Returns true when the fence is written or is null, and false when it is rejected by the
        // cap or is identical to the stored region.
        boolean result = true;

        if(fence != null){
            LogUtil.info("com.pelvavia.android.service.geolocationservice", "begin to add fence:"+fence+"  packageName:"+packageName);
            //处理围栏的最大值50
            int fenceCount = PushGeofencePreference.instance().getGeofenceCount(packageName);
            if(fenceCount > PUSH_GEOFENCE_MAX_AMOUNT){
                //reject the geofence because of limit
                sendMessageWithStatusCodeToClient(PushLocationManager.MESSAGE_WHAT_ADD, fence.getId(), PushStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES);
                result = false;
            }else{
                String keyString = StrUtil.codeKey(fence.getId(), packageName);
                String storeStr = PushGeofencePreference.instance().getPushGeofenceFromStore(keyString);
                LogUtil.debug("com.pelvavia.android.service.geolocationservice", storeStr+"  key:"+keyString);
                // If an entry with a different region exists, execution falls through and
                // storeGeofence overwrites it under the same key.
                if(!StrUtil.isEmpty(storeStr)){
                    RoundGeofence geofence = new RoundGeofence();
                    PushGeofence storeFence = geofence.initWithStroeInfo(fence.getId(), storeStr);
                    if(fence.isSameRegion(storeFence)){
                        //same fence we handle it successful
                        LogUtil.info("com.pelvavia.android.service.geolocationservice", "This fence:"+fence+" is same as old, ignore it");
                        sendMessageWithStatusCodeToClient(PushLocationManager.MESSAGE_WHAT_ADD, fence.getId(), PushStatusCodes.SUCCESS);
                        // Returns false even though the client was told SUCCESS, so a false result
                        // does not always mean failure.
                        return false;
                    }
                }
                //以ID和packageName生成缓存的Key
                PushGeofencePreference.instance().storeGeofence(fence,packageName,keyString);
            }
        }
        return result;
    }

    protected void addGeofence(PushGeofence fence, String packageStr) {
        if(fence != null){
            mWebGeofencesList.add(fence.getId());
            // Reconciliation starts when the running id count reaches the batch total; with
            // push-count 3, the third ADD triggers it, and a total of 0 triggers it on the first
            // add.
            if(mWebGeofencesList.size() >= mNewGeofenceCount){
                //全部围栏发送完成
                LogUtil.debug("com.pelvavia.android.service.geolocationservice", "webgeofenceList:"+mWebGeofencesList.size());
                // remove the fences not in the webgeofence array
                mServiceHashMap = PushGeofencePreference.instance().retriveData();
                // 配置剔除的围栏的KEY
                Iterator<String> it = mServiceHashMap.keySet().iterator();
                while (it.hasNext()) {
                    String s = it.next();
                    boolean contain = false;
                    for (int j = 0; j < mWebGeofencesList.size(); j++) {
                        // A stored key is kept only if it equals a batch id followed by
                        // packageStr; every other stored key, including keys from other packages,
                        // is queued for removal.
                        String str = mWebGeofencesList.get(j)+packageStr;
                        if (s.equals(str)) {
                            contain = true;
                            break;
                        }
                    }
                    if (!contain) {
                        LogUtil.info("com.pelvavia.android.service.geolocationservice", "fenceid:"+s+"is deleted from web");
                        mRemovedGeofencesList.add(s);
                    }
                }
                // Cleared before the removals run, so the next batch starts counting from zero.
                mWebGeofencesList.clear();
                if(mRemovedGeofencesList.size() > 0){
                    for (int i = 0; i < mRemovedGeofencesList.size(); i++) {
                        // decodeA turns the stored key back into a fence id for this package; each
                        // removeGeofence call also sends its own REMOVE reply to the client.
                        String geofenceId = StrUtil.decodeA(mRemovedGeofencesList.get(i), packageStr);
                        //删除内存和存储中的围栏
                        removeGeofence(geofenceId,packageStr);
                    }
                }
                mRemovedGeofencesList.clear();
                // Reloaded after the removals so the in-memory map matches the store.
                mServiceHashMap = PushGeofencePreference.instance().retriveData();
                LogUtil.debug("com.pelvavia.android.service.geolocationservice", "after remove:"+mServiceHashMap.size());
            }
        }
    }
}
