/*
 * Posts a score for one match between two groups, copying five fields of a ScoreInputParams object
 * into the JSON body as strings.
 */
package com.briralix.ball.http.request;

import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.collector.ScoreInputParams;

import java.util.Map;

public class ScoreInputRequest extends HttpRequest {

    /**
     * The path keeps a {match_id} placeholder as written, and match_id is also among the params
     * put below.
     */
    private static final String URL = "/match/score/{match_id}";

    private ScoreInputParams mScoreInputParams;

    public ScoreInputRequest(ScoreInputParams scoreInputParams) {
        this.mScoreInputParams = scoreInputParams;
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
	protected String toHttpType() {
		return "JSON";
	}

	@Override
	protected void toHttpRequestParams(Map<String, Object> params) {
		// With null params the body stays empty; otherwise every field is sent, so for example
		// score 3 and opp_group_score 1 become "3" and "1".
		if (mScoreInputParams != null) {
			params.put("match_id", String.valueOf(mScoreInputParams.getMatch_id()));
			params.put("group_id", String.valueOf(mScoreInputParams.getGroup_id()));
			params.put("opp_group_id", String.valueOf(mScoreInputParams.getOpp_group_id()));
			params.put("score", String.valueOf(mScoreInputParams.getScore()));
			params.put("opp_group_score", String.valueOf(mScoreInputParams.getOpp_group_score()));
		}
	}

	@Override
	protected void toHttpRequestHeader(Map<String, String> header) {
	}
}
