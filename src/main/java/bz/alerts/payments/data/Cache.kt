/*
 * Stores any object as a Gson JSON string in a private SharedPreferences file, one entry per key,
 * plus a single shared timestamp that every put refreshes, so lastTs reports the latest write of
 * any key. Every call swallows exceptions: a missing or unparsable entry reads back as null and a
 * never-written timestamp as 0.
 */
package bz.alerts.payments.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type

/** Tiny Gson-backed cache in plain SharedPreferences. */
object Cache {
    private const val PREF = "pg_cache_v1"
    private const val TS = "__cached_at"
    private val gson = Gson()

    private fun prefs(ctx: Context): SharedPreferences = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    fun put(ctx: Context, key: String, value: Any) {
        try {
            prefs(ctx).edit()
                .putString(key, gson.toJson(value))
                .putLong(TS, System.currentTimeMillis())
                .apply()
        } catch (_: Exception) {}
    }

    /**
     * Takes a reflective Type rather than a Class, so a TypeToken for something like List<Payer>
     * keeps its generic argument.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(ctx: Context, key: String, type: Type): T? = try {
        prefs(ctx).getString(key, null)?.let { gson.fromJson(it, type) }
    } catch (_: Exception) { null }

    fun lastTs(ctx: Context): Long = try {
        prefs(ctx).getLong(TS, 0L)
    } catch (_: Exception) { 0L }
}
