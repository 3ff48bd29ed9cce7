package bz.alerts.payments.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Global connectivity flag:
 *  - success -> online, lastUpdated = now
 *  - failure -> offline, lastUpdated = time of the last cache write (0 if none). */
object NetStatus {
    var online by mutableStateOf(true)
    /**
     * Zero means nothing has been fetched or cached yet.
     */
    var lastUpdated by mutableStateOf(0L)

    fun ok() { online = true; lastUpdated = System.currentTimeMillis() }

    fun failed(ctx: Context) {
        online = false
        // Shows the age of cached data, not when the request failed.
        lastUpdated = Cache.lastTs(ctx)
    }
}
