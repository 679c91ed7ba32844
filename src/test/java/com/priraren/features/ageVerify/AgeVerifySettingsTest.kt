/*
 * Tests the age-verification settings screen against a VendorServer. Groups filed for
 * DEMOMERCHANT1 appear as rows and are copied into the AgeVerifyDao and AgeVerifyItemsDao tables
 * each time the screen comes back. They survive a failed reload, and a group is deleted only after
 * the confirm dialog's positive button. The top-level helpers are shared with the other test
 * files: ageGroup builds a group's JSON, row forces a layout so a row's view exists, and
 * inBackground runs a blocking read off the main thread.
 */
package com.priraren.features.ageVerify

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.priraren.R
import com.priraren.data.db.AgeVerifyDao
import com.priraren.data.db.AgeVerifyItemsDao
import com.priraren.models.AgeVerify
import com.priraren.models.AgeVerifyItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.VendorServer
import stubs.settle
import kotlin.concurrent.thread

/**
 * Builds a group in the JSON shape the server stores. merchantId is always DEMOMERCHANT1, whatever
 * merchant key addGroup later files the group under.
 */
fun ageGroup(name: String, age: Int, vararg ids: String) = JsonObject().apply {
    addProperty("verifyName", name)
    addProperty("minAge", age)
    add("itemsIds", JsonArray().apply { ids.forEach { add(it) } })
    addProperty("merchantId", "DEMOMERCHANT1")
}

/** Lays the list out and returns the view of row [i]. */
fun RecyclerView.row(i: Int): View {
    // Exact specs of 1000 by 4000 pixels give the list room to bind its first rows. Without a
    // layout pass, findViewHolderForAdapterPosition returns null for a row never laid out, and the
    // !! throws.
    measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1000, 4000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/**
 * Runs read on a new thread and waits with join, so DAO calls happen off the main thread; join
 * also makes the worker's write to result visible here. read must return non-null: a null result,
 * or an exception left on the worker thread, makes result!! throw.
 */
fun <T> inBackground(read: () -> T): T {
    var result: T? = null
    thread { result = read() }.join()
    return result!!
}

@RunWith(RobolectricTestRunner::class)
class AgeVerifySettingsTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own server.
     */
    private val server = VendorServer().start()

    @After
    fun tearDown() {
        // stopKoin clears the global Koin context so the next test's application can start Koin
        // afresh.
        stopKoin()
        server.stop()
    }

    /**
     * Reads both local tables through the Koin context the app started: first holds the groups,
     * second the item rows.
     */
    private fun local(): Pair<List<AgeVerify>, List<AgeVerifyItem>> = inBackground {
        GlobalContext.get().get<AgeVerifyDao>().getAll() to GlobalContext.get().get<AgeVerifyItemsDao>().getAll()
    }

    @Test
    fun listShowsTheServerGroupsOnEveryReturnAndMirrorsThemLocally() {
        // addGroup returns the server's id for the group, which is matched against local rows
        // below. The OTHERMERCHANT group must not appear, so the list holds one row.
        val alcohol = server.addGroup("DEMOMERCHANT1", ageGroup("Alcohol", 21, "BEER", "WINE", "RUM"))
        server.addGroup("OTHERMERCHANT", ageGroup("Other", 30, "X"))
        val controller = Robolectric.buildActivity(AgeVerifySettingsActivity::class.java).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.ageVerifyList)
        // Loading is asynchronous; settle is given the condition the screen must reach before the
        // test goes on.
        settle { list.adapter?.itemCount == 1 }
        val row = list.row(0)
        assertEquals("Name: Alcohol", row.findViewById<TextView>(R.id.ageVerifyLabel).text.toString())
        assertEquals("Age required: 21", row.findViewById<TextView>(R.id.ageLabel).text.toString())
        assertEquals("Items: 3", row.findViewById<TextView>(R.id.itemsLabel).text.toString())

        val tobacco = server.addGroup("DEMOMERCHANT1", ageGroup("Tobacco", 18, "CIGS"))
        // Pausing and resuming makes the screen load again, which picks up the Tobacco group added
        // meanwhile.
        controller.pause().resume()
        settle { list.adapter?.itemCount == 2 }
        val (groups, items) = local()
        // Local groups keep the server's ids in server order. Each item id gets its own row with
        // its group's id and minimum age: three rows for Alcohol at 21 and one for Tobacco at 18.
        assertEquals(listOf(alcohol, tobacco), groups.map { it.id })
        assertEquals(
            listOf("BEER" to alcohol, "WINE" to alcohol, "RUM" to alcohol, "CIGS" to tobacco),
            items.map { it.itemId to it.ageVerifyId })
        assertEquals(listOf(21, 21, 21, 18), items.map { it.minAge })

        // A failure shows its message, hides the loading view and keeps the local copy.
        server.stop()
        controller.pause().resume()
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("127.0.0.1"))
        settle { controller.get().findViewById<View>(R.id.loading).visibility == View.GONE }
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.content).visibility)
        assertEquals(4, local().second.size)
    }

    @Test
    fun deleteAsksFirstAndRemovesTheGroupOnlyOnDelete() {
        server.addGroup("DEMOMERCHANT1", ageGroup("Alcohol", 21, "BEER"))
        val tobacco = server.addGroup("DEMOMERCHANT1", ageGroup("Tobacco", 18, "CIGS"))
        val activity = Robolectric.buildActivity(AgeVerifySettingsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.ageVerifyList)
        settle { list.adapter?.itemCount == 2 }

        // Row 0 is Alcohol, the first group added. Its delete button must open a dialog titled
        // "Are you sure?" instead of deleting.
        list.row(0).findViewById<View>(R.id.deleteButton).performClick()
        settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Are you sure?", shadowOf(dialog).title.toString())
        // The negative button closes the dialog, and the server still holding both groups shows
        // that no delete was sent.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        settle { !dialog.isShowing }
        assertEquals(2, server.groups["DEMOMERCHANT1"]!!.size)

        list.row(0).findViewById<View>(R.id.deleteButton).performClick()
        // Waits for a new dialog instance, because the latest one is still the dismissed dialog
        // from the first click.
        settle { ShadowAlertDialog.getLatestAlertDialog() !== dialog }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming removes Alcohol everywhere: the list row, the server's map (leaving only
        // Tobacco) and the local table, with a "Deleted!" toast.
        settle { list.adapter?.itemCount == 1 }
        assertTrue(ShadowToast.showedToast("Deleted!"))
        assertEquals(listOf(tobacco), server.groups["DEMOMERCHANT1"]!!.keys.toList())
        assertEquals("Name: Tobacco", list.row(0).findViewById<TextView>(R.id.ageVerifyLabel).text.toString())
        assertEquals(listOf(tobacco), local().first.map { it.id })
    }
}
