/*
 * Carries a server response's list of advertisement entries and turns it into Advertise models for
 * one logged-in user. HttpSerializer fills the advertisements list, using the annotation to know
 * which class to build for each element. toAdvertise copies each entry's title, type and image
 * URL, along with the details nested in its type_info, into a new Advertise. toString puts the
 * base status fields first and then each entry's own text.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.common.model.Advertise;
import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.AdvertiseListInfoCollector;
import com.briralix.ball.http.collector.model.AdvertiseTypeInfoCollector;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseListCollector extends BaseCollector {
    /**
     * The serializer cannot read the element type from the generic List at runtime, so actualClass
     * tells it to build an AdvertiseListInfoCollector for each JSON array item.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = AdvertiseListInfoCollector.class)
    private List<AdvertiseListInfoCollector> advertisements;

    /**
     * Always returns a new list and never null; it is empty when advertisements is null or empty.
     */
    public List<Advertise> toAdvertise(int loginId) {
        List<Advertise> advertiseList = new ArrayList<Advertise>();

        if (advertisements != null && advertisements.size() > 0) {
            for (AdvertiseListInfoCollector collector : advertisements) {
                Advertise advertise = new Advertise();
                advertise.setLoginId(loginId);
                advertise.setTitle(collector.getTitle());
                advertise.setType(collector.getType());
                advertise.setImageUrl(collector.getImage_url());

                AdvertiseTypeInfoCollector advertiseTypeInfoCollector = collector.getType_info();
                // An entry is added only when its type_info is present, so entries without it are
                // dropped rather than kept with blank competition fields. For example, three
                // entries where one has a null type_info give two Advertise objects.
                if (advertiseTypeInfoCollector != null) {
                    advertise.setCompetitionTitle(advertiseTypeInfoCollector.getCompetition_title());
                    advertise.setCompetitionCoverUrl(advertiseTypeInfoCollector.getCover_url());
                    advertise.setCompetitionFromDate(advertiseTypeInfoCollector.getFrom_date());
                    advertise.setCompetitionStatus(advertiseTypeInfoCollector.getStatus());
                    advertise.setCompetitionTodate(advertiseTypeInfoCollector.getTo_date());
                    advertise.setHtmlUrl(advertiseTypeInfoCollector.getHtml_url());
                    advertise.setObject_id(advertiseTypeInfoCollector.getObject_id());

                    advertiseList.add(advertise);
                }

            }
        }
        return advertiseList;
    }

    public List<AdvertiseListInfoCollector> getAdvertisements() {
        return advertisements;
    }

    public void setAdvertisements(List<AdvertiseListInfoCollector> advertisements) {
        this.advertisements = advertisements;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        // The list may be absent from the response, so only the base text is written in that case.
        if (advertisements != null) {
            for (AdvertiseListInfoCollector tmpAdvertise : advertisements) {
                sb.append(tmpAdvertise.toString());
            }
        }

        return sb.toString();
    }

}
