/*
 * Tags a PersonRecord's type field as yahrzeit or birthday.
 */
package com.dradatra.app.data

enum class PersonType { YAHRZEIT, BIRTHDAY }
