package bz.alerts.payments.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory

/**
 * A one-argument function that forwards to remindersListMarkDone. The context, the active book
 * and all five state holders are captured at construction, so each call updates the same book and
 * state and supplies only the String.
 */
internal class PaidMarkDoneRowAction(
    private val ctx: Context,
    private val activeBook: String,
    private val books: MutableState<List<ReminderBook>>,
    private val items: MutableState<List<Reminder>>,
    private val cats: MutableState<List<ReminderCategory>>,
    private val archivedCount: MutableState<Int>,
    private val needExact: MutableState<Boolean>,
) : (String) -> Unit {
    /**
     * The String passed in is forwarded as the last argument, after the seven captured values.
     */
    override fun invoke(id: String) {
        remindersListMarkDone(ctx, activeBook, books, items, cats, archivedCount, needExact, id)
    }
}
