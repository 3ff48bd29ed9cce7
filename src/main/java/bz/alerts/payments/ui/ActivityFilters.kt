package bz.alerts.payments.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Bundles the Activity screen's filter/search state as snapshot-backed
 * properties.
 */
internal class ActivityFilters {
    /**
     * Each property is observable state; writing one recomposes the composables that read it.
     */
    var q by mutableStateOf("")
    var bank by mutableStateOf<String?>(null)
    var account by mutableStateOf<String?>(null)
    var dir by mutableStateOf<String?>(null)
    var days by mutableStateOf(90)
}
