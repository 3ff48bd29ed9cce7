package bz.alerts.payments.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import bz.alerts.payments.R
import bz.alerts.payments.ui.registerDevice
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val CHANNEL = "bank_alerts"

/** Firebase Cloud Messaging: registers each new push token and shows each push as a notification. */
class PushService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        CoroutineScope(Dispatchers.IO).launch { registerDevice(applicationContext, token) }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val title = message.notification?.title ?: message.data["title"] ?: getString(R.string.app_name)
        val body = message.notification?.body ?: message.data["body"] ?: ""
        val nm = getSystemService(NotificationManager::class.java) ?: return
        nm.createNotificationChannel(NotificationChannel(CHANNEL, "Bank alerts", NotificationManager.IMPORTANCE_HIGH))
        nm.notify(
            message.messageId?.hashCode() ?: System.currentTimeMillis().toInt(),
            NotificationCompat.Builder(this, CHANNEL).setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(title).setContentText(body).setAutoCancel(true).build(),
        )
    }
}

/** Hands the device's current push token to the backend; without a Firebase app nothing is sent. */
fun registerPushToken(ctx: Context) {
    runCatching {
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            CoroutineScope(Dispatchers.IO).launch { registerDevice(ctx.applicationContext, token) }
        }
    }
}
