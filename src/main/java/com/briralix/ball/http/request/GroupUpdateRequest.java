/*
 * Builds a POST request that updates a group from a GroupUpdateParams object. Each field is put
 * into the body only when it holds a value, so the request carries just the fields the caller
 * filled in. The path keeps a {login_group_id} placeholder, and no group id is put into the body
 * here.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.model.GroupUpdateParams;

import java.util.Map;

public class GroupUpdateRequest extends HttpRequest {

    private static final String URL = "/group/update/{login_group_id}";

    private GroupUpdateParams mGroupUpdateParams;

    public GroupUpdateRequest(GroupUpdateParams updateGroup) {
        mGroupUpdateParams = updateGroup;
    }

    @Override
    protected String toRequestURL() {
        return URL;
    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {

        // mGroupUpdateParams is dereferenced without a null check, so the constructor must receive
        // a non-null object. A null getter result keeps its key out of the body.
        if (mGroupUpdateParams.getName() != null) {
            params.put("name", mGroupUpdateParams.getName());
        }
        if (mGroupUpdateParams.getProvince() != null) {
            params.put("province", mGroupUpdateParams.getProvince());
        }
        if (mGroupUpdateParams.getCity() != null) {
            params.put("city", mGroupUpdateParams.getCity());
        }
        if (mGroupUpdateParams.getDistrict() != null) {
            params.put("district", mGroupUpdateParams.getDistrict());
        }
        if (mGroupUpdateParams.getStreet() != null) {
            params.put("street", mGroupUpdateParams.getStreet());
        }
        if (mGroupUpdateParams.getSite() != null) {
            params.put("site", mGroupUpdateParams.getSite());
        }
        // -999 marks an unchanged recruiting flag
        if (mGroupUpdateParams.getIs_recruiting() != -999) {
            // Any value other than -999 is sent as a string, so 0 gives "0" and 1 gives "1". Only
            // the -999 marker is left out.
            params.put("is_recruiting", String.valueOf(mGroupUpdateParams.getIs_recruiting()));
        }
        if (mGroupUpdateParams.getHeader_image_url() != null) {
            // The key is head_image_url. Unlike the create request, this checks only for null, so
            // an empty string is still sent.
            params.put("head_image_url", mGroupUpdateParams.getHeader_image_url());
        }
        if (mGroupUpdateParams.getCover_image_url() != null) {
            params.put("cover_image_url", mGroupUpdateParams.getCover_image_url());
        }
        if (mGroupUpdateParams.getIntroduce() != null) {
            params.put("introduce", mGroupUpdateParams.getIntroduce());
        }
        if (mGroupUpdateParams.getQrcode_image_url() != null) {
            params.put("qrcode_image_url", mGroupUpdateParams.getQrcode_image_url());
        }
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return "JSON";
    }
}
