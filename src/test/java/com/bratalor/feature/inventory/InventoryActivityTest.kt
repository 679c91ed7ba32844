/*
 * Drives InventoryActivity against a CloverDevice filled with five items and two categories. It
 * checks the category list, each category's items and price text, search, the highlighting of
 * selected rows, and the result returned in multiple and single selection. The helpers open the
 * activity with preselected ids, read one text view from every row, and tap a category. Each waits
 * through settle, since the lists fill in after setup returns.
 */
package com.bratalor.feature.inventory

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.SearchView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bratalor.R
import com.bratalor.models.Item
import com.priraren.features.ageVerify.row
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.CloverDevice
import stubs.settle

@RunWith(RobolectricTestRunner::class)
class InventoryActivityTest {

    @Before
    fun fill() {
        // LIGHTER and DELI have no category, so they form the Uncategorized list. APPLES is priced
        // per kg and DELI has a variable price.
        CloverDevice.addItem("BEER", "Beer", 599)
        CloverDevice.addItem("WINE", "Red Wine", 1250)
        CloverDevice.addItem("APPLES", "Apples", 199, priceType = 2, unitName = "kg")
        CloverDevice.addItem("LIGHTER", "Lighter", 100)
        CloverDevice.addItem("DELI", "Deli", 0, priceType = 1)
        CloverDevice.addCategory("DRINKS", "Drinks", listOf("BEER", "WINE"))
        CloverDevice.addCategory("FOOD", "Food", listOf("APPLES"))
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Maps each adapter position to the text of view id in that row, in list order.
     */
    private fun RecyclerView.texts(id: Int) =
        (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    /**
     * Starts the activity with the preselected ids and selection mode and returns once the items
     * list has an adapter.
     */
    private fun open(selected: ArrayList<String>, multiple: Boolean): Activity {
        val intent = Intent(Intent.ACTION_MAIN).setClassName("com.priraren", InventoryActivity::class.java.name)
            .putStringArrayListExtra("selectedItems", selected).putExtra("multipleSelection", multiple)
        val activity = Robolectric.buildActivity(InventoryActivity::class.java, intent).setup().get()
        settle { activity.findViewById<RecyclerView>(R.id.itemsList).adapter != null }
        return activity
    }

    /** Taps category [category] and waits until the items list shows [names]. */
    private fun Activity.showCategory(category: Int, vararg names: String): RecyclerView {
        val items = findViewById<RecyclerView>(R.id.itemsList)
        findViewById<RecyclerView>(R.id.categoryList).row(category).performClick()
        settle { items.adapter != null && items.texts(R.id.itemName) == names.toList() }
        return items
    }

    @Test
    fun multipleSelectionShowsCategoriesItemsAndSearchAndReturnsAllSelected() {
        CloverDevice.properties["defaultCurrency"] = "EUR"
        val activity = open(arrayListOf("BEER"), true)
        val categories = activity.findViewById<RecyclerView>(R.id.categoryList)
        val items = activity.findViewById<RecyclerView>(R.id.itemsList)
        // Uncategorized is listed first, its label is expected white, and the items list starts
        // with its two items.
        assertEquals(listOf("Uncategorized", "Drinks", "Food"), categories.texts(R.id.categoryName))
        assertEquals(Color.WHITE, categories.row(0).findViewById<TextView>(R.id.categoryName).currentTextColor)
        assertEquals(listOf("Lighter", "Deli"), items.texts(R.id.itemName))

        activity.showCategory(2, "Apples")
        // 199 sold by the kg, with EUR as the currency, reads €1.99/kg.
        assertEquals(listOf("€1.99/kg"), items.texts(R.id.price))
        activity.showCategory(1, "Beer", "Red Wine")
        // 599 and 1250 read €5.99 and €12.50.
        assertEquals(listOf("€5.99", "€12.50"), items.texts(R.id.price))

        val accent = ContextCompat.getColor(activity, R.color.colorAccent)
        // A row counts as highlighted when its card background is the accent color.
        fun highlighted() = (0..1).map { (items.row(it) as CardView).cardBackgroundColor.defaultColor == accent }
        // BEER came preselected through the intent, so only it starts highlighted.
        assertEquals(listOf(true, false), highlighted())
        items.row(1).performClick()
        settle { highlighted() == listOf(true, true) }

        // Matching ignores case, so wIN leaves only Red Wine.
        activity.findViewById<SearchView>(R.id.searchView).setQuery("wIN", false)
        settle { items.texts(R.id.itemName) == listOf("Red Wine") }

        activity.findViewById<View>(R.id.confirmButton).performClick()
        settle { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Both ids come back in selection order even though the search had hidden Beer.
        assertEquals(listOf("BEER", "WINE"), shadowOf(activity).resultIntent.getStringArrayListExtra("selectedItems"))
    }

    @Test
    fun singleSelectionReturnsTheTappedItemAndRefusesVariableAndAddedOnes() {
        // With LIGHTER preselected in single mode, tapping Deli is refused as variable and tapping
        // Lighter as already added. Neither tap finishes the activity.
        val activity = open(arrayListOf("LIGHTER"), false)
        val items = activity.findViewById<RecyclerView>(R.id.itemsList)
        settle { items.texts(R.id.itemName) == listOf("Lighter", "Deli") }
        items.row(1).performClick()
        settle { ShadowToast.showedToast("Variable items does not support right now") }
        items.row(0).performClick()
        settle { ShadowToast.showedToast("This item already added") }
        assertTrue(!activity.isFinishing)

        activity.showCategory(1, "Beer", "Red Wine").row(0).performClick()
        settle { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Single selection returns the whole Item under item rather than an id list, with the
        // price in cents.
        val item = shadowOf(activity).resultIntent.getParcelableExtra<Item>("item")!!
        assertEquals("BEER", item.itemId)
        assertEquals(599, item.price)
    }

    @Test
    fun searchBeforeCategoriesLoadIsKeptForTheFirstCategory() {
        val intent = Intent(Intent.ACTION_MAIN).setClassName("com.priraren", InventoryActivity::class.java.name)
        // create().start() stops before resume, so the query is typed before the categories load.
        val controller = Robolectric.buildActivity(InventoryActivity::class.java, intent).create().start()
        controller.get().findViewById<SearchView>(R.id.searchView).setQuery("deL", false)
        val items = controller.resume().visible().get().findViewById<RecyclerView>(R.id.itemsList)
        // Once the first category loads, the early query deL must already filter it down to Deli.
        settle { items.adapter != null && items.texts(R.id.itemName) == listOf("Deli") }
    }
}
