/*
 * Loads fonts from the "fonts/" asset folder and caches each Typeface by name, with all lookups
 * and loads under one lock on the cache. A null or empty name, or a failed load, returns null;
 * failures are logged but not cached, so a later call retries.
 */
package com.bradevo.metaldetector;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces {
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    private static final String TAG = "Info";

    public static Typeface get(Context c, String name) {
        if (name == null || name.length() == 0) return null;
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(), "fonts/" + name);
                    cache.put(name, t);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + name + "' because " + e.getMessage());
                    return null;
                }
            }
            return cache.get(name);
        }
    }
}
