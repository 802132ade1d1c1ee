/*
 * Builds the app's fonts and text styles. variableFamily turns one variable-font resource into a
 * FontFamily with three weighted entries, and four families are made from bundled resources. Two
 * aliases then choose which family serves display text and which serves body text. MoedTypography
 * gives each Material text role a family, weight, size and line height, and Theme.kt hands it to
 * MaterialTheme. Roles from displayLarge through titleLarge use DisplayFamily; titleMedium and
 * smaller use BodyFamily.
 */
package com.dradatra.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.unit.sp
import com.dradatra.app.R

// Self-hosted type faces. Each is a single variable-font file whose
// `wght` axis drives every FontWeight below.
//
//  • Fraunces         — display/headline serif.
//  • InstrumentSans   — sans for body + UI.
//  • FrankRuhl Libre / Assistant — further families, not used by the
//                       typography below.
// One Font per weight that the styles use, each setting the file's `wght` axis to that weight.
@OptIn(ExperimentalTextApi::class)
private fun variableFamily(resId: Int) = FontFamily(
    listOf(FontWeight.Normal, FontWeight.Medium, FontWeight.SemiBold).map {
        // Every entry points at the same file. Compose picks the entry whose weight matches the
        // style, and the variation setting moves the wght axis to that number, so SemiBold sets
        // wght to 600. Only Normal, Medium and SemiBold have an exact entry.
        Font(resId, it, variationSettings = FontVariation.Settings(FontVariation.weight(it.weight)))
    }
)
/**
 * Each family is created once, when this file's top-level values initialize, from one R.font
 * resource id.
 */
val Fraunces = variableFamily(R.font.fraunces_var)
val InstrumentSans = variableFamily(R.font.instrument_sans_var)
val FrankRuhl = variableFamily(R.font.frank_ruhl_libre_var)
val Assistant = variableFamily(R.font.assistant_var)

/**
 * The styles refer only to these two aliases, so reassigning one swaps the face in every style
 * that uses it.
 */
val DisplayFamily: FontFamily = Fraunces
val BodyFamily: FontFamily = InstrumentSans

/**
 * Roles left out, such as displaySmall, headlineSmall, titleSmall and labelMedium, keep Material's
 * default styles and not these families. TextMotion.Animated on displayLarge favors smooth glyph
 * motion during animation over pixel snapping.
 */
@OptIn(ExperimentalTextApi::class)
val MoedTypography: Typography = Typography(
    displayLarge = TextStyle(
        fontFamily = DisplayFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 48.sp,
        lineHeight = 52.sp,
        textMotion = TextMotion.Animated,
    ),
    displayMedium = TextStyle(
        fontFamily = DisplayFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 36.sp,
        lineHeight = 40.sp,
    ),
    headlineLarge = TextStyle(
        fontFamily = DisplayFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 30.sp,
        lineHeight = 34.sp,
    ),
    headlineMedium = TextStyle(
        fontFamily = DisplayFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 24.sp,
        lineHeight = 28.sp,
    ),
    titleLarge = TextStyle(
        fontFamily = DisplayFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 20.sp,
        lineHeight = 26.sp,
    ),
    titleMedium = TextStyle(
        fontFamily = BodyFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp,
        lineHeight = 22.sp,
    ),
    bodyLarge = TextStyle(
        fontFamily = BodyFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp,
    ),
    bodyMedium = TextStyle(
        fontFamily = BodyFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 20.sp,
    ),
    bodySmall = TextStyle(
        fontFamily = BodyFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 16.sp,
    ),
    labelLarge = TextStyle(
        fontFamily = BodyFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = 18.sp,
    ),
    labelSmall = TextStyle(
        fontFamily = BodyFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 11.sp,
        lineHeight = 14.sp,
    ),
)
