package com.briralix.ball.cordova.arg;

/**
 * Arguments of a tap on a schedule of a competition: the schedule to open and its title.
 */
public class CompetitionScheduleItemClickArgs extends BasePluginArgs {

    /**
     * A number sent as title is stored as its text, so 5 becomes "5".
     */
    private int schedule_id;
    private String title;

    public int getSchedule_id() {
        return schedule_id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return super.toString() + "schedule_id=" + schedule_id + ";title=" + title + ";";
    }
}
