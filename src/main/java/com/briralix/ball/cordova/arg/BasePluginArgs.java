package com.briralix.ball.cordova.arg;

/**
 * Arguments of a plugin call, filled from the JSON object the page passes by field name. The base
 * holds what the common actions read: the text of a toast or of the progress dialog.
 */
public class BasePluginArgs {

    /**
     * Filled from the page's "message" key by HttpSerializer; stays null when the page sends none.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "message=" + message + ";";
    }
}
