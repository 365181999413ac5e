/*
 * Exercises CommonSearchActivity for one city, opened with a search type and the city id just as
 * the Plaza tiles open it. Each test waits for the first list to fill, then narrows it through a
 * tab's drop-down list or the keyword box and checks which rows remain. Some tests also click a
 * row and check the started activity and its id. The plaza.Ui helpers read row texts and click
 * rows. open builds the activity, choose picks a drop-down entry, and opened sums up the next
 * started intent. setUp signs in one user before every test, and one test also signs in a team
 * captain.
 */
package com.briralix.ball.search;

import static com.briralix.ball.plaza.Ui.clickRow;
import static com.briralix.ball.plaza.Ui.rows;
import static com.briralix.ball.plaza.Ui.text;
import static com.briralix.ball.plaza.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.search.activity.CommonSearchActivity;
import com.briralix.ball.application.stadium.activity.StadiumDetailActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The common search of a city, opened as the Plaza's tiles open it: stadiums (type 1),
 * players (type 2) and teams (type 3), with the district and condition tabs, the title bar keyword
 * and the row that opens the found stadium, player or team.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonSearchTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestUsers.signIn("Scout");
    }

    /**
     * The city id is TestUsers.CITY in every test, so only the search type varies.
     */
    private static CommonSearchActivity open(int type) {
        Intent intent = new Intent()
                .putExtra(CommonSearchActivity.INTENT_KEY_SEARCH_TYPE, type)
                .putExtra(CommonSearchActivity.INTENT_KEY_CITY_ID, TestUsers.CITY);
        return Robolectric.buildActivity(CommonSearchActivity.class, intent).setup().get();
    }

    /** Opens a tab's drop-down list and picks the entry. */
    private static void choose(CommonSearchActivity search, int tab, String entry) {
        // All tabs share the one popup list view id, so the same list is searched whichever tab
        // was clicked.
        search.findViewById(tab).performClick();
        clickRow((ListView) search.findViewById(R.id.activity_common_search_listview_popup_window), entry);
    }

    /**
     * Reduces the next started intent to the last segment of its class name plus one extra, for
     * example "StadiumDetailActivity 1"; the greedy pattern removes everything up to the last dot,
     * and a missing extra shows as null.
     */
    private static String opened(CommonSearchActivity search, String extra) {
        Intent next = shadowOf(search).getNextStartedActivity();
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getExtras().get(extra);
    }

    @Test
    public void stadiumsOfTheCityByDistrict() {
        CommonSearchActivity search = open(1);
        ListView list = search.findViewById(R.id.fragment_stadiums_list_listview);
        // Four stadiums are expected for the city, and none of them may be the Pudong one.
        waitUntil(() -> rows(list).size() == 4);
        assertFalse(rows(list).toString().contains("Pudong"));

        // the device is in Dongcheng: the district list offers it first
        search.findViewById(R.id.layout_search_tab_host_linearlayout_district).performClick();
        // The popup is read without choosing anything, to check the order of its entries.
        List<String> districts = rows((ListView) search.findViewById(R.id.activity_common_search_listview_popup_window));
        assertEquals("[定位地区 | 东城区, 全部地区, 东城区, 朝阳区, 海淀区]", districts.toString());
        // The tab is clicked a second time before choose clicks it again, which the test relies on
        // to close the popup.
        search.findViewById(R.id.layout_search_tab_host_linearlayout_district).performClick();

        choose(search, R.id.layout_search_tab_host_linearlayout_district, "朝阳区");
        // Choosing a district also changes the tab's label to that district.
        assertEquals("朝阳区", text(search, R.id.layout_search_tab_host_textview_district));
        // Two stadiums remain, and they must come in this order.
        waitUntil(() -> rows(list).size() == 2);
        assertTrue(rows(list).toString(), rows(list).get(0).contains("Workers' Stadium pitch 3"));
        assertTrue(rows(list).toString(), rows(list).get(1).contains("Chaoyang Park five-a-side"));

        clickRow(list, "Workers' Stadium pitch 3");
        // Workers' Stadium pitch 3 has stadium id 1.
        assertEquals("StadiumDetailActivity 1", opened(search, StadiumDetailActivity.INTENT_KEY_STADIUM_ID));
    }

    @Test
    public void playersNearbyAndTheirLeaders() {
        CommonSearchActivity search = open(2);
        ListView list = search.findViewById(R.id.fragment_common_search_user_refresh_listview);
        // Waiting for one known player means the first page has arrived before the whole list is
        // checked.
        waitUntil(() -> rows(list).toString().contains("Zhang Min"));
        String players = rows(list).toString();
        assertTrue(players, players.contains("Li Wei") && players.contains("Chen Gang"));
        assertFalse(players, players.contains("Wang Fang"));

        // This filter keeps leaders only; the wait ends when Zhang Min's row is gone, while both
        // Li Wei and Chen Gang must stay.
        choose(search, R.id.layout_search_tab_host_linearlayout_condition_one, "领队");
        waitUntil(() -> !rows(list).toString().contains("Zhang Min"));
        String leaders = rows(list).toString();
        assertTrue(leaders, leaders.contains("Li Wei") && leaders.contains("Chen Gang"));

        clickRow(list, "Chen Gang");
        // Chen Gang's row opens the member page with user id 4.
        assertEquals("TeamMemberInfoActivity 4", opened(search, TeamMemberInfoActivity.USER_ID));
    }

    @Test
    public void teamsOfTheCityAndByKeyword() {
        CommonSearchActivity search = open(3);
        ListView list = search.findViewById(R.id.fragment_common_search_group_refresh_listview);
        waitUntil(() -> rows(list).toString().contains("Dongcheng United"));
        assertTrue(rows(list).toString().contains("Chaoyang Rovers"));
        assertFalse(rows(list).toString().contains("Pudong Dragons"));

        // typing lists the teams that match as the user types
        ListView typed = search.findViewById(R.id.fragment_common_search_group_listview);
        ((EditText) search.findViewById(R.id.base_serach_edittext_keyword)).setText("rovers");
        // The typed text fills a second list, separate from the refresh list above; it must become
        // visible once it has rows and hold only the one match.
        waitUntil(() -> rows(typed).size() > 0);
        assertEquals(View.VISIBLE, typed.getVisibility());
        assertEquals("[Chaoyang Rovers]", rows(typed).toString());
        clickRow(typed, "Chaoyang Rovers");
        // This extra is read by its full literal key string.
        assertEquals("ViewTeamInfoActivity 1",
                opened(search, "com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id"));
    }

    @Test
    public void stadiumsByType() {
        CommonSearchActivity search = open(1);
        ListView list = search.findViewById(R.id.fragment_stadiums_list_listview);
        waitUntil(() -> rows(list).size() == 4);

        // the app sends the list's code (3 for 11-a-side), not the stored "11"
        choose(search, R.id.layout_search_tab_host_linearlayout_condition_one, "11-a-side");
        // Two of the four stadiums are 11-a-side.
        waitUntil(() -> rows(list).size() == 2);
        String found = rows(list).toString();
        assertTrue(found, found.contains("Ditan Park pitch") && found.contains("Haidian Sports Centre"));
    }

    @Test
    public void teamsNotRecruitingOrWithoutGround() {
        // The captain's team, Groundless FC, is expected among the city's three teams.
        TestUsers.signInWithTeam("Captain", "Groundless FC");
        CommonSearchActivity search = open(3);
        ListView list = search.findViewById(R.id.fragment_common_search_group_refresh_listview);
        waitUntil(() -> rows(list).size() == 3);

        // "not recruiting" is sent as 2, "no fixed ground" as 2; each filter keeps its own rows
        choose(search, R.id.layout_search_tab_host_linearlayout_condition_one, "不招新");
        waitUntil(() -> rows(list).size() == 1);
        assertTrue(rows(list).toString(), rows(list).get(0).contains("Dongcheng United"));

        // Condition one is reset to 不限 first, so the ground filter is checked on its own.
        choose(search, R.id.layout_search_tab_host_linearlayout_condition_one, "不限");
        choose(search, R.id.layout_search_tab_host_linearlayout_condition_two, "无固定场地");
        // Size alone is not enough here, because the earlier filter also left one row, Dongcheng
        // United; the wait also needs that row to be Groundless FC.
        waitUntil(() -> rows(list).size() == 1 && rows(list).get(0).contains("Groundless FC"));
        assertTrue(rows(list).toString(), rows(list).get(0).contains("Groundless FC"));
    }

    @Test
    public void aSearchThatFindsNothingShowsNotFound() {
        CommonSearchActivity search = open(3);
        ListView list = search.findViewById(R.id.fragment_common_search_group_refresh_listview);
        waitUntil(() -> rows(list).size() > 0);
        ImageView notFound = search.findViewById(R.id.fragment_common_search_group_image_view_not_found);
        // While rows are listed, the not-found picture is hidden.
        assertEquals(View.GONE, notFound.getVisibility());

        ((EditText) search.findViewById(R.id.base_serach_edittext_keyword)).setText("no such team");
        // The right-hand button runs the keyword search, which must hide the pull-refresh view and
        // show the not-found picture with an empty list.
        search.findViewById(R.id.base_serach_linearlayout_right).performClick();
        waitUntil(() -> notFound.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.fragment_common_search_group_common_pull_refresh_view).getVisibility());
        assertTrue(rows(list).isEmpty());

        // stadiums: none in the district for the keyword, with the "search found nothing" picture
        CommonSearchActivity stadiums = open(1);
        ListView stadiumList = stadiums.findViewById(R.id.fragment_stadiums_list_listview);
        waitUntil(() -> rows(stadiumList).size() == 4);
        ((EditText) stadiums.findViewById(R.id.base_serach_edittext_keyword)).setText("Haidian");
        stadiums.findViewById(R.id.base_serach_linearlayout_right).performClick();
        // The keyword alone leaves one stadium; the district chosen next has none for it, so the
        // not-found view must come up.
        waitUntil(() -> rows(stadiumList).size() == 1);
        choose(stadiums, R.id.layout_search_tab_host_linearlayout_district, "东城区");
        View stadiumNotFound = stadiums.findViewById(R.id.fragment_stadiums_view_not_found);
        waitUntil(() -> stadiumNotFound.getVisibility() == View.VISIBLE);
        ImageView picture = stadiumNotFound.findViewById(R.id.layout_common_image_view);
        // The picture must be the stadium one, checked by the resource the drawable was created
        // from.
        assertEquals(R.drawable.img_stadium_search_no_info, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}

