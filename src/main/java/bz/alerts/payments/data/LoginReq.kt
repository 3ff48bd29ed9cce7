package bz.alerts.payments.data

// ---------- Login (applogin.php) ----------
data class LoginReq(val user: String, val pass: String, val device: String)
