/*
 * Shows a scrollable list of tzadikim, split by whether their Hebrew month and day match today's
 * Hebrew date in the given city. Today's date comes from ZmanimEngine.todayIn and is converted by
 * JewishInfo.jc. Matching entries render as featured cards under one header; all others render as
 * plain cards under a second header. Each card combines a round motif badge, the localized name, a
 * Hebrew date chip and a bio. Motif strings are mapped to colors, glyphs and chip kinds through
 * fixed lookup tables.
 */
package com.dradatra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradatra.app.R
import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.City
import com.dradatra.app.data.Tzadik
import com.dradatra.app.engine.JewishInfo
import com.dradatra.app.engine.ZmanimEngine
import com.dradatra.app.ui.components.ChipKind
import com.dradatra.app.ui.components.MoedCard
import com.dradatra.app.ui.components.MoedChip
import com.dradatra.app.ui.components.SectionHeader
import com.dradatra.app.ui.theme.InkMute
import com.dradatra.app.ui.theme.Ink
import com.dradatra.app.ui.theme.InkSoft
import com.dradatra.app.ui.theme.SageWash
import com.dradatra.app.ui.theme.TwilightWash
import com.dradatra.app.ui.theme.NerWash
import com.dradatra.app.ui.theme.RoseWash

@Composable
fun TzadikimScreen(
    tzadikim: List<Tzadik>,
    city: City,
    settings: AppSettings,
    lang: String,
) {
    val scroll = rememberScrollState()

    val today = ZmanimEngine.todayIn(city)
    val jc = JewishInfo.jc(today, settings.inIsrael)
    val hMonth = jc.jewishMonth
    val hDay = jc.jewishDayOfMonth

    // The two filters use the same predicate in opposite senses, so each tzadik lands in exactly
    // one list, and both lists keep the input order.
    val todayHiloula = tzadikim.filter { it.hebMonth == hMonth && it.hebDay == hDay }
    val others = tzadikim.filterNot { it.hebMonth == hMonth && it.hebDay == hDay }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(scroll)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SectionHeader(stringRes(R.string.today_hiloula, lang))
        // When no date matches, a single placeholder card keeps the section from being empty.
        if (todayHiloula.isEmpty()) {
            MoedCard { Text(stringRes(R.string.hiloula_today_none, lang), color = InkMute) }
        } else {
            todayHiloula.forEach { TzadikCard(it, lang, feature = true) }
        }
        SectionHeader(stringRes(R.string.upcoming_hiloulot, lang))
        others.forEach { TzadikCard(it, lang, feature = false) }
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
private fun TzadikCard(tzadik: Tzadik, lang: String, feature: Boolean) {
    MoedCard(feature = feature) {
        Row(verticalAlignment = Alignment.Top) {
            MotifBadge(tzadik.motif)
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                // Falls back to the "en" entry when the requested language is missing, and to an
                // empty string when that is missing too.
                Text(tzadik.name[lang] ?: tzadik.name["en"].orEmpty(),
                    color = Ink,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium)
                Spacer(Modifier.height(4.dp))
                // The chip's kind comes from the motif, so a featured and a plain card with the
                // same motif share the chip style.
                MoedChip(hebDateLabel(tzadik.hebMonth, tzadik.hebDay, lang), kind = motifChipKind(tzadik.motif))
                Spacer(Modifier.height(8.dp))
                Text(tzadik.bio[lang] ?: tzadik.bio["en"].orEmpty(),
                    color = InkSoft,
                    fontSize = 14.sp,
                    lineHeight = 20.sp)
            }
        }
    }
}

@Composable
private fun MotifBadge(motif: String) {
    // Motifs not listed, including an empty string, get the twilight background with the candle
    // glyph.
    val (bg, glyph) = when (motif) {
        "acharon" -> SageWash to "🕯️"
        "rishon" -> TwilightWash to "🏛️"
        "tanna" -> NerWash to "📜"
        "chassidut" -> NerWash to "🔥"
        "sefarad" -> RoseWash to "✡️"
        else -> TwilightWash to "🕯️"
    }
    Box(
        modifier = Modifier
            .size(48.dp)
            .background(bg, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(glyph, fontSize = 22.sp)
    }
}

/**
 * "rishon" has no branch here, so it shares the ROSH_CHODESH kind with unknown motifs even though
 * MotifBadge gives it its own glyph.
 */
private fun motifChipKind(motif: String): ChipKind = when (motif) {
    "acharon" -> ChipKind.OMER
    "tanna" -> ChipKind.HOLIDAY
    "chassidut" -> ChipKind.HOLIDAY
    "sefarad" -> ChipKind.FAST
    else -> ChipKind.ROSH_CHODESH
}

private fun hebDateLabel(month: Int, day: Int, lang: String): String {
    // Months are numbered from Nissan, so Tishrei is 7 and 13 is Adar II. For example, month 7 and
    // day 10 produce "10 Tishrei".
    val monthName = when (month) {
        1 -> "Nissan"
        2 -> "Iyar"
        3 -> "Sivan"
        4 -> "Tammuz"
        5 -> "Av"
        6 -> "Elul"
        7 -> "Tishrei"
        8 -> "Cheshvan"
        9 -> "Kislev"
        10 -> "Tevet"
        11 -> "Shevat"
        12 -> "Adar"
        // A month outside 1 to 13 shows as "?". The day number is used as given, with no range
        // check.
        13 -> "Adar II"
        else -> "?"
    }
    return "$day $monthName"
}
