package bz.alerts.payments.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory

/** Callback that toggles the flag of the given reminder. */
internal fun ToggleFlagRowAction(
    context: Context,
    activeBook: String?,
    books: MutableState<List<ReminderBook>>,
    items: MutableState<List<Reminder>>,
    cats: MutableState<List<ReminderCategory>>,
    archivedCount: MutableState<Int>,
    needExact: MutableState<Boolean>,
): (String) -> Unit = { remindersListToggleFlag(context, activeBook, books, items, cats, archivedCount, needExact, it) }
