package bz.alerts.payments.ui

import bz.alerts.payments.data.Reminder

/** Last-paid first; reminders never paid sink to the bottom. */
class LastPaidDescending : Comparator<Reminder> {
    /**
     * Null counts as 0, so it sorts after any positive time.
     */
    override fun compare(a: Reminder, b: Reminder): Int =
        (b.lastPaidMillis ?: 0L).compareTo(a.lastPaidMillis ?: 0L)
}
