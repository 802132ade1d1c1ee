/*
 * Exercises the personal tab through both the UI and the persisted store. It adds a yahrzeit and a
 * birthday through the form and checks their next-occurrence lines. It confirms that a blank name
 * is not saved, and that a deletion survives activity recreation. Two more tests check that two
 * back-to-back addPerson calls keep both records, and that an unknown stored type parses as a
 * yahrzeit.
 */
package com.dradatra.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dradatra.app.data.PersonRecord
import com.dradatra.app.data.PersonType
import com.dradatra.app.data.PersonalStore
import com.dradatra.app.engine.JewishInfo
import com.dradatra.app.ui.MoedViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h860dp")
class PersonalTest {
    @get:Rule val rule = mainActivityRule()

    /**
     * With no type given, the form's default of yahrzeit is kept. onFirst is used because a label
     * can also appear on an existing card's chip.
     */
    private fun add(name: String, date: String, type: Int? = null) {
        rule.onNodeWithText(rule.text(R.string.add_person)).performScrollTo().performClick()
        rule.onNodeWithText(rule.text(R.string.name_label)).performTextReplacement(name)
        type?.let { rule.onAllNodesWithText(rule.text(it)).onFirst().performClick() }
        rule.onNodeWithText(rule.text(R.string.gregorian_date)).performTextReplacement(date)
        rule.onNodeWithText(rule.text(R.string.save)).performScrollTo().performClick()
    }

    /**
     * Reads the persisted store directly, bypassing the view model, so assertions see what was
     * actually written.
     */
    private fun stored() = runBlocking { PersonalStore(app).get() }

    @Test fun addsTwoWithNextOccurrenceIgnoresBlankNameAndDeletesOne() {
        resetStores()
        rule.openTab(R.string.tab_personal)
        rule.onNodeWithText(rule.text(R.string.personal_empty)).assertExists()

        add("Sarah Levy", "1950-03-15")
        rule.waitForText("Sarah Levy")
        add("David Cohen", "1980-11-30", R.string.type_birthday)
        rule.waitForText("David Cohen")
        assertEquals(listOf(PersonType.YAHRZEIT, PersonType.BIRTHDAY), stored().map { it.type })
        val format = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())
        listOf(Triple(1950, 3, 15), Triple(1980, 11, 30)).forEach { (y, m, d) ->
            val next = format.format(JewishInfo.nextHebrewOccurrence(y, m, d).time)
            rule.onNodeWithText("${rule.text(R.string.next_occurrence)}: $next").assertExists()
        }

        // A name of only spaces makes Save do nothing and leaves the form open, so Cancel closes
        // it; the store must still hold two records.
        add("   ", "1990-01-01")
        rule.onNodeWithText(rule.text(R.string.cancel)).performClick()
        rule.waitForIdle()
        assertEquals(2, stored().size)

        // The first Delete button belongs to Sarah Levy's card, since cards follow the stored
        // order.
        rule.onAllNodesWithText(rule.text(R.string.delete)).onFirst().performClick()
        rule.waitFor { stored().size == 1 }
        // Recreating the activity shows the deletion was persisted, not just removed from the
        // screen.
        rule.activityRule.scenario.recreate()
        rule.waitForText("David Cohen")
        rule.onNodeWithText("Sarah Levy").assertDoesNotExist()
        assertEquals("David Cohen", stored().single().name)
    }

    @Test fun twoPeopleAddedTogetherAreBothKept() {
        resetStores()
        val vm = ViewModelProvider(rule.activity)[MoedViewModel::class.java]
        // Both calls run back to back on the UI thread, so the test fails if one write overwrites
        // the other.
        rule.runOnUiThread {
            vm.addPerson(PersonRecord("", "Sarah Levy", PersonType.YAHRZEIT, 1950, 3, 15))
            vm.addPerson(PersonRecord("", "David Cohen", PersonType.BIRTHDAY, 1980, 11, 30))
        }
        rule.waitFor { stored().map { it.name }.toSet() == setOf("Sarah Levy", "David Cohen") }
    }

    @Test fun storedRecordsWithAnUnknownTypeReadBackAsYahrzeit() {
        // "ANNIVERSARY" is no PersonType; the record must still load, with all other fields
        // unchanged.
        val parsed = PersonalStore(app).parse("""[{"id":"a","name":"Leah","type":"ANNIVERSARY","gYear":1970,"gMonth":5,"gDay":4}]""")
        assertEquals(PersonRecord("a", "Leah", PersonType.YAHRZEIT, 1970, 5, 4), parsed.single())
    }
}
