/*
 * Checks the Settings tab end to end: choices made in the UI must reach SettingsStore and then
 * change what Today shows. It also checks that quick successive view model updates do not
 * overwrite each other, and how an unknown city name falls back. Store contents are read with
 * runBlocking snapshots and polled with waitFor, because saving happens asynchronously on the main
 * looper.
 */
package com.dradatra.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dradatra.app.data.AssetData
import com.dradatra.app.data.HavdalaMethod
import com.dradatra.app.data.SettingsStore
import com.dradatra.app.engine.ZmanimEngine
import com.dradatra.app.ui.MoedViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h860dp")
class SettingsTest {
    @get:Rule val rule = mainActivityRule()

    @Test fun listsEveryCityAndStoresCityAndHavdalaThatTodayThenShows() {
        resetStores()
        rule.openTab(R.string.tab_settings)
        val cities = AssetData.cities(app)
        // assertExists checks the semantics tree, not visibility, so every city can be found
        // without scrolling; the clicks below scroll first so they land on screen.
        cities.forEach { rule.onNodeWithText(it.name).assertExists() }
        rule.onNodeWithText("Paris").performScrollTo().performClick()
        rule.onNodeWithText(rule.text(R.string.havdala_72min)).performScrollTo().performClick()
        // Polls until both choices are persisted, so opening Today afterward cannot read the old
        // settings.
        rule.waitFor {
            runBlocking { SettingsStore.snapshot(app) }.let { it.cityName == "Paris" && it.havdala == HavdalaMethod.MIN_72 }
        }

        rule.openTab(R.string.tab_today)
        rule.waitForText("📍 Paris")
        val paris = AssetData.cityByName(app, "Paris")
        // Uses the stored settings so the expected havdala follows the 72-minute method chosen
        // above.
        val settings = runBlocking { SettingsStore.snapshot(app) }
        val next = ZmanimEngine.nextShabbat(paris, settings)
        rule.onNodeWithText(ZmanimEngine.format(next.candleTime, paris)).assertExists()
        rule.onNodeWithText("${rule.text(R.string.z_havdala)}: ${ZmanimEngine.format(next.havdalaTime, paris)}")
            .assertExists()
        rule.onNodeWithText("72 min").assertExists()
    }

    /**
     * Both updates are queued back to back on the UI thread; both flags stay true only if the
     * second update is applied to the result of the first rather than to an older copy.
     */
    @Test fun twoSwitchesToggledTogetherBothStay() {
        resetStores()
        // Scoped to the activity, so this is the same view model instance the screens use.
        val vm = ViewModelProvider(rule.activity)[MoedViewModel::class.java]
        rule.runOnUiThread {
            vm.updateSettings { it.copy(notifShabbat = true) }
            vm.updateSettings { it.copy(notifOmer = true) }
        }
        rule.waitFor { runBlocking { SettingsStore.snapshot(app) }.let { it.notifShabbat && it.notifOmer } }
    }

    @Test fun unknownCityResolvesToJerusalem() {
        // A name not in the city list resolves to Jerusalem, which is also asserted to be the
        // first entry in the list.
        assertEquals("Jerusalem", AssetData.cityByName(app, "Atlantis").name)
        assertEquals("Jerusalem", AssetData.cities(app).first().name)
    }
}
