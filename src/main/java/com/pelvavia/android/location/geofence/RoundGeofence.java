/*
 * Implements a circular fence made of an origin and a radius, with distances taken from
 * PushLocation.distanceBetween. The fence converts to three forms: a Bundle, a JSON store string
 * that also carries the last triggered type, and a Play services Geofence. The Bundle and JSON
 * forms both restore through a constructor. hasLocation adds hysteresis based on haveTriggerType
 * so that a position near the edge does not flip back and forth. Every constructor except the
 * empty one sets mCreateDate to the current time, so restoring a fence from a Bundle or a store
 * string restarts its expiry.
 */
package com.pelvavia.android.location.geofence;

import android.os.Bundle;

import com.google.android.gms.location.Geofence;
import com.pelvavia.android.location.PushLocation;
import com.pelvavia.android.log.LogUtil;

import java.lang.reflect.Method;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圆形围栏
 */
public class RoundGeofence extends PushGeofence {

    private PushLocation mOrigin;
    private double mRadius = 0;
    /**
     * Added to or subtracted from the radius in hasLocation, depending on the last transition.
     */
    private final int MARGIN  = 50;

    /**
     * Leaves the origin and the creation date null. This suits calling initWithStroeInfo, which
     * builds and returns a separate instance.
     */
    public RoundGeofence() {}

    /**
     * Reads the keys written by toGeofenceBundle. The Bundle has no lastType, so haveTriggerType
     * stays 0, and a missing key yields the Bundle default (0 or null).
     */
    public RoundGeofence(Bundle bundle) {
        mId = bundle.getString("push-geofence-id");
        mOrigin = new PushLocation(bundle.getDouble("lat"),
                bundle.getDouble("long"));
        mRadius = bundle.getDouble("rad");
        mTransitionType = bundle.getInt("push-geofence-trigger-type");
        mExpirationDuration = bundle.getLong("exp");
        mCreateDate = new Date();
    }
    
    /**
     * No validation happens here; Builder.build performs the checks before calling this
     * constructor.
     */
    public RoundGeofence(PushLocation orgin,double radius,String idString,long expiration,int type){
        mOrigin                 = orgin;
        mRadius                 = radius;
        mId                     = idString;
        mExpirationDuration     = expiration;
        mTransitionType         = type;
        mCreateDate             = new Date();
    }


    public PushLocation getOrigin() {
        return mOrigin;
    }

    public double getRadius() {
        return mRadius;
    }

    /**
     * 判断位置与原点的距离是否在半径内（按最近触发的事件加减MARGIN）
     */
    @Override
    public boolean hasLocation(PushLocation location) {
        double lat = location.getLatitude();
        double log = location.getLongitude();
        
        double distance = PushLocation.distanceBetween(lat, log, mOrigin.getLatitude(), mOrigin.getLongitude());
        LogUtil.debug("com.pelvavia.android.geofence","the distance is: "+ distance+"  mRadius:"+mRadius);
        boolean haveLocation;
        // After an ENTER the point counts as inside out to radius+50. After an EXIT it must come
        // within radius-50. For example, with radius 200 and distance 230, the result is inside
        // after ENTER (230<250), outside after EXIT (230<150 is false), and outside with no
        // trigger (230<200 is false).
        if(haveTriggerType == PUSH_GEOFENCE_TRIGGER_ENTER){
            haveLocation = (distance < (mRadius+MARGIN));
        }else if(haveTriggerType == PUSH_GEOFENCE_TRIGGER_EXIT){
            haveLocation = (distance < (mRadius-MARGIN));
        }else{
            haveLocation = (distance < (mRadius));
        }
        
        return haveLocation;
    }
    
    @Override
    public String toString() {
        return "id:"+mId+"  origin:"+mOrigin.getLatitude()+","+mOrigin.getLongitude()+"  radius:"+mRadius+"   mExpirationDuration:"+mExpirationDuration+"   mTransitionType"+mTransitionType+"   havaTrigger:"+haveTriggerType;
    }
    
    @Override
    public String getStoreString() {
        // The id is not stored in the string; initWithStroeInfo receives it separately.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lat", mOrigin.getLatitude());
            jsonObject.put("long", mOrigin.getLongitude());
            jsonObject.put("rad", mRadius);
            jsonObject.put("push-geofence-trigger-type", mTransitionType);
            jsonObject.put("exp", mExpirationDuration);
            jsonObject.put("lastType", haveTriggerType);
        } catch (JSONException e) {
            // On failure the error is logged and whatever keys were already put are still
            // returned.
            LogUtil.error("com.pelvavia.android.geofence", "push geofence:"+ toString(),e);
        }
        
        jsonObject.toString();
        
        return jsonObject.toString();
    }
    
    @Override
    public PushGeofence initWithStroeInfo(String id,String info) {
        RoundGeofence fence = null;
        try {
            // Any malformed text or missing key, including lastType, logs the error and returns
            // null.
            JSONObject jsonObjt = new JSONObject(info);
            PushLocation origin = new PushLocation(jsonObjt.getDouble("lat"), jsonObjt.getDouble("long"));
            int trans = jsonObjt.getInt("push-geofence-trigger-type");
            fence = new RoundGeofence(origin,jsonObjt.getDouble("rad"),id,jsonObjt.getLong("exp"),trans);
            fence.haveTriggerType = jsonObjt.getInt("lastType");
        } catch (JSONException e) {
            LogUtil.error("com.pelvavia.android.geofence", "id:"+id+"   jsonString:"+info,e);
            fence = null;
        }
        return fence;
    }
    
    
    @Override
    public String getId() {
        return mId;
    }

    @Override
    public Geofence toGeofence() {
        Geofence.Builder gfbs = new Geofence.Builder();
        // The radius is narrowed to float. BOTH maps to ENTER|EXIT, and 1 or 2 pass through
        // unchanged because they match the Play services ENTER and EXIT constants. An expiration
        // of -1 matches Geofence.NEVER_EXPIRE.
        gfbs.setCircularRegion(mOrigin.getLatitude(), mOrigin.getLongitude(), (float) mRadius)
                .setExpirationDuration(mExpirationDuration)
                .setRequestId(mId)
                .setTransitionTypes(mTransitionType==PUSH_GEOFENCE_TRIGGER_BOTH?Geofence.GEOFENCE_TRANSITION_ENTER|Geofence.GEOFENCE_TRANSITION_EXIT:mTransitionType);
        
        try {
            // 通过反射调用，旧版Google Play服务没有该方法
            Method loiteringdelay = gfbs.getClass().getMethod("setLoiteringDelay", int.class);
            if (loiteringdelay != null) {
                loiteringdelay.invoke(gfbs,PUSH_GEOFENCE_DWELL_TIME);
                // When the delay is set, ENTER becomes DWELL only, so the fence fires after 20 s
                // inside. BOTH becomes EXIT|DWELL, and EXIT stays 2.
                if(mTransitionType == PUSH_GEOFENCE_TRIGGER_ENTER){
                    gfbs.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL);
                }else{
                    gfbs.setTransitionTypes(mTransitionType==PUSH_GEOFENCE_TRIGGER_BOTH?Geofence.GEOFENCE_TRANSITION_EXIT|Geofence.GEOFENCE_TRANSITION_DWELL:mTransitionType);
                }
            } 
        } catch (Exception e) {
            LogUtil.warn("com.pelvavia.android.geofence", "Google play service need update so that it can use setLoiteringDelay", e);
        }

        Geofence geofence = gfbs.build();
        LogUtil.debug("com.pelvavia.android.geofence", this+"  convert to Google geofence  "+geofence);
        return geofence;
    }

    @Override
    public Bundle toGeofenceBundle() {
    	// The creation date and lastType are not written, so a fence rebuilt from this Bundle
    	// starts with a fresh date and no trigger.
    	Bundle bundle = new Bundle();
    	bundle.putString("push-geofence-id", mId);
    	bundle.putDouble("lat", mOrigin.getLatitude());
    	bundle.putDouble("long", mOrigin.getLongitude());
    	bundle.putDouble("rad", mRadius);
    	bundle.putInt("push-geofence-trigger-type", mTransitionType);
    	bundle.putLong("exp", mExpirationDuration);
        return bundle;
    }

    @Override
    public boolean isSameRegion(PushGeofence global) {
        boolean same = false;
        if(global instanceof RoundGeofence){
            RoundGeofence round = (RoundGeofence)global;
            // Only the origin (via isSame) and the exact double radius are compared; the id, type
            // and expiry are ignored. A fence of any other subclass never matches.
            if(mOrigin.isSame(round.getOrigin()) && mRadius == round.getRadius()){
                same = true;
            }
        }
        return same;
    }

}
