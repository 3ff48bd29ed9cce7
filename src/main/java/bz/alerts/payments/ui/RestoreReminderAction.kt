/*
 * Runs as a no-argument callback: the reminder's id drives an archive write, a re-read and a
 * schedule call, and then the shared revision state is incremented.
 */
package bz.alerts.payments.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.Reminders
import bz.alerts.payments.reminders.ReminderScheduler

// Restores an archived reminder, reschedules it and bumps the screen's revision counter.
internal class RestoreReminderAction(
    private val ctx: Context,
    private val reminder: Reminder,
    private val revision: MutableState<Int>
) : () -> Unit {
    override operator fun invoke() {
        Reminders.setArchived(ctx, reminder.id, false)
        // The reminder is read back after the archive flag is cleared, so the scheduler gets the
        // stored record rather than the passed-in copy.
        val restored = Reminders.get(ctx, reminder.id)
        // When the lookup returns null, nothing is scheduled, but the revision still goes up.
        if (restored != null) {
            ReminderScheduler.schedule(ctx, restored)
        }
        revision.value = revision.value + 1
    }
}
