/*
 * Parses the bundled cities.json and tzadikim.json assets into lists, loading each on its first
 * request and keeping it in a volatile field for later calls. cityByName searches the city list,
 * and tzadikim builds per-language name and bio maps through localizedMap.
 */
package com.dradatra.app.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/** Loads the bundled, offline datasets from app assets (cached, immutable results). */
object AssetData {

    /**
     * Null until the first successful load; two threads racing here may both parse the file, and
     * the later write wins.
     */
    @Volatile private var citiesCache: List<City>? = null
    @Volatile private var tzadikimCache: List<Tzadik>? = null

    fun cities(context: Context): List<City> {
        citiesCache?.let { return it }
        val text = context.assets.open("cities.json").bufferedReader().use { it.readText() }
        val arr = JSONArray(text)
        val list = (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            City(
                name = o.getString("name"),
                country = o.getString("country"),
                lat = o.getDouble("lat"),
                lng = o.getDouble("lng"),
                tz = o.getString("tz"),
                elevation = o.optDouble("elevation", 0.0),
            )
        }
        // Set only after every entry has parsed, so an exception leaves the cache null and the
        // next call retries.
        citiesCache = list
        return list
    }

    /**
     * Falls back to the first city when no name matches exactly, and throws if the list is empty.
     */
    fun cityByName(context: Context, name: String): City =
        cities(context).firstOrNull { it.name == name } ?: cities(context).first()

    @Throws(IOException::class, JSONException::class)
    fun tzadikim(context: Context): List<Tzadik> {
        tzadikimCache?.let { return it }
        val text = context.assets.open("tzadikim.json").bufferedReader().use { it.readText() }
        val arr = JSONArray(text)
        val list = (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            Tzadik(
                id = o.getString("id"),
                hebMonth = o.getInt("hebMonth"),
                hebDay = o.getInt("hebDay"),
                motif = o.getString("motif"),
                name = localizedMap(o, "name"),
                bio = localizedMap(o, "bio"),
            )
        }
        tzadikimCache = list
        return list
    }

    private fun localizedMap(o: JSONObject, key: String): Map<String, String> {
        val m = o.getJSONObject(key)
        // optString turns a missing language into an empty string, so each map always has fr, en
        // and he keys.
        return mapOf("fr" to m.optString("fr"), "en" to m.optString("en"), "he" to m.optString("he"))
    }
}
