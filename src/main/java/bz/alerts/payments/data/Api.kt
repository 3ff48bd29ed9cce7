package bz.alerts.payments.data

// Backend origin.
const val BASE_URL = "https://payments.example/"
