/*
 * JSON body that PgApi.registerDevice posts, pairing an FCM token with a device.
 */
package bz.alerts.payments.data

data class RegisterReq(val fcm_token: String, val device: String)
