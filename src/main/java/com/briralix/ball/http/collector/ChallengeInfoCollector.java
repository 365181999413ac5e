/*
 * Wraps a response holding one challenge. toString writes the base status fields and then the
 * challenge's own text, but only when a challenge was received.
 */
package com.briralix.ball.http.collector;

public class ChallengeInfoCollector extends BaseCollector {
    private ChallengeCollector challenge;

    /**
     * @return the challenge
     */
    public ChallengeCollector getChallenge() {
        return challenge;
    }

    /**
     * @param challenge the challenge to set
     */
    public void setChallenge(ChallengeCollector challenge) {
        this.challenge = challenge;
    }
    
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        if (challenge != null) {
            sb.append(challenge.toString());
        }
        return sb.toString();
    }
}
