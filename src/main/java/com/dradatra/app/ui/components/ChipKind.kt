/*
 * Defines the five chip kinds, from HOLIDAY through NEUTRAL.
 */
package com.dradatra.app.ui.components

enum class ChipKind { HOLIDAY, FAST, OMER, ROSH_CHODESH, NEUTRAL }
