/*
 * Tests the sign-in form against applogin.php with demo / demo123, including a wrong password and
 * log out. It also checks that the stored token lets a relaunch skip the form. Push is covered
 * too: a new token must reach register_device.php, and an incoming message must become a
 * notification.
 */
package bz.alerts.payments

import android.app.NotificationManager
import android.os.Bundle
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import bz.alerts.payments.push.PushService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Finds the fields by their label text. performTextInput appends, so each call expects an
     * empty, freshly launched form.
     */
    private fun signIn(pass: String) {
        compose.onNodeWithText("User").performTextInput("demo")
        compose.onNodeWithText("Password").performTextInput(pass)
        compose.onNodeWithText("Sign in").performClick()
    }

    @Test fun signInOpensTabsAndARestartSkipsTheForm() {
        launchApp(signedIn = false).use {
            signIn("demo123")
            compose.waitForText("Log out")
            compose.onNodeWithText("Payers").assertIsDisplayed()
        }
        // The second launch passes signedIn = false, so only the token that the form stored during
        // the first launch can open the tabs.
        launchApp(signedIn = false).use { compose.waitForText("Log out") }
    }

    @Test fun aRefusedSignInShowsTheServersErrorAndStays() {
        launchApp(signedIn = false).use {
            signIn("wrong")
            // This is the error text the backend returns for bad credentials, so the screen must
            // show the server's message rather than its own.
            compose.waitForText("Wrong user or password")
            compose.onNodeWithText("Sign in").assertIsDisplayed()
        }
    }

    @Test fun logOutReturnsToTheForm() {
        launchApp(signedIn = true)
        compose.waitForText("Log out")
        compose.onNodeWithText("Log out").performClick()
        compose.onNodeWithText("Sign in").assertIsDisplayed()
    }

    @Test fun aNewPushTokenIsRegisteredAndAPushBecomesANotification() {
        // Signs in and closes the activity, leaving a stored token that the service can register
        // with.
        launchApp(signedIn = true).close()
        val service = Robolectric.setupService(PushService::class.java)
        service.onNewToken("push-token-1")
        // Registration may finish after onNewToken returns, so the test polls the backend's device
        // list for up to 10 seconds. It matches the token together with the user that the bearer
        // token maps to.
        compose.waitUntil(10_000) { TestHost.backend.devices.any { it.fcm_token == "push-token-1" && it.user == "demo" } }

        // Title and body travel as data keys in the Bundle, and the notification must show them as
        // its title and text.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("title", "Salary received"); putString("body", "BZ$3,250.00") }))
        val nm = ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(NotificationManager::class.java)
        val shown = shadowOf(nm).allNotifications.single()
        assertEquals("Salary received", shadowOf(shown).contentTitle)
        assertEquals("BZ$3,250.00", shadowOf(shown).contentText)
    }
}
