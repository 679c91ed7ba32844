/*
 * Attaches a BaseFragment to a minimal BaseActivity subclass under Robolectric and checks its
 * activity and ctx links and its result launcher.
 */
package com.bratalor.base

import android.app.Activity
import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {

    class Host : BaseActivity()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun fragmentHasItsActivityAndKoinContextAndGetsOnlyOkResults() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val results = mutableListOf<String?>()
        val fragment = BaseFragment()
        /**
         * The launcher is created before the fragment is added, and its callback records the
         * itemId extra of each result it gets.
         */
        val launcher = fragment.createResultLauncher(object : BaseFragment.ResultInterface {
            override fun onResult(data: Intent?) {
                results += data?.getStringExtra("itemId")
            }
        })
        activity.supportFragmentManager.beginTransaction().add(fragment, "picker").commitNow()
        assertSame(activity, fragment.activity)
        /**
         * ctx is expected to be the application, not the activity.
         */
        assertSame(RuntimeEnvironment.getApplication(), fragment.ctx)

        val shadow = shadowOf(activity)
        /**
         * Delivers a cancelled result and then an OK one to each launched intent; only the OK one,
         * BEER, may reach results.
         */
        listOf(Activity.RESULT_CANCELED to "CANCELLED", Activity.RESULT_OK to "BEER").forEach { (code, id) ->
            launcher.launch(Intent("pick"))
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, code, Intent().putExtra("itemId", id))
        }
        assertEquals(listOf("BEER"), results)
    }
}
