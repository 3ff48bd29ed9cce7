package bz.alerts.payments.data

import java.util.UUID

/**
 * Omitting id or createdAt gives a fresh random id and the current time; copy() keeps both, so
 * edited reminders keep their identity. By default only the on-time lead is enabled.
 */
data class Reminder(
    val id: String = UUID.randomUUID().toString(),
    val categoryId: String,
    val payee: String,
    val details: String = "",
    val dueMillis: Long,
    val repeat: Repeat = Repeat.NONE,
    /** Enabled lead-time offsets (0 = on time). */
    val leads: List<Int> = listOf(0),
    /** Optional "days in advance to remind". */
    val advanceDays: Int? = null,
    val amount: Double? = null,
    val contact: String? = null,
    val contactWa: Boolean = false,
    val type: ReminderType? = ReminderType.FINANCIAL,
    /** Owning book (reminder book), if any. */
    val bookId: String? = null,
    val flagged: Boolean = false,
    val archived: Boolean = false,
    val paid: Boolean = false,
    val lastPaidMillis: Long? = null,
    val paidHistory: List<Long> = emptyList(),
    val createdAt: Long = System.currentTimeMillis(),
)
