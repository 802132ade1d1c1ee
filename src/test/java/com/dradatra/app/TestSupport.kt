/*
 * Shared Robolectric helpers for the app's UI tests: building the activity rule, resetting
 * persisted stores, and waiting on or capturing the screen. Tests are expected to call
 * mainActivityRule as their rule, resetStores before touching the UI, and then openTab, waitFor or
 * waitForText, and saveScreen. Every helper works on the same MoedRule type and on the Application
 * returned by app.
 */
package com.dradatra.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.PersonalStore
import com.dradatra.app.data.SettingsStore
import kotlinx.coroutines.runBlocking
import java.io.File

typealias MoedRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/**
 * Starts MainActivity. Robolectric gives each test a new Application, while lifecycle keeps one
 * AndroidViewModelFactory per process, made with the first one; it is dropped so that MoedViewModel
 * gets this test's Application, as it would in the app's own process.
 */
fun mainActivityRule(): MoedRule {
    // Clears the cached factory through reflection; it must run before createAndroidComposeRule
    // launches the activity that asks for the view model.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
    return createAndroidComposeRule<MainActivity>()
}

/**
 * A getter rather than a stored value, so each access returns the current test's Application.
 */
val app get() = ApplicationProvider.getApplicationContext<MoedApplication>()

/** Default settings and no personal records; the stores outlive a test within one Robolectric sandbox. */
fun resetStores(settings: AppSettings = AppSettings()) = runBlocking {
    SettingsStore(app).update { settings }
    // Deletes every record one by one, using the ids from a list read before any removal.
    PersonalStore(app).get().forEach { PersonalStore(app).remove(it.id) }
}

fun MoedRule.text(id: Int): String = activity.getString(id)

fun MoedRule.openTab(id: Int) {
    onNodeWithText(text(id)).performClick()
    // Lets the tab's content compose before callers look for its nodes.
    waitForIdle()
}

/** Waits with the main looper running, where the view model's coroutines resume. */
fun MoedRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) { waitForIdle(); condition() }

fun MoedRule.waitForText(text: String) = waitFor { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

/** Saves what the activity shows as target/screens/NAME.png. */
fun MoedRule.saveScreen(name: String) {
    waitForIdle()
    val view = activity.window.decorView
    // Sized to the window's decor view, so the image covers the whole activity, not only the
    // Compose content.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    File("target/screens").mkdirs()
    File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
