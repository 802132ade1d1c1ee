/*
 * Background job that redraws every placed candle, zmanim and Omer widget.
 */
package com.dradatra.app.widget

import android.content.Context
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class WidgetRefreshWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /**
     * Widgets update one after another, so an exception stops the remaining updates.
     */
    override suspend fun doWork(): Result {
        CandleWidget().updateAll(applicationContext)
        ZmanimWidget().updateAll(applicationContext)
        OmerWidget().updateAll(applicationContext)
        return Result.success()
    }
}
