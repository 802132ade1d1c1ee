/*
 * Robolectric tests on an English device checking that the in-app language setting drives the
 * displayed text. "system" yields English. "fr" yields French tabs, every tzadik's French name and
 * bio, and the right hiloula message. "he" yields Hebrew strings and a Hebrew date in Hebrew
 * letters.
 */
package com.dradatra.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.AssetData
import com.dradatra.app.engine.JewishInfo
import com.dradatra.app.engine.ZmanimEngine
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Strings follow the in-app language; the device is English. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "en-w400dp-h860dp")
class LanguageTest {
    @get:Rule val rule = mainActivityRule()

    @Test fun systemIsTheDeviceLanguage() {
        resetStores()
        rule.waitForText("Next candle lighting")
        listOf("Today", "Calendar", "Tzadikim", "Personal", "Settings").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test fun frenchTodayTabsAndTzadikim() {
        resetStores(AppSettings(language = "fr"))
        rule.waitForText("Prochain allumage des bougies")
        listOf("Aujourd'hui", "Calendrier", "Tsadikim", "Personnel", "Réglages").forEach { rule.onNodeWithText(it).assertExists() }

        rule.onNodeWithText("Tsadikim").performClick()
        // Today's Jewish calendar date in Jerusalem, used to decide whether any tzadik's hiloula
        // falls today.
        val hToday = JewishInfo.jc(ZmanimEngine.todayIn(AssetData.cityByName(app, "Jerusalem")), true)
        val tzadikim = AssetData.tzadikim(app)
        tzadikim.forEach {
            rule.onNodeWithText(it.name.getValue("fr")).assertExists()
            rule.onNodeWithText(it.bio.getValue("fr")).assertExists()
        }
        // The test assumes the first stored tzadik's hiloula falls in Iyar, shown with its day
        // number.
        rule.onNodeWithText("${tzadikim[0].hebDay} Iyar").assertExists()
        val none = tzadikim.none { it.hebMonth == hToday.jewishMonth && it.hebDay == hToday.jewishDayOfMonth }
        // The "no hiloula" message must appear exactly when no tzadik matches today's Hebrew month
        // and day.
        rule.onNodeWithText("Pas de hiloula aujourd'hui").apply { if (none) assertExists() else assertDoesNotExist() }
    }

    @Test fun hebrewStringsAndDate() {
        resetStores(AppSettings(language = "he"))
        rule.waitForText("הדלקת הנרות הבאה")
        rule.onNodeWithText("היום").assertExists()
        val date = JewishInfo.hebrewDate(ZmanimEngine.todayIn(AssetData.cityByName(app, "Jerusalem")), true, "he")
        // Requires at least one letter from alef to tav, so the date is not rendered in Latin
        // script.
        assertTrue(date.any { it in 'א'..'ת' })
        rule.onNodeWithText(date).assertExists()
    }
}
