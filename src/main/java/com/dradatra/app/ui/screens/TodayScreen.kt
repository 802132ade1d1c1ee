/*
 * Renders a scrolling screen with the date, the next candle-lighting time and the day's key zmanim
 * for a city, computed with ZmanimEngine and JewishInfo in the composable body, so they are
 * recomputed on every recomposition. A `now` state refreshed every 30 seconds drives the
 * countdown, the Gregorian date line, the next-Shabbat lookup and the highlighted zman row. The
 * Hebrew date, parasha, holiday, omer, daf and zmanim list use `today` instead, which is derived
 * from the city alone. isCurrent picks the highlighted row by comparing `now` with each zman and
 * the one after it in list order.
 */
package com.dradatra.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradatra.app.R
import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.City
import com.dradatra.app.engine.JewishInfo
import com.dradatra.app.engine.ZmanimEngine
import com.dradatra.app.ui.components.ChipKind
import com.dradatra.app.ui.components.HalakhicDisclaimer
import com.dradatra.app.ui.components.MoedCard
import com.dradatra.app.ui.components.MoedChip
import com.dradatra.app.ui.components.SectionHeader
import com.dradatra.app.ui.components.ZmanRow
import com.dradatra.app.ui.theme.Ink
import com.dradatra.app.ui.theme.InkMute
import com.dradatra.app.ui.theme.InkSoft
import com.dradatra.app.ui.theme.Ner
import com.dradatra.app.ui.theme.Twilight

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.delay

/** Today: hero + key zmanim. */
@Composable
fun TodayScreen(city: City, settings: AppSettings, lang: String) {
    val scroll = rememberScrollState()
    // Writing a new Date here changes state, which triggers recomposition and recomputes every
    // value below.
    var now by remember { mutableStateOf(Date()) }
    // Keyed on Unit, so the loop starts once when the screen enters composition and is cancelled
    // when it leaves. The countdown and highlighted row can therefore lag real time by up to
    // 30,000 ms.
    LaunchedEffect(Unit) { while (true) { now = Date(); delay(30_000) } }

    // Not derived from `now`, so the fields computed from `today` may not change when the
    // 30-second tick does.
    val today = ZmanimEngine.todayIn(city)
    // Takes `now`, so the candle and havdala times can move on to the following Shabbat while the
    // screen stays open.
    val next = ZmanimEngine.nextShabbat(city, settings, now)
    val zmanim = ZmanimEngine.dayZmanim(city, settings, today)
    val hebDate = JewishInfo.hebrewDate(today, settings.inIsrael, lang)
    val parasha = JewishInfo.parasha(today, settings.inIsrael, lang)
    val holiday = JewishInfo.holidayLabel(today, settings.inIsrael, lang)
    val omerLabel = JewishInfo.omerLabel(today, settings.inIsrael, lang)
    val daf = JewishInfo.dafYomi(today, lang)

    // The formatter is rebuilt on each recomposition. Setting its zone to the city's zone makes
    // the weekday and date follow the city rather than the device. Its locale is the device
    // default, not `lang`.
    val gFormat = SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault()).apply {
        timeZone = ZmanimEngine.tz(city)
    }
    var greg = gFormat.format(now)
    // Only the first character is uppercased, so "lundi …" becomes "Lundi …". The emptiness check
    // keeps `greg[0]` from failing on an empty string.
    if (greg.isNotEmpty()) greg = greg[0].toString().uppercase() + greg.substring(1)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scroll)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // ── Date hero ──
        Column {
            Text(greg, color = InkSoft, fontSize = 14.sp)
            Text(hebDate, color = Ink, fontSize = 26.sp, fontWeight = FontWeight.Medium)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("📍 ${city.name}", color = Twilight, fontSize = 14.sp,
                    fontWeight = FontWeight.Medium)
                if (holiday.isNotBlank()) {
                    Spacer(Modifier.width(8.dp))
                    MoedChip(holiday, ChipKind.HOLIDAY)
                }
            }
        }

        // ── Candle lighting hero card ──
        MoedCard(glow = true) {
            Column {
                Text(stringRes(R.string.next_candle_lighting, lang), color = InkSoft, fontSize = 13.sp)
                Spacer(Modifier.height(4.dp))
                Text(
                    ZmanimEngine.format(next.candleTime, city),
                    color = Ner, fontSize = 46.sp, fontWeight = FontWeight.Medium
                )
                // The countdown is computed from candleTime and `now`, so it changes only on the
                // 30-second tick.
                Text(
                    "${stringRes(R.string.countdown, lang)} · ${
                        ZmanimEngine.formatCountdown(next.candleTime, now)
                    }",
                    color = InkSoft, fontSize = 13.sp
                )
                if (parasha.isNotBlank()) {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "${stringRes(R.string.parasha_of_week, lang)}: $parasha",
                        color = Twilight, fontSize = 14.sp, fontWeight = FontWeight.Medium
                    )
                }
                // The havdala line is omitted when no havdala time is given.
                next.havdalaTime?.let {
                    Text(
                        "${stringRes(R.string.z_havdala, lang)}: ${ZmanimEngine.format(it, city)}",
                        color = InkSoft, fontSize = 13.sp
                    )
                }
            }
        }

        // ── Omer + Daf chips row ──
        if (omerLabel.isNotBlank() || daf != null) {
            // The row appears only if at least one card has content. Both cards use weight 1f, so
            // two cards split the width equally, and a single card takes the full width.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                if (omerLabel.isNotBlank()) {
                    MoedCard(Modifier.weight(1f)) {
                        Column {
                            Text(stringRes(R.string.omer_count, lang), color = InkMute,
                                fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                            Text(omerLabel, color = Ink, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                        }
                    }
                }
                if (daf != null) {
                    MoedCard(Modifier.weight(1f)) {
                        Column {
                            Text(stringRes(R.string.daf_yomi, lang), color = InkMute,
                                fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                            // trim drops the stray space when masechta or daf renders empty.
                            Text("${daf.masechta} ${daf.daf}".trim(),
                                color = Ink, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                        }
                    }
                }
            }
        }

        // ── Key zmanim list ──
        SectionHeader(stringRes(R.string.key_zmanim, lang))
        MoedCard {
            Column {
                // The index feeds both isCurrent and showDivider. Rows before lastIndex get a
                // divider, so the last row has none.
                zmanim.forEachIndexed { i, z ->
                    ZmanRow(
                        label = zmanLabel(z.key, lang),
                        sub = zmanSub(z.key, settings) ,
                        value = ZmanimEngine.format(z.time, city),
                        current = isCurrent(z, zmanim, i, now),
                        showDivider = i < zmanim.lastIndex
                    )
                }
            }
        }

        HalakhicDisclaimer(stringRes(R.string.halakhic_disclaimer, lang))
        Spacer(Modifier.height(24.dp))
    }
}

/** A zman is "current" if it's the most recent one at or before now. */
private fun isCurrent(z: ZmanimEngine.Zman, all: List<ZmanimEngine.Zman>, i: Int, now: Date): Boolean {
    // A zman with no time is never highlighted.
    val t = z.time ?: return false
    // The next zman is chosen by list position, so the highlight assumes the list is in time
    // order. A missing or time-less next entry makes this row open-ended.
    val nextT = all.getOrNull(i + 1)?.time
    // The interval is half-open, [t, nextT). For times 06:00 and 12:00, at 09:00 the first row is
    // current, at exactly 12:00 the second one is, and before 06:00 no row is.
    return !now.before(t) && (nextT == null || now.before(nextT))
}
