package bz.alerts.payments.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory

/**
 * Binds the context, the active book and the five state holders for remindersListMarkDone. It has
 * the same target and forwarding as PaidMarkDoneRowAction, so both must follow any change to
 * the markDone parameters.
 */
internal class PaidMarkDoneMenuAction(
    private val ctx: Context,
    private val activeBook: String,
    private val books: MutableState<List<ReminderBook>>,
    private val items: MutableState<List<Reminder>>,
    private val cats: MutableState<List<ReminderCategory>>,
    private val archivedCount: MutableState<Int>,
    private val needExact: MutableState<Boolean>,
) : (String) -> Unit {
    /**
     * The caller supplies just the String, forwarded last. The captured book and state lists stay
     * the same for every call made through this instance.
     */
    override fun invoke(id: String) {
        remindersListMarkDone(ctx, activeBook, books, items, cats, archivedCount, needExact, id)
    }
}
