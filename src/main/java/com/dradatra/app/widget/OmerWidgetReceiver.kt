/*
 * Connects the platform's app-widget broadcasts for the Omer widget to Glance, which renders
 * OmerWidget.
 */
package com.dradatra.app.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class OmerWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = OmerWidget()
}
