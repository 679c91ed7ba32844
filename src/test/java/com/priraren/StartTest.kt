/*
 * Runs the app through stubs.Start and checks that the texts it returns include the Alcohol
 * group's row: its name, age 21 and two items.
 */
package com.priraren

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.Start

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun settingsScreenShowsTheServersGroup() {
        val texts = Start().run()
        assertTrue(texts.toString(), texts.containsAll(listOf("Name: Alcohol", "Age required: 21", "Items: 2")))
    }
}
