/*
 * Posts the notification that an alarm broadcast carries, then rebuilds the app's alarms from
 * stored settings. The type, channel, title and text come from the extras that
 * NotificationScheduler puts on the broadcast. A missing channel, title or text falls back to a
 * default, but a missing type drops the broadcast. Tapping the notification opens MainActivity.
 * The alarms are one-shot, so the receiver calls goAsync and runs rescheduleAll on an IO
 * coroutine. It releases the pending result in finally, whether or not rescheduling throws.
 */
package com.dradatra.app.notif

import android.Manifest
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.ui.graphics.toArgb
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dradatra.app.MainActivity
import com.dradatra.app.R
import com.dradatra.app.data.SettingsStore
import com.dradatra.app.ui.theme.Ner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Type is required because it sets the notification id; returning here also skips
        // rescheduling, since goAsync has not been called yet.
        val type = intent.getStringExtra(NotificationScheduler.EXTRA_TYPE) ?: return
        val channel = intent.getStringExtra(NotificationScheduler.EXTRA_CHANNEL) ?: NotificationScheduler.CH_HOLIDAY
        val title = intent.getStringExtra(NotificationScheduler.EXTRA_TITLE) ?: context.getString(R.string.app_name)
        val text = intent.getStringExtra(NotificationScheduler.EXTRA_TEXT) ?: ""

        // The channel must exist before posting; on API 26 and later a notification on an unknown
        // channel id is not shown.
        NotificationScheduler.ensureChannels(context)

        val open = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val pi = PendingIntent.getActivity(
            context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notif = NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_flame)
            .setColor(Ner.toArgb())
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        // Below API 33 no runtime permission is needed. When permission is denied, nothing is
        // posted, but the alarms below are still re-armed.
        val canPost = Build.VERSION.SDK_INT < 33 ||
            ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        if (canPost) {
            // The id comes from type alone, so a new post of the same type replaces the one
            // already on screen.
            NotificationManagerCompat.from(context).notify(type.hashCode(), notif)
        }

        // Re-arm weekly/annual alarms for the next occurrence.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val s = SettingsStore(context).get()
                NotificationScheduler.rescheduleAll(context, s)
            } finally {
                pending.finish()
            }
        }
    }
}
