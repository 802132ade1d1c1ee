/*
 * Keeps PersonRecord entries as one JSON array string in the personal DataStore. flow decodes each
 * stored value, and add and remove read the current list, change it and write the whole array back
 * under a shared lock; serialize and parse mirror the same six fields.
 */
package com.dradatra.app.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class PersonalStore(private val context: Context) {
    private val KEY=stringPreferencesKey("records")
    /**
     * An absent key decodes as an empty list.
     */
    val flow: Flow<List<PersonRecord>> = context.personalDataStore.data.map{parse(it[KEY]?:"[]")}
    suspend fun get() = flow.first()
    // Adds and removes take turns, so neither writes over the other's change.
    suspend fun add(record: PersonRecord)=lock.withLock{
        val list=get().toMutableList()
        // A blank id gets a random UUID, while a given id is kept even if a record already has it.
        val id = if (record.id.isBlank())UUID.randomUUID().toString()
        else record.id; list+=record.copy(id = id)
        write(list)
    }
    /**
     * Drops every record whose id matches, and an unknown id rewrites the list unchanged.
     */
    suspend fun remove(id: String)=lock.withLock{write(get().filterNot{it.id==id})}
    private suspend fun write(list: List<PersonRecord>){context.personalDataStore.edit{it[KEY]=serialize(list)}}
    /**
     * Only type has a fallback, so a missing id, name or date field throws and fails the whole
     * read.
     */
    fun parse(txt: String): List<PersonRecord> { val a=JSONArray(txt)
        return (0 until a.length()).map{val o=a.getJSONObject(it)
            // a missing or unknown type falls back to YAHRZEIT
            PersonRecord(o.getString("id"),
                o.getString("name"),runCatching{ PersonType.valueOf(o.getString("type"))} .getOrDefault(PersonType.YAHRZEIT),
                o.getInt("gYear"),o.getInt("gMonth"),o.getInt("gDay"))}
    }
    private fun serialize(list: List<PersonRecord>):String{
        val a=JSONArray(); list.forEach{val o=JSONObject()
            o.put("id",it.id)
            o.put("name",it.name); o.put("type",it.type.name)
            o.put("gYear",it.gYear)
            o.put("gMonth",it.gMonth); o.put("gDay",it.gDay); a.put(o)} ;return a.toString()
    }
    /**
     * Placed in the companion so all instances share one Mutex.
     */
    private companion object { val lock=Mutex() }
}
