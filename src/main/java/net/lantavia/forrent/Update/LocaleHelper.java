package net.lantavia.forrent.Update;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives an activity a base context in the saved language: its strings, locale and layout
 * direction (right-to-left for "ar") follow it.
 */
public class LocaleHelper {

    public static Context wrap(Context context, String lang) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(lang));
        return context.createConfigurationContext(configuration);
    }
}
