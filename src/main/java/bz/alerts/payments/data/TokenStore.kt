/*
 * Keeps one bearer token in an encrypted preferences file; each get, set or clear opens that file
 * again, and any failure returns null or is ignored.
 */
package bz.alerts.payments.data

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Bearer-token storage in EncryptedSharedPreferences.
 * Read and write failures are swallowed.
 */
object TokenStore {
    private const val FILE = "pg_secure"
    private const val K_TOKEN = "bearer"

    /**
     * Builds an AES-256-GCM master key and opens the encrypted file on every call, so no handle is
     * kept between calls.
     */
    private fun prefs(ctx: Context): SharedPreferences {
        val key = MasterKey.Builder(ctx)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        return EncryptedSharedPreferences.create(
            ctx, FILE, key,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    fun get(ctx: Context): String? = try { prefs(ctx).getString(K_TOKEN, null) } catch (e: Exception) { null }

    fun set(ctx: Context, token: String?) {
        // A null token removes the entry instead of storing null, which is how clear works.
        try { prefs(ctx).edit { if (token == null) remove(K_TOKEN) else putString(K_TOKEN, token) } } catch (_: Exception) {}
    }

    fun clear(ctx: Context) = set(ctx, null)
}
