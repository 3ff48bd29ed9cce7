package bz.alerts.payments.data

/**
 * Property names are the JSON keys Gson reads, so renaming one breaks parsing.
 */
data class Account(
    val id: String? = null,
    val bank_id: String? = null,
    val number: String? = null,
    val nickname: String? = null,
    val product: String? = null,
    val user_label: String? = null,
    val balance: Double? = null,
    val available_balance: Double? = null,
    val currency: String? = null,
    val status: String = "active"
) {
    /** The label an account row shows: the user's own label first, then the bank's names for it. */
    val name: String get() = user_label ?: nickname ?: product ?: "Account"

    /** The last four digits of the account number, or empty when it has none. */
    val last4: String get() = number?.takeLast(4) ?: ""
}
