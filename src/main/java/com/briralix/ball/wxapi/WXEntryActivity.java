/*
 * Subclasses the social engine's WXEntryActivity unchanged, so an activity with this name exists
 * in the app's wxapi package.
 */
package com.briralix.ball.wxapi;

public class WXEntryActivity extends com.talvirex.mobile.socialengine.wxapi.WXEntryActivity {

}
