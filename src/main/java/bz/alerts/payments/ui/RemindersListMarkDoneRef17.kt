package bz.alerts.payments.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * A one-argument function that forwards to remindersListMarkDone. The context, the active book
 * and all five state holders are captured at construction, so each call updates the same book and
 * state and supplies only the String.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class RemindersListMarkDoneRef17(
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
    "markDone",
    "RemindersList\$markDone(Landroid/content/Context;Ljava/lang/String;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Ljava/lang/String;)V",
    0
), Function1<String, Unit> {
    /**
     * The String passed in is forwarded as the last argument, after the seven captured values.
     * This follows the parameter order in the signature string, where Ljava/lang/String; comes
     * both second and last.
     */
    override fun invoke(p0: String) {
        remindersListMarkDone(ctx, activeBook, books, items, cats, archivedCount, needExact, p0)
    }
}
