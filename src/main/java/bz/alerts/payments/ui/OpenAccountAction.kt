package bz.alerts.payments.ui

import androidx.compose.runtime.MutableState

/** A bank card's "Ledger": filters Activity to that bank and account, then switches to it. */
internal class OpenAccountAction(
    private val filters: ActivityFilters,
    private val tab: MutableState<NavTab>,
) : (String, String) -> Unit {
    override fun invoke(bank: String, account: String) {
        filters.bank = bank
        filters.account = account
        tab.value = NavTab.ACTIVITY
    }
}
