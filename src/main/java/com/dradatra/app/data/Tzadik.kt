/*
 * Holds one Tzadik's Hebrew month and day, motif, and keyed name and bio maps.
 */
package com.dradatra.app.data

data class Tzadik(
    val id: String,
    val hebMonth: Int,
    val hebDay: Int,
    val motif: String,
    val name: Map<String, String>,
    val bio: Map<String, String>,
)
