/*
 * Checks the Payers and Alerts tabs against what api.php returns for the same request: the top
 * payer in each direction, then the unread and total alert counts and the newest alert. open signs
 * in, waits for the tab bar by its Log out text, and switches tabs.
 */
package bz.alerts.payments

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import bz.alerts.payments.ui.money
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayersAlertsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun open(tab: String) {
        launchApp(signedIn = true)
        compose.waitForText("Log out")
        compose.onNodeWithText(tab).performClick()
    }

    @Test fun payersShowTheTopPayersForEachDirection() {
        open("Payers")
        // Each pair maps an api dir value to the chip that selects it. Index 0 of the answer is
        // the payer with the largest total, because the backend sorts payers by total in
        // descending order.
        for ((dir, chip) in listOf("credit" to "Paid to me", "debit" to "Paid by me")) {
            compose.onNodeWithText(chip).performClick()
            val top = TestHost.api("action=top_payers&dir=$dir")["payers"].asJsonArray[0].asJsonObject
            // Exact match, so a name that only appears inside another payer's name or a
            // description does not count.
            compose.waitForText(top["name"].asString, substring = false)
            compose.onNodeWithText(money(top["total"].asDouble)).assertExists()
            compose.onNodeWithText("${top["n"].asInt} payments · last ${top["last_seen"].asString}").assertExists()
        }
    }

    @Test fun alertsShowTheCountsAndNewestFirst() {
        open("Alerts")
        val resp = TestHost.api("action=alerts")
        // An exact match on both counts, so "3 unread of 12" does not pass for "13 unread of 12".
        compose.waitForText("${resp["unread"].asInt} unread of ${resp["total"].asInt}", substring = false)
        val newest = resp["alerts"].asJsonArray[0].asJsonObject
        compose.onNodeWithText("● " + newest["title"].asString).assertExists()
        compose.onNodeWithText(newest["body"].asString).assertExists()
    }
}
