/*
 * Response body holding an ok flag and the returned accounts list.
 */
package bz.alerts.payments.data

data class AccountsResp(val ok: Boolean = false, val accounts: List<Account> = emptyList())
