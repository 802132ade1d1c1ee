/*
 * Connects the platform's app-widget broadcasts for the zmanim widget to Glance, which renders
 * ZmanimWidget.
 */
package com.dradatra.app.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class ZmanimWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ZmanimWidget()
}
