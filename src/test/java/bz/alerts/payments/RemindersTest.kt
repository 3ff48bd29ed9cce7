/*
 * Covers the Reminders tab's grouping and book switching, the exact-alarm permission card, and the
 * alarm path: arming on launch, the fired alarm's notification, snooze, archiving and re-arming
 * after boot. Reminders are written straight into the store before launch. The UI and the shadow
 * AlarmManager and NotificationManager are then read back. Alarms are driven by sending their
 * PendingIntents and idling the main looper so that receivers run.
 */
package bz.alerts.payments

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import bz.alerts.payments.data.BookKind
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.Reminders
import bz.alerts.payments.data.Repeat
import bz.alerts.payments.reminders.ReminderScheduler
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val day = Reminders.DAY
    /**
     * Read once when the test object is built. startOfToday is local midnight, used where a
     * reminder must fall on a given calendar day.
     */
    private val now = System.currentTimeMillis()
    private val startOfToday = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
    /**
     * A getter, so every use reads the current shadow state.
     */
    private val alarms get() = shadowOf(ctx.getSystemService(AlarmManager::class.java))

    private fun openReminders() = launchApp(signedIn = true).also {
        compose.waitForText("Log out")
        compose.onNodeWithText("Reminders").performClick()
    }

    private fun gone(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    @Test fun theListGroupsTheActiveBookSwitchesBooksAndFlagsMarksDoneAndUndone() {
        val shop = Reminders.addBook(ctx, "Shop", BookKind.BUSINESS)
        // Netflix is two days overdue. Loan falls at noon three days ahead, which makes it due
        // soon. Laptop is 20 days ahead, so it is due later. Supplier belongs to Shop, so Personal
        // holds exactly one reminder per group.
        val netflix = Reminders.save(ctx, Reminder(categoryId = "netflix", payee = "Netflix", dueMillis = now - 2 * day, amount = 25.0))
        Reminders.save(ctx, Reminder(categoryId = "loan", payee = "Loan", dueMillis = startOfToday + 3 * day + day / 2, amount = 300.0, repeat = Repeat.MONTHLY))
        Reminders.save(ctx, Reminder(categoryId = "purchase", payee = "Laptop", dueMillis = now + 20 * day, amount = 1000.0))
        Reminders.save(ctx, Reminder(categoryId = "${shop.id}_supp", payee = "Supplier", dueMillis = now + 20 * day, amount = 500.0, bookId = shop.id))
        openReminders()

        compose.waitForText("1 overdue")
        // The personal total is 25 + 300 + 1000 = 1,325.00; Supplier's 500 appears only after
        // switching to Shop.
        listOf("Overdue (1)", "Due soon (1)", "Due later (1)", "BZ$1,325.00", "2 upcoming").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("Shop").performClick()
        compose.waitForText("BZ$500.00")
        assertTrue(gone("Netflix"))
        compose.waitForText("Supplier")
        compose.onNodeWithText("Personal").performClick()

        compose.waitForText("Netflix")
        // Index 0 must be Netflix's row, because the assert below reads the flag back from
        // Netflix.
        compose.onAllNodesWithContentDescription("Flag")[0].performClick()
        compose.waitForText("Flagged (1)")
        assertTrue(Reminders.get(ctx, netflix.id)!!.flagged)

        compose.onAllNodesWithContentDescription("Mark done")[0].performClick()
        // Marking Netflix done drops its 25 from the total (1,325 − 25 = 1,300) and the overdue
        // count falls to 0.
        compose.waitForText("BZ$1,300.00")
        compose.onNodeWithText("0 overdue").assertExists()
        compose.onNodeWithText("Paid").assertExists()
        assertTrue(Reminders.get(ctx, netflix.id)!!.paid)

        // Only the paid Netflix row has a Mark undone button, and undoing it brings the overdue
        // count back to 1.
        compose.onNodeWithContentDescription("Mark undone").performClick()
        compose.waitForText("1 overdue")
        assertEquals(false, Reminders.get(ctx, netflix.id)!!.paid)
    }

    @Test fun theExactAlarmCardShowsOnlyWhileExactAlarmsAreDenied() {
        // This shadow flag decides what the app sees for the exact-alarm permission. use closes
        // the first scenario before the flag flips, so the second launch reads the new value.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        openReminders().use {
            compose.waitForText("0 overdue")
            assertTrue(gone("Allow exact alarms"))
        }
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        openReminders()
        compose.waitForText("Allow exact alarms")
    }

    @Test fun aFiredAlarmPostsTheNotificationArmsTheNextNudgeAndSnoozeReArmsADayLater() {
        // Due in two days with a three-day advance window, so the window is already open and
        // nudges go to a morning time.
        val r = Reminders.save(ctx, Reminder(categoryId = "loan", payee = "Car loan", dueMillis = now + 2 * day, amount = 450.0, advanceDays = 3))
        launchApp(signedIn = false).close()   // the start re-arms every reminder
        // 08:00 local today if that is still ahead, otherwise 08:00 tomorrow. For example, a run
        // at 10:00 expects tomorrow at 08:00.
        val morning = startOfToday + 8 * 3600_000L
        val nudge = if (morning > now) morning else morning + day
        assertEquals(nudge, alarms.peekNextScheduledAlarm()!!.triggerAtTime)

        // getNextScheduledAlarm takes the alarm off the shadow's list and peek does not. Sending
        // it fires the receiver early, once the main looper is idled.
        alarms.getNextScheduledAlarm()!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = shadowOf(ctx.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Car loan", shadowOf(shown).contentTitle)
        // The alarm fired before its time, so the re-armed nudge works out to the same morning.
        assertEquals(nudge, alarms.peekNextScheduledAlarm()!!.triggerAtTime)

        val before = System.currentTimeMillis()
        // The snoozed alarm must be one day after a moment between before and now, a range that
        // brackets the receiver's own clock read. It is also the only alarm left.
        shown.actions.single { it.title == "Snooze" }.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(alarms.scheduledAlarms.single().triggerAtTime in before + day..System.currentTimeMillis() + day)

        Reminders.setArchived(ctx, r.id, true)
        // Scheduling an archived reminder is expected to leave no alarm, not even the snoozed one.
        ReminderScheduler.schedule(ctx, Reminders.get(ctx, r.id)!!)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test fun aRebootReArmsEveryReminder() {
        Reminders.save(ctx, Reminder(categoryId = "loan", payee = "Rent", dueMillis = now + 5 * day, amount = 900.0))
        // setPackage makes the broadcast explicit to this app. The test expects the single alarm
        // at the due instant itself.
        ctx.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(now + 5 * day, alarms.scheduledAlarms.single().triggerAtTime)
    }
}
