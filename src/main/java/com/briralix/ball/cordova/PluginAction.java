/*
 * String action names grouped in one holder so callers share identical values; the private
 * constructor prevents instances.
 */
package com.briralix.ball.cordova;

public class PluginAction {

    private PluginAction(){}
    
    /**
     * @Description: 下面是common相关的Action定义
     */
    public static final String ACTION_COMMON_SHOW_TOAST = "showToast";
    public static final String ACTION_COMMON_SHOW_PROGRESS = "showProgress";
    public static final String ACTION_COMMON_LOADING_DATA = "onLoad";
    public static final String ACTION_COMMON_FINISH_ACTIVITY = "finish";
}
