/*
 * Glance widget that loads the shared widget data, then shows a localized label, the
 * candle-lighting time, its countdown and the city.
 */
package com.dradatra.app.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Column
import androidx.glance.text.Text
import com.dradatra.app.R

/** Next candle lighting, its countdown and the city. */
class CandleWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Loaded once, before provideContent, so the composition only displays ready-made strings;
        // the countdown stays as loaded until the widget renders again.
        val data = WidgetDataLoader.load(context)
        val label = widgetResources(context).getString(R.string.widget_candle_label)
        provideContent {
            Column(modifier = bg()) {
                Text(label, style = labelStyle())
                Text(data.candleTime, style = bigStyle())
                Text(data.candleCountdown, style = subStyle())
                Text(data.cityName, style = inkStyle())
            }
        }
    }
}
