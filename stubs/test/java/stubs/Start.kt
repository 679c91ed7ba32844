// The start command (README): starts the app under Robolectric with the Clover device and vendor
// server stand-ins and a small demo merchant, opens the launcher screen, prints what it shows and
// saves a screenshot to target/start-screen.png. Not a test: surefire does not run it.
package stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.priraren.R
import com.priraren.features.ageVerify.AgeVerifySettingsActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        try {
            println(run().joinToString("\n"))
        } finally {
            stopKoin()
        }
    }

    /** Fills the demo merchant, opens the launcher screen and returns the texts it shows. */
    fun run(): List<String> {
        val server = VendorServer().start()
        CloverDevice.addItem("BEER", "Beer", 599)
        CloverDevice.addItem("WINE", "Red wine", 1250)
        CloverDevice.addItem("APPLES", "Apples", 199, priceType = 2, unitName = "kg")
        CloverDevice.addItem("BREAD", "Bread", 250)
        CloverDevice.addItem("LIGHTER", "Lighter", 100)
        CloverDevice.addCategory("DRINKS", "Drinks", listOf("BEER", "WINE"))
        CloverDevice.addCategory("FOOD", "Food", listOf("APPLES", "BREAD"))
        server.addGroup(CloverDevice.merchant.id, JsonObject().apply {
            addProperty("verifyName", "Alcohol")
            addProperty("minAge", 21)
            add("itemsIds", JsonArray().apply { add("BEER"); add("WINE") })
            addProperty("merchantId", CloverDevice.merchant.id)
        })

        val activity = Robolectric.buildActivity(AgeVerifySettingsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.ageVerifyList)
        settle { (list.adapter?.itemCount ?: 0) > 0 }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        server.stop()
        return texts(root)
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(Start::class.java)
            result.failures.forEach { println(it.trace) }
            println("Screenshot: target/start-screen.png")
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

/**
 * Runs the main looper while background work (Dispatchers.IO, the stand-ins' threads) goes on,
 * until [done] holds; fails after ten seconds.
 */
fun settle(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
