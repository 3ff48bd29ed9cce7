package bz.alerts.payments.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * A separate class with the same target, captures and forwarding as RemindersListToggleFlagRef16.
 * The two differ only in where they are created, so a change to the toggleFlag parameters must be
 * made in both.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class RemindersListToggleFlagRef19(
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
     * Forwards the captured values with p0 last. Because the book and state are fixed at
     * construction, the String alone decides which reminder the toggle affects.
     */
    override fun invoke(p0: String) {
        remindersListToggleFlag(ctx, activeBook, books, items, cats, archivedCount, needExact, p0)
    }
}
