package bz.alerts.payments.data

/** BUSINESS vs PERSONAL scope. */
enum class BookKind { PERSONAL, BUSINESS }
