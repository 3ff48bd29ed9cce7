/*
 * Reminder states, running from paid through overdue, due today, soon and upcoming.
 */
package bz.alerts.payments.data

enum class RemState { PAID, OVERDUE, DUE_TODAY, SOON, UPCOMING }
