/*
 * Recurrence of a reminder; Reminders.advance moves the due date by one such step.
 */
package bz.alerts.payments.data

enum class Repeat { NONE, WEEKLY, MONTHLY, YEARLY }
