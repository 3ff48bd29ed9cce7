/*
 * Separates money reminders from general ones; Reminder.kind treats a null type as FINANCIAL.
 */
package bz.alerts.payments.data

enum class ReminderType { FINANCIAL, GENERAL }
