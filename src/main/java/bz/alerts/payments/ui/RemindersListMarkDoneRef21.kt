package bz.alerts.payments.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderBook
import bz.alerts.payments.data.ReminderCategory
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Binds the context, the active book and the five state holders for remindersListMarkDone. It has
 * the same target and forwarding as RemindersListMarkDoneRef17, so both must follow any change to
 * the markDone parameters.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class RemindersListMarkDoneRef21(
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
     * The caller supplies just the String, forwarded last. The captured book and state lists stay
     * the same for every call made through this instance.
     */
    override fun invoke(p0: String) {
        remindersListMarkDone(ctx, activeBook, books, items, cats, archivedCount, needExact, p0)
    }
}
