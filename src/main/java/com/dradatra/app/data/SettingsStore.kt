/*
 * Persists app settings in a Preferences DataStore and exposes them as AppSettings values. Reads
 * go through flow, which fills each missing key with a fixed default, and get takes its first
 * value. Update reads the current settings, applies the caller's transform and writes every field
 * back. A Mutex shared by all instances serializes updates, so separate SettingsStore objects on
 * one context don't overwrite each other.
 */
package com.dradatra.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Top-level delegate, so every SettingsStore on a context shares the one DataStore file named
 * moed_settings.
 */
private val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "moed_settings")

class SettingsStore(private val context: Context) {

    private object Keys {
        val CITY = stringPreferencesKey("city")
        val CANDLE = intPreferencesKey("candle_offset")
        val HAVDALA = stringPreferencesKey("havdala")
        val ISRAEL = booleanPreferencesKey("in_israel")
        val LANG = stringPreferencesKey("language")
        val N_SHABBAT = booleanPreferencesKey("notif_shabbat")
        val N_YAHRZEIT = booleanPreferencesKey("notif_yahrzeit")
        val N_OMER = booleanPreferencesKey("notif_omer")
    }

    // Stored havdala text that names no HavdalaMethod constant makes valueOf throw; runCatching
    // turns that into TZEIT_8_5 instead of failing the flow.
    val flow: Flow<AppSettings> = context.settingsDataStore.data.map { p ->
        AppSettings(
            cityName = p[Keys.CITY] ?: "Jerusalem",
            candleOffset = p[Keys.CANDLE] ?: 18,
            havdala = runCatching { HavdalaMethod.valueOf(p[Keys.HAVDALA] ?: "TZEIT_8_5") }
                .getOrDefault(HavdalaMethod.TZEIT_8_5),
            inIsrael = p[Keys.ISRAEL] ?: true,
            language = p[Keys.LANG] ?: "system",
            notifShabbat = p[Keys.N_SHABBAT] ?: false,
            notifYahrzeit = p[Keys.N_YAHRZEIT] ?: false,
            notifOmer = p[Keys.N_OMER] ?: false,
        )
    }

    suspend fun get(): AppSettings = flow.first()

    // One update at a time, so each reads what the one before it wrote.
    suspend fun update(transform: (AppSettings) -> AppSettings): Unit = lock.withLock {
        // The transform must not call update itself: Mutex is not reentrant, so it would wait
        // forever.
        val current = get()
        val next = transform(current)
        // All eight keys are written on each update, so defaults read from missing keys become
        // stored values.
        context.settingsDataStore.edit { p ->
            p[Keys.CITY] = next.cityName
            p[Keys.CANDLE] = next.candleOffset
            p[Keys.HAVDALA] = next.havdala.name
            p[Keys.ISRAEL] = next.inIsrael
            p[Keys.LANG] = next.language
            p[Keys.N_SHABBAT] = next.notifShabbat
            p[Keys.N_YAHRZEIT] = next.notifYahrzeit
            p[Keys.N_OMER] = next.notifOmer
        }
    }

    companion object {
        /** Reads the current settings once. */
        suspend fun snapshot(context: Context): AppSettings = SettingsStore(context).get()

        private val lock = Mutex()
    }
}
