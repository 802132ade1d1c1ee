/*
 * Builds one WidgetData snapshot from the saved settings and the chosen city. ZmanimEngine
 * supplies today's times, and JewishInfo supplies the Omer count. Every time is formatted for that
 * city.
 */
package com.dradatra.app.widget

import android.content.Context
import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.AssetData
import com.dradatra.app.data.SettingsStore
import com.dradatra.app.engine.JewishInfo
import com.dradatra.app.engine.ZmanimEngine

object WidgetDataLoader {
    suspend fun load(context: Context): WidgetData {
        val settings: AppSettings = SettingsStore(context).get()
        val city = AssetData.cityByName(context, settings.cityName)
        val today = ZmanimEngine.todayIn(city)
        val next = ZmanimEngine.nextShabbat(city, settings)
        // Keyed by each entry's key so the lookups below pick out sunrise, sunset and tzeit; if
        // two entries share a key, the last one wins.
        val zm = ZmanimEngine.dayZmanim(city, settings, today).associateBy { it.key }
        val omerDay = JewishInfo.omerDay(today, settings.inIsrael)
        val omerLabel = JewishInfo.omerLabel(today, settings.inIsrael, settings.language)
        // Candle time and countdown both come from the next Shabbat, while the other times belong
        // to today.
        return WidgetData(
            cityName = city.name,
            candleTime = ZmanimEngine.format(next.candleTime, city),
            candleCountdown = ZmanimEngine.formatCountdown(next.candleTime),
            sunrise = ZmanimEngine.format(zm["sunrise"]?.time, city),
            sunset = ZmanimEngine.format(zm["sunset"]?.time, city),
            tzeit = ZmanimEngine.format(zm["tzeit"]?.time, city),
            omerLabel = omerLabel,
            omerDay = omerDay,
        )
    }
}
