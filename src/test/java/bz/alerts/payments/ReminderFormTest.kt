/*
 * Runs the reminder form end to end, checking that what is typed into the UI lands in the
 * Reminders store and in the alarms recorded by Robolectric's shadow AlarmManager. Edit, delete,
 * archive and restore must then update both the store and the alarms. Each test opens the
 * Reminders tab through a signed-in launch and reads the store back with Reminders.all or
 * Reminders.get after each step.
 */
package bz.alerts.payments

import android.app.AlarmManager
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.Reminders
import bz.alerts.payments.data.Repeat
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderFormTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A getter, so every read takes the current list of scheduled alarms rather than one captured
     * when the test object was built.
     */
    private val alarms get() = shadowOf(ctx.getSystemService(AlarmManager::class.java)).scheduledAlarms

    private fun openReminders() {
        launchApp(signedIn = true)
        compose.waitForText("Log out")
        compose.onNodeWithText("Reminders").performClick()
    }

    /**
     * When a text matches more than one node, for example a reminder's payee in both the list and
     * an open form, the last node in the tree is clicked.
     */
    private fun click(text: String) = compose.onAllNodesWithText(text).onLast().performClick()

    @Test fun addingEditingAndDeletingAReminderThroughTheForm() {
        openReminders()
        click("Add")
        val date = LocalDate.now().plusDays(5)
        compose.onNodeWithText("Payee").performTextReplacement("Water bill")
        compose.onNodeWithText("Amount").performTextReplacement("58.10")
        // The date is typed in ISO yyyy-MM-dd form from LocalDate.toString, and the time in HH:mm
        // form.
        compose.onNodeWithText("Due date").performTextReplacement(date.toString())
        compose.onNodeWithText("Time").performTextReplacement("09:30")
        click("Loan")
        click("Monthly")
        click("Save")
        compose.waitForText("Due soon (1)")
        val saved = Reminders.all(ctx).single()
        // The typed date at 09:30 in the system zone, as epoch milliseconds. The stored dueMillis
        // and the single alarm must both equal it.
        val due = date.atTime(9, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // The fields are compared as one list so a failure shows all of them at once. categoryId
        // comes from the Loan chip, and bookId is expected to be "personal" even though no book
        // was picked.
        assertEquals(listOf("Water bill", 58.10, "loan", Repeat.MONTHLY, due, "personal"),
            listOf(saved.payee, saved.amount, saved.categoryId, saved.repeat, saved.dueMillis, saved.bookId))
        assertEquals(due, alarms.single().triggerAtTime)

        click("Water bill")
        compose.onNodeWithText("Payee").performTextReplacement("Water and sewer")
        click("Save")
        compose.waitForText("Water and sewer")
        // After the edit only the payee may differ; the id, due time and every other field must
        // stay as first saved.
        assertEquals(saved.copy(payee = "Water and sewer"), Reminders.all(ctx).single())

        click("Water and sewer")
        click("Delete")
        compose.waitForText("Nothing owed in this book")
        // Deleting must remove both the stored reminder and its alarm.
        assertTrue(Reminders.all(ctx).isEmpty() && alarms.isEmpty())
    }

    @Test fun archivingMovesAReminderToTheArchiveAndRestoreBringsItBack() {
        val day = Reminders.DAY
        val now = System.currentTimeMillis()
        // Gym is active and due in ten days. Old phone is stored already archived, so archiving
        // Gym brings the archive count to two.
        val gym = Reminders.save(ctx, Reminder(categoryId = "loan", payee = "Gym", dueMillis = now + 10 * day, amount = 60.0, lastPaidMillis = now - 30 * day))
        Reminders.save(ctx, Reminder(categoryId = "loan", payee = "Old phone", dueMillis = now, archived = true, lastPaidMillis = now - day))
        openReminders()
        click("Gym")
        click("Archive")
        compose.waitForText("Archive (2)")
        // An archived reminder is expected to keep no alarm.
        assertTrue(Reminders.get(ctx, gym.id)!!.archived && alarms.isEmpty())

        click("Archive (2)")
        compose.waitForText("Restore")
        // The two rows are ordered by their top edge on screen, and Old phone must appear above
        // Gym.
        val tops = listOf("Old phone", "Gym").map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(tops[0] < tops[1])
        // Index 1 is the second Restore button, which is Gym's row given the order just checked.
        compose.onAllNodesWithText("Restore")[1].performClick()
        compose.waitUntil { compose.onAllNodesWithText("Gym").fetchSemanticsNodes().isEmpty() }
        assertEquals(false, Reminders.get(ctx, gym.id)!!.archived)
        // Restoring is expected to arm exactly one alarm again, for Gym; Old phone stays archived
        // and gets none.
        assertEquals(1, alarms.size)
    }
}
