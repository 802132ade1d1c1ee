/*
 * Shows a scrollable month calendar for the given city, starting from its current month, with
 * arrow buttons that move the month back or forward. The month shown is rebuilt from today's date
 * and a remembered month offset each time the screen recomposes. Each day cell is coloured by the
 * kind of day JewishInfo reports, and today's cell gets its own highlight. Below the grid are a
 * colour legend and a card listing each day of the month that has a holiday label. DayCell draws
 * single grid cells, and isToday decides which cell is today.
 */
package com.dradatra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradatra.app.R
import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.City
import com.dradatra.app.engine.JewishInfo
import com.dradatra.app.engine.ZmanimEngine
import com.dradatra.app.ui.components.ChipKind
import com.dradatra.app.ui.components.MoedCard
import com.dradatra.app.ui.components.MoedChip
import com.dradatra.app.ui.components.SectionHeader
import com.dradatra.app.ui.theme.Ink
import com.dradatra.app.ui.theme.InkMute
import com.dradatra.app.ui.theme.InkSoft
import com.dradatra.app.ui.theme.Ner
import com.dradatra.app.ui.theme.NerWash
import com.dradatra.app.ui.theme.Rose
import com.dradatra.app.ui.theme.RoseWash
import com.dradatra.app.ui.theme.SageWash
import com.dradatra.app.ui.theme.Twilight
import com.dradatra.app.ui.theme.TwilightWash

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Composable
fun CalendarScreen(city: City, settings: AppSettings, lang: String) {
    // Read again on every recomposition, so the current month follows the city's date.
    val base = ZmanimEngine.todayIn(city)
    // Negative values are past months. Each change recomposes the screen and rebuilds the month
    // from base.
    var monthOffset by remember { mutableStateOf(0) } // 0 = current month
    val scroll = rememberScrollState()

    // Works on a clone so base stays as today's date. Month arithmetic comes before setting day 1,
    // so the month is never skipped: from 31 January with offset 1, Calendar gives 28 or 29
    // February, and setting day 1 then gives 1 February.
    val cal = (base.clone() as Calendar).apply { add(Calendar.MONTH, monthOffset); set(Calendar.DAY_OF_MONTH, 1) }
    val monthLabel = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(cal.time)
        .replaceFirstChar { it.uppercase() }
    // The Hebrew date is taken for the first day of the month only, so it labels the month as a
    // whole.
    val hebMonthFirst = JewishInfo.hebrewDate(cal, settings.inIsrael, lang)

    // Values run from 1 for Sunday to 7 for Saturday, so firstDow - 1 is the number of blank cells
    // before day 1.
    val firstDow = cal.get(Calendar.DAY_OF_WEEK) // 1=Sun
    val daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(scroll)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        // Month nav
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { monthOffset-- }) { Text("›", color = InkSoft, fontSize = 22.sp) }
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(monthLabel, color = Ink, fontSize = 20.sp, fontWeight = FontWeight.Medium)
                Text(hebMonthFirst, color = InkSoft, fontSize = 13.sp)
            }
            IconButton(onClick = { monthOffset++ }) { Text("‹", color = InkSoft, fontSize = 22.sp) }
        }

        Spacer(Modifier.height(8.dp))

        // Weekday header, Sunday-first
        val dows = listOf("D", "L", "M", "M", "J", "V", "S")
        Row(Modifier.fillMaxWidth()) {
            dows.forEach { d ->
                Text(d, modifier = Modifier.weight(1f),
                    color = InkMute, fontSize = 12.sp, textAlign = TextAlign.Center)
            }
        }
        Spacer(Modifier.height(4.dp))

        // Grid (Sunday-first; leading blanks)
        val totalCells = firstDow - 1 + daysInMonth
        // Whole rows, rounded up. Example: a 31-day month starting on Saturday needs 6 + 31 = 37
        // cells, and (37 + 6) / 7 gives 6 rows.
        val rows = (totalCells + 6) / 7
        for (r in 0 until rows) {
            Row(Modifier.fillMaxWidth()) {
                for (c in 0 until 7) {
                    val cellIndex = r * 7 + c
                    // Cells before the first day get dayNum of 0 or less, and cells after the last
                    // day get more than daysInMonth. Their Boxes stay empty but still take their
                    // weight, so the seven columns stay aligned.
                    val dayNum = cellIndex - (firstDow - 1) + 1
                    Box(
                        Modifier.weight(1f).aspectRatio(1f).padding(2.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        if (dayNum in 1..daysInMonth) {
                            // Each day gets its own clone of the month's first day, so cal keeps
                            // pointing at day 1 for the cells that follow.
                            val dayCal = (cal.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, dayNum) }
                            val kind = JewishInfo.dayKind(dayCal, settings.inIsrael)
                            DayCell(dayNum, kind, isToday(dayCal, base, monthOffset))
                        }
                    }
                }
            }
        }

        Spacer(Modifier.height(16.dp))

        // Legend
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            MoedChip(stringRes(R.string.legend_holiday, lang), ChipKind.HOLIDAY)
            MoedChip(stringRes(R.string.legend_fast, lang), ChipKind.FAST)
            MoedChip(stringRes(R.string.legend_rosh_chodesh, lang), ChipKind.ROSH_CHODESH)
        }

        Spacer(Modifier.height(16.dp))

        // Holiday list for this month
        SectionHeader(monthLabel)
        MoedCard {
            Column {
                // Set once any day in the loop has a label, so the dash placeholder shows only
                // when the month has no labelled days.
                var any = false
                for (d in 1..daysInMonth) {
                    val dayCal = (cal.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, d) }
                    val lbl = JewishInfo.holidayLabel(dayCal, settings.inIsrael, lang)
                    // A blank label means the day has no entry in the list.
                    if (lbl.isNotBlank()) {
                        any = true
                        Row(Modifier.fillMaxWidth().padding(vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            Text("$d", modifier = Modifier.width(28.dp), color = Ner, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                            Text(lbl, color = Ink, fontSize = 15.sp)
                        }
                    }
                }
                if (!any) Text("—", color = InkMute)
            }
        }
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Compares only the day of the month. This is enough because, at offset 0, dayCal is in the same
 * month and year as base.
 */
private fun isToday(dayCal: Calendar, base: Calendar, monthOffset: Int): Boolean =
    monthOffset == 0 && dayCal.get(Calendar.DAY_OF_MONTH) == base.get(Calendar.DAY_OF_MONTH)

@Composable
private fun DayCell(day: Int, kind: JewishInfo.DayKind, isToday: Boolean) {
    // The circle's fill colour comes from the kind of day, and ordinary days get no fill.
    val bg: Color = when (kind) {
        JewishInfo.DayKind.HOLIDAY -> NerWash
        JewishInfo.DayKind.FAST -> RoseWash
        JewishInfo.DayKind.ROSH_CHODESH -> TwilightWash
        JewishInfo.DayKind.CHOL_HAMOED -> SageWash
        JewishInfo.DayKind.NONE -> Color.Transparent
    }
    // Only holidays and fasts get their own text colour. Rosh Chodesh, Chol HaMoed and ordinary
    // days use the default ink.
    val fg: Color = when (kind) {
        JewishInfo.DayKind.HOLIDAY -> Ner
        JewishInfo.DayKind.FAST -> Rose
        else -> Ink
    }
    // The today background is drawn after the kind background, so it covers the kind's colour on
    // today's cell.
    Box(
        Modifier
            .size(38.dp)
            .background(bg, CircleShape)
            .then(if (isToday) Modifier.background(Twilight, CircleShape) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        // Today's number is white so it stays readable on the Twilight circle. Any marked day, and
        // today, is drawn SemiBold.
        Text(
            "$day",
            color = if (isToday) Color.White else fg,
            fontSize = 14.sp,
            fontWeight = if (kind != JewishInfo.DayKind.NONE || isToday) FontWeight.SemiBold else FontWeight.Normal
        )
    }
}
