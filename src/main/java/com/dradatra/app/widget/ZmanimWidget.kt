/*
 * Glance widget listing today's sunrise, sunset and tzeit with the city underneath. Every string
 * comes from the shared widget data and widget resources.
 */
package com.dradatra.app.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxWidth
import androidx.glance.text.Text
import com.dradatra.app.R

/** Today's sunrise, sunset and tzeit in the city. */
class ZmanimWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val data = WidgetDataLoader.load(context)
        val res = widgetResources(context)
        // Labels are resolved through widgetResources before composition, so the rows use the
        // widget's resources rather than the context's own. Rows appear in this order, sunrise
        // first.
        val rows = listOf(
            res.getString(R.string.z_sunrise) to data.sunrise,
            res.getString(R.string.z_sunset) to data.sunset,
            res.getString(R.string.z_tzeit) to data.tzeit,
        )
        val label = res.getString(R.string.widget_zmanim_label)
        provideContent {
            Column(modifier = bg()) {
                Text(label, style = labelStyle())
                rows.forEach { (name, time) ->
                    Row(modifier = GlanceModifier.fillMaxWidth()) {
                        // defaultWeight makes the name take the remaining width, which pushes each
                        // time to the row's far end.
                        Text(name, style = inkStyle(), modifier = GlanceModifier.defaultWeight())
                        Text(time, style = inkStyle())
                    }
                }
                Text(data.cityName, style = subStyle())
            }
        }
    }
}
