/*
 * Turns app settings and personal records into AlarmManager alarms that later fire
 * NotificationReceiver. rescheduleAll first cancels the previous alarms. It then arms at most one
 * Shabbat alarm, one omer alarm and one alarm per yahrzeit record, each through schedule and
 * pendingIntent. Cancelling works because pendingIntent rebuilds the same action and request code,
 * and extras are ignored when PendingIntents are matched. The receiver calls rescheduleAll after
 * each delivery, so each one-shot alarm is replaced by its next occurrence.
 */
package com.dradatra.app.notif

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.dradatra.app.R
import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.AssetData
import com.dradatra.app.data.PersonalStore
import com.dradatra.app.engine.JewishInfo
import com.dradatra.app.engine.ZmanimEngine
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.runBlocking

object NotificationScheduler {

    const val CH_SHABBAT = "moed_shabbat"
    const val CH_YAHRZEIT = "moed_yahrzeit"
    const val CH_OMER = "moed_omer"
    const val CH_HOLIDAY = "moed_holiday"

    /**
     * Extra keys that NotificationReceiver reads back.
     */
    const val EXTRA_TYPE = "type"
    const val EXTRA_CHANNEL = "channel"
    const val EXTRA_TITLE = "title"
    const val EXTRA_TEXT = "text"

    /**
     * Each type also forms the intent action and the notification id.
     */
    const val TYPE_SHABBAT = "shabbat"
    const val TYPE_OMER = "omer"
    const val TYPE_YAHRZEIT = "yahrzeit"

    /**
     * Request codes separate PendingIntents that share an action. Yahrzeit codes are the base plus
     * the list index, so the third person gets 2002.
     */
    private const val RC_SHABBAT = 1001
    private const val RC_OMER = 1002
    private const val RC_YAHRZEIT_BASE = 2000

    /**
     * Creating an existing channel only refreshes its name, so this can run on every reschedule
     * and every delivery.
     */
    fun ensureChannels(context: Context) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        fun mk(id: String, name: Int) {
            val ch = NotificationChannel(id, context.getString(name), NotificationManager.IMPORTANCE_DEFAULT)
            nm.createNotificationChannel(ch)
        }
        mk(CH_SHABBAT, R.string.channel_shabbat_name)
        mk(CH_YAHRZEIT, R.string.channel_yahrzeit_name)
        mk(CH_OMER, R.string.channel_omer_name)
        mk(CH_HOLIDAY, R.string.channel_holiday_name)
    }

    /** Re-create all alarms from current settings + personal records. */
    fun rescheduleAll(context: Context, settings: AppSettings) {
        ensureChannels(context)
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // Clear previous simple alarms
        cancel(context, am, RC_SHABBAT, TYPE_SHABBAT)
        cancel(context, am, RC_OMER, TYPE_OMER)

        // The city supplies the time zone and candle-lighting times used below.
        val city = AssetData.cityByName(context, settings.cityName)

        // Shabbat — T-30min alarm tied to Erev-Shabbat candle lighting
        if (settings.notifShabbat) {
            val fs = ZmanimEngine.nextShabbat(city, settings)
            fs.candleTime?.let { candle ->
                val fire = Date(candle.time - 30 * 60 * 1000L)
                if (fire.after(Date())) {
                    schedule(context, am, RC_SHABBAT, fire.time, TYPE_SHABBAT, CH_SHABBAT,
                        context.getString(R.string.notif_shabbat_title),
                        ZmanimEngine.format(candle, city))
                }
            }
        }

        // Omer — 21:00 reminder for the next evening that carries an omer count
        if (settings.notifOmer) {
            // Today at 21:00 in the city's time zone; milliseconds keep the current value.
            val cal = Calendar.getInstance(ZmanimEngine.tz(city)).apply {
                set(Calendar.HOUR_OF_DAY, 21); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
            }
            // If 21:00 already passed today, schedule for tomorrow 21:00.
            if (cal.time.before(Date())) cal.add(Calendar.DATE, 1)
            // At 21:00 the count said is that of the next Hebrew day, which KosherJava dates by the
            // next civil day; only schedule if that evening has an omer count.
            val evening = (cal.clone() as Calendar).apply { add(Calendar.DATE, 1) }
            // A blank label means that evening has no count, for example outside the omer period,
            // so no alarm is set.
            val label = JewishInfo.omerLabel(evening, settings.inIsrael, settings.language)
            if (label.isNotBlank()) {
                schedule(context, am, RC_OMER, cal.timeInMillis, TYPE_OMER, CH_OMER,
                    context.getString(R.string.notif_omer_title), label)
            }
        }

        // Yahrzeit — one-shot alarm per person, re-armed after it fires (see NotificationReceiver)
        val people = runBlocking { PersonalStore(context).get() }
        // Clear previous yahrzeit alarms, and the one a person just removed leaves past the list's end
        for (i in 0..people.size) cancel(context, am, RC_YAHRZEIT_BASE + i, TYPE_YAHRZEIT)
        // When this is off, the yahrzeit alarms are still cleared by the loop above.
        if (settings.notifYahrzeit) {
            people.forEachIndexed { i, r ->
                val occ = JewishInfo.nextHebrewOccurrence(r.gYear, r.gMonth, r.gDay)
                // Fire the evening BEFORE the yahrzeit at 20:00
                occ.add(Calendar.DATE, -1)
                occ.set(Calendar.HOUR_OF_DAY, 20); occ.set(Calendar.MINUTE, 0)
                if (occ.time.after(Date())) {
                    schedule(context, am, RC_YAHRZEIT_BASE + i, occ.timeInMillis, TYPE_YAHRZEIT,
                        CH_YAHRZEIT, r.name, context.getString(R.string.type_yahrzeit))
                }
            }
        }
    }

    /**
     * The action includes the type, so alarms of different types never match. FLAG_UPDATE_CURRENT
     * replaces the extras of an existing PendingIntent, so a reschedule picks up the new title and
     * text.
     */
    private fun pendingIntent(context: Context, rc: Int, type: String, channel: String,
                              title: String, text: String): PendingIntent {
        val intent = Intent(context, NotificationReceiver::class.java).apply {
            action = "com.dradatra.app.NOTIFY.$type"
            putExtra(EXTRA_TYPE, type)
            putExtra(EXTRA_CHANNEL, channel)
            putExtra(EXTRA_TITLE, title)
            putExtra(EXTRA_TEXT, text)
        }
        return PendingIntent.getBroadcast(
            context, rc, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun schedule(context: Context, am: AlarmManager, rc: Int, triggerAt: Long,
                         type: String, channel: String, title: String, text: String) {
        val pi = pendingIntent(context, rc, type, channel, title, text)
        // From API 31, exact alarms need user permission. Without it, an inexact alarm that can
        // still fire in Doze is used.
        val canExact = if (Build.VERSION.SDK_INT >= 31) am.canScheduleExactAlarms() else true
        try {
            if (canExact) am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
            else am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
        } catch (e: SecurityException) {
            // If the exact or idle call is refused, this falls back to a plain alarm, which may be
            // delayed while the device is idle.
            am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi)
        }
    }

    private fun cancel(context: Context, am: AlarmManager, rc: Int, type: String) {
        val pi = pendingIntent(context, rc, type, "", "", "")
        // Cancelling when no matching alarm is set does nothing.
        am.cancel(pi)
    }
}
