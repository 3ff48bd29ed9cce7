/*
 * Sends the given token and the device model to the API's registerDevice call, discarding any
 * exception.
 */
package bz.alerts.payments.ui

import android.content.Context
import android.os.Build
import bz.alerts.payments.data.ApiClient
import bz.alerts.payments.data.RegisterReq

suspend fun registerDevice(ctx: Context, token: String?) {
    try {
        val api = ApiClient.get(ctx)
        // A null token throws here, so the catch below skips registration entirely.
        api.registerDevice(RegisterReq(token!!, Build.MODEL ?: "Android"))
    } catch (e: Exception) {
        // silencioso
    }
}
