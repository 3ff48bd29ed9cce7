package bz.alerts.payments.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory

/**
 * A separate class with the same target, captures and forwarding as PaidToggleFlagRowAction.
 * The two differ only in where they are created, so a change to the toggleFlag parameters must be
 * made in both.
 */
internal class PaidToggleFlagMenuAction(
    private val ctx: Context,
    private val activeBook: String,
    private val books: MutableState<List<ReminderBook>>,
    private val items: MutableState<List<Reminder>>,
    private val cats: MutableState<List<ReminderCategory>>,
    private val archivedCount: MutableState<Int>,
    private val needExact: MutableState<Boolean>,
) : (String) -> Unit {
    /**
     * Forwards the captured values with the id last. Because the book and state are fixed at
     * construction, the String alone decides which reminder the toggle affects.
     */
    override fun invoke(id: String) {
        remindersListToggleFlag(ctx, activeBook, books, items, cats, archivedCount, needExact, id)
    }
}
