/*
 * Renders a card body showing net worth, income and expense from a Summary held in state. Each
 * amount is formatted by money, then passed with the masked flag through mask.
 */
package bz.alerts.payments.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bz.alerts.payments.data.Summary

/**
 * Reads both states during composition, so changing masked or summary recomposes the card. A null
 * summary shows every amount as money(0.0).
 */
@Composable
fun ColumnScope.OverviewCardContent(
    masked: MutableState<Boolean>,
    summary: MutableState<Summary?>
) {
    Column(
        modifier = Modifier.padding(18.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) takes the row's leftover width, pushing the hint text to the right edge.
            Text(
                "Net Worth",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.labelMedium
            )
            Text(
                if (masked.value) "🙈 tap to show" else "👁 tap to hide",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
        }
        // The BZD suffix is appended outside mask, so the currency stays visible while the amount
        // is masked.
        Text(
            mask(masked.value, money(summary.value?.total_balance ?: 0.0)) + " BZD",
            style = MaterialTheme.typography.headlineMedium,
        )
        Spacer(Modifier.height(6.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            // Income and expense use the same null fallback and masking as the total, coloured
            // GREEN and RED.
            Text("In ${mask(masked.value, money(summary.value?.month_income ?: 0.0))}", color = GREEN)
            Text("Out ${mask(masked.value, money(summary.value?.month_expense ?: 0.0))}", color = RED)
        }
    }
}
