/*
 * Checks the stadium detail screen against the test server. Opening the screen with a stadium id
 * loads the page asynchronously, so each check waits for text first. A tap on the top row starts
 * the map screen, which is then built from that same intent to check that a pin sits on the pitch
 * and that the map is centred there. A stadium the server does not know shows the server's
 * message, leaves the page empty and makes the top row start nothing.
 */
package com.briralix.ball.map;

import static com.briralix.ball.plaza.Ui.text;
import static com.briralix.ball.plaza.Ui.toast;
import static com.briralix.ball.plaza.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.map.activity.MapShowActivity;
import com.briralix.ball.application.stadium.activity.StadiumDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A stadium's page from the server, and the map that shows where it is.
 */
@RunWith(RobolectricTestRunner.class)
public class StadiumDetailTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestUsers.signIn("Visitor");
    }

    /**
     * Builds the activity through setup with only the stadium id extra. The data arrives later, so
     * callers wait before reading views.
     */
    private static StadiumDetailActivity open(int stadiumId) {
        Intent intent = new Intent().putExtra(StadiumDetailActivity.INTENT_KEY_STADIUM_ID, stadiumId);
        return Robolectric.buildActivity(StadiumDetailActivity.class, intent).setup().get();
    }

    /** True when a pin of the map stands at the point: a tap just above the point hits it. */
    static boolean pinned(MapView map, GeoPoint point) {
        // pixelsPer1000 is how many screen pixels 1000 units of E6 latitude span. A point further
        // north has a smaller y, so the difference is positive.
        int pixelsPer1000 = map.getProjection().toPixels(point, null).y
                - map.getProjection().toPixels(new GeoPoint(point.getLatitudeE6() + 1000, point.getLongitudeE6()), null).y;
        // 5000 divided by the pixels per 1000 units gives about 5 pixels' worth of latitude. At 10
        // pixels per 1000 units, the tap lands 500 units north of the point. Math.max keeps the
        // divisor at least 1 when the zoom squeezes the span under one pixel.
        GeoPoint tap = new GeoPoint(point.getLatitudeE6() + 5000 / Math.max(pixelsPer1000, 1), point.getLongitudeE6());
        for (Overlay overlay : map.getOverlays()) {
            // Only itemized overlays are asked, and the first one that takes the tap proves a pin
            // is there. Other overlay kinds are passed over.
            if (overlay instanceof ItemizedOverlay && ((ItemizedOverlay) overlay).onTap(tap, map)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void stadiumPageAndItsMap() {
        StadiumDetailActivity stadium = open(1);
        // The name field stays empty until the server's reply is shown, so non-empty text signals
        // that loading is done.
        waitUntil(() -> text(stadium, R.id.activity_stadium_detail_textview_name).length() > 0);
        assertEquals("Workers' Stadium pitch 3", text(stadium, R.id.activity_stadium_detail_textview_name));
        assertEquals("Gongti North Road, Chaoyang", text(stadium, R.id.activity_stadium_detail_textview_site));
        assertEquals("08:00-22:00", text(stadium, R.id.activity_stadium_detail_textview_open_hours));
        assertEquals(stadium.getString(R.string.stadium_detail_text_contacter_phone, "010-11112222"),
                text(stadium, R.id.activity_stadium_detail_textview_contacter_phone));
        assertEquals(View.VISIBLE, stadium.findViewById(R.id.activity_stadium_detail_linear_layout_dial).getVisibility());
        assertEquals(View.GONE, stadium.findViewById(R.id.activity_stadium_detail_textview_contacter_qq).getVisibility());
        // one thumbnail per picture
        assertEquals(2, ((LinearLayout) stadium.findViewById(R.id.activity_stadium_detail_linearlayout_scroll_view)).getChildCount());

        // The top row leads to the map screen and passes the stadium's city name as an extra.
        stadium.findViewById(R.id.activity_stadium_detail_linearlayout_top).performClick();
        Intent where = shadowOf(stadium).getNextStartedActivity();
        assertEquals(MapShowActivity.class.getName(), where.getComponent().getClassName());
        assertEquals("北京市", where.getStringExtra(MapShowActivity.INTENT_KEY_CITY_NAME));

        // The map screen is built from the very intent the detail page started, so it receives the
        // stadium's extras unchanged.
        MapShowActivity map = Robolectric.buildActivity(MapShowActivity.class, where).setup().get();
        MapView mapView = map.findViewById(R.id.activity_map_show_view);
        GeoPoint pitch = new GeoPoint(39930000, 116450000);
        assertTrue(pinned(mapView, pitch));
        // the map is centred on the pitch
        assertEquals(mapView.getWidth() / 2, mapView.getProjection().toPixels(pitch, null).x, 1);
        assertEquals(mapView.getHeight() / 2, mapView.getProjection().toPixels(pitch, null).y, 1);
    }

    @Test
    public void unknownStadiumShowsTheServersError() {
        StadiumDetailActivity stadium = open(999);
        // The toast is the only sign that the failed request came back, so the test waits for it.
        waitUntil(() -> toast() != null);
        assertEquals("The stadium does not exist.", toast());
        assertEquals("", text(stadium, R.id.activity_stadium_detail_textview_name));
        stadium.findViewById(R.id.activity_stadium_detail_linearlayout_top).performClick();
        // With no stadium loaded, a tap on the top row must not start any activity.
        assertEquals(null, shadowOf(stadium).getNextStartedActivity());
    }
}
