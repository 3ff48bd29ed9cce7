/*
 * Launches MainActivity with no stored token under Robolectric, checks that the sign-in form shows
 * its title, user field and password field, and prints the root semantics tree. Running this
 * single test therefore shows the first screen's texts on stdout.
 */
package bz.alerts.payments

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()

    /** Also the start command: prints the first screen's texts. */
    @Test fun startsOnSignInForm() {
        launchApp(signedIn = false)
        compose.onNodeWithText("Sign in").assertIsDisplayed()
        compose.onNodeWithText("User").assertIsDisplayed()
        compose.onNodeWithText("Password").assertIsDisplayed()
        println(compose.onRoot().printToString())
    }
}
