package bz.alerts.payments.ui

import androidx.compose.runtime.MutableState
import bz.alerts.payments.data.Bank

/**
 * Toggles which bank's account rows are expanded in the Banks section. Only one bank is expanded at
 * a time; tapping the currently-expanded bank collapses it (sets `expanded` back to null).
 */
internal class BankExpandToggle(private val bank: Bank, private val expanded: MutableState<String?>) : () -> Unit {

    override fun invoke() {
        // If "a" is expanded, tapping bank "a" gives null and tapping "b" gives "b", which
        // collapses "a".
        expanded.value = if (expanded.value == bank.id) null else bank.id
    }
}
