package bz.alerts.payments.data

// Backend origin.
const val BASE_URL = "https://payments.example/"

// Setting that points the app at another backend, e.g. the stand-in on this machine.
const val BASE_URL_PROPERTY = "bz.alerts.payments.baseUrl"
