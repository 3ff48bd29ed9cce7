/*
 * Drives the signed-in overview, the Activity filters and the offline path against the backend
 * server that TestHost starts. Net worth and transaction counts are read from that same server's
 * api.php answers, not fixed, so changing the seed data does not break the asserts. Each test
 * launches MainActivity, waits with waitForText, and clicks nodes by their visible text.
 */
package bz.alerts.payments

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import bz.alerts.payments.ui.money
import java.time.LocalDate
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OverviewTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * End of every date window asked for below; the start is this date minus the given number of
     * days, and both are sent as ISO dates.
     */
    private val to = LocalDate.now()

    /** The count the backend stand-in gives for these filters over [days]. */
    private fun total(filters: String, days: Long = 90) =
        TestHost.api("action=transactions&from=${to.minusDays(days)}&to=$to$filters")["total"].asInt

    /**
     * True only when no node contains the text even as part of a longer string, so a masked amount
     * must not survive inside, for example, "... BZD".
     */
    private fun gone(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()

    @Test fun overviewShowsNetWorthMasksExpandsOneBankAndOpensItsLedger() {
        // The expected amount is formatted with the app's own money function, so the text matches
        // the screen whatever formatting money applies.
        val netWorth = money(TestHost.api("action=summary")["total_balance"].asDouble)
        launchApp(signedIn = true)
        compose.waitForText("$netWorth BZD")
        // Each click on the label toggles masking: the first replaces the amount with bullets and
        // removes it from every node, and the second click brings it back.
        compose.onNodeWithText("Net Worth").performClick()
        compose.waitForText("••••• BZD")
        assertTrue(gone(netWorth))
        compose.onNodeWithText("Net Worth").performClick()
        compose.waitForText("$netWorth BZD")

        compose.waitForText("Belize Bank")
        compose.onNodeWithText("Belize Bank").performClick()
        compose.waitForText("Checking ...1234")
        // Opening a second bank must collapse the first, so Belize Bank's Checking account
        // disappears.
        compose.onNodeWithText("Heritage Bank").performClick()
        compose.waitForText("Business ...7788")
        assertTrue(gone("Checking ...1234"))

        // The Ledger opens on the expanded Heritage account, so the expected count carries bank=hb
        // and account=hb-biz, and a row from another bank such as Salary must be absent.
        compose.onNodeWithText("Ledger").performClick()
        // An exact match, so that "12 transactions" is not satisfied by "112 transactions".
        compose.waitForText("${total("&bank=hb&account=hb-biz")} transactions", substring = false)
        compose.onNodeWithText("Invoice 1042 paid").assertExists()
        assertTrue(gone("Salary"))
    }

    @Test fun activityFiltersChangeTheRows() {
        launchApp(signedIn = true)
        compose.waitForText("Log out")
        compose.onNodeWithText("Activity").performClick()
        compose.waitForText("${total("")} transactions", substring = false)
        // Filters stack: 7d moves the start to today minus 7 days, Out adds dir=debit, and the
        // search adds q, so each expected total repeats every parameter set before it.
        compose.onNodeWithText("7d").performClick()
        compose.waitForText("${total("", 7)} transactions", substring = false)
        compose.onNodeWithText("Out").performClick()
        compose.waitForText("${total("&dir=debit", 7)} transactions", substring = false)
        compose.onNodeWithText("Search").performTextInput("BTL")
        compose.waitForText("${total("&dir=debit&q=BTL", 7)} transactions", substring = false)
        compose.onNodeWithText("BTL mobile top-up").assertExists()
    }

    @Test fun withTheBackendDownTheTabsShowCachedDataAndTheOfflineLine() {
        val netWorth = money(TestHost.api("action=summary")["total_balance"].asDouble)
        // use closes the first scenario only after the bank list has loaded, which gives the
        // second launch cached data to show.
        launchApp(signedIn = true).use { compose.waitForText("Belize Bank") }
        val port = TestHost.backend.port
        // The port is kept so that start(port) in finally rebinds the address BASE_URL_PROPERTY
        // already points at, leaving the server usable for later tests in the same JVM.
        TestHost.backend.stop()
        try {
            // signedIn = false because a new login cannot succeed with the server down, so the
            // second launch relies on the token the first launch stored.
            launchApp(signedIn = false)
            compose.waitForText("Offline · data from")
            compose.onNodeWithText("$netWorth BZD").assertExists()
            compose.onNodeWithText("Belize Bank").assertExists()
        } finally {
            TestHost.backend.start(port)
        }
    }
}
