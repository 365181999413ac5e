package com.briralix.ball.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.activity.BaseActivity;
import com.briralix.ball.cordova.PluginAction;
import com.briralix.ball.cordova.PluginReceiver;
import com.briralix.ball.cordova.arg.BasePluginArgs;
import com.briralix.ball.http.HttpSerializer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's Cordova plugins. A call from the page is packed into a PluginReceiver (the
 * first argument, a JSON object, is parsed into the args class the subclass names for the action);
 * the common actions of PluginAction are handled here, every other one goes to doAction.
 */
public abstract class BaseCordovaPlugin extends CordovaPlugin {

    private static final String LOG_TAG = BaseCordovaPlugin.class.getSimpleName();

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Only the first argument is read as the args object. An empty array gives null here and
        // so an unfilled BasePluginArgs.
        Object firstArg = args.opt(0);
        JSONObject jsonArgs = null;
        if (firstArg instanceof JSONObject) {
            jsonArgs = (JSONObject) firstArg;
        } else if (firstArg instanceof String && ((String) firstArg).trim().startsWith("{")) {
            jsonArgs = new JSONObject((String) firstArg);
        }

        PluginReceiver receiver = new PluginReceiver();
        receiver.setAction(action);
        // The whole array is kept as text, including any arguments past the first.
        receiver.setRawArgs(args.toString());
        receiver.setJSONArgs(jsonArgs);
        // Never null, because toPluginArgs falls back to BasePluginArgs; doCommonAction relies on
        // that for getMessage.
        receiver.setPluginArgs(toPluginArgs(action, jsonArgs));
        receiver.setCallbackContext(callbackContext);
        Log.d(LOG_TAG, "execute " + getClass().getSimpleName() + " " + receiver);

        // Common actions are tried first. While there is a host activity, doAction never sees
        // their names.
        return doCommonAction(receiver) || doAction(receiver);
    }

    /**
     * Handles an action of the page; returns false for an action the plugin does not know.
     */
    public abstract boolean doAction(PluginReceiver receiver);

    /**
     * The args class for an action; null when the action needs none beyond BasePluginArgs.
     */
    protected Class<?> toPluginArgsClass(String action) {
        return null;
    }

    /**
     * An action without an args class, or whose class cannot be made, gets a BasePluginArgs.
     */
    private BasePluginArgs toPluginArgs(String action, JSONObject jsonArgs) {
        Class<?> argsClass = toPluginArgsClass(action);
        BasePluginArgs pluginArgs = null;
        try {
            if (argsClass != null) {
                // The class needs a no-arg constructor it can call and must extend BasePluginArgs.
                // Otherwise the error is logged and the base class is used.
                pluginArgs = (BasePluginArgs) argsClass.newInstance();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "toPluginArgs " + argsClass, e);
        }
        if (pluginArgs == null) {
            pluginArgs = new BasePluginArgs();
        }
        // A null jsonArgs leaves every field at its default, e.g. message stays null.
        HttpSerializer.deserializeJSONObject(pluginArgs, jsonArgs);
        return pluginArgs;
    }

    /**
     * The toast, progress and finish actions every page may use. They touch views, so they run on
     * the UI thread. Returns false for any other action.
     */
    private boolean doCommonAction(PluginReceiver receiver) {
        final String action = receiver.getAction();
        final String message = receiver.getPluginArgs().getMessage();
        final Activity activity = getActivity();
        // Without an activity, even the common actions fall through to doAction.
        if (activity == null || !(PluginAction.ACTION_COMMON_SHOW_TOAST.equals(action)
                || PluginAction.ACTION_COMMON_SHOW_PROGRESS.equals(action)
                || PluginAction.ACTION_COMMON_LOADING_DATA.equals(action)
                || PluginAction.ACTION_COMMON_FINISH_ACTIVITY.equals(action))) {
            return false;
        }
        // Returns true at once, and the toast or dialog appears later on the UI thread. These
        // actions never answer the page through the callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PluginAction.ACTION_COMMON_SHOW_TOAST.equals(action)) {
                    FindBallApp.showToast(message);
                } else if (PluginAction.ACTION_COMMON_SHOW_PROGRESS.equals(action)) {
                    startProgressDialog(message);
                } else if (PluginAction.ACTION_COMMON_LOADING_DATA.equals(action)) {
                    startProgressDialog(activity.getResources().getString(R.string.common_text_getting_data));
                } else {
                    activity.finish();
                }
            }
        });
        return true;
    }

    /**
     * The host activity, which the plugin's screens are started from.
     */
    protected Activity getActivity() {
        return cordova.getActivity();
    }

    protected void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    /**
     * Only a host that is a BaseActivity has a progress dialog.
     */
    private void startProgressDialog(String message) {
        // With any other host the dialog request is dropped.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startProgressDialog(message, false, true);
        }
    }

    protected void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Answers the page with the data, the server's JSON reply as it came. Both answers hand the
     * page JSON text.
     */
    protected void success(CallbackContext callbackContext, String data) {
        callbackContext.success(data);
    }

    /**
     * Answers the page with a failure shaped like a server reply: {"status":..,"error_msg":..}.
     */
    protected void error(CallbackContext callbackContext, int status, String message) {
        // A null message leaves out the error_msg key, since put with a null value removes the
        // key.
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("error_msg", message);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "error", e);
        }
        // Sent as JSON text, like success, so the page reads both answers the same way.
        callbackContext.error(json.toString());
    }
}
