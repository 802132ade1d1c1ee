/*
 * Application class whose only role is to hand WorkManager its configuration on request.
 */
package com.dradatra.app

import android.app.Application
import androidx.work.Configuration

/**
 * Provides WorkManager's configuration, so WorkManager initializes on first use (the widget refresh)
 * without the androidx.startup provider.
 */
class MoedApplication : Application(), Configuration.Provider {
    /**
     * Default builder settings, with a new Configuration built on each read.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
