package com.dradatra.app.data

/** A city entry from the bundled dataset (`assets/cities.json`). */
data class City(
    val name: String,
    val country: String,
    val lat: Double,
    val lng: Double,
    val tz: String,
    val elevation: Double,
)
