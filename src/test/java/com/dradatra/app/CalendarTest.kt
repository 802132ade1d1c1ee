/*
 * Robolectric Compose test of the calendar tab on a tall 400dp screen. It resets the stores, opens
 * the tab, and checks the month header, the Hebrew date of the month's first day, each holiday's
 * label count and the legend, then moves forward one month.
 */
package com.dradatra.app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dradatra.app.data.AssetData
import com.dradatra.app.engine.JewishInfo
import com.dradatra.app.engine.ZmanimEngine
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h860dp")
class CalendarTest {
    @get:Rule val rule = mainActivityRule()

    private fun label(c: Calendar) = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(c.time).replaceFirstChar { it.uppercase() }

    @Test fun showsTheMonthItsHolidaysAndMovesToTheNext() {
        resetStores()
        rule.openTab(R.string.tab_calendar)
        // The expected month is Jerusalem's current day set to the 1st, which the test assumes the
        // default settings show.
        val month = ZmanimEngine.todayIn(AssetData.cityByName(app, "Jerusalem")).apply { set(Calendar.DAY_OF_MONTH, 1) }
        // The header and the holiday list's title.
        rule.onAllNodesWithText(label(month)).assertCountEquals(2)
        rule.onNodeWithText(JewishInfo.hebrewDate(month, true, "system")).assertExists()
        (1..month.getActualMaximum(Calendar.DAY_OF_MONTH)).map { d ->
            JewishInfo.holidayLabel((month.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, d) }, true, "system")
        }.filter { it.isNotBlank() }.groupingBy { it }.eachCount().forEach { (holiday, days) ->
            rule.onAllNodesWithText(holiday).assertCountEquals(days)
        }
        listOf(R.string.legend_holiday, R.string.legend_fast, R.string.legend_rosh_chodesh)
            .forEach { rule.onNodeWithText(rule.text(it)).assertExists() }

        // Tapping the "‹" button is expected to advance to the following month, whose label must
        // then appear in both places.
        rule.onNodeWithText("‹").performClick()
        month.add(Calendar.MONTH, 1)
        rule.onAllNodesWithText(label(month)).assertCountEquals(2)
    }
}
