/*
 * Palette of opaque ARGB colors held as top-level Compose constants; Theme.kt maps them onto
 * Material color roles.
 */
package com.dradatra.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The leading FF byte in each value is full alpha, so every color here is opaque.
 */
val Parchment = Color(0xFFFBF7EF)
val ParchmentRaised = Color(0xFFFFFFFF)
val ParchmentDeep = Color(0xFFF1E9D9)
val Line = Color(0xFFE7DECB)
val LineStrong = Color(0xFFD8CBB0)

val Ink = Color(0xFF1A1B2E)
val InkSoft = Color(0xFF55566E)
val InkMute = Color(0xFF8A8AA0)

val Ner = Color(0xFFC0792B)
val NerStrong = Color(0xFFA6631C)
val NerGlow = Color(0xFFF0B95C)
val NerWash = Color(0xFFFBEFDA)

val Twilight = Color(0xFF35406E)
val TwilightWash = Color(0xFFECEEF6)
val Sage = Color(0xFF5F7050)
val SageWash = Color(0xFFEBEFE6)
val Rose = Color(0xFFB0553F)
val RoseWash = Color(0xFFF6E7E2)
val Focus = Color(0xFF2C6FB3)
