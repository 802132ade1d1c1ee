package com.dradatra.app.data

/** A yahrzeit or birthday record. */
data class PersonRecord(
    val id: String,
    val name: String,
    val type: PersonType,
    val gYear: Int,
    val gMonth: Int,
    val gDay: Int,
)
