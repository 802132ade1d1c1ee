/*
 * Drives the whole app through MainActivity as a user would, starting on the Today tab and then
 * opening each other tab in turn. Expected Today values are computed directly from AssetData and
 * ZmanimEngine for Jerusalem, so the screen is checked against the engine rather than against
 * fixed strings. Each tab is identified by one marker string before a PNG of it is saved through
 * the shared helpers.
 */
package com.dradatra.app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.core.content.res.ResourcesCompat
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.AssetData
import com.dradatra.app.engine.JewishInfo
import com.dradatra.app.engine.ZmanimEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.Date

/** The start: MainActivity opens on Today, then each tab; saves target/screens/TAB.png of each. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h860dp")
class ScreensTest {
    /**
     * Built per test instance, so the view model factory reset inside mainActivityRule runs before
     * every launch.
     */
    @get:Rule val rule = mainActivityRule()

    @Test fun startOpensTodayThenEachTab() {
        // Restores default settings, which the later assertions expect to resolve to Jerusalem.
        resetStores()
        assertEquals("Moed", rule.text(R.string.app_name))
        assertNotNull(ResourcesCompat.getFont(rule.activity, R.font.fraunces_var))

        val city = AssetData.cityByName(app, "Jerusalem")
        // Today's date as seen in the city's own time zone, so the expected zmanim match what the
        // screen computes for that day.
        val today = ZmanimEngine.todayIn(city)
        val zmanim = ZmanimEngine.dayZmanim(city, AppSettings(), today)
        rule.waitForText("📍 Jerusalem")
        rule.onNodeWithText(JewishInfo.hebrewDate(today, true, "system")).assertExists()
        rule.onNodeWithText(ZmanimEngine.format(ZmanimEngine.nextShabbat(city, AppSettings()).candleTime, city))
            .assertExists()
        // substring = true because each formatted time is shown inside a longer label, not as a
        // node of its own.
        zmanim.forEach { rule.onNodeWithText(ZmanimEngine.format(it.time, city), substring = true).assertExists() }
        // The selected tab, and the current zman once the day's first one has come.
        rule.onAllNodes(isSelected()).assertCountEquals(if (Date().before(zmanim.first().time)) 1 else 2)
        rule.onNodeWithText(rule.text(R.string.halakhic_disclaimer)).assertExists()
        rule.saveScreen("today")

        // Each triple is the screenshot name, the tab label to click, and a string that must
        // appear once that tab is open.
        listOf(
            Triple("calendar", R.string.tab_calendar, R.string.legend_rosh_chodesh),
            Triple("tzadikim", R.string.tab_tzadikim, R.string.upcoming_hiloulot),
            Triple("personal", R.string.tab_personal, R.string.personal_title),
            Triple("settings", R.string.tab_settings, R.string.setting_city),
        ).forEach { (name, tab, marker) ->
            rule.openTab(tab)
            rule.onNodeWithText(rule.text(marker)).assertExists()
            rule.saveScreen(name)
        }
    }
}
