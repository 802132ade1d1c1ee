/*
 * Shows the user's personal yahrzeits and birthdays and lets them add or delete entries. The list
 * comes from the view model's personal flow. Each card computes its next occurrence from the
 * stored Gregorian year, month and day via JewishInfo.nextHebrewOccurrence, and its delete button
 * calls vm.removePerson with that record's id. A local adding flag switches between the Add button
 * and an inline form. Saving hands a new PersonRecord to vm.addPerson and closes the form. All
 * labels go through stringRes with the in-app language.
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradatra.app.R
import com.dradatra.app.data.PersonRecord
import com.dradatra.app.data.PersonType
import com.dradatra.app.engine.JewishInfo
import com.dradatra.app.ui.MoedViewModel
import com.dradatra.app.ui.components.ChipKind
import com.dradatra.app.ui.components.MoedCard
import com.dradatra.app.ui.components.MoedChip
import com.dradatra.app.ui.components.SectionHeader
import com.dradatra.app.ui.theme.Ink
import com.dradatra.app.ui.theme.InkMute
import com.dradatra.app.ui.theme.InkSoft
import com.dradatra.app.ui.theme.Rose

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Locale

/** Personal yahrzeits and birthdays, with their next occurrence by the Hebrew date. */
@Composable
fun PersonalScreen(vm: MoedViewModel, lang: String) {
    val people by vm.personal.collectAsState()
    // Plain remember, not rememberSaveable: after recreation the form is closed again, and the
    // text typed into it is lost.
    var adding by remember { mutableStateOf(false) }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SectionHeader(stringRes(R.string.personal_title, lang))
        // The placeholder card appears only for an empty list; the Add button or form still
        // follows it.
        if (people.isEmpty()) {
            MoedCard { Text(stringRes(R.string.personal_empty, lang), color = InkMute) }
        }
        people.forEach { PersonCard(it, lang) { vm.removePerson(it.id) } }
        if (adding) {
            // The form closes as soon as addPerson is called; the new card appears once the
            // personal flow emits the updated list.
            AddPersonForm(lang, onSave = { vm.addPerson(it); adding = false }, onCancel = { adding = false })
        } else {
            Button(onClick = { adding = true }) { Text(stringRes(R.string.add_person, lang)) }
        }
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
private fun PersonCard(person: PersonRecord, lang: String, onDelete: () -> Unit) {
    // Recomputed on every recomposition of the card. The returned calendar's time is what gets
    // formatted below.
    val next = JewishInfo.nextHebrewOccurrence(person.gYear, person.gMonth, person.gDay)
    MoedCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(person.name, color = Ink, fontSize = 17.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.height(4.dp))
                MoedChip(stringRes(typeLabel(person.type), lang),
                    if (person.type == PersonType.YAHRZEIT) ChipKind.ROSH_CHODESH else ChipKind.HOLIDAY)
                Spacer(Modifier.height(6.dp))
                // The date is formatted with the device's default locale, not lang, so month names
                // follow the device even when the in-app language differs. The pattern gives the
                // day, the full month name and a four-digit year.
                Text("${stringRes(R.string.next_occurrence, lang)}: " +
                    SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(next.time),
                    color = InkSoft, fontSize = 14.sp)
            }
            TextButton(onClick = onDelete) { Text(stringRes(R.string.delete, lang), color = Rose) }
        }
    }
}

/**
 * Anything that is not YAHRZEIT gets the birthday label. The cards and the form's radio choices
 * both use this mapping.
 */
private fun typeLabel(type: PersonType) =
    if (type == PersonType.YAHRZEIT) R.string.type_yahrzeit else R.string.type_birthday

/** Name, type and Gregorian date (yyyy-mm-dd); Save does nothing until both name and date are valid. */
@Composable
private fun AddPersonForm(lang: String, onSave: (PersonRecord) -> Unit, onCancel: () -> Unit) {
    var name by remember { mutableStateOf("") }
    var type by remember { mutableStateOf(PersonType.YAHRZEIT) }
    // Prefilled with today in ISO form (yyyy-mm-dd) from LocalDate.toString, which is the format
    // the Save handler parses.
    var date by remember { mutableStateOf(LocalDate.now().toString()) }
    MoedCard {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(),
                label = { Text(stringRes(R.string.name_label, lang)) }, singleLine = true)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One radio choice per PersonType entry, in declaration order, each taking an
                // equal share of the row.
                PersonType.entries.forEach {
                    ChoiceRow(stringRes(typeLabel(it), lang), type == it, Modifier.weight(1f)) { type = it }
                }
            }
            OutlinedTextField(date, { date = it }, Modifier.fillMaxWidth(),
                label = { Text(stringRes(R.string.gregorian_date, lang)) }, singleLine = true)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onCancel) { Text(stringRes(R.string.cancel, lang)) }
                Button(onClick = {
                    val d = runCatching { LocalDate.parse(date.trim()) }.getOrNull()
                    if (name.isNotBlank() && d != null) {
                        // The id is passed empty and the name is trimmed. A blank name or a bad
                        // date leaves the form open with no message.
                        onSave(PersonRecord("", name.trim(), type, d.year, d.monthValue, d.dayOfMonth))
                    }
                }) { Text(stringRes(R.string.save, lang)) }
            }
        }
    }
}
