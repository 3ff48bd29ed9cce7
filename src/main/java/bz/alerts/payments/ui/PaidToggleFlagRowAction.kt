package bz.alerts.payments.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory

/**
 * Fixes the context, the active book and the five state holders when it is created. Each call then
 * passes them, with the one String argument, to remindersListToggleFlag, so every toggle acts on
 * that same book and state.
 */
internal class PaidToggleFlagRowAction(
    private val ctx: Context,
    private val activeBook: String,
    private val books: MutableState<List<ReminderBook>>,
    private val items: MutableState<List<Reminder>>,
    private val cats: MutableState<List<ReminderCategory>>,
    private val archivedCount: MutableState<Int>,
    private val needExact: MutableState<Boolean>,
) : (String) -> Unit {
    /**
     * The id is the only value that changes from call to call. It goes last, as
     * remindersListToggleFlag takes it.
     */
    override fun invoke(id: String) {
        remindersListToggleFlag(ctx, activeBook, books, items, cats, archivedCount, needExact, id)
    }
}
