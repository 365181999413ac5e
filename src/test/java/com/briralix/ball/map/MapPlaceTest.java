/*
 * Opens ChooseAddressActivity with the team type extra and checks the place it returns as a result
 * intent: name, address, and latitude and longitude as floats. The nearby test reads the first
 * search rows, searches for a typed name and picks a row. The long-press test goes from the list
 * to MapViewActivity and presses a point on the MapView with a down event and an up event a second
 * later. It names the point in CreateAddressActivity, then hands each result back up the chain by
 * hand. The last test opens MapShowActivity with only a keyword and a city, and waits for a pin at
 * the found point using StadiumDetailTest.pinned.
 */
package com.briralix.ball.map;

import static com.briralix.ball.plaza.Ui.clickRow;
import static com.briralix.ball.plaza.Ui.rows;
import static com.briralix.ball.plaza.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.map.activity.ChooseAddressActivity;
import com.briralix.ball.application.map.activity.CreateAddressActivity;
import com.briralix.ball.application.map.activity.MapShowActivity;
import com.briralix.ball.application.map.activity.MapViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * Picking a place (a nearby search, or a long press on the map and a name for it) and showing
 * a place on the map. The device stands in Beijing, Dongcheng (the location stand-in's default).
 */
@RunWith(RobolectricTestRunner.class)
public class MapPlaceTest {

    /**
     * Both the search rows and CreateAddressActivity's prefilled field show this address text for
     * the device's position.
     */
    private static final String DEVICE_ADDRESS = "北京市东城区";

    @Before
    public void setUp() {
        TestServer.start();
        TestUsers.signIn("Groundsman");
    }

    /**
     * Builds and sets up the chooser with CHOOSE_ADDRESS_TYPE_CREATE_TEAM as its type. Both
     * picking tests start from it.
     */
    private static ChooseAddressActivity chooseHomeGround() {
        Intent intent = new Intent().putExtra(ChooseAddressActivity.CHOOSE_ADDRESS_TYPE,
                ChooseAddressActivity.CHOOSE_ADDRESS_TYPE_CREATE_TEAM);
        return Robolectric.buildActivity(ChooseAddressActivity.class, intent).setup().get();
    }

    @Test
    public void nearbySearchPicksAPlace() {
        ChooseAddressActivity choose = chooseHomeGround();
        ListView list = choose.findViewById(R.id.activity_choose_address_listview);
        // The rows fill in asynchronously. Each row reads "name | address", and at first there is
        // exactly one.
        waitUntil(() -> rows(list).size() > 0);
        assertEquals("[足球场 | " + DEVICE_ADDRESS + "]", rows(list).toString());

        ((EditText) choose.findViewById(R.id.activity_choose_address_edittext_search)).setText("Ditan Park pitch");
        choose.findViewById(R.id.activity_choose_address_button_search).performClick();
        // The search result arrives asynchronously, so the test waits until a row contains the
        // typed name.
        waitUntil(() -> rows(list).toString().contains("Ditan"));
        clickRow(list, "Ditan Park pitch");

        Intent place = shadowOf(choose).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("Ditan Park pitch", place.getStringExtra(ChooseAddressActivity.ADDRESS_NAME));
        assertEquals(DEVICE_ADDRESS, place.getStringExtra(ChooseAddressActivity.ADDRESS_ADDRESS));
        // The coordinates come back as float extras and are compared within 0.001 degrees. 39.915
        // and 116.404 are the centre point 39915000, 116404000 below, divided by 1E6.
        assertEquals(39.915f, place.getFloatExtra(ChooseAddressActivity.ADDRESS_LATITUDE, 0), 0.001f);
        assertEquals(116.404f, place.getFloatExtra(ChooseAddressActivity.ADDRESS_LONGTITUDE, 0), 0.001f);
    }

    @Test
    public void longPressOnTheMapAndANameMakeAPlace() {
        ChooseAddressActivity choose = chooseHomeGround();
        choose.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        ShadowActivity.IntentForResult toMap = shadowOf(choose).getNextStartedActivityForResult();
        // The map screen's intent is also drained from the plain queue, so the null check after
        // the next click sees only new starts.
        shadowOf(choose).getNextStartedActivity();
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, toMap.intent).setup().get();

        // nothing pressed yet: "next" only repeats the hint
        map.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        // A null next activity shows that the click made without a pressed point did not move on.
        assertEquals(null, shadowOf(map).getNextStartedActivity());

        MapView mapView = map.findViewById(R.id.map_activity_map_view);
        // The press lands 40 px right of the centre and 30 px above it (screen y grows downward),
        // so it lies east and north of the map's centre.
        float x = mapView.getWidth() / 2f + 40, y = mapView.getHeight() / 2f - 30;
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper clock moves one second between the down and up events, and the up event's
        // time, t + 1000, matches it. This is what lets the map's gesture handling see a long
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        map.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        ShadowActivity.IntentForResult toName = shadowOf(map).getNextStartedActivityForResult();
        shadowOf(map).getNextStartedActivity();
        // Once a point has been pressed, the same "next" button opens CreateAddressActivity for a
        // result.
        assertEquals(CreateAddressActivity.class.getName(), toName.intent.getComponent().getClassName());
        CreateAddressActivity name = Robolectric.buildActivity(CreateAddressActivity.class, toName.intent).setup().get();
        EditText address = name.findViewById(R.id.create_address_activity_address_address);
        // The address field is prefilled with the device's address.
        assertEquals(DEVICE_ADDRESS, address.getText().toString());
        address.setText("Back pitch, Ditan Park");
        name.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        assertTrue(name.isFinishing());

        // Results are passed back by hand in reverse order. The name screen's result goes to the
        // map, which then finishes. The map's result goes to the chooser, whose own result is read
        // below.
        shadowOf(map).receiveResult(toName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertTrue(map.isFinishing());
        shadowOf(choose).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        Intent place = shadowOf(choose).getResultIntent();
        assertEquals("Back pitch, Ditan Park", place.getStringExtra(ChooseAddressActivity.ADDRESS_NAME));
        // the pressed point lies north-east of the map's centre
        GeoPoint center = new GeoPoint(39915000, 116404000);
        float lat = place.getFloatExtra(ChooseAddressActivity.ADDRESS_LATITUDE, 0);
        float lng = place.getFloatExtra(ChooseAddressActivity.ADDRESS_LONGTITUDE, 0);
        // Both returned coordinates must exceed the centre's degrees, which are the E6 values
        // divided by 1E6. On failure, the message shows the returned pair.
        assertTrue(lat + "," + lng, lat > center.getLatitudeE6() / 1E6 && lng > center.getLongitudeE6() / 1E6);
        // The returned point is projected back to pixels and must land within 2 px of the pressed
        // x. The float degrees are turned back into E6 integers; for example, 39.916 becomes
        // 39916000.
        assertEquals(x, mapView.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)), null).x, 2);
    }

    @Test
    public void placeWithoutCoordinatesIsLookedUpByName() {
        // Only a keyword and a city name are passed, with no coordinates, so the screen has to
        // find the place by name.
        Intent intent = new Intent()
                .putExtra(MapShowActivity.INTENT_KEY_KEYWORD, "Chaoyang Rovers ground")
                .putExtra(MapShowActivity.INTENT_KEY_CITY_NAME, "北京市");
        MapShowActivity map = Robolectric.buildActivity(MapShowActivity.class, intent).setup().get();
        MapView mapView = map.findViewById(R.id.activity_map_show_view);
        GeoPoint found = new GeoPoint(39915000, 116404000);
        waitUntil(() -> StadiumDetailTest.pinned(mapView, found));
        assertTrue(StadiumDetailTest.pinned(mapView, found));
        // The found point is drawn at the view's horizontal centre, within 1 px, which shows the
        // map was centred on it.
        assertEquals(mapView.getWidth() / 2, mapView.getProjection().toPixels(found, null).x, 1);
    }
}
