/*
 * Response holder for a list of stadium summaries, with a converter that turns each summary into a
 * Stadium model. toStadiumList reads the list filled by setStadiums and copies only the summary
 * fields: id, name, type, address, recommend flag and image url. The rest of each Stadium is left
 * unset.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.common.model.Stadium;
import com.briralix.ball.http.HttpSerializer;
import com.briralix.ball.http.collector.model.StadiumListInfoCollector;

import java.util.ArrayList;
import java.util.List;

public class StadiumListCollector extends BaseCollector {

    /**
     * The element type is erased at runtime, so StadiumListInfoCollector.class is named here as
     * actualClass for HttpSerializer.
     */
    @HttpSerializer.JSONSerializeAnnotation(actualClass = StadiumListInfoCollector.class)
    private List<StadiumListInfoCollector> stadiums;

    /**
     * Always returns a new list, never null: a null or empty stadiums list yields an empty result.
     * Output order follows input order, and every Stadium is stamped with loginUserId.
     */
    public List<Stadium> toStadiumList(int loginUserId) {
        List<Stadium> list = new ArrayList<>();
        if (stadiums != null && stadiums.size() > 0) {
            for (StadiumListInfoCollector collector : stadiums) {
                Stadium s = new Stadium();
                s.setLoginId(loginUserId);
                s.setStadiumId(collector.getId());
                s.setName(collector.getName());
                s.setStadiumType(collector.getStadium_type());
                s.setAddress(collector.getAddress());
                // Only recommend == 1 counts as recommended; 0, 2 or -1 all give false.
                s.setIsRecommend(collector.getRecommend() == 1);
                s.setImageUrl(collector.getImage_url());
                list.add(s);
            }
        }
        return list;
    }

    public List<StadiumListInfoCollector> getStadiums() {
        return stadiums;
    }

    public void setStadiums(List<StadiumListInfoCollector> stadiums) {
        this.stadiums = stadiums;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());
        if (stadiums != null) {
            for (StadiumListInfoCollector stadium : stadiums) {
                if (stadium != null) {
                    sb.append(stadium.toString());
                }
            }
        }
        return sb.toString();
    }
}
