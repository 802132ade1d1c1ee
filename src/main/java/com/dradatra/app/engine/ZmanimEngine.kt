/*
 * Computes daily halachic times for a City with KosherJava's ComplexZmanimCalendar and formats
 * them in the city's own time zone. Each public call builds a fresh calculator through calc, from
 * the city's coordinates, elevation and zone, the requested date and the user's candle-lighting
 * offset. dayZmanim returns a fixed list of keyed times. candleLighting and havdala feed
 * nextShabbat, which searches forward to the next Friday. AppSettings.havdala selects the
 * nightfall rule, and format and formatCountdown turn each Date into display text, showing "—"
 * when a time is null.
 */
package com.dradatra.app.engine

import com.kosherjava.zmanim.ComplexZmanimCalendar
import com.kosherjava.zmanim.util.GeoLocation
import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.City
import com.dradatra.app.data.HavdalaMethod

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Cœur de calcul : éphémérides astronomiques (KosherJava),
 * sur le fuseau d'une ville.
 */
object ZmanimEngine {

    private fun geo(city: City) =
        GeoLocation(city.name, city.lat, city.lng, city.elevation, TimeZone.getTimeZone(city.tz))

    private fun calc(city: City, settings: AppSettings, date: Calendar): ComplexZmanimCalendar {
        val c = ComplexZmanimCalendar(geo(city))
        c.calendar = date
        // candleOffset is the number of minutes before sunset that candleLighting reports,
        // converted to the Double the library expects.
        c.candleLightingOffset = settings.candleOffset.toDouble()
        return c
    }

    /** Fuseau d'affichage de la ville (les heures sont affichées ici). */
    fun tz(city: City): TimeZone = TimeZone.getTimeZone(city.tz)

    /** Zmanim du jour pour une ville : clé/heure. */
    fun dayZmanim(city: City, settings: AppSettings, date: Calendar = todayIn(city)): List<Zman> {
        val c = calc(city, settings, date)
        // The order is fixed, from dawn to nightfall. Any entry may be null when the sun never
        // reaches the required position on that date.
        return listOf(
            Zman("alot", c.alosHashachar),
            Zman("sunrise", c.sunrise),
            Zman("sofShma", c.sofZmanShmaGRA),
            Zman("chatzot", c.chatzos),
            Zman("minchaGedola", c.minchaGedola),
            Zman("sunset", c.sunset),
            Zman("tzeit", tzeit(c, settings))
        )
    }

    /**
     * Unlike havdala, this falls back to c.tzais whenever the chosen rule yields null. MIN_72 here
     * uses the library's tzais72 rather than sunset plus 72 minutes.
     */
    private fun tzeit(c: ComplexZmanimCalendar, settings: AppSettings): Date? = when (settings.havdala) {
        HavdalaMethod.TZEIT_8_5 -> c.tzaisGeonim8Point5Degrees  // fixe 8,5°
        HavdalaMethod.MIN_42 -> offsetFromSunset(c.sunset, 42)
        HavdalaMethod.MIN_72 -> c.tzais72
    } ?: c.tzais

    fun sunset(city: City, settings: AppSettings, date: Calendar): Date? =
        calc(city, settings, date).sunset

    /** Allumage des bougies pour le coucher du soleil donné (offset réglable). */
    fun candleLighting(city: City, settings: AppSettings, date: Calendar): Date? =
        calc(city, settings, date).candleLighting

    /** Havdala : fin de Shabbat / début de Motsa'ei Shabbat. */
    fun havdala(city: City, settings: AppSettings, date: Calendar): Date? {
        val c = calc(city, settings, date)
        return when (settings.havdala) {
            HavdalaMethod.TZEIT_8_5 -> c.tzaisGeonim8Point5Degrees
            HavdalaMethod.MIN_42 -> offsetFromSunset(c.sunset, 42)
            HavdalaMethod.MIN_72 -> offsetFromSunset(c.sunset, 72)
        }
    }

    /**
     * A sunset at 19:10 with 42 minutes gives 19:52. A null sunset stays null, and the Long
     * multiplication avoids Int overflow.
     */
    private fun offsetFromSunset(sunset: Date?, minutes: Int): Date? =
        sunset?.let { Date(it.time + minutes * 60_000L) }

    /** Prochain Shabbat à partir d'une date : vendredi de l'allumage, allumage et havdala. */
    data class NextShabbat(val candleDate: Calendar, val candleTime: Date?, val havdalaTime: Date?)

    fun nextShabbat(city: City, settings: AppSettings, now: Date = Date()): NextShabbat {
        /**
         * The Calendar is in the city's zone, so the weekday check follows the city's local date
         * rather than the device's.
         */
        val cal = Calendar.getInstance(tz(city)).apply { time = now }
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) cal.add(Calendar.DATE, 1)
        var candle = candleLighting(city, settings, (cal.clone() as Calendar))
        // Si l'allumage du vendredi à venir est déjà passé, prendre le suivant
        if (candle != null && candle.before(now)) {
            cal.add(Calendar.DATE, 7)
            candle = candleLighting(city, settings, (cal.clone() as Calendar))
        }
        /**
         * Havdala is computed for the Saturday right after the chosen Friday. candleDate is the
         * same Calendar instance that the loop moved.
         */
        val saturday = (cal.clone() as Calendar).apply { add(Calendar.DATE, 1) }
        return NextShabbat(cal, candle, havdala(city, settings, saturday))
    }

    fun todayIn(city: City): Calendar = Calendar.getInstance(tz(city))

    data class Zman(val key: String, val time: Date?)

    // ── Formatage d'heures ────────────────────────────────────────
    fun format(time: Date?, city: City, use24h: Boolean = true): String {
        if (time == null) return "—"
        // The 12-hour pattern takes its AM/PM text from the device's default locale.
        val sdf = SimpleDateFormat(if (use24h) "HH:mm" else "h:mm a", Locale.getDefault())
        sdf.timeZone = tz(city)
        return sdf.format(time)
    }

    fun formatCountdown(target: Date?, now: Date = Date()): String {
        if (target == null) return "—"
        // Integer division truncates and a past target clamps to 0. For example, 90061 s gives
        // d=1, h=1, m=1 and shows "1j 1h", dropping minutes, while 3725 s shows "1h 2m".
        var seconds = (target.time - now.time) / 1000
        if (seconds < 0) seconds = 0
        val d = seconds / 86400
        val h = (seconds % 86400) / 3600
        val m = (seconds % 3600) / 60
        return when {
            d > 0 -> "${d}j ${h}h"
            h > 0 -> "${h}h ${m}m"
            else -> "${m}m"
        }
    }
}
