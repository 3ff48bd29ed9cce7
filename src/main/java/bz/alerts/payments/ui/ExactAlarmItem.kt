/*
 * Shows a tinted, rounded card with a title and body text about exact alarms. Tapping anywhere on
 * the card tries to open the system screen for the exact-alarm permission. Any failure to launch
 * that screen is ignored.
 */
package bz.alerts.payments.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import bz.alerts.payments.R

/** Card explaining an exact-alarm setting the user should enable; tapping it opens that setting. */
@Composable
internal fun LazyItemScope.ExactAlarmItem(context: Context) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // runCatching swallows any exception from startActivity, so a failed launch leaves
                // the tap doing nothing instead of crashing. This covers no activity handling the
                // action and a context that cannot start activities this way.
                runCatching {
                    // The intent carries no flags or data. It relies on the given context being
                    // able to start an activity directly.
                    context.startActivity(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM))
                }
            },
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.secondaryContainer,
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The weight makes the text column fill the row's remaining width, so long body text
            // wraps inside the card.
            Column(Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.exact_alarm_title),
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    stringResource(R.string.exact_alarm_body),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
