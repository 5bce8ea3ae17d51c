/*
 * Checks home's navigation without any network: each of the four buttons must start its mapped
 * screen.
 */
package com.sollevan.evrakgo

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {

    @Test
    fun eachButtonOpensItsScreen() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screens = mapOf(
            R.id.btnNewShipment to NewShipmentActivity::class.java,
            R.id.btnCreate to ServiceSelectionActivity::class.java,
            R.id.btnTracking to TrackingSearchActivity::class.java,
            R.id.btnShipments to ShipmentsActivity::class.java
        )
        for ((button, screen) in screens) {
            click(home, button)
            // nextStartedActivity removes the intent it returns, so each pass sees only the intent
            // from its own click.
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }
}
