/*
 * Checks under Robolectric that the app id and the QQ, TQQ and Renren keys hold their configured
 * values once the app has started; the test itself calls no init.
 */
package com.talvirex.mobile.socialengine;

import static org.junit.Assert.assertEquals;

import com.talvirex.mobile.socialengine.common.MKEY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** At the app's start AugSnsSDK.init fills the keys from assets/sns_app_config.xml. */
@RunWith(RobolectricTestRunner.class)
public class AugSnsSDKTest {

    @Test
    public void startReadsTheKeysOfEachNetwork() {
        assertEquals("findball", AugSnsSDK.getAppId());
        assertEquals("100000001", MKEY.SNS_QQ_APP_ID);
        // The key is parsed as a long, so a non-numeric value throws NumberFormatException before
        // any assertion can compare it.
        assertEquals(801000001L, Long.parseLong(MKEY.SNS_TQQ_APP_KEY));
        assertEquals("renrensecret", MKEY.SNS_RENREN_SECRET_KEY);
    }
}
