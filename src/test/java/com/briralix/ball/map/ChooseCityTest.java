/*
 * Covers three pickers: ChooseCityActivity opened from the home's plaza, its search screen
 * ChooseHistoryCityActivity, and ChooseDirectActivity for province, city and district. A picked
 * city is checked through the id SettingDatabaseHelper stores under LOCATED_CITY, and through what
 * the home shows after a pause and resume. The search test also reopens the search screen to find
 * the pick at the top of its history. The Ui helpers read the rows of a list view as strings and
 * click a row by its text.
 */
package com.briralix.ball.map;

import static com.briralix.ball.plaza.Ui.clickRow;
import static com.briralix.ball.plaza.Ui.rows;
import static com.briralix.ball.plaza.Ui.text;
import static com.briralix.ball.plaza.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.home.activity.HomeMenuActivity;
import com.briralix.ball.application.login.activity.ChooseDirectActivity;
import com.briralix.ball.application.map.activity.ChooseCityActivity;
import com.briralix.ball.application.map.activity.ChooseHistoryCityActivity;
import com.briralix.ball.common.database.SettingDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Choosing the Plaza's city (hot cities, letter groups, the name search with its history) and
 * the province, city and district picker, all read from res/raw/static_findball.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

    /**
     * This is the settings key the chosen city's id is saved under, as read back with getValue in
     * the tests.
     */
    private static final String LOCATED_CITY = "com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id";

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void pickedCityBecomesThePlazaCity() {
        TestUsers.signIn("Traveller");
        ActivityController<HomeMenuActivity> home = Robolectric.buildActivity(HomeMenuActivity.class).setup();
        // waitUntil polls until the fourth dot is visible, so the plaza's click happens only once
        // the home has reached that state.
        waitUntil(() -> home.get().findViewById(R.id.layout_scroll_view_home_text_view_dot_4).getVisibility() == View.VISIBLE);

        home.get().findViewById(R.id.fragment_square_linearlayout_left).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, open).setup().get();
        ListView list = choose.findViewById(R.id.activity_choose_city_common_listview_city_list);
        // the device is in Beijing (the location stand-in), then the hot cities and the letter groups
        assertEquals("[定位城市, 北京市, 热门城市, 北京市, 上海市, 广州市, 深圳市, B, 北京市, G, 广州市, S, 上海市, 深圳市]",
                rows(list).toString());
        clickRow(list, "上海市");
        assertTrue(choose.isFinishing());
        // The pick is saved as the city id in string form, here "3".
        assertEquals("3", SettingDatabaseHelper.getInstatnce(choose).getValue(LOCATED_CITY, 0));

        // Pausing and resuming the home lets it pick up the stored city before the checks. The
        // third dot going away is what the wait watches for.
        home.pause().resume();
        waitUntil(() -> home.get().findViewById(R.id.layout_scroll_view_home_text_view_dot_3).getVisibility() == View.GONE);
        assertEquals("上海市", text(home.get(), R.id.fragment_square_textview_city));
        // only the adverts for every city are left
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.layout_scroll_view_home_text_view_dot_2).getVisibility());
    }

    @Test
    public void citySearchMatchesPinyinAndRemembersThePick() {
        ActivityController<ChooseCityActivity> choose = Robolectric.buildActivity(ChooseCityActivity.class).setup();
        // The right title button opens the search screen for a result. The plain-queue copy of
        // that intent is drained next.
        choose.get().findViewById(R.id.activity_choose_city_linearlayout_right).performClick();
        ShadowActivity.IntentForResult open = shadowOf(choose.get()).getNextStartedActivityForResult();
        shadowOf(choose.get()).getNextStartedActivity();

        ChooseHistoryCityActivity search = Robolectric.buildActivity(ChooseHistoryCityActivity.class, open.intent).setup().get();
        ListView list = search.findViewById(R.id.activity_choose_history_city_listview_city_list);
        ((EditText) search.findViewById(R.id.base_serach_edittext_keyword)).setText("ZH");
        waitUntil(() -> rows(list).size() == 2);
        assertEquals("[广州市, 深圳市]", rows(list).toString());
        clickRow(list, "深圳市");
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // 328 is the same city id the picker returns for 深圳市 in the last test.
        assertEquals("328", SettingDatabaseHelper.getInstatnce(search).getValue(LOCATED_CITY, 0));

        // Handing RESULT_OK back to the city screen makes it finish as well.
        shadowOf(choose.get()).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertTrue(choose.get().isFinishing());
        // A fresh search screen, built without extras, lists its history first, and the top row is
        // the city just picked.
        ListView again = Robolectric.buildActivity(ChooseHistoryCityActivity.class).setup().get()
                .findViewById(R.id.activity_choose_history_city_listview_city_list);
        assertEquals("深圳市", rows(again).get(0));
    }

    @Test
    public void pickerWalksProvinceCityDistrict() {
        // With no province or city extras, the picker starts at the province level.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChooseDirectActivity.class);
        ChooseDirectActivity picker = Robolectric.buildActivity(ChooseDirectActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.choose_province_activity_list_view);
        assertEquals("[北京, 上海, 广东]", rows(list).toString());
        // Each click moves the same list view one level down, from province to city to district.
        // The district click ends the picker with its result.
        clickRow(list, "广东");
        assertEquals("[广州市, 深圳市]", rows(list).toString());
        clickRow(list, "深圳市");
        clickRow(list, "南山区");

        Intent result = shadowOf(picker).getResultIntent();
        // The result carries an id for each of the three levels, plus the city name.
        assertEquals(19, result.getIntExtra(ChooseDirectActivity.PROVINCT_ID, -1));
        assertEquals(328, result.getIntExtra(ChooseDirectActivity.CITY_ID, -1));
        assertEquals(30201, result.getIntExtra(ChooseDirectActivity.DISTRICT_ID, -1));
        assertEquals("深圳市", result.getStringExtra(ChooseDirectActivity.CITY_NAME));

        // a profile in Beijing opens on the districts of its city
        intent.putExtra(ChooseDirectActivity.PROVINCT_ID, Integer.parseInt(TestUsers.PROVINCE));
        intent.putExtra(ChooseDirectActivity.CITY_ID, Integer.parseInt(TestUsers.CITY));
        // The same intent is reused with both ids added, so the first list shown is districts. The
        // ids are parsed because TestUsers keeps them as strings.
        picker = Robolectric.buildActivity(ChooseDirectActivity.class, intent).setup().get();
        assertEquals("[东城区, 朝阳区, 海淀区]", rows(picker.findViewById(R.id.choose_province_activity_list_view)).toString());
        assertEquals("北京市", text(picker, R.id.choose_direct_activity_text_view_city_name));
    }
}
