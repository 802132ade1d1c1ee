/*
 * Schedules WidgetRefreshWorker through WorkManager, both as one named six-hourly job and as
 * one-off runs.
 */
package com.dradatra.app.widget

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object WidgetUpdater {
    /**
     * Unique work name; with KEEP, repeat calls leave an already scheduled job untouched.
     */
    private const val PERIODIC = "moed_widget_refresh"

    fun schedulePeriodic(context: Context) {
        val request = PeriodicWorkRequestBuilder<WidgetRefreshWorker>(6, TimeUnit.HOURS)
            .setConstraints(Constraints.NONE)
            .build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            PERIODIC, ExistingPeriodicWorkPolicy.KEEP, request,
        )
    }

    /** מרענן את הווידג'טים מיד. */
    fun requestUpdate(context: Context) {
        // Each call enqueues a new unnamed request, so rapid calls can start several refreshes.
        WorkManager.getInstance(context).enqueue(
            OneTimeWorkRequestBuilder<WidgetRefreshWorker>().build(),
        )
    }
}
