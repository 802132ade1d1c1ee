/*
 * Renders the settings as a scrolling column of cards, each control reading its current value from
 * the settings passed in. The screen keeps no state of its own: a tap hands vm.updateSettings a
 * function that copies the settings with one field changed. The new value appears only when the
 * updated settings flow back through MainActivity and recompose this screen. SettingCard,
 * ChoiceRow and SwitchRow are the shared layouts. ChoiceRow is internal because the personal form
 * reuses it.
 */
package com.dradatra.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradatra.app.R
import com.dradatra.app.data.AppSettings
import com.dradatra.app.data.HavdalaMethod
import com.dradatra.app.ui.MoedViewModel
import com.dradatra.app.ui.components.MoedCard
import com.dradatra.app.ui.components.SectionHeader
import com.dradatra.app.ui.theme.Ink
import com.dradatra.app.ui.theme.InkSoft

/** Each change goes through MoedViewModel.updateSettings: stored, reminders rescheduled, widgets refreshed. */
@Composable
fun SettingsScreen(vm: MoedViewModel, settings: AppSettings, lang: String) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SectionHeader(stringRes(R.string.settings_title, lang))
        SettingCard(stringRes(R.string.setting_city, lang)) {
            vm.cities.forEach { c ->
                ChoiceRow(c.name, c.name == settings.cityName) { vm.updateSettings { it.copy(cityName = c.name) } }
            }
        }
        SettingCard(stringRes(R.string.setting_candle_offset, lang)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Built from the lambda's settings argument, not from the rendered value. The
                // offset never drops below zero: at 0, minus gives 0. Plus has no upper limit.
                TextButton(onClick = { vm.updateSettings { it.copy(candleOffset = (it.candleOffset - 1).coerceAtLeast(0)) } }) { Text("−") }
                // The unit "min" is fixed text and is not localized.
                Text("${settings.candleOffset} min", color = Ink, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                TextButton(onClick = { vm.updateSettings { it.copy(candleOffset = it.candleOffset + 1) } }) { Text("+") }
            }
        }
        SettingCard(stringRes(R.string.setting_havdala, lang)) {
            // List order is display order. A HavdalaMethod missing from this list cannot be chosen
            // on this screen.
            listOf(
                HavdalaMethod.TZEIT_8_5 to R.string.havdala_8_5,
                HavdalaMethod.MIN_42 to R.string.havdala_42min,
                HavdalaMethod.MIN_72 to R.string.havdala_72min,
            ).forEach { (m, label) ->
                ChoiceRow(stringRes(label, lang), settings.havdala == m) { vm.updateSettings { it.copy(havdala = m) } }
            }
        }
        // A null title gives a card with no header, holding just the Israel switch.
        SettingCard(null) {
            SwitchRow(stringRes(R.string.setting_israel, lang), settings.inIsrael) { on -> vm.updateSettings { it.copy(inIsrael = on) } }
        }
        SettingCard(stringRes(R.string.setting_language, lang)) {
            // Each language under its own name; "system" follows the device.
            listOf("system" to "Auto", "fr" to "Français", "en" to "English", "he" to "עברית").forEach { (code, label) ->
                ChoiceRow(label, settings.language == code) { vm.updateSettings { it.copy(language = code) } }
            }
        }
        SettingCard(stringRes(R.string.setting_notifications, lang)) {
            SwitchRow(stringRes(R.string.notif_shabbat, lang), settings.notifShabbat) { on -> vm.updateSettings { it.copy(notifShabbat = on) } }
            SwitchRow(stringRes(R.string.notif_yahrzeit, lang), settings.notifYahrzeit) { on -> vm.updateSettings { it.copy(notifYahrzeit = on) } }
            SwitchRow(stringRes(R.string.notif_omer, lang), settings.notifOmer) { on -> vm.updateSettings { it.copy(notifOmer = on) } }
        }
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
private fun SettingCard(title: String?, content: @Composable () -> Unit) {
    MoedCard {
        Column {
            if (title != null) Text(title, color = InkSoft, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            content()
        }
    }
}

/** A radio choice; the whole row is the click target. */
@Composable
internal fun ChoiceRow(label: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The whole row is selectable with the RadioButton role, and the caller's modifier comes first
    // so a weight passed in applies. The RadioButton has no click handler, so there is one click
    // target and one accessibility node per choice.
    Row(modifier.selectable(selected, role = Role.RadioButton, onClick = onClick).padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected, onClick = null)
        Text(label, color = Ink, fontSize = 15.sp, modifier = Modifier.padding(start = 8.dp))
    }
}

@Composable
private fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // toggleable passes the flipped value to onChange. The Switch has no handler of its own, so
    // tapping anywhere on the row toggles it once.
    Row(Modifier.fillMaxWidth().toggleable(checked, role = Role.Switch, onValueChange = onChange).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = Ink, fontSize = 15.sp, modifier = Modifier.weight(1f))
        Switch(checked, onCheckedChange = null)
    }
}
