/*
 * Holds the ready-formatted strings and the Omer day number shown by one widget refresh.
 */
package com.dradatra.app.widget

data class WidgetData(
    val cityName: String,
    val candleTime: String,
    val candleCountdown: String,
    val sunrise: String,
    val sunset: String,
    val tzeit: String,
    val omerLabel: String,
    val omerDay: Int,
)
