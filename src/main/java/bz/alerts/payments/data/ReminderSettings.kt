package bz.alerts.payments.data

/**
 * The default leads of [0] alert only on the due day.
 */
data class ReminderSettings(
    val defaultHour: Int = 8,
    val defaultMinute: Int = 0,
    val leads: List<Int> = listOf(0),          // days before due to pre-alert
    val pushOn: Boolean = true,
    val overdueRealert: Boolean = true,
    val autoMatchPaid: Boolean = true,
    val summaryPeriodDays: Int = 7,
    /** List display: show each reminder's next due date. */
    val showNextDueDate: Boolean = true,
    /** List display: show only the day of the month it falls due. */
    val showDayOfMonth: Boolean = false,
)
