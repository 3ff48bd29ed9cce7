/*
 * Builds one PgApi lazily on the first get and reuses it after that; an interceptor adds the
 * current bearer token to every request, so setToken takes effect without rebuilding the client.
 */
package bz.alerts.payments.data

import android.content.Context
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Holds a single Retrofit client; token is injected at runtime. */
object ApiClient {
    @Volatile private var api: PgApi? = null
    @Volatile private var token: String? = null

    fun setToken(t: String?) { token = t }

    fun get(ctx: Context): PgApi {
        // After the first build, TokenStore and the base URL property are not read again.
        api?.let { return it }
        token = TokenStore.get(ctx)
        val auth = Interceptor { chain ->
            val rb = chain.request().newBuilder()
            // Reads the field on each request; a null token sends no header.
            token?.let { rb.addHeader("Authorization", "Bearer $it") }
            chain.proceed(rb.build())
        }
        val client = OkHttpClient.Builder().addInterceptor(auth).build()
        val a = Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PgApi::class.java)
        api = a
        return a
    }
}
