/*
 * Shared look for the widgets: a full-size padded parchment background, four text styles with
 * fixed colors and sizes, and a Context localized to the chosen app language.
 */
package com.dradatra.app.widget

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.background
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.dradatra.app.data.SettingsStore
import com.dradatra.app.ui.screens.localizedContext

// ── צבעי לוח ────────────
private val Parchment = Color(0xFFFBF7EF)
private val Ink = Color(0xFF1A1B2E)
/**
 * InkSoft and Ner are internal, unlike the other colors, so code elsewhere in the module can reach
 * them.
 */
internal val InkSoft = Color(0xFF55566E)
internal val Ner = Color(0xFFC0792B)
private val Twilight = Color(0xFF35406E)

/**
 * Padding comes after background, so the color fills the whole widget while content sits 14dp
 * inside.
 */
internal fun bg(): GlanceModifier {
    return GlanceModifier
        .fillMaxSize()
        .background(Parchment)
        .padding(14.dp)
}

/**
 * Large bold text in the Ner color, for a widget's main value.
 */
internal fun bigStyle(): TextStyle {
    return TextStyle(color = ColorProvider(Ner), fontSize = 30.sp, fontWeight = FontWeight.Bold)
}

internal fun labelStyle(): TextStyle {
    return TextStyle(color = ColorProvider(InkSoft), fontSize = 12.sp, fontWeight = FontWeight.Medium)
}

internal fun subStyle(): TextStyle {
    return TextStyle(color = ColorProvider(Twilight), fontSize = 12.sp)
}

internal fun inkStyle(): TextStyle {
    return TextStyle(color = ColorProvider(Ink), fontSize = 14.sp, fontWeight = FontWeight.Medium)
}

/** Resources in the in-app language, for the widgets' labels. */
internal suspend fun widgetResources(context: Context): Context =
    localizedContext(context, SettingsStore(context).get().language)
