/*
 * Small working replacement for Apache Cordova's Config (no served cordova-android fits the app's
 * calls): reads res/xml/config.xml.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * The app's Cordova configuration, res/xml/config.xml, in this form:
 * <pre>
 * &lt;widget&gt;
 *     &lt;access origin="*" /&gt;
 *     &lt;feature name="MatchListPlugin"&gt;
 *         &lt;param name="android-package" value="com.example.MatchListPlugin" /&gt;
 *     &lt;/feature&gt;
 * &lt;/widget&gt;
 * </pre>
 * Each feature names a plugin the page calls by that name; each access origin (a URL where "*"
 * stands for any text) lets pages from there load in the view. It is read once per process.
 */
public class Config {

    private static final String LOG_TAG = Config.class.getSimpleName();

    private static Map<String, String> mPlugins;
    private static List<Pattern> mWhiteList;

    private Config() {
    }

    public static void init(Activity activity) {
        load(activity);
    }

    /**
     * True when url may load in the view: a file or javascript URL, or one an access origin
     * covers.
     */
    public static boolean isUrlWhiteListed(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:") || url.startsWith("javascript:")) {
            return true;
        }
        if (mWhiteList != null) {
            for (Pattern origin : mWhiteList) {
                if (origin.matcher(url).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Class name of the plugin the page calls service, or null.
     */
    static String getPluginClass(Context context, String service) {
        load(context);
        return mPlugins.get(service);
    }

    private static synchronized void load(Context context) {
        if (mPlugins != null) {
            return;
        }
        Map<String, String> plugins = new HashMap<String, String>();
        List<Pattern> whiteList = new ArrayList<Pattern>();
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            Log.e(LOG_TAG, "res/xml/config.xml is missing");
        } else {
            XmlResourceParser parser = context.getResources().getXml(id);
            try {
                String feature = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        String tag = parser.getName();
                        if ("feature".equals(tag)) {
                            feature = parser.getAttributeValue(null, "name");
                        } else if ("param".equals(tag) && feature != null
                                && "android-package".equals(parser.getAttributeValue(null, "name"))) {
                            plugins.put(feature, parser.getAttributeValue(null, "value"));
                        } else if ("access".equals(tag) && parser.getAttributeValue(null, "origin") != null) {
                            whiteList.add(originPattern(parser.getAttributeValue(null, "origin")));
                        }
                    } else if (event == XmlPullParser.END_TAG && "feature".equals(parser.getName())) {
                        feature = null;
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "res/xml/config.xml cannot be read", e);
            } finally {
                parser.close();
            }
        }
        mWhiteList = whiteList;
        mPlugins = plugins;
    }

    /**
     * An origin matches URLs that start with it, followed by nothing or a path, port, query or
     * fragment; "*" stands for any text.
     */
    private static Pattern originPattern(String origin) {
        StringBuilder regex = new StringBuilder();
        String[] parts = origin.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(parts[i]));
        }
        return Pattern.compile(regex + "([/:?#].*)?");
    }
}
