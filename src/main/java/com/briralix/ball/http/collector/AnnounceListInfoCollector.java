/*
 * Wraps a response that lists announcements together with two sync timestamps. The list is exposed
 * under the name announceList, and toString writes the base status followed by every non-null
 * announcement.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.AnnounceCollector;

import java.util.List;

public class AnnounceListInfoCollector extends BaseCollector {
    /**
     * actualClass tells HttpSerializer to build an AnnounceCollector for each item in the JSON
     * array.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = AnnounceCollector.class)
    private List<AnnounceCollector> announces;
    private long end_sync_time;
    private long last_sync_time;

    public List<AnnounceCollector> getAnnounceList() {
        return announces;
    }

    public void setAnnounceList(List<AnnounceCollector> announceList) {
        this.announces = announceList;
    }

    public long getEndSyncTime() {
        return end_sync_time;
    }

    /**
     * The parameter is an int that is widened into the long field, so this setter and
     * setLastSyncTime accept only values within the int range.
     */
    public void setEndSyncTime(int endSyncTime) {
        this.end_sync_time = endSyncTime;
    }

    public long getLastSyncTime() {
        return last_sync_time;
    }

    public void setLastSyncTime(int lastSyncTime) {
        this.last_sync_time = lastSyncTime;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        if (announces != null) {
            for (AnnounceCollector announcetmp : announces) {
                // Null items in the list are skipped rather than printed.
                if (announcetmp != null) {
                    sb.append(announcetmp.toString());
                }
            }
        }
        return sb.toString();
    }
}
