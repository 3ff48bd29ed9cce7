package bz.alerts.payments.data

/**
 * Unlike Reminder, callers must supply id, and type defaults to null.
 */
data class ReminderCategory(
    val id: String,
    val name: String,
    val icon: String,
    val color: Long,
    val type: ReminderType? = null,
    /** Owning book (reminder book), if any. */
    val bookId: String? = null,
)
