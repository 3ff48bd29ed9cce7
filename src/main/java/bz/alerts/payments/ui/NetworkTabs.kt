package bz.alerts.payments.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import bz.alerts.payments.data.Account
import bz.alerts.payments.data.AlertsResp
import bz.alerts.payments.data.ApiClient
import bz.alerts.payments.data.Bank
import bz.alerts.payments.data.Summary
import bz.alerts.payments.data.TopPayersResp
import bz.alerts.payments.data.TxnsResp
import bz.alerts.payments.data.UptimeBank
import java.time.LocalDate

@Composable
internal fun OverviewTab(onLogout: () -> Unit, onOpenAccount: (String, String) -> Unit) {
    val ctx = LocalContext.current
    val masked = remember { mutableStateOf(false) }
    val summary = remember { mutableStateOf<Summary?>(null) }
    val expanded = remember { mutableStateOf<String?>(null) }
    var banks by remember { mutableStateOf(emptyList<Bank>()) }
    var uptime by remember { mutableStateOf(emptyMap<String, UptimeBank>()) }
    LaunchedEffect(Unit) {
        val api = ApiClient.get(ctx)
        summary.value = cached(ctx, "summary") { api.summary() }
        banks = cached(ctx, "banks") { api.banks() }?.banks.orEmpty()
        uptime = cached(ctx, "uptime") { api.uptime() }?.banks.orEmpty()
    }
    LazyColumn(Modifier.padding(horizontal = 16.dp)) {
        item { OverviewTabHeader(ctx, onLogout, masked, summary)(this) }
        items(banks, key = { it.id }) { b ->
            BankCard(b, uptime, masked.value, expanded.value == b.id, BankExpandToggle(b, expanded), onOpenAccount)
        }
    }
}

@Composable
internal fun ActivityTab(filters: ActivityFilters) {
    val ctx = LocalContext.current
    var banks by remember { mutableStateOf(emptyList<Bank>()) }
    var accounts by remember { mutableStateOf(emptyList<Account>()) }
    var txns by remember { mutableStateOf<TxnsResp?>(null) }
    LaunchedEffect(Unit) { banks = cached(ctx, "banks") { ApiClient.get(ctx).banks() }?.banks.orEmpty() }
    LaunchedEffect(filters.bank) {
        val bank = filters.bank
        accounts = if (bank == null) emptyList()
        else cached(ctx, "accounts_$bank") { ApiClient.get(ctx).accounts(bank = bank) }?.accounts.orEmpty()
    }
    LaunchedEffect(filters.q, filters.bank, filters.account, filters.dir, filters.days) {
        val to = LocalDate.now()
        txns = cached(ctx, "transactions") {
            ApiClient.get(ctx).transactions(
                q = filters.q.trim().ifEmpty { null }, bank = filters.bank, account = filters.account,
                dir = filters.dir, from = to.minusDays(filters.days.toLong()).toString(), to = to.toString(),
            )
        }
    }
    Column(Modifier.padding(horizontal = 16.dp)) {
        OutlinedTextField(filters.q, { filters.q = it }, Modifier.fillMaxWidth(), label = { Text("Search") }, singleLine = true)
        ChipLine {
            ChipBtn("All banks", filters.bank == null) { filters.bank = null; filters.account = null }
            banks.forEach { b -> ChipBtn(b.name, filters.bank == b.id) { filters.bank = b.id; filters.account = null } }
        }
        if (filters.bank != null) ChipLine {
            ChipBtn("All accounts", filters.account == null) { filters.account = null }
            accounts.forEach { a -> ChipBtn("${a.name} ...${a.last4}", filters.account == a.id) { filters.account = a.id } }
        }
        ChipLine {
            listOf(null to "All", "credit" to "In", "debit" to "Out").forEach { (d, label) ->
                ChipBtn(label, filters.dir == d) { filters.dir = d }
            }
            listOf(7, 30, 90, 365).forEach { d -> ChipBtn("${d}d", filters.days == d) { filters.days = d } }
        }
        Text("${txns?.total ?: 0} transactions", style = MaterialTheme.typography.labelLarge)
        LazyColumn {
            items(txns?.transactions.orEmpty()) { t ->
                Row(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                    Column(Modifier.weight(1f)) {
                        Text(t.description ?: "", style = MaterialTheme.typography.bodyMedium)
                        Text(t.posted_date ?: "", style = MaterialTheme.typography.bodySmall)
                    }
                    Text(money(t.amount), color = if ((t.amount ?: 0.0) < 0) RED else GREEN)
                }
                HorizontalDivider()
            }
        }
    }
}

@Composable
internal fun PayersTab() {
    val ctx = LocalContext.current
    var dir by remember { mutableStateOf("credit") }
    var resp by remember { mutableStateOf<TopPayersResp?>(null) }
    LaunchedEffect(dir) { resp = cached(ctx, "top_payers_$dir") { ApiClient.get(ctx).topPayers(dir = dir) } }
    Column(Modifier.padding(horizontal = 16.dp)) {
        ChipLine {
            ChipBtn("Paid to me", dir == "credit") { dir = "credit" }
            ChipBtn("Paid by me", dir == "debit") { dir = "debit" }
        }
        LazyColumn {
            items(resp?.payers.orEmpty()) { p ->
                Row(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                    Column(Modifier.weight(1f)) {
                        Text(p.name, style = MaterialTheme.typography.bodyMedium)
                        Text("${p.n} payments · last ${p.last_seen ?: "-"}", style = MaterialTheme.typography.bodySmall)
                    }
                    Text(money(p.total), color = if (dir == "credit") GREEN else RED)
                }
                HorizontalDivider()
            }
        }
    }
}

@Composable
internal fun AlertsTab() {
    val ctx = LocalContext.current
    var resp by remember { mutableStateOf<AlertsResp?>(null) }
    LaunchedEffect(Unit) { resp = cached(ctx, "alerts") { ApiClient.get(ctx).alerts() } }
    Column(Modifier.padding(horizontal = 16.dp)) {
        Text("${resp?.unread ?: 0} unread of ${resp?.total ?: 0}", style = MaterialTheme.typography.titleMedium)
        LazyColumn {
            items(resp?.alerts.orEmpty(), key = { it.id }) { a ->
                val unread = a.read_at == null
                Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                    Row {
                        Text((if (unread) "● " else "") + (a.title ?: ""), Modifier.weight(1f),
                            fontWeight = if (unread) FontWeight.Bold else FontWeight.Normal)
                        a.amount?.let { Text(money(it)) }
                    }
                    Text(a.body ?: "", style = MaterialTheme.typography.bodySmall)
                    Text(a.created_at ?: "", style = MaterialTheme.typography.labelSmall)
                }
                HorizontalDivider()
            }
        }
    }
}

/** A row of chips that scrolls sideways. */
@Composable
internal fun ChipLine(content: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        content()
    }
}
