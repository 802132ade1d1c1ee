/*
 * Declares one preferences DataStore, named moed_personal, as a Context extension shared by every
 * caller of personalDataStore.
 */
@file:JvmName("PersonalStoreKt")

package com.dradatra.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.personalDataStore: DataStore<Preferences> by preferencesDataStore(name="moed_personal")
