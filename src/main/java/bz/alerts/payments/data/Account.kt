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
    val currency: String? = null
)
