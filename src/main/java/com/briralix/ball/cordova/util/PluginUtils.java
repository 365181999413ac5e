/*
 * Holds fixed file URLs for HTML5 pages packaged in the app's Android assets, grouped into
 * competition and match pages. Some URLs select a route after the '#' in one shared index.html,
 * while others open a separate HTML file.
 */
package com.briralix.ball.cordova.util;

public class PluginUtils {
    
    /**
     * Shares index.html with the match list and challenge list URLs, and only the fragment route
     * differs.
     */
    public static final String PAGE_INDEX_COMPETITION_MODULE_COMPETITION_LIST = "file:///android_asset/findball-html5-pages/index.html#/competitionlist";

    public static final String PAGE_INDEX_COMPETITION_MODULE_COMPETITION_DETAIL = "file:///android_asset/findball-html5-pages/competition-detail/index.html";

    public static final String PAGE_INDEX_COMPETITION_MODULE_COMPETITION_TOP_LIST = "file:///android_asset/findball-html5-pages/competition-toplist/index.html";

    public static final String PAGE_INDEX_COMPETITION_MODULE_COMPETITION_SCHEDULE = "file:///android_asset/findball-html5-pages/competition-detail/schedule.html";
    
    /**
     * The schedule page above is its own HTML file, but this detail view is a route inside
     * index.html.
     */
    public static final String PAGE_INDEX_COMPETITION_MODULE_COMPETITION_SCHEDULE_DETAIL = "file:///android_asset/findball-html5-pages/index.html#/competitionmatchlist";

    public static final String PAGE_INDEX_MATCH_MODULE_MATCH_LIST = "file:///android_asset/findball-html5-pages/index.html#/matchlist";

    public static final String PAGE_INDEX_MATCH_MODULE_CHALLENGE_LIST = "file:///android_asset/findball-html5-pages/index.html#/challengelist";
}
