package bz.alerts.payments.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Wraps remindersListMarkUndone as a function of one String. Every other argument is captured
 * here, so a holder of this object cannot choose which book or state lists the undo applies to.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class RemindersListMarkUndoneRef18(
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
    "markUndone",
    "RemindersList\$markUndone(Landroid/content/Context;Ljava/lang/String;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Ljava/lang/String;)V",
    0
), Function1<String, Unit> {
    /**
     * Only p0 is supplied by the caller and it is placed last. Reordering the arguments would no
     * longer match the signature string given to FunctionReferenceImpl for this target.
     */
    override fun invoke(p0: String) {
        remindersListMarkUndone(ctx, activeBook, books, items, cats, archivedCount, needExact, p0)
    }
}
