/*
 * Chooses the display language for a Context. onAttach reads the saved choice, falling back to the
 * given default or the device language, and applyLocale saves it and returns a Context whose
 * resources use it. From API 24 a new configuration Context is returned; before that the passed
 * Context's resources are updated in place and the same Context comes back. Both paths also change
 * the process-wide default Locale.
 */
package com.bratania.software;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    static public boolean enabled;

    public static Context onAttach(Context context, String defaultLanguage) {
        // An empty default falls back to the device language, which is used only while no choice
        // has been saved.
        String lang = getPersistedLanguage(context, defaultLanguage.isEmpty() ? Locale.getDefault().getLanguage() : defaultLanguage);
        // Shortens a five-character tag whose region repeats its language, ignoring case, to the
        // bare language. "fr-FR" becomes "fr" and "de-de" becomes "de", while "en-US" is kept
        // whole.
        if (lang.length() == 5 && lang.charAt(2) == '-' && lang.regionMatches(true, 0, lang, 3, 2)) {
            lang = lang.substring(0, 2);
        }
        return applyLocale(context, lang);
    }

    public static Context applyLocale(Context context, String language) {
        // Saving before applying makes the next onAttach pick the same language.
        persistLanguage(context, language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigContext(context, language);
        } else {
            return updateLegacyConfig(context, language);
        }
    }

    private static String getPersistedLanguage(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The same key is written in persistLanguage, so the two must stay identical.
        return preferences.getString("Locale.Helper.Selected.Language", defaultLanguage);
    }

    // 设置语言环境
    private static void persistLanguage(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Locale.Helper.Selected.Language", language);
        editor.apply();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigContext(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    private static Context updateLegacyConfig(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        configuration.locale = locale;
        // setLayoutDirection exists only from API 17, so older devices keep their layout
        // direction.
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLayoutDirection(locale);
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }
}
