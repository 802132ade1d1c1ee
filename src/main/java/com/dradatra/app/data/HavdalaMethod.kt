/*
 * Choices for the Havdala setting; AppSettings defaults to TZEIT_8_5.
 */
package com.dradatra.app.data

enum class HavdalaMethod { TZEIT_8_5, MIN_42, MIN_72 }
