/*
 * Glance widget showing the omer count from the shared widget data under a localized label.
 */
package com.dradatra.app.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.layout.Column
import androidx.glance.text.Text
import com.dradatra.app.R

/** Today's omer day and its label; outside the omer, day 0 and a blank label. */
class OmerWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val data = WidgetDataLoader.load(context)
        val label = widgetResources(context).getString(R.string.widget_omer_label)
        provideContent {
            Column(modifier = bg()) {
                Text(label, style = labelStyle())
                // omerDay is shown as plain decimal text, so outside the omer the widget displays
                // "0".
                Text("${data.omerDay}", style = bigStyle())
                Text(data.omerLabel, style = subStyle())
            }
        }
    }
}
