package bz.alerts.payments.ui

import android.content.Context
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import bz.alerts.payments.data.ApiClient
import bz.alerts.payments.data.Cache
import bz.alerts.payments.data.LoginReq
import bz.alerts.payments.data.NetStatus
import bz.alerts.payments.data.TokenStore
import bz.alerts.payments.push.registerPushToken
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** Sign-in while no token is stored, else the tabs. */
@Composable
fun PaymentsApp() {
    val ctx = LocalContext.current
    var signedIn by remember { mutableStateOf(TokenStore.get(ctx) != null) }
    if (signedIn) TabsScreen(onLogout = { signedIn = false }) else SignInScreen(onSignedIn = { signedIn = true })
}

@Composable
internal fun SignInScreen(onSignedIn: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var user by remember { mutableStateOf("") }
    var pass by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Payments", style = MaterialTheme.typography.headlineMedium)
        Text("Sign in to your account", color = MaterialTheme.colorScheme.onSurfaceVariant)
        OutlinedTextField(user, { user = it }, Modifier.fillMaxWidth(), label = { Text("User") }, singleLine = true)
        OutlinedTextField(
            pass, { pass = it }, Modifier.fillMaxWidth(), label = { Text("Password") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        )
        error?.let { Text(it, color = RED) }
        Button(
            onClick = {
                busy = true
                error = null
                scope.launch {
                    try {
                        val r = ApiClient.get(ctx).login(LoginReq(user.trim(), pass, Build.MODEL ?: "Android"))
                        if (r.ok && r.token != null) {
                            TokenStore.set(ctx, r.token)
                            ApiClient.setToken(r.token)
                            registerPushToken(ctx)
                            onSignedIn()
                        } else error = r.error ?: "Sign-in refused"
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        error = "Can't reach the server"
                    }
                    busy = false
                }
            },
            enabled = !busy && user.isNotBlank() && pass.isNotEmpty(),
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Sign in") }
    }
}

@Composable
internal fun TabsScreen(onLogout: () -> Unit) {
    val tab = remember { mutableStateOf(NavTab.OVERVIEW) }
    val filters = remember { ActivityFilters() }
    Scaffold(bottomBar = {
        NavigationBar {
            NavTab.entries.forEach { t ->
                NavigationBarItem(tab.value == t, { tab.value = t }, { Icon(t.icon, null) }, label = { Text(t.label) })
            }
        }
    }) { pad ->
        Column(Modifier.padding(pad)) {
            if (!NetStatus.online) {
                val age = NetStatus.lastUpdated
                Text(
                    if (age == 0L) "Offline · nothing saved yet"
                    else "Offline · data from ${dur((System.currentTimeMillis() - age) / 1000)} ago",
                    Modifier.fillMaxWidth().padding(8.dp), color = RED,
                )
            }
            when (tab.value) {
                NavTab.OVERVIEW -> OverviewTab(onLogout, OpenAccountAction(filters, tab))
                NavTab.ACTIVITY -> ActivityTab(filters)
                NavTab.REMINDERS -> RemindersTab()
                NavTab.PAYERS -> PayersTab()
                NavTab.ALERTS -> AlertsTab()
            }
        }
    }
}

/**
 * Runs a backend call: its answer is cached under [key] and the app is online; when it fails, the
 * answer cached last is returned (null if none) and the app is offline.
 */
internal suspend inline fun <reified T : Any> cached(ctx: Context, key: String, call: () -> T): T? = try {
    call().also { Cache.put(ctx, key, it); NetStatus.ok() }
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    NetStatus.failed(ctx)
    Cache.get(ctx, key, T::class.java)
}
