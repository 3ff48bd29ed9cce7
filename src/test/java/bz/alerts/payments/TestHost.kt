package bz.alerts.payments

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import bz.alerts.payments.data.ApiClient
import bz.alerts.payments.data.BASE_URL_PROPERTY
import bz.alerts.payments.data.TokenStore
import bz.alerts.payments.stubs.BackendStub
import bz.alerts.payments.stubs.FakeAndroidKeyStore
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.HttpURLConnection
import java.net.URL

/** The host's side: the key store stand-in and the backend stand-in, started once per JVM. */
object TestHost {
    val backend: BackendStub by lazy {
        FakeAndroidKeyStore.install()
        BackendStub().start().also { System.setProperty(BASE_URL_PROPERTY, "http://127.0.0.1:${it.port}/") }
    }

    private fun call(path: String, body: String? = null, token: String? = null): JsonObject {
        val c = URL("http://127.0.0.1:${backend.port}/$path").openConnection() as HttpURLConnection
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return Gson().fromJson(stream.reader().readText(), JsonObject::class.java)
    }

    fun login(): String = call("applogin.php", """{"user":"demo","pass":"demo123","device":"test"}""")["token"].asString

    /** What the backend stand-in answers to api.php, to hold the screens against. */
    fun api(query: String): JsonObject = call("api.php?$query", token = login())
}

/** Starts the app as the launcher does, optionally with a stored token from a real sign-in. */
fun launchApp(signedIn: Boolean): ActivityScenario<MainActivity> {
    TestHost.backend
    if (signedIn) {
        val token = TestHost.login()
        TokenStore.set(ApplicationProvider.getApplicationContext(), token)
        ApiClient.setToken(token)
    }
    return ActivityScenario.launch(MainActivity::class.java)
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = true) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
