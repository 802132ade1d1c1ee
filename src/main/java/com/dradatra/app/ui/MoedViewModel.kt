/*
 * Exposes app settings and personal records to the UI as StateFlows backed by SettingsStore and
 * PersonalStore, plus city and tzadik lists loaded once from assets. Each write runs in
 * viewModelScope, waits for the store, then reads settings back and reschedules notifications;
 * settings changes also ask widgets to refresh.
 */
package com.dradatra.app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.AssetData
import com.dradatra.app.data.City
import com.dradatra.app.data.PersonRecord
import com.dradatra.app.data.PersonalStore
import com.dradatra.app.data.SettingsStore
import com.dradatra.app.data.Tzadik
import com.dradatra.app.notif.NotificationScheduler
import com.dradatra.app.widget.WidgetUpdater
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MoedViewModel(app: Application) : AndroidViewModel(app) {

    private val settingsStore = SettingsStore(app)
    private val personalStore = PersonalStore(app)

    /**
     * SharingStarted.Eagerly starts collecting at construction, so value holds AppSettings()
     * defaults until the store first emits.
     */
    val settings: StateFlow<AppSettings> =
        settingsStore.flow.stateIn(viewModelScope, SharingStarted.Eagerly, AppSettings())

    val personal: StateFlow<List<PersonRecord>> =
        personalStore.flow.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val cities: List<City> = AssetData.cities(app)
    val tzadikim: List<Tzadik> = AssetData.tzadikim(app)

    /**
     * Reads settings.value synchronously, so before the first emission this looks up the default
     * cityName.
     */
    fun activeCity() = AssetData.cityByName(getApplication(), settings.value.cityName)

    fun updateSettings(transform: (AppSettings) -> AppSettings) {
        viewModelScope.launch {
            settingsStore.update(transform)
            // Reads back through the store instead of settings.value, because a separate collector
            // fills settings.value and it may not yet show this write.
            val s = settingsStore.get()
            NotificationScheduler.rescheduleAll(getApplication(), s)
            WidgetUpdater.requestUpdate(getApplication())
        }
    }

    fun addPerson(record: PersonRecord) {
        viewModelScope.launch {
            personalStore.add(record)
            val s = settingsStore.get()
            NotificationScheduler.rescheduleAll(getApplication(), s)
        }
    }

    fun removePerson(id: String) {
        viewModelScope.launch {
            personalStore.remove(id)
            val s = settingsStore.get()
            NotificationScheduler.rescheduleAll(getApplication(), s)
        }
    }
}
