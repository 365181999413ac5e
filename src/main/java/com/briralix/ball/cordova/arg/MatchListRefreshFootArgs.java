package com.briralix.ball.cordova.arg;

/**
 * Arguments of the match list's foot refresh: the sync time of the oldest match shown, so older
 * matches are loaded.
 */
public class MatchListRefreshFootArgs extends BasePluginArgs {

    /**
     * A fractional value is truncated by longValue, so "1500.7" gives 1500.
     */
    private long end_sync_time;

    public long getEnd_sync_time() {
        return end_sync_time;
    }

    @Override
    public String toString() {
        return super.toString() + "end_sync_time=" + end_sync_time + ";";
    }
}
