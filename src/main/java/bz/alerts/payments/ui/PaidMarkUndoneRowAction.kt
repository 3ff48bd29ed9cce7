package bz.alerts.payments.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory

/**
 * Wraps remindersListMarkUndone as a function of one String. Every other argument is captured
 * here, so a holder of this object cannot choose which book or state lists the undo applies to.
 */
internal class PaidMarkUndoneRowAction(
    private val ctx: Context,
    private val activeBook: String,
    private val books: MutableState<List<ReminderBook>>,
    private val items: MutableState<List<Reminder>>,
    private val cats: MutableState<List<ReminderCategory>>,
    private val archivedCount: MutableState<Int>,
    private val needExact: MutableState<Boolean>,
) : (String) -> Unit {
    /**
     * Only the id is supplied by the caller and it is placed last.
     */
    override fun invoke(id: String) {
        remindersListMarkUndone(ctx, activeBook, books, items, cats, archivedCount, needExact, id)
    }
}
