package bz.alerts.payments.data

/** A group of reminders with its own default advance days. */
data class ReminderBook(
    val id: String,
    val name: String,
    val kind: BookKind,
    /** Days in advance to pre-notify before the due time. */
    val advanceDays: Int = 3,
    val order: Int = 0,
    val archived: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
)
