/*
 * Account summary: account and transaction counts, total balance, monthly income and expense, plus
 * an ok flag.
 */
package bz.alerts.payments.data

data class Summary(
    val ok: Boolean = false,
    val accounts: Int = 0,
    val total_balance: Double = 0.0,
    val transactions: Int = 0,
    val month_income: Double = 0.0,
    val month_expense: Double = 0.0,
)
