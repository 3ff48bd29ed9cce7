/*
 * Renders one bank as a tappable summary card: a status dot and uptime from the uptime map entry
 * for the bank's id, account and transaction counts, sync age, and the balance passed through mask
 * with the masked flag. Tapping calls onToggle. The caller owns expanded, and when it is true each
 * account gets a row below the card whose Ledger button sends the bank id and account id through
 * onOpenAccount.
 */
package bz.alerts.payments.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bz.alerts.payments.data.Bank
import bz.alerts.payments.data.UptimeBank

@Composable
fun BankCard(
    bank: Bank, uptime: Map<String, UptimeBank>, masked: Boolean, expanded: Boolean,
    onToggle: () -> Unit, onOpenAccount: (String, String) -> Unit,
) {
    // A missing entry gives null, which the checks below treat like any state other than "app": a
    // red dot and no uptime text.
    val up = uptime[bank.id]
    val synced = bank.last_sync_secs
    // The card keeps no expand state of its own, so onToggle must flip the caller's expanded value
    // for the account rows to appear.
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp), onClick = onToggle) {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("●", color = if (up?.state == "app") GREEN else RED)
            Spacer(Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(bank.name, style = MaterialTheme.typography.titleSmall)
                Text(
                    "${bank.accounts} acct · ${bank.txns} txn" + if (up?.state == "app") " · up ${dur(up.uptime_secs)}" else "",
                    style = MaterialTheme.typography.bodySmall,
                )
                // Sync age: green up to 3 minutes, amber up to 15 minutes, red beyond or when never synced
                Text(
                    if (synced == null) "no sync recorded" else "synced ${dur(synced)} ago",
                    color = when { synced == null -> RED; synced <= 180L -> GREEN; synced <= 900L -> AMBER; else -> RED },
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Text(mask(masked, money(bank.balance)), style = MaterialTheme.typography.titleMedium)
            Text(if (expanded) "  ▲" else "  ▼", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
    if (expanded) {
        // These rows are emitted after the Card, not inside it, so they sit in whatever layout the
        // caller places BankCard in.
        bank.account_list.forEach { a ->
            Row(modifier = Modifier.fillMaxWidth().padding(start = 34.dp, end = 14.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("${a.name} ...${a.last4}", style = MaterialTheme.typography.bodySmall)
                    Text(a.status, color = if (a.status == "frozen") RED else MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall)
                }
                Text(mask(masked, money(a.balance)))
                // An account with a null id passes an empty string as the account argument.
                TextButton(onClick = { onOpenAccount(bank.id, a.id ?: "") }) { Text("Ledger") }
            }
        }
    }
}
