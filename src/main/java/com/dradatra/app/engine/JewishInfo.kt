/*
 * Turns a Gregorian Calendar into Hebrew-calendar labels using KosherJava: the Hebrew date, the
 * weekly parasha, a holiday label and kind, the omer count and the daf yomi. Most methods first
 * build a JewishCalendar through jc with the Israel/diaspora flag. They then format it with a
 * formatter that gives Hebrew output only when lang is exactly "he". The object holds no fields,
 * so calls share no state and can be made in any order. nextHebrewOccurrence reads the Hebrew
 * month and day of a Gregorian date and finds its next Gregorian occurrence, relying on
 * buildHebrew for Adar II and for missing 30th days.
 */
package com.dradatra.app.engine

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar
import com.kosherjava.zmanim.hebrewcalendar.YomiCalculator

import java.util.Calendar
import java.util.Date

/**
 * Information juive via KosherJava : date hébraïque (fr/he), parasha,
 * jours particuliers, omer, daf yomi.
 */
object JewishInfo {

    // ── Date hébraïque ────────────────────────────────────────────
    private fun formatter(hebrew: Boolean): HebrewDateFormatter =
        HebrewDateFormatter().apply { isHebrewFormat = hebrew }

    /**
     * The inIsrael flag changes which days KosherJava treats as yom tov and which parasha falls on
     * a Shabbat, so every caller must pass the same value to get consistent results.
     */
    fun jc(date: Calendar, inIsrael: Boolean): JewishCalendar =
        JewishCalendar(date).apply { setInIsrael(inIsrael) }

    fun hebrewDate(date: Calendar, inIsrael: Boolean, lang: String): String =
        formatter(lang == "he").format(jc(date, inIsrael))

    // ── Parasha de la semaine (calée sur le samedi suivant) ───────
    fun parasha(date: Calendar, inIsrael: Boolean, lang: String): String {
        val f = formatter(lang == "he")
        val cal = jc(date, inIsrael)
        // On a weekday there is no reading, so the upcoming parasha is used. p only decides
        // whether to return an empty string; the displayed name comes from the Saturday computed
        // below.
        val p = cal.parshah.takeIf { it != JewishCalendar.Parsha.NONE }
            ?: cal.upcomingParshah
        if (p == JewishCalendar.Parsha.NONE) return ""
        val satDate = (date.clone() as Calendar)
        // Moves forward one day at a time until Saturday. A Saturday input stays as it is, and a
        // Wednesday moves 3 days ahead.
        while (satDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) satDate.add(Calendar.DATE, 1)
        val weekly = f.formatParsha(jc(satDate, inIsrael))
        // When formatParsha gives a blank string for that Saturday, the enum name is shown with
        // underscores turned into spaces, so LECH_LECHA becomes "LECH LECHA".
        return weekly.ifBlank { p.name.replace('_', ' ') }
    }

    // ── Jours particuliers ────────────────────────────────────────
    fun holidayLabel(date: Calendar, inIsrael: Boolean, lang: String): String {
        val f = formatter(lang == "he")
        val cal = jc(date, inIsrael)
        val yt = f.formatYomTov(cal)
        // A yom tov label takes priority over Rosh Chodesh. A day with neither returns an empty
        // string.
        if (yt.isNotBlank()) return yt
        if (cal.isRoshChodesh) return f.formatRoshChodesh(cal)
        return ""
    }

    enum class DayKind { NONE, HOLIDAY, FAST, ROSH_CHODESH, CHOL_HAMOED }

    fun dayKind(date: Calendar, inIsrael: Boolean): DayKind {
        val cal = jc(date, inIsrael)
        return when {
            // The order settles overlapping cases: fasts first, then days when work is forbidden,
            // then chol hamoed before the broader isYomTov test, so chol hamoed days are not
            // reported as HOLIDAY. Rosh Chodesh applies only when nothing else matches.
            cal.isTaanis -> DayKind.FAST
            cal.isYomTovAssurBemelacha -> DayKind.HOLIDAY
            cal.isCholHamoed -> DayKind.CHOL_HAMOED
            cal.isYomTov -> DayKind.HOLIDAY
            cal.isRoshChodesh -> DayKind.ROSH_CHODESH
            else -> DayKind.NONE
        }
    }

    // ── Omer ──────────────────────────────────────────────────────
    fun omerDay(date: Calendar, inIsrael: Boolean): Int {
        val d = jc(date, inIsrael).dayOfOmer
        // dayOfOmer is negative outside the omer period. It is clamped to 0, so callers can read 0
        // as "no count".
        return if (d < 0) 0 else d
    }

    fun omerLabel(date: Calendar, inIsrael: Boolean, lang: String): String {
        val cal = jc(date, inIsrael)
        // The same negative check ensures formatOmer is only called for days inside the omer.
        if (cal.dayOfOmer < 0) return ""
        return formatter(lang == "he").formatOmer(cal)
    }

    // ── Daf Yomi ──────────────────────────────────────────────────
    data class DafInfo(val masechta: String, val daf: String)

    fun dafYomi(date: Calendar, lang: String): DafInfo? {
        return try {
            val cal = JewishCalendar(date)
            // A null result and any exception thrown while computing or formatting both end in a
            // null DafInfo.
            val daf = YomiCalculator.getDafYomiBavli(cal) ?: return null
            val f = formatter(lang == "he")
            // In Hebrew the formatter puts the masechta and page into one string, so daf stays
            // empty. Otherwise the transliterated masechta and the page number are kept separate.
            if (lang == "he") {
                DafInfo(f.formatDafYomiBavli(daf), "")
            } else {
                DafInfo(daf.masechtaTransliterated, daf.daf.toString())
            }
        } catch (e: Exception) {
            null
        }
    }

    /** Prochaine occurrence grégorienne d'une date hébraïque (mois+jour) à venir. */
    fun nextHebrewOccurrence(
        gYear: Int, gMonth: Int, gDay: Int, from: Date = Date()
    ): Calendar {
        // gMonth is 1-based and is shifted to Calendar's 0-based month. Setting noon keeps the
        // instant away from midnight, so a time-zone shift does not move it to a neighbouring day.
        val orig = Calendar.getInstance().apply {
            clear(); set(gYear, gMonth - 1, gDay, 12, 0, 0)
        }
        val origJc = JewishCalendar(orig)
        val mo = origJc.jewishMonth
        val day = origJc.jewishDayOfMonth
        // Résout le jour/mois hébraïque pour une année donnée
        val cand = { year: Int ->
            buildHebrew(year, mo, day).gregorianCalendar
        }
        val hYear = JewishCalendar(from).jewishYear
        // Tries the current Hebrew year and the two after it, and returns the first date on or
        // after the start of today. If this year's date has already passed, next year's date is
        // returned.
        for (year in hYear..hYear + 2) {
            val g = cand(year)
            if (!g.time.before(stripTime(from))) return g
        }
        // Reached only when none of the three candidates qualifies; it then falls back to the
        // current year's date even though that date is past.
        return cand(hYear)
    }

    /**
     * KosherJava numbers Nisan as 1, Tishrei as 7, Adar as 12 and Adar II as 13. Leap-year status
     * is read from 1 Tishrei of the target year, so month 13 becomes 12 in a common year.
     */
    private fun buildHebrew(year: Int, month: Int, day: Int): JewishCalendar {
        // Adar II (13) d'une année non-bissextile => Adar (12)
        val m = if (month == 13 && JewishCalendar(year, 7, 1).isJewishLeapYear.not()) 12 else month
        return try {
            JewishCalendar(year, m, day)
        } catch (e: Exception) {
            // Jour inexistant dans ce mois (ex. 30 d'un mois de 29 jours) => 29
            JewishCalendar(year, m, 29)
        }
    }

    private fun stripTime(date: Date): Date {
        // Midnight is taken in the device's default time zone, not a city's zone, because
        // Calendar.getInstance() is used.
        val c = Calendar.getInstance().apply {
            time = date
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        return c.time
    }
}
