package com.bravevo.ecom.utils

import android.content.Context
import android.os.Build
import java.util.Locale

/**
 * Class that contains helper methods to get device language string.
 */
object LocaleUtils {

    /**
     * Method to get the current Locale from the application.
     *
     * @param context Application context.
     * @return Current locale.
     */
    fun getCurrentLocale(context: Context): Locale {
        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // locale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0)
        } else {
            @Suppress("DEPRECATION")
            context.resources.configuration.locale
        }
    }

    fun getCurrentLocaleString(context: Context): String {
        // Any failure while reading the locale falls back to the language code "tr".
        return try {
            getCurrentLocale(context).language
        } catch (e: Exception) {
            "tr"
        }
    }
}
