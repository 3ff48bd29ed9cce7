package bz.alerts.payments.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Fixes the context, the active book and the five state holders when it is created. Each call then
 * passes them, with the one String argument, to remindersListToggleFlag, so every toggle acts on
 * that same book and state.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class RemindersListToggleFlagRef16(
    private val ctx: Context,
    private val activeBook: String,
    private val books: MutableState<List<ReminderBook>>,
    private val items: MutableState<List<Reminder>>,
    private val cats: MutableState<List<ReminderCategory>>,
    private val archivedCount: MutableState<Int>,
    private val needExact: MutableState<Boolean>,
) : FunctionReferenceImpl(
    1,
    Intrinsics.Kotlin::class.java,
    "toggleFlag",
    "RemindersList\$toggleFlag(Landroid/content/Context;Ljava/lang/String;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Ljava/lang/String;)V",
    0
), Function1<String, Unit> {
    /**
     * p0 is the only value that changes from call to call. It goes last, matching the final String
     * in the signature and the arity of 1 given to FunctionReferenceImpl above.
     */
    override fun invoke(p0: String) {
        remindersListToggleFlag(ctx, activeBook, books, items, cats, archivedCount, needExact, p0)
    }
}
