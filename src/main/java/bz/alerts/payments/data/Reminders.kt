package bz.alerts.payments.data

/** Effective entry type; a null `type` counts as FINANCIAL. */
val Reminder.kind: ReminderType get() = type ?: ReminderType.FINANCIAL
/**
 * Categories use the same null-as-FINANCIAL rule as reminders.
 */
val ReminderCategory.kind: ReminderType get() = type ?: ReminderType.FINANCIAL
