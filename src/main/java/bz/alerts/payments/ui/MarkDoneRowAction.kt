package bz.alerts.payments.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory

/** Callback that marks the given reminder done. */
internal fun MarkDoneRowAction(
    context: Context,
    activeBook: String?,
    books: MutableState<List<ReminderBook>>,
    items: MutableState<List<Reminder>>,
    cats: MutableState<List<ReminderCategory>>,
    archivedCount: MutableState<Int>,
    needExact: MutableState<Boolean>,
): (String) -> Unit = { remindersListMarkDone(context, activeBook, books, items, cats, archivedCount, needExact, it) }
