/*
 * Unit tests for JewishInfo's calendar queries, built on civil dates made by the day helper and
 * compared as year-month-day strings through ymd. They cover how a day is classified, how a Hebrew
 * anniversary is projected into later years, including years that lack that day or month, and the
 * Omer count outside the Omer.
 */
package com.dradatra.app.engine

import com.dradatra.app.engine.JewishInfo.DayKind
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class JewishInfoTest {
    /**
     * clear() first so no field keeps the current time; months are passed 1-based and shifted for
     * Calendar, and the default noon keeps the date away from midnight.
     */
    private fun day(y: Int, m: Int, d: Int, hour: Int = 12) = Calendar.getInstance().apply { clear(); set(y, m - 1, d, hour, 0) }
    private fun ymd(c: Calendar) = "%d-%02d-%02d".format(c[Calendar.YEAR], c[Calendar.MONTH] + 1, c[Calendar.DAY_OF_MONTH])

    @Test fun dayKindPutsFastsFirstAndKeepsCholHamoed() {
        // Yom Kippur is both a fast and a holiday; FAST must win.
        assertEquals(DayKind.FAST, JewishInfo.dayKind(day(2026, 9, 21), true)) // Yom Kippur
        assertEquals(DayKind.HOLIDAY, JewishInfo.dayKind(day(2026, 9, 26), true)) // Sukkot
        assertEquals(DayKind.CHOL_HAMOED, JewishInfo.dayKind(day(2026, 9, 28), true))
        assertEquals(DayKind.ROSH_CHODESH, JewishInfo.dayKind(day(2026, 10, 11), true))
        assertEquals(DayKind.NONE, JewishInfo.dayKind(day(2026, 10, 20), true))
    }

    @Test fun nextOccurrenceCountsTodayAndMendsDaysAYearLacks() {
        // 1 December 2024 is 30 Cheshvan 5785; Cheshvan 5786 has 29 days.
        assertEquals("2024-12-01", ymd(JewishInfo.nextHebrewOccurrence(2024, 12, 1, day(2024, 12, 1, 15).time)))
        // From October 2025, the test expects 2025-11-20 even though that year's Cheshvan has no
        // 30th.
        assertEquals("2025-11-20", ymd(JewishInfo.nextHebrewOccurrence(2024, 12, 1, day(2025, 10, 1).time)))
        // 20 March 2024 is 10 Adar II 5784; 5788 has a single Adar.
        assertEquals("2028-03-08", ymd(JewishInfo.nextHebrewOccurrence(2024, 3, 20, day(2027, 10, 15).time)))
    }

    @Test fun omerDayIsZeroOutsideTheOmer() {
        assertEquals(0, JewishInfo.omerDay(day(2026, 12, 16), true))
        assertEquals("", JewishInfo.omerLabel(day(2026, 12, 16), true, "en"))
        // The test expects day 1 of the Omer on 23 April 2027.
        assertEquals(1, JewishInfo.omerDay(day(2027, 4, 23), true))
    }
}
