/*
 * Drives SearchHomeActivity for one signed-in user in TestUsers.CITY against the shared test
 * server. The first load fills the list with the recommendation sections and an empty history
 * header. A keyword search then shows the per-kind count panel, and the stadium count opens
 * CommonSearchActivity carrying the keyword and city. Cancelling returns to the list with the
 * keyword added to the history. Each step reads what the server answered, so the waits between
 * steps are needed.
 */
package com.briralix.ball.search;

import static com.briralix.ball.plaza.Ui.clickRow;
import static com.briralix.ball.plaza.Ui.rows;
import static com.briralix.ball.plaza.Ui.text;
import static com.briralix.ball.plaza.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.search.activity.CommonSearchActivity;
import com.briralix.ball.application.search.activity.SearchHomeActivity;
import com.briralix.ball.application.stadium.activity.StadiumDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search home of a city: recommended stadiums and competitions, the keyword's counts per
 * kind that open the filtered searches, and the keyword history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHomeTest {

    @Before
    public void setUp() {
        // Started before every test so the recommendation and search requests have a server to
        // answer them; its stadiums and competitions fix the rows expected below.
        TestServer.start();
    }

    @Test
    public void recommendsThenCountsAKeywordAndRemembersIt() {
        TestUsers.signIn("Seeker");
        Intent intent = new Intent().putExtra(SearchHomeActivity.INTENT_KEY_CITY_ID, TestUsers.CITY);
        // setup() takes the activity through create, start and resume, which sends the
        // recommendation request; the answer arrives later, hence the wait that follows.
        SearchHomeActivity search = Robolectric.buildActivity(SearchHomeActivity.class, intent).setup().get();
        ListView list = search.findViewById(R.id.search_home_listview_search_list);
        // Waits for more than one row, so the assertion runs only after the recommendations have
        // been placed in the list.
        waitUntil(() -> rows(list).size() > 1);
        // Each group starts with its header row; the history header ends the list with nothing
        // under it, since this user has not searched yet.
        assertEquals("[--推荐球场--, Workers' Stadium pitch 3, Haidian Sports Centre, Ditan Park pitch, "
                + "Chaoyang Park five-a-side, --推荐赛事--, Beijing Spring Cup, Haidian Weekend League, --搜索历史--]",
                rows(list).toString());

        ((EditText) search.findViewById(R.id.base_serach_edittext_keyword)).setText("Haidian");
        // The right-hand button of the search bar submits the keyword typed just above.
        search.findViewById(R.id.base_serach_linearlayout_right).performClick();
        View counts = search.findViewById(R.id.search_home_linearlayout_search_top_view);
        // The count panel becomes visible only once the answer has been applied, so its visibility
        // marks that the counts are ready to read.
        waitUntil(() -> counts.getVisibility() == View.VISIBLE);
        // one competition and one stadium, no team and no player
        assertEquals(search.getString(R.string.search_page_text_search_result_total_count, 2),
                text(search, R.id.search_home_textview_search_result_count));
        // Each kind's count uses the same format string with its own number: the stadium row gets
        // 1 and the group row 0, which together with the total of 2 matches the comment above.
        assertEquals(search.getString(R.string.search_page_text_search_result_each_count, 1),
                text(search, R.id.search_home_textview_stadium_count));
        assertEquals(search.getString(R.string.search_page_text_search_result_each_count, 0),
                text(search, R.id.search_home_textview_group_count));

        // Tapping the stadium count starts the filtered search rather than showing results here.
        search.findViewById(R.id.search_home_linearlayout_stadium).performClick();
        Intent stadiums = shadowOf(search).getNextStartedActivity();
        assertEquals(CommonSearchActivity.class.getName(), stadiums.getComponent().getClassName());
        // The stadium row sends search type 1; -1 is only the default for a missing extra, so a
        // missing type cannot pass.
        assertEquals(1, stadiums.getIntExtra(CommonSearchActivity.INTENT_KEY_SEARCH_TYPE, -1));
        assertEquals("Haidian", stadiums.getStringExtra(CommonSearchActivity.INTENT_KEY_KEY_WORD));
        assertEquals(TestUsers.CITY, stadiums.getStringExtra(CommonSearchActivity.INTENT_KEY_CITY_ID));

        // back on the list: the keyword is in the history and a recommended stadium opens its page
        search.findViewById(R.id.base_serach_imageview_cancel).performClick();
        // GONE rather than INVISIBLE, so the panel no longer takes any space over the list.
        assertEquals(View.GONE, counts.getVisibility());
        // The keyword must be the last row, under the history header; the whole row list is the
        // failure message, so a mismatch shows what was there.
        assertTrue(rows(list).toString(), rows(list).get(rows(list).size() - 1).equals("Haidian"));
        clickRow(list, "Haidian Sports Centre");
        Intent stadium = shadowOf(search).getNextStartedActivity();
        assertEquals(StadiumDetailActivity.class.getName(), stadium.getComponent().getClassName());
        // The recommended row carries the server's stadium id 3; the -1 default makes a missing
        // extra fail.
        assertEquals(3, stadium.getIntExtra(StadiumDetailActivity.INTENT_KEY_STADIUM_ID, -1));
    }
}
