/*
 * Holds user preferences with defaults, so a fresh AppSettings() yields a Jerusalem, in-Israel
 * configuration with notifications off.
 */
package com.dradatra.app.data

data class AppSettings(
    val cityName: String = "Jerusalem",
    val candleOffset: Int = 18,
    val havdala: HavdalaMethod = HavdalaMethod.TZEIT_8_5,
    val inIsrael: Boolean = true,
    val language: String = "system",
    val notifShabbat: Boolean = false,
    val notifYahrzeit: Boolean = false,
    val notifOmer: Boolean = false,
)
