/*
 * Wraps one named preferences file, opened in multi-process mode, behind a single lazily created
 * instance. Reads return fixed defaults for missing keys, the get-and-remove variants read a value
 * and then delete its key, and every write or removal commits synchronously and returns the commit
 * result.
 */
package com.briralix.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * The Common module for handling the Android SharedPreferences.
 *
 */
public class SharedPreferencesUtil
{
    private static SharedPreferencesUtil instance;

    private SharedPreferences sp;

    private SharedPreferencesUtil(final Context _context)
    {
        sp = _context.getSharedPreferences("agent_state.com.briralix.analytics",
                Context.MODE_MULTI_PROCESS);
    }

    /**
     * The first caller's context opens the file; contexts passed on later calls are ignored and
     * the same instance is returned.
     */
    public static SharedPreferencesUtil getInstance(final Context _context)
    {
        if (null == instance)
        {
            instance = new SharedPreferencesUtil(_context);
        }
        return instance;
    }

    public boolean contains(final String _key)
    {
        return sp.contains(_key);
    }

    public boolean getBoolean(final String _key)
    {
        return sp.getBoolean(_key, false);
    }

    /**
     * The value is read before the key is removed, so a stored true is returned once and a second
     * call gives false; a missing key gives false and the removal still commits.
     */
    public boolean getBooleanAndRemove(final String _key)
    {
        boolean value = getBoolean(_key);
        remove(_key);
        return value;
    }

    public float getFloat(final String _key)
    {
        return sp.getFloat(_key, 0);
    }

    /**
     * A missing key and a stored 0 both return 0, so use contains to tell them apart.
     */
    public long getLong(final String _key)
    {
        return sp.getLong(_key, 0);
    }

    public long getLongAndRemove(final String _key)
    {
        long value = getLong(_key);
        remove(_key);
        return value;
    }

    public String getString(final String _key)
    {
        return sp.getString(_key, "");
    }

    public String getStringAndRemove(final String _key)
    {
        String value = getString(_key);
        remove(_key);
        return value;
    }

    /**
     * Each put builds its own editor and commits at once, blocking until the write finishes; the
     * boolean is the commit result.
     */
    public boolean putBoolean(final String _key, final boolean _value)
    {
        return sp.edit().putBoolean(_key, _value).commit();
    }

    public boolean putFloat(final String _key, final float _value)
    {
        return sp.edit().putFloat(_key, _value).commit();
    }

    public boolean putLong(final String _key, final long _value)
    {
        return sp.edit().putLong(_key, _value).commit();
    }

    public boolean putString(final String _key, final String _value)
    {
        return sp.edit().putString(_key, _value).commit();
    }

    public boolean remove(final String _key)
    {
        return sp.edit().remove(_key).commit();
    }

}
