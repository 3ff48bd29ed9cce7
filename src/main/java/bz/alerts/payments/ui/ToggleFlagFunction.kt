/*
 * Wraps remindersListToggleFlag as a callback taking one reminder id, binding the context, active
 * book name and the books, items, cats, archivedCount and needExact state holders once, at
 * construction.
 */
package bz.alerts.payments.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory

internal class ToggleFlagFunction(
    private val ctx: Context,
    private val activeBook: String,
    private val books: MutableState<List<ReminderBook>>,
    private val items: MutableState<List<Reminder>>,
    private val cats: MutableState<List<ReminderCategory>>,
    private val archivedCount: MutableState<Int>,
    private val needExact: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        // Every call forwards those same holders along with the id, so whatever the callee writes
        // into them reaches all readers of those states.
        remindersListToggleFlag(ctx, activeBook, books, items, cats, archivedCount, needExact, id)
    }
}
