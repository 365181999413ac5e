/*
 * Response holder for one stadium's details that also converts them to the app's Stadium model.
 * The server payload sits in a StadiumCollector set through setStadium. toStadium then copies its
 * fields into a new Stadium tagged with the caller's login user id. toString prints the base text
 * plus the payload text.
 */
package com.briralix.ball.http.collector;

import com.briralix.ball.common.model.Stadium;
import com.briralix.ball.http.collector.model.StadiumCollector;

public class StadiumInfoCollector extends BaseCollector {

    private StadiumCollector stadium;

    /**
     * Returns null when no payload has been set, so callers must check the result before use. Each
     * field is copied once from a snake_case getter to the model's setter: is_charge feeds
     * setChargeType, desc feeds setDescrition, and the image list comes from toImageUrls rather
     * than a plain getter.
     */
    public Stadium toStadium(int loginUserId) {
        Stadium s = null;
        if (this.stadium != null) {
            s = new Stadium();
            s.setLoginId(loginUserId);
            s.setCharge(this.stadium.getCharge());
            s.setChargeType(this.stadium.getIs_charge());
            s.setCity(this.stadium.getCity());
            s.setContacterEmail(this.stadium.getContacter_email());
            s.setContacterName(this.stadium.getContacter_name());
            s.setContacterPhone(this.stadium.getContacter_phone());
            s.setContacterQQ(this.stadium.getContacter_qq());
            s.setContacterWechat(this.stadium.getContacter_wechat());
            s.setDescrition(this.stadium.getDesc());
            s.setDistrict(this.stadium.getDistrict());
            s.setGrassQuality(this.stadium.getGrass_quality());
            s.setGrassType(this.stadium.getGrass_type());
            s.setHasLight(this.stadium.getHas_light());
            s.setImages(this.stadium.toImageUrls());
            s.setLatitude(this.stadium.getLatitude());
            s.setLongitude(this.stadium.getLongitude());
            s.setName(this.stadium.getName());
            s.setOpenTime(this.stadium.getOpen_time());
            s.setProvince(this.stadium.getProvince());
            s.setAddress(this.stadium.getAddress());
            s.setStadiumType(this.stadium.getStadium_type());
            s.setStadiumId(this.stadium.getId());
            // Street is set to null explicitly rather than copied from the payload.
            s.setStreet(null);
        }
        return s;
    }

    public StadiumCollector getStadium() {
        return stadium;
    }

    public void setStadium(StadiumCollector stadium) {
        this.stadium = stadium;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        if (stadium != null) {
            sb.append(stadium.toString());
        }
        return sb.toString();
    }
}
