/*
 * Renders each home-screen widget off screen and reads back the texts it shows, for two cities in
 * turn. A Glance widget is composed into RemoteViews, inflated into a plain FrameLayout, and
 * walked with texts to get every TextView string in tree order. The expected values are computed
 * from ZmanimEngine and JewishInfo, so each widget is checked against the engine for the stored
 * city. A second test checks that the refresh work is scheduled once at start and that a requested
 * update runs to success.
 */
package com.dradatra.app

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.compose
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.AssetData
import com.dradatra.app.engine.JewishInfo
import com.dradatra.app.engine.ZmanimEngine
import com.dradatra.app.widget.CandleWidgetReceiver
import com.dradatra.app.widget.OmerWidgetReceiver
import com.dradatra.app.widget.WidgetRefreshWorker
import com.dradatra.app.widget.WidgetUpdater
import com.dradatra.app.widget.ZmanimWidgetReceiver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class WidgetsTest {
    @get:Rule val rule = mainActivityRule()

    /**
     * Depth-first walk, so results come in layout order; views that are neither text nor groups
     * add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Composes with the current stored settings, so each widget must be rendered after resetStores
     * has set the city.
     */
    private fun shown(receiver: GlanceAppWidgetReceiver) =
        texts(runBlocking { receiver.glanceAppWidget.compose(app) }.apply(app, FrameLayout(app)))

    @Test fun eachWidgetShowsItsTimesAndFollowsTheCity() {
        // Two cities with different times, so a widget that ignored the stored city would fail on
        // the second pass.
        listOf("Jerusalem", "New York").forEach { name ->
            resetStores(AppSettings(cityName = name))
            val city = AssetData.cityByName(app, name)
            // Maps each zman key to its formatted time; the widget must show sunrise, sunset and
            // tzeit with this exact formatting.
            val zmanim = ZmanimEngine.dayZmanim(city, AppSettings()).associate { it.key to ZmanimEngine.format(it.time, city) }

            val candle = shown(CandleWidgetReceiver())
            assertTrue(candle.containsAll(listOf(rule.text(R.string.widget_candle_label), name,
                ZmanimEngine.format(ZmanimEngine.nextShabbat(city, AppSettings()).candleTime, city))))
            val day = shown(ZmanimWidgetReceiver())
            assertTrue(day.containsAll(listOf(rule.text(R.string.widget_zmanim_label), name, rule.text(R.string.z_sunrise),
                zmanim["sunrise"], zmanim["sunset"], zmanim["tzeit"])))
            val omer = shown(OmerWidgetReceiver())
            // Only the first two texts are compared: the label, then the Omer day number for today
            // in the city, which is 0 outside the Omer.
            assertEquals(listOf(rule.text(R.string.widget_omer_label), "${JewishInfo.omerDay(ZmanimEngine.todayIn(city), true)}"),
                omer.take(2))
        }
    }

    @Test fun refreshRunsUnderTheAppsWorkManager() {
        val wm = WorkManager.getInstance(app)
        // MainActivity's start schedules it.
        assertEquals(1, wm.getWorkInfosForUniqueWork("moed_widget_refresh").get().size)
        WidgetUpdater.requestUpdate(app)
        rule.waitFor {
            // WorkManager tags every request with its worker's class name, so this matches any
            // refresh run, including the one just requested.
            wm.getWorkInfosByTag(WidgetRefreshWorker::class.java.name).get().any { it.state == WorkInfo.State.SUCCEEDED }
        }
    }
}
