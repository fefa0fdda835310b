/*
 * Static helpers that return a new Context built on a copy of the given context's configuration
 * with a different locale, leaving the original configuration unchanged.
 */
package com.fenvirix.batumibus.Utility;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ConfigurationWrapper {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ConfigurationWrapper() {
    }

    public static Context wrapConfiguration(Context c, Configuration config) {
        return c.createConfigurationContext(config);
    }


    public static Context wrapLocale(Context c, Locale locale) {
        Configuration config = new Configuration(c.getResources().getConfiguration());
        config.setLocale(locale);
        return wrapConfiguration(c, config);
    }


}
