/*
 * Holds a latitude/longitude fix with the time it was created, and offers a great-circle distance
 * helper in metres. getStoredString and initLocationWithString convert a fix to and from a small
 * JSON object with keys lat, long and push-time, where push-time is written as Date's default text
 * and parsed back with a matching US-locale pattern. A fix that fails to read back in any way
 * becomes null.
 */
package com.pelvavia.android.location;

import com.pelvavia.android.log.LogUtil;
import com.pelvavia.android.util.StrUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PushLocation {
    private double mLatitude;
    private double mLongitude;
    private Date mCreateDate;
    /**
     * Earth's equatorial radius in metres, which makes distanceBetween return metres.
     */
    public static final double EARTH_RADIUS = 6378137;

    public PushLocation(double latitude, double longituede) {
        mLatitude = latitude;
        mLongitude = longituede;
        // The creation time is now; only initLocationWithString replaces it with a stored time.
        mCreateDate = new Date();
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public Date getCreateDate() {
        return mCreateDate;
    }
    
    @Override
    public String toString() {
        return "" + "  lat:" + mLatitude + "  long:" + mLongitude + "  createTime:" + mCreateDate;
    }

    // angle!=radian
    public static double rad(double angle) {
        // Degrees to radians, e.g. 180 gives PI and 90 gives PI/2.
        return angle * Math.PI / 180.0;
    }

    public static double distanceBetween(double latitudeFrom, double longitudeFrom, double latitudeTo, double longitudeTo) {
        double latitudeRadFrom = rad(latitudeFrom);
        double latitudeRadTo = rad(latitudeTo);
        double longtitudeRadFrom = rad(longitudeFrom);
        double longtitudeRadTo = rad(longitudeTo);

        double a = latitudeRadFrom - latitudeRadTo;
        double b = longtitudeRadFrom - longtitudeRadTo;
        // Haversine: c is the squared half-chord and d the central angle in radians. From (0,0) to
        // (0,1): a=0, b=-PI/180, c=sin²(PI/360)≈7.6e-5, d≈0.01745, result ≈111319 metres.
        double c = Math.pow(Math.sin(a / 2), 2)
                + Math.cos(latitudeRadFrom) * Math.cos(latitudeRadTo) * Math.pow(Math.sin(b / 2), 2);
        // Using atan2 of sqrt(c) and sqrt(1-c) keeps d accurate for both very close and nearly
        // opposite points.
        double d = 2.0 * Math.atan2(Math.sqrt(c), Math.sqrt(1.0 - c));
        return EARTH_RADIUS * d;
    }

    public String getStoredString() {
        JSONObject json = new JSONObject();
        try {
            json.put("lat", this.mLatitude);
            json.put("long", this.mLongitude);
            // The Date goes into the JSON as its toString text: day name, month, day, time, zone
            // and year.
            json.put("push-time", this.mCreateDate);
        } catch (JSONException e) {
            LogUtil.error("com.pelvavia.android.location", "push location:" + this.toString(), e);
        }
        json.toString();
        return json.toString();
    }

    public static PushLocation initLocationWithString(String jsonString) {
        PushLocation location = null;
        // Input that StrUtil.isEmpty reports as empty returns null without logging.
        if (StrUtil.isEmpty(jsonString)) {
            return location;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            // A missing or non-numeric lat or long throws JSONException, which yields null.
            location = new PushLocation(json.getDouble("lat"), json.getDouble("long"));
            // Reads back the "push-time" value, stored as the text of Date.toString().
            location.mCreateDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)
                    .parse(json.getString("push-time"));
        } catch (JSONException e) {
            LogUtil.error("com.pelvavia.android.location", "jsonString is: " + jsonString, e);
            location = null;
        } catch (ParseException e) {
            // Time text the pattern cannot parse also yields null, even though lat and long were
            // read.
            LogUtil.error("com.pelvavia.android.location", "jsonString is: " + jsonString, e);
            location = null;
        }
        return location;
    }

    public boolean isSame(PushLocation pushLocation) {
        // Exact double equality on both coordinates; any difference, however small, counts as a
        // different place, and the create time is ignored.
        if (pushLocation.getLatitude() == mLatitude && pushLocation.getLongitude() == mLongitude) {
            return true;
        }
        return false;
    }

}
