/*
 * Posts a new activity entry to a competition, with optional text and a list of image ids. The ids
 * are turned into a nested "images" array of objects, and the type is fixed at construction.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompetitionFeedCreateRequest extends HttpRequest {

    private static final String URL = "/competition/postactivity/";

    private int mCompetitionId;

    private String mContent;

    private List<Integer> mListImagesId;

    private int mType;

    public CompetitionFeedCreateRequest(int competitionId, String content, List<Integer> imageId) {
        mCompetitionId = competitionId;
        mContent = content;
        mListImagesId = imageId;
        // The type is set to 3 for every instance, and no member changes it afterwards.
        mType = 3;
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
        // Each image id becomes its own map, so ids [4, 9] give images [{image_id: 4}, {image_id:
        // 9}], with the ids kept as numbers rather than strings.
        List<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();

        Map<String, Object> map;
        // The list must be non-null and hold no null elements: the loop throws
        // NullPointerException on a null list, and unboxing throws on a null entry. An empty list
        // sends an empty images array.
        for (int image_id : mListImagesId) {
            map = new HashMap<String, Object>();
            map.put("image_id", image_id);
            arrayList.add(map);
        }
        params.put("images", arrayList);
        params.put("competition_id", String.valueOf(mCompetitionId));
        params.put("type", String.valueOf(mType));
        // Empty content is left out instead of being sent blank.
        if (!StrUtils.isEmpty(mContent)) {
            params.put("content", mContent);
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
