/*
 * Drives the signed-in app into the Books, Categories and Settings screens by clicking visible
 * text, then checks both what the screen shows and what Reminders has stored. Alarms are checked
 * through Robolectric's AlarmManager shadow, so scheduling results are read without a device.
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
import bz.alerts.payments.data.BookKind
import bz.alerts.payments.data.Reminder
import bz.alerts.payments.data.ReminderType
import bz.alerts.payments.data.Reminders
import bz.alerts.payments.ui.dueText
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
class BooksCategoriesSettingsTest {
    /**
     * No content is set here; launchApp starts the app and the rule finds its Compose hierarchy.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Waits for "Log out" so the signed-in home is showing before the tabs are tapped.
     */
    private fun open(screen: String) {
        launchApp(signedIn = true)
        compose.waitForText("Log out")
        compose.onNodeWithText("Reminders").performClick()
        compose.onNodeWithText(screen).performClick()
    }

    /**
     * index picks among several nodes with the same label, such as one button per book.
     */
    private fun click(text: String, index: Int = 0) = compose.onAllNodesWithText(text)[index].performClick()
    /**
     * Includes archived books so the shop is still found after archiving; single fails unless
     * exactly one business book exists.
     */
    private fun shop() = Reminders.books(ctx, includeArchived = true).single { it.kind == BookKind.BUSINESS }
    private fun has(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test fun eachBookActionChangesTheStoredBooks() {
        open("Books")
        compose.onNodeWithText("New book").performTextReplacement("Shop")
        click("Add book")
        compose.waitForText("Shop")
        // A new book is expected to receive six financial categories.
        assertEquals(6, Reminders.categoriesFor(ctx, shop().id, ReminderType.FINANCIAL).size)

        // Index 1 is the second book, Shop, after Personal; moving it up must make it first in
        // storage.
        click("Rename", 1)
        compose.onNodeWithText("Name").performTextReplacement("Store")
        click("Save")
        click("Up", 1)
        compose.waitForText("Store")
        assertEquals("Store", Reminders.books(ctx).first().name)

        click("Advance")
        click("1 week")
        compose.waitForText("7 days ahead")
        click("Archive")
        compose.waitForText("Store (archived)")
        assertTrue(shop().archived)
        click("Unarchive")
        compose.waitForText("Archive")
        assertEquals(listOf(7, false), listOf(shop().advanceDays, shop().archived))

        // A stored entry blocks deletion; once it is removed, deleting succeeds and only Personal
        // is left.
        val entry = Reminders.save(ctx, Reminder(categoryId = "x", payee = "Stock", dueMillis = 0, bookId = shop().id))
        click("Delete")
        compose.waitForText("Store still holds entries, so it can't be deleted")
        Reminders.delete(ctx, entry.id)
        click("Delete")
        compose.waitUntil { !has("Store") }
        assertEquals(listOf("Personal"), Reminders.books(ctx, includeArchived = true).map { it.name })
    }

    @Test fun aCategoryAddedEditedAndDeletedShowsInTheReminderFormOrLeavesIt() {
        // Opens the Add form from the list, checks for the name, then returns to Categories, so
        // each check ends on the Categories screen.
        fun formHas(name: String): Boolean {
            click("Back"); click("Add")
            compose.waitForText("Payee")
            return has(name).also { click("Back"); click("Categories") }
        }
        open("Categories")
        click("New category")
        compose.onNodeWithText("Name").performTextReplacement("Gym")
        click("health"); click("3")
        click("Save category")
        compose.waitForText("Gym")
        assertTrue(formHas("Gym"))
        // The new category is stored last among the personal book's financial categories.
        assertEquals("health", Reminders.categoriesFor(ctx, "personal", ReminderType.FINANCIAL).last().icon)

        // The last Edit and Delete buttons belong to the newest category.
        compose.onAllNodesWithText("Edit").onLast().performClick()
        compose.onNodeWithText("Name").performTextReplacement("Fitness")
        click("Save category")
        assertTrue(formHas("Fitness") && !has("Gym"))

        compose.onAllNodesWithText("Delete").onLast().performClick()
        assertTrue(!formHas("Fitness"))
    }

    @Test fun settingsMoveTheAlarmTurnPushOffAndChangeHowDueDatesShow() {
        val now = System.currentTimeMillis()
        // Due five days ahead at local noon, so the list shows a date the test can match.
        val due = LocalDate.now().plusDays(5).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        Reminders.save(ctx, Reminder(categoryId = "loan", payee = "Loan", dueMillis = due, amount = 90.0, advanceDays = 10))
        val alarms = shadowOf(ctx.getSystemService(AlarmManager::class.java))
        open("Settings")
        compose.onNodeWithText("Reminder time").performTextReplacement("07:15")
        click("Save")
        compose.waitForText(dueText(due, "EEE d MMM"))
        val morning = LocalDate.now().atTime(7, 15).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // Expects today 07:15 if that is still ahead of the test's start, else a day later; a run
        // starting at 09:00 expects tomorrow 07:15. single also requires exactly one alarm.
        assertEquals(if (morning > now) morning else morning + Reminders.DAY, alarms.scheduledAlarms.single().triggerAtTime)

        click("Settings")
        // Clicking both switches the shown pattern from "EEE d MMM" to "'day' d".
        click("Show next due date"); click("Show day of month")
        click("Save")
        compose.waitForText(dueText(due, "'day' d"))
        assertTrue(!has(dueText(due, "EEE d MMM")))

        click("Settings")
        click("Push reminders")
        click("Save")
        compose.waitForText("1 upcoming")
        // With push reminders off, no alarm may remain scheduled.
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
