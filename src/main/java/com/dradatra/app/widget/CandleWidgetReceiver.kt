/*
 * Connects the platform's app-widget broadcasts for the candle widget to Glance, which renders
 * CandleWidget.
 */
package com.dradatra.app.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class CandleWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = CandleWidget()
}
