/*
 * Resolves display strings in the in-app language rather than the device locale. localizedContext
 * builds a Context with the chosen locale and layout direction, stringRes caches each lookup per
 * id and language, and zmanLabel maps zman keys onto stringRes. zmanSub returns a short note on
 * the method behind a zman, or null.
 */
package com.dradatra.app.ui.screens

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.dradatra.app.R
import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.HavdalaMethod
import java.util.Locale

/**
 * Returns a Context whose resources resolve to [lang], so strings follow
 * the in-app language setting rather than the device locale.
 * "system" returns [base] unchanged.
 */
fun localizedContext(base: Context, lang: String): Context {
    if (lang == "system") return base
    val config = Configuration(base.resources.configuration)
    val locale = Locale(lang)
    config.setLocale(locale)
    config.setLayoutDirection(locale)
    return base.createConfigurationContext(config)
}

@Composable
fun stringRes(id: Int, lang: String): String {
    val ctx = LocalContext.current
    // Keyed on id and lang only, so the localized Context is rebuilt only when either of them
    // changes.
    return remember(id, lang) { localizedContext(ctx, lang).getString(id) }
}

/** Zman key → display label. */
@Composable
fun zmanLabel(key: String, lang: String): String {
    // Unknown keys fall back to the sunrise label instead of failing.
    val res = when (key) {
        "sunrise" -> R.string.z_sunrise
        "sofShma" -> R.string.z_sof_shma
        "candle" -> R.string.z_candle
        "sunset" -> R.string.z_sunset
        "alot" -> R.string.z_alot
        "tzeit" -> R.string.z_tzeit
        "havdala" -> R.string.z_havdala
        "chatzot" -> R.string.z_chatzot
        "minchaGedola" -> R.string.z_mincha_gedola
        else -> R.string.z_sunrise
    }
    return stringRes(res, lang)
}

/**
 * Only tzeit and sofShma get a subtitle. For tzeit, the exhaustive when over HavdalaMethod names
 * the chosen method, so MIN_42 gives "42 min".
 */
fun zmanSub(key: String, settings: AppSettings): String? = when (key) {
    "tzeit" -> when (settings.havdala) {
        HavdalaMethod.TZEIT_8_5 -> "8.5°"
        HavdalaMethod.MIN_42 -> "42 min"
        HavdalaMethod.MIN_72 -> "72 min"
    }
    "sofShma" -> "GRA"
    else -> null
}
