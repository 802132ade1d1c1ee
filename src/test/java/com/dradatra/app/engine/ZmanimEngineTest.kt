/*
 * Unit tests for ZmanimEngine on a fixed Paris City: how fixed-minute tzeit relates to sunset and
 * havdala, how countdowns are shortened, and when nextShabbat moves on to the following week.
 * Dates are built in the city's time zone so that the day boundaries match the engine's.
 */
package com.dradatra.app.engine

import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.City
import com.dradatra.app.data.HavdalaMethod
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class ZmanimEngineTest {
    private val paris = City("Paris", "FR", 48.8566, 2.3522, "Europe/Paris", 35.0)

    @Test fun tzeitWith42MinutesIsSunsetPlus42LikeHavdala() {
        val settings = AppSettings(havdala = HavdalaMethod.MIN_42)
        // Only the date is set, so the time of day is whatever it is now in Paris; the assertions
        // depend only on the date.
        val date = Calendar.getInstance(TimeZone.getTimeZone(paris.tz)).apply { set(2026, Calendar.JUNE, 13) }
        val zmanim = ZmanimEngine.dayZmanim(paris, settings, date).associate { it.key to it.time!! }
        // 42 minutes is 2,520,000 ms added to sunset, and tzeit must match it to the millisecond.
        assertEquals(zmanim.getValue("sunset").time + 42 * 60_000L, zmanim.getValue("tzeit").time)
        assertEquals(ZmanimEngine.havdala(paris, settings, date), zmanim.getValue("tzeit"))
    }

    @Test fun countdownShowsTheTwoLargestUnits() {
        val now = Date(0)
        // 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second; only the two largest units are
        // shown.
        assertEquals("1j 1h", ZmanimEngine.formatCountdown(Date(90_061_000), now))
        assertEquals("1h 2m", ZmanimEngine.formatCountdown(Date(3_720_000), now))
        // A target already in the past shows as "0m" rather than a negative value.
        assertEquals("0m", ZmanimEngine.formatCountdown(Date(-5_000), now))
    }

    @Test fun nextShabbatMovesOnOnceFridaysCandleLightingHasPassed() {
        // 18 December 2026 is a Friday; at 10:00 that evening's candle lighting has not yet
        // passed.
        val friday = Calendar.getInstance(ZmanimEngine.tz(paris)).apply { set(2026, Calendar.DECEMBER, 18, 10, 0) }
        assertEquals(18, ZmanimEngine.nextShabbat(paris, AppSettings(), friday.time).candleDate[Calendar.DAY_OF_MONTH])
        // At 20:00 candle lighting has passed, so the next one is a week later, on the 25th.
        friday.set(Calendar.HOUR_OF_DAY, 20)
        val next = ZmanimEngine.nextShabbat(paris, AppSettings(), friday.time)
        assertEquals(25, next.candleDate[Calendar.DAY_OF_MONTH])
        // Havdala is computed for the Saturday after candle lighting and must equal the havdala
        // time nextShabbat reports.
        val saturday = (next.candleDate.clone() as Calendar).apply { add(Calendar.DATE, 1) }
        assertEquals(ZmanimEngine.havdala(paris, AppSettings(), saturday), next.havdalaTime)
    }
}
