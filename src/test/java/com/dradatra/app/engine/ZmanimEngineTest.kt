package com.dradatra.app.engine

import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.City
import com.dradatra.app.data.HavdalaMethod
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.TimeZone

class ZmanimEngineTest {
    private val paris = City("Paris", "FR", 48.8566, 2.3522, "Europe/Paris", 35.0)

    @Test fun tzeitWith42MinutesIsSunsetPlus42LikeHavdala() {
        val settings = AppSettings(havdala = HavdalaMethod.MIN_42)
        val date = Calendar.getInstance(TimeZone.getTimeZone(paris.tz)).apply { set(2026, Calendar.JUNE, 13) }
        val zmanim = ZmanimEngine.dayZmanim(paris, settings, date).associate { it.key to it.time!! }
        assertEquals(zmanim.getValue("sunset").time + 42 * 60_000L, zmanim.getValue("tzeit").time)
        assertEquals(ZmanimEngine.havdala(paris, settings, date), zmanim.getValue("tzeit"))
    }
}
