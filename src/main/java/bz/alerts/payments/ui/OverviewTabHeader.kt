package bz.alerts.payments.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bz.alerts.payments.data.ApiClient
import bz.alerts.payments.data.Summary
import bz.alerts.payments.data.TokenStore

/**
 * The first item of the Overview tab's list: a title row with a log-out action, a summary card
 * (`OverviewCardContent`) that flips `masked` when tapped, and the "Banks" section label.
 */
internal class OverviewTabHeader(
    private val ctx: Context,
    private val onLogout: () -> Unit,
    private val masked: MutableState<Boolean>,
    private val summary: MutableState<Summary?>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override operator fun invoke(itemScope: LazyItemScope) {
        Row(
            Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title all spare width, pushing Log out to the end of the row.
            Text("Payments", Modifier.weight(1f), style = MaterialTheme.typography.headlineSmall)
            // Clears the saved token and the client's in-memory token before calling onLogout, so
            // whatever onLogout shows makes no further requests with the old token.
            TextButton(onClick = { TokenStore.clear(ctx); ApiClient.setToken(null); onLogout() }) { Text("Log out") }
        }
        // The whole card is the tap target. OverviewCardContent reads the same masked state, so
        // each tap redraws the card in the other mode.
        ElevatedCard(Modifier.fillMaxWidth().clickable { masked.value = !masked.value }) {
            OverviewCardContent(masked, summary)
        }
        Spacer(Modifier.height(14.dp))
        Text("Banks", style = MaterialTheme.typography.titleMedium)
        Text("tap a bank to see its accounts", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(6.dp))
    }
}
