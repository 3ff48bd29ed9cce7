package bz.alerts.payments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import bz.alerts.payments.reminders.ReminderScheduler
import bz.alerts.payments.ui.PaymentsApp
import bz.alerts.payments.ui.PaymentsTheme

/** The start: sign-in or the tabs, under the app's theme. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            ReminderScheduler.rescheduleAll(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
            ) requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
        setContent { PaymentsTheme { PaymentsApp() } }
    }
}
