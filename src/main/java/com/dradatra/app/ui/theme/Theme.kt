/*
 * Wraps content in MaterialTheme with a light color scheme built from the palette and the
 * typography from Type.kt, so screens read both through MaterialTheme.
 */
package com.dradatra.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not named here, such as tertiaryContainer and the surface container tones, keep
 * lightColorScheme's defaults rather than palette colors.
 */
private val MoedLightColors = lightColorScheme(
    primary = Ner,
    onPrimary = ParchmentRaised,
    primaryContainer = NerWash,
    onPrimaryContainer = NerStrong,
    secondary = Twilight,
    onSecondary = ParchmentRaised,
    secondaryContainer = TwilightWash,
    onSecondaryContainer = Twilight,
    tertiary = Sage,
    onTertiary = ParchmentRaised,
    background = Parchment,
    onBackground = Ink,
    surface = Parchment,
    onSurface = Ink,
    surfaceVariant = ParchmentDeep,
    onSurfaceVariant = InkSoft,
    error = Rose,
    onError = ParchmentRaised,
    errorContainer = RoseWash,
    onErrorContainer = Rose,
    outline = LineStrong,
    outlineVariant = Line,
)

@Composable
fun MoedTheme(
    useDark: Boolean = false,
    content: @Composable () -> Unit,
) {
    // Shapes are not passed, so Material's default shapes apply.
    MaterialTheme(
        colorScheme = MoedLightColors,
        typography = MoedTypography,
        content = content,
    )
}
