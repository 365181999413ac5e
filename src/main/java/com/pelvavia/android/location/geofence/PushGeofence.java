/*
 * Models a geofence with an id, a transition type, an expiry duration, a creation time and the
 * last transition it fired. Builder checks these fields and always builds a RoundGeofence.
 * Subclasses decide whether a location is inside the fence, convert it to a Play services
 * Geofence, a Bundle or a stored string, and restore it from that string. isValid and containsType
 * read the shared fields directly, so a subclass must set mCreateDate before isValid is called.
 */
package com.pelvavia.android.location.geofence;

import android.os.Bundle;

import com.google.android.gms.location.Geofence;
import com.pelvavia.android.location.PushLocation;
import com.pelvavia.android.util.StrUtil;

import java.util.Date;

public abstract class PushGeofence {

    /**
     *  确定地理位置的围栏区域
     */
    public static final int PUSH_GEOFNCE_NEVER_EXPIRA   = -1;
    public static final int PUSH_GEOFENCE_TRIGGER_NONE  = 0;
    public static final int PUSH_GEOFENCE_TRIGGER_ENTER = 1;
    public static final int PUSH_GEOFENCE_TRIGGER_EXIT  = 2;
    /**
     * BOTH is 3, the bitwise OR of ENTER and EXIT, so a fence of this type accepts both
     * transitions.
     */
    public static final int PUSH_GEOFENCE_TRIGGER_BOTH  = 3;
    /**
     * This value is above the 1..3 range that build() accepts, so Builder never produces a fence
     * of this type.
     */
    public static final int PUSH_GEOFENCE_TRIGGER_DEWLL = 4;//驻留
    /**
     * The value is in milliseconds (20,000). RoundGeofence passes it to Play services as the
     * loitering delay.
     */
    public static final int PUSH_GEOFENCE_DWELL_TIME    = 20 * 1000; //驻留时间（停留时间）
    
    /**
     * 触发地理位置围栏区域的事件ID
     */
    protected String          mId;
    protected int             mTransitionType;
    /**
     * The duration is in milliseconds counted from mCreateDate, or -1 for a fence that never
     * expires.
     */
    protected long            mExpirationDuration;
    protected Date              mCreateDate;
    //最近触发的event  值为PUSH_GEOFENCE_TRIGGER_ENTER或PUSH_GEOFENCE_TRIGGER_EXIT
    public int haveTriggerType = 0;                 // corresponds to last transition triggered
    public int haveTriggerTime = 0;          
    
    


    /**
     * 简单的建设者模式
     * 创建地理位置实例
     */
    public final static class Builder {
        private String       mId;
        private PushLocation mOrigin;
        /**
         * The default NONE fails the range check in build(), so a caller must set a type.
         */
        private int          mTransitionType        = PUSH_GEOFENCE_TRIGGER_NONE;
        private double       mRadius                = 0;
        /**
         * The default 0 fails the check in build(), so a caller must set a positive duration or
         * -1.
         */
        private long         mExpirationDuration    = 0;

        /**
         * double latitude    纬度
         * double longitude   经度
         */
        public Builder setOriginLocation(double latitude, double longitude) {
            mOrigin = new PushLocation(latitude, longitude);
            return this;
        }

        public Builder setTransitionType(int transitionType) {
            mTransitionType = transitionType;
            return this;
        }
        /**
         * ID for each fence
         */
        public Builder setId(String id) {
            mId = id;
            return this;
        }

        public Builder setRadius(double radius) {
            mRadius = radius;
            return this;
        }

        public Builder setExpirationDuration(long expirationDuration) {
            mExpirationDuration = expirationDuration;
            return this;
        }

        //参数判断
        public PushGeofence build() {
            if (StrUtil.isEmpty(mId)) {
                throw new IllegalArgumentException("PushGeofence id not set.");
            }
            if (mOrigin == null) {
                throw new IllegalArgumentException("PushGeofence origin is not set.");
            }
            // For example, 0 and -5 are rejected, while -1 and 60000 are accepted.
            if(mExpirationDuration <= 0 && mExpirationDuration != PUSH_GEOFNCE_NEVER_EXPIRA){
                throw  new IllegalArgumentException("PushGeofence Expiration duration not set or is illeagal.");
            }
            // Only ENTER, EXIT and BOTH (1 to 3) pass this check. The radius is never validated.
            if(mTransitionType < PUSH_GEOFENCE_TRIGGER_ENTER || mTransitionType> PUSH_GEOFENCE_TRIGGER_BOTH){
                throw  new IllegalArgumentException("PushGeofence transitionType is not set or is illeagal.");
            }
            return new RoundGeofence(mOrigin, mRadius, mId, mExpirationDuration, mTransitionType);
        }
    }
    
    /**
     * 是否包含触发类型  如：PUSH_GEOFENCE_TRIGGER_ENTER，PUSH_GEOFENCE_TRIGGER_EXIT等
     */
    public boolean containsType(int trans) {
        // With a fence type of BOTH, any value of trans returns true. With ENTER, only trans 1
        // returns true.
        return (trans == mTransitionType) || (mTransitionType == PUSH_GEOFENCE_TRIGGER_BOTH);
    }
    
    /**
     * 围栏是否有效
     */
    public boolean isValid(Date now){
        // For example, with a duration of 60000 and a creation time t, the fence is valid at
        // t+59999 and invalid at t+60000.
        return mExpirationDuration == PUSH_GEOFNCE_NEVER_EXPIRA || now.getTime() - mCreateDate.getTime()< mExpirationDuration;
    }

    /**
     * 判断是否包含位置 
     * 主要是判断经纬度位置是否在Fence的范围内
     */
    public abstract boolean hasLocation(PushLocation location);
    
    
    /**
     * 获取Fence的ID
     */
    public abstract String getId();

    /**
     *  从存储的信息恢复围栏
     */
    public abstract PushGeofence initWithStroeInfo(String id,String info);


    public abstract Bundle toGeofenceBundle();
    public abstract String getStoreString();
    public abstract Geofence toGeofence();

    /**
     * 判断区域是否相同
     */
    public abstract boolean isSameRegion(PushGeofence global);

}
