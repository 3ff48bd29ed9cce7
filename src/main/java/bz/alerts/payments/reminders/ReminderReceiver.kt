package bz.alerts.payments.reminders

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import bz.alerts.payments.data.Reminders

/** Gets the nudge alarms that [ReminderScheduler] arms, the notification's snooze, and the boot. */
class ReminderReceiver : BroadcastReceiver() {
    companion object {
        const val FIRE = "bz.alerts.payments.reminder.FIRE"
        const val SNOOZE = "bz.alerts.payments.reminder.SNOOZE"
    }

    override fun onReceive(ctx: Context, intent: Intent) {
        val id = intent.getStringExtra("id")
        when (intent.action) {
            FIRE -> {
                val r = Reminders.get(ctx, id ?: return) ?: return
                ReminderNotifier.show(ctx, r)
                ReminderScheduler.schedule(ctx, r)
            }
            SNOOZE -> {
                ReminderScheduler.snooze(ctx, id ?: return)
                ctx.getSystemService(NotificationManager::class.java)?.cancel(id.hashCode())
            }
            Intent.ACTION_BOOT_COMPLETED -> ReminderScheduler.rescheduleAll(ctx)
        }
    }
}
