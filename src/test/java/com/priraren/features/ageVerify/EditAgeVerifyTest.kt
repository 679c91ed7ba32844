/*
 * Tests the edit screen reached from the settings list. The add button opens it empty, and a row's
 * edit button opens it filled from that row's group. Items are picked through InventoryActivity in
 * multiple-selection mode, and Save sends the group to the VendorServer and finishes the screen.
 * openEdit builds the edit activity from the very intent the settings screen started, so whatever
 * settings put in it reaches the edit screen. The last test also drives EditAgeVerifyPresenter
 * directly to check that loaded(id) fills the screen's ageVerify.
 */
package com.priraren.features.ageVerify

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priraren.R
import com.priraren.features.ageVerify.editAgeVerify.EditAgeVerifyActivity
import com.priraren.features.ageVerify.editAgeVerify.EditAgeVerifyPresenter
import com.priraren.models.AgeVerify
import com.bratalor.feature.inventory.InventoryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.VendorServer
import stubs.settle

@RunWith(RobolectricTestRunner::class)
class EditAgeVerifyTest {

    private val server = VendorServer().start()

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each click must be followed by exactly
     * one call here.
     */
    private fun openEdit(settings: Activity, click: () -> Unit): EditAgeVerifyActivity {
        click()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(EditAgeVerifyActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(EditAgeVerifyActivity::class.java, intent).setup().get()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun addButtonCreatesAGroupWithPickedItemsOnTheServer() {
        val controller = Robolectric.buildActivity(AgeVerifySettingsActivity::class.java).setup()
        val settings = controller.get()
        val list = settings.findViewById<RecyclerView>(R.id.ageVerifyList)
        // Waits only for the adapter, since the server holds no groups yet and no row will appear.
        settle { list.adapter != null }
        val edit = openEdit(settings) { settings.findViewById<View>(R.id.addButton).performClick() }
        assertEquals("", text(edit, R.id.ageVerificationNameField))
        assertEquals("0 items selected", text(edit, R.id.selectItemsButton))

        edit.findViewById<EditText>(R.id.ageVerificationNameField).setText("Alcohol")
        edit.findViewById<EditText>(R.id.ageRequiredField).setText("21")
        edit.findViewById<Button>(R.id.selectItemsButton).performClick()
        // Idles the main looper so the work the click posted, starting InventoryActivity, has run
        // before the intent is read.
        shadowOf(edit.mainLooper).idle()
        val pick = shadowOf(edit).nextStartedActivity
        assertEquals(InventoryActivity::class.java.name, pick.component!!.className)
        assertTrue(pick.getBooleanExtra("multipleSelection", false))
        // Returns the picker's result as InventoryActivity would: RESULT_OK with the chosen item
        // ids under selectedItems. The button then counts them, giving "2 items selected".
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("selectedItems", arrayListOf("BEER", "WINE")))
        settle { text(edit, R.id.selectItemsButton) == "2 items selected" }

        edit.findViewById<Button>(R.id.saveButton).performClick()
        settle { edit.isFinishing }
        assertTrue(ShadowToast.showedToast("Saved!"))
        // single() fails unless exactly one group was saved for DEMOMERCHANT1.
        val saved = server.groups["DEMOMERCHANT1"]!!.values.single()
        assertEquals("Alcohol", saved["verifyName"].asString)
        assertEquals(21, saved["minAge"].asInt)
        assertEquals(listOf("BEER", "WINE"), saved["itemsIds"].asJsonArray.map { it.asString })
        assertEquals("DEMOMERCHANT1", saved["merchantId"].asString)
        // merchantIdentifier US_SANDBOX is sent along with merchantId, though nothing in the test
        // sets it.
        assertEquals("US_SANDBOX", saved["merchantIdentifier"].asString)

        // Returning to settings reloads the list, so the new group shows as its only row.
        controller.pause().resume()
        settle { list.adapter?.itemCount == 1 }
        assertEquals("Name: Alcohol", list.row(0).findViewById<TextView>(R.id.ageVerifyLabel).text.toString())
    }

    @Test
    fun editButtonOpensTheGroupAndSavingReplacesIt() {
        // Other is added first so the edited group sits at row 1. This proves the screen opens the
        // clicked row's group, not the first one.
        server.addGroup("DEMOMERCHANT1", ageGroup("Other", 30, "X"))
        val id = server.addGroup("DEMOMERCHANT1", ageGroup("Alcohol", 21, "BEER", "WINE"))
        val settings = Robolectric.buildActivity(AgeVerifySettingsActivity::class.java).setup().get()
        val list = settings.findViewById<RecyclerView>(R.id.ageVerifyList)
        settle { list.adapter?.itemCount == 2 }
        val edit = openEdit(settings) { list.row(1).findViewById<View>(R.id.editButton).performClick() }
        assertEquals("Alcohol", text(edit, R.id.ageVerificationNameField))
        assertEquals("21", text(edit, R.id.ageRequiredField))
        assertEquals("2 items selected", text(edit, R.id.selectItemsButton))

        edit.findViewById<EditText>(R.id.ageVerificationNameField).setText("Spirits")
        // The age field is cleared to check that an empty age is saved as minAge 0.
        edit.findViewById<EditText>(R.id.ageRequiredField).setText("")
        edit.findViewById<Button>(R.id.saveButton).performClick()
        settle { edit.isFinishing }
        // Still two groups, and the one under id is changed. Saving an existing group replaces it
        // under the same id instead of adding one.
        val saved = server.groups["DEMOMERCHANT1"]!!
        assertEquals(2, saved.size)
        assertEquals("Spirits", saved[id]!!["verifyName"].asString)
        assertEquals(0, saved[id]!!["minAge"].asInt)

        // loaded(id) fetches one group and hands it to the screen.
        val screen = Robolectric.buildActivity(EditAgeVerifyActivity::class.java,
            Intent().putExtra("ageVerify", AgeVerify())).setup().get()
        // The screen starts from a blank AgeVerify, so ageVerify.id becoming id shows the fetched
        // group arrived, with the name and items saved above.
        EditAgeVerifyPresenter(screen).loaded(id)
        settle { screen.ageVerify.id == id }
        assertEquals("Spirits", screen.ageVerify.verifyName)
        assertEquals(listOf("BEER", "WINE"), screen.ageVerify.itemsIds)
    }
}
