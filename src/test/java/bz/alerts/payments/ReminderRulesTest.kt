/*
 * Tests the reminder rules without any UI: when the next nudge fires, how a reminder is grouped by
 * its due time, how a due date steps forward by its repeat, what a book still owes, and how
 * marking paid or unpaid changes a stored reminder. All times are epoch milliseconds. at() reads a
 * local date-time, while bare multiples of DAY serve as plain timestamps where the time zone does
 * not matter.
 */
package bz.alerts.payments

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import bz.alerts.payments.data.RemState
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderType
import bz.alerts.payments.data.Reminders
import bz.alerts.payments.data.Repeat
import bz.alerts.payments.data.bookTotal
import bz.alerts.payments.data.nextNudgeAt
import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReminderRulesTest {
    private val day = Reminders.DAY
    /**
     * Converts local wall-clock time in the system zone to epoch milliseconds, so the day-boundary
     * cases hold wherever the test runs.
     */
    private fun at(text: String) = LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    /**
     * A reminder that is one-off by default, unpaid, has amount 10.0 and no book; tests copy it to
     * vary the other fields.
     */
    private fun rem(due: Long, repeat: Repeat = Repeat.NONE, paid: Boolean = false) =
        Reminder(categoryId = "c", payee = "p", dueMillis = due, repeat = repeat, paid = paid, amount = 10.0)

    @Test fun nextNudgeOpensTheWindowThenNudgesEachMorningUntilTheDueDay() {
        // Due on day 10 with a 3-day window. At day 5 the next nudge is day 7, when the window
        // opens. Inside the window it is this morning (day 8 + 100) if that is still ahead, or
        // else the next morning (day 9 + 100). After the due day the result is null, unless
        // repeatUntilPaid keeps nudging each morning.
        val due = 10 * day
        assertEquals(7 * day, nextNudgeAt(due, 3, now = 5 * day, morningMillisToday = 5 * day + 100, repeatUntilPaid = false))
        assertEquals(8 * day + 100, nextNudgeAt(due, 3, now = 8 * day, morningMillisToday = 8 * day + 100, repeatUntilPaid = false))
        // A now equal to this morning's time counts as already passed, so the nudge moves to the
        // following morning.
        assertEquals(9 * day + 100, nextNudgeAt(due, 3, now = 8 * day + 100, morningMillisToday = 8 * day + 100, repeatUntilPaid = false))
        assertNull(nextNudgeAt(due, 3, now = 11 * day, morningMillisToday = 11 * day + 100, repeatUntilPaid = false))
        assertEquals(11 * day + 100, nextNudgeAt(due, 3, now = 11 * day, morningMillisToday = 11 * day + 100, repeatUntilPaid = true))
    }

    @Test fun stateGroupsByDueTimeAndOnlyAPaidOneOffIsPaid() {
        // 09:00 on a fixed day. The cases below sit on either side of now, of the end of today,
        // and of the end of the sixth day after today (16 March SOON, 17 March UPCOMING).
        val now = at("2026-03-10T09:00")
        assertEquals(RemState.PAID, Reminders.state(rem(now + day, paid = true), now))
        // A paid repeating reminder is grouped by its due time; only a paid one-off counts as
        // PAID.
        assertEquals(RemState.SOON, Reminders.state(rem(now + day, Repeat.MONTHLY, paid = true), now))
        assertEquals(RemState.OVERDUE, Reminders.state(rem(at("2026-03-10T08:00")), now))
        assertEquals(RemState.DUE_TODAY, Reminders.state(rem(at("2026-03-10T23:00")), now))
        assertEquals(RemState.SOON, Reminders.state(rem(at("2026-03-16T23:00")), now))
        assertEquals(RemState.UPCOMING, Reminders.state(rem(at("2026-03-17T00:00")), now))
    }

    @Test fun advanceStepsByTheRepeatAndClampsTheMonthEnd() {
        // 31 January plus one month has no 31 February, so the date clamps to the 28th (2026 is
        // not a leap year). Weekly adds exactly 7 days, yearly keeps the day, and NONE returns the
        // time unchanged.
        assertEquals(at("2026-02-28T08:00"), Reminders.advance(at("2026-01-31T08:00"), Repeat.MONTHLY))
        assertEquals(at("2026-02-07T08:00"), Reminders.advance(at("2026-01-31T08:00"), Repeat.WEEKLY))
        assertEquals(at("2027-01-31T08:00"), Reminders.advance(at("2026-01-31T08:00"), Repeat.YEARLY))
        assertEquals(at("2026-01-31T08:00"), Reminders.advance(at("2026-01-31T08:00"), Repeat.NONE))
    }

    @Test fun bookTotalCountsWhatIsStillOwedInTheBook() {
        val all = listOf(
            rem(0),                                                   // personal (null book)
            rem(0, Repeat.MONTHLY, paid = true).copy(amount = 20.0), // repeating: still owed
            rem(0, paid = true).copy(amount = 40.0),                  // paid one-off
            rem(0).copy(amount = 80.0, archived = true),
            rem(0).copy(amount = 160.0, type = ReminderType.GENERAL),
            rem(0).copy(amount = 320.0, bookId = "shop"),
            rem(0).copy(amount = 640.0, type = null),                 // untyped counts as FINANCIAL
        )
        // Personal owes 10 (null book counts as personal) + 20 (repeating, so still owed though
        // paid) + 640 (null type counts as financial) = 670. The paid one-off, the archived
        // reminder and the GENERAL one are left out, and the 320 belongs only to shop.
        assertEquals(670.0, bookTotal(all, "personal"), 0.0)
        assertEquals(320.0, bookTotal(all, "shop"), 0.0)
    }

    @Test fun markPaidClosesAOneOffAndMovesARepeatingOneToItsNextDueDate() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // Both reminders are due at the same instant, so any difference after markPaid comes only
        // from the repeat.
        val oneOff = Reminders.save(ctx, rem(at("2026-03-10T09:00")))
        val monthly = Reminders.save(ctx, rem(at("2026-03-10T09:00"), Repeat.MONTHLY))

        val paid = Reminders.markPaid(ctx, oneOff.id)!!
        assertEquals(true, paid.paid)
        // Paying a one-off records exactly one history entry, and it equals lastPaidMillis.
        assertEquals(paid.paidHistory.single(), paid.lastPaidMillis)
        val next = Reminders.markPaid(ctx, monthly.id)!!
        assertEquals(false, next.paid)
        // A monthly reminder stays unpaid and moves to the same time one month later, 10 March to
        // 10 April.
        assertEquals(at("2026-04-10T09:00"), next.dueMillis)

        // Undoing clears both paid and lastPaidMillis, and the returned reminder must equal the
        // stored one.
        val undone = Reminders.markUnpaid(ctx, oneOff.id)!!
        assertEquals(false, undone.paid)
        assertNull(undone.lastPaidMillis)
        assertEquals(undone, Reminders.get(ctx, oneOff.id))
    }
}
