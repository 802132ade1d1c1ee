/*
 * Robolectric tests for reminder alarms and notifications. They inspect the shadow AlarmManager's
 * scheduled alarms, filtered by intent action, and the shadow NotificationManager's posted
 * notifications. Each test first grants notification permission and resets the stores. Several
 * tests return early when the computed trigger time has already passed, because the outcome
 * depends on the machine's clock.
 */
package com.dradatra.app

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.AssetData
import com.dradatra.app.data.PersonRecord
import com.dradatra.app.data.PersonType
import com.dradatra.app.data.PersonalStore
import com.dradatra.app.engine.JewishInfo
import com.dradatra.app.engine.ZmanimEngine
import com.dradatra.app.notif.NotificationReceiver
import com.dradatra.app.notif.NotificationScheduler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.Date

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h860dp")
class RemindersTest {
    @get:Rule val rule = mainActivityRule()
    /**
     * Getters, so each access queries the current alarms rather than a snapshot.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * A reminder's type is read from its PendingIntent's action suffix, e.g. "shabbat", "yahrzeit"
     * or "omer".
     */
    private fun alarm(type: String) = alarms.filter { shadowOf(it.operation).savedIntent.action == "com.dradatra.app.NOTIFY.$type" }

    @Before fun setUp() {
        // Granted before each test so the receiver is allowed to post.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        resetStores()
    }

    @Test fun shabbatSwitchArmsAlarmWhoseNotificationIsPostedAndReArmed() {
        rule.openTab(R.string.tab_settings)
        rule.onNodeWithText(rule.text(R.string.notif_shabbat)).performScrollTo().performClick()
        val city = AssetData.cityByName(app, "Jerusalem")
        // Candle lighting computed for Jerusalem with default settings, the city the app is
        // assumed to start with.
        val candle = ZmanimEngine.nextShabbat(city, AppSettings()).candleTime!!
        // The alarm is expected 30 minutes before candle lighting: a candle time of 18:00 gives a
        // trigger at 17:30.
        val fire = candle.time - 30 * 60_000L
        if (fire < System.currentTimeMillis()) return // within the half hour before candle lighting: no alarm is due
        rule.waitFor { alarm("shabbat").isNotEmpty() }
        assertEquals(fire, alarm("shabbat").single().triggerAtMs)

        val operation = alarm("shabbat").single().operation!!
        (app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(operation) // fired: no longer armed
        // Sending the PendingIntent and then idling the main looper lets NotificationReceiver run.
        operation.send()
        shadowOf(Looper.getMainLooper()).idle()
        val posted = notifications.single()
        assertEquals(NotificationScheduler.CH_SHABBAT, posted.channelId)
        assertEquals(rule.text(R.string.notif_shabbat_title), posted.extras.getString(Notification.EXTRA_TITLE))
        // The body must be the candle time formatted for the city's time zone.
        assertEquals(ZmanimEngine.format(candle, city), posted.extras.getString(Notification.EXTRA_TEXT))
        // After posting, the receiver is expected to arm the next Shabbat alarm, bringing the
        // count back to exactly one.
        rule.waitFor { alarm("shabbat").size == 1 }
    }

    @Test fun switchesOffArmNothingAndAnIntentWithoutTypePostsNothing() {
        // Default AppSettings have every reminder switch off, so nothing may be armed.
        NotificationScheduler.rescheduleAll(app, AppSettings())
        assertTrue(alarms.isEmpty())
        // An explicit intent with no action carries no reminder type and must post nothing.
        app.sendBroadcast(Intent(app, NotificationReceiver::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(notifications.isEmpty())
    }

    @Test fun yahrzeitIsArmedAt20hTheEveningBefore() {
        runBlocking { PersonalStore(app).add(PersonRecord("", "Rachel", PersonType.YAHRZEIT, 1990, 6, 10)) }
        NotificationScheduler.rescheduleAll(app, AppSettings(notifYahrzeit = true))
        // 20:00 on the civil day before the next Hebrew occurrence. Seconds are not cleared, so
        // the comparison below is to the minute.
        val evening = JewishInfo.nextHebrewOccurrence(1990, 6, 10).apply {
            add(Calendar.DATE, -1); set(Calendar.HOUR_OF_DAY, 20); set(Calendar.MINUTE, 0)
        }
        // If that evening has already passed, no yahrzeit alarm may exist.
        if (evening.time.before(Date())) return assertTrue(alarm("yahrzeit").isEmpty())
        assertEquals(evening.timeInMillis / 60_000, alarm("yahrzeit").single().triggerAtMs / 60_000)
        assertEquals("Rachel", shadowOf(alarm("yahrzeit").single().operation).savedIntent.getStringExtra("title"))
    }

    @Test fun removingAPersonOrTurningYahrzeitsOffCancelsTheirAlarms() {
        // A date 30 years back and 60 days ahead, so its anniversary lands about two months away.
        val date = Calendar.getInstance().apply { add(Calendar.YEAR, -30); add(Calendar.DATE, 60) } // a yahrzeit weeks away
        val (y, m, d) = listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DATE).map { date.get(it) }
        val store = PersonalStore(app)
        // Calendar.MONTH is zero-based, hence m + 1 for the record's month.
        runBlocking { listOf("Rachel", "Leah").forEach { store.add(PersonRecord("", it, PersonType.YAHRZEIT, y, m + 1, d)) } }
        NotificationScheduler.rescheduleAll(app, AppSettings(notifYahrzeit = true))
        assertEquals(2, alarm("yahrzeit").size)

        // Removes the first stored record (Rachel); after rescheduling, only Leah's alarm may
        // remain.
        runBlocking { store.remove(store.get().first().id) }
        NotificationScheduler.rescheduleAll(app, AppSettings(notifYahrzeit = true))
        assertEquals(listOf("Leah"), alarm("yahrzeit").map { shadowOf(it.operation).savedIntent.getStringExtra("title") })
        // Default settings turn yahrzeits off, and rescheduling must then clear all of their
        // alarms.
        NotificationScheduler.rescheduleAll(app, AppSettings())
        assertTrue(alarm("yahrzeit").isEmpty())
    }

    /** The count said at 21:00 is that of the next Hebrew day; the machine's date decides the branch. */
    @Test fun omerIsArmedAt21hWithTheEveningsCount() {
        NotificationScheduler.rescheduleAll(app, AppSettings(notifOmer = true))
        val city = AssetData.cityByName(app, "Jerusalem")
        // 21:00 today in the city's time zone, or tomorrow if that moment has passed.
        val at21 = Calendar.getInstance(ZmanimEngine.tz(city)).apply {
            set(Calendar.HOUR_OF_DAY, 21); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            if (time.before(Date())) add(Calendar.DATE, 1)
        }
        val nextDay = (at21.clone() as Calendar).apply { add(Calendar.DATE, 1) }
        // The count is taken from the civil day after the alarm; zero means outside the omer, and
        // then no omer alarm may exist.
        val omer = JewishInfo.omerDay(nextDay, true)
        if (omer == 0) return assertTrue(alarm("omer").isEmpty())
        val armed = alarm("omer").single()
        // Compared to the second, since milliseconds were cleared.
        assertEquals(at21.timeInMillis / 1000, armed.triggerAtMs / 1000)
        assertEquals(JewishInfo.omerLabel(nextDay, true, "system"), shadowOf(armed.operation).savedIntent.getStringExtra("text"))
    }
}
