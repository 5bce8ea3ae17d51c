/*
 * Exercises the new-shipment form. form waits until both spinners are filled from the API, fills
 * every required field except one, and sets a 5 km distance. Each test then checks the shown
 * price, a validation dialog, the created tracking code or the server's refusal. Dialogs are read
 * through ShadowAlertDialog, so a test that expects none can assert that the latest dialog is
 * null.
 */
package com.sollevan.evrakgo

import android.os.Looper
import android.widget.Spinner
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

class NewShipmentActivityTest : AppTest() {

    private val required = listOf(
        R.id.senderName, R.id.senderPhone, R.id.senderCity, R.id.senderDistrict, R.id.senderAddress,
        R.id.receiverName, R.id.receiverPhone, R.id.receiverCity, R.id.receiverDistrict, R.id.receiverAddress
    )

    // The form with its tariffs and zones loaded, each required field filled but `skip`
    private fun form(
        skip: Int = 0,
        screen: ActivityController<NewShipmentActivity> = Robolectric.buildActivity(NewShipmentActivity::class.java).setup()
    ): NewShipmentActivity {
        val form = screen.get()
        waitFor {
            // Three tariffs and two zones are what the test API supplies, and the fields are
            // filled only after both lists have arrived.
            form.findViewById<Spinner>(R.id.pricingSpinner).count == 3 &&
                form.findViewById<Spinner>(R.id.zoneSpinner).count == 2
        }
        // The default skip of 0 matches no view id, so all ten fields are filled.
        for (id in required - skip) type(form, id, "Deneme")
        type(form, R.id.distance, "5")
        return form
    }

    // priceResult is not in R: the screen looks it up by name
    private fun price(form: NewShipmentActivity): String =
        form.findViewById<TextView>(form.resources.getIdentifier("priceResult", "id", form.packageName)).text.toString()

    private fun dialogMessage(): String {
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    }

    @Test
    fun validFormCreatesTheShipment() {
        signIn(1)
        val form = form()
        click(form, R.id.btnCreateShipment)
        // (?s) lets .* span the message's earlier lines, and the code must be EG plus eight digits
        // at the very end.
        assertTrue(dialogMessage().matches(Regex("(?s).*Takip No:\nEG\\d{8}")))
    }

    @Test
    fun priceFollowsTheDistance() {
        val form = form()
        assertEquals("150,00 ₺", price(form))
        // 2 km beyond the tariff's 10 at 12 each
        type(form, R.id.distance, "12")
        assertEquals("174,00 ₺", price(form))
    }

    @Test
    fun leavingBeforeTheAnswerShowsNoDialog() {
        signIn(1)
        val screen = Robolectric.buildActivity(NewShipmentActivity::class.java).setup()
        click(form(screen = screen), R.id.btnCreateShipment)
        // The activity is destroyed before the main looper has delivered the answer. The loop then
        // runs the looper for about a second (50 × 20 ms), so a late response would have time to
        // open a dialog.
        screen.pause().stop().destroy()
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun missingFieldGivesItsDialog() {
        click(form(skip = R.id.receiverCity), R.id.btnCreateShipment)
        assertEquals("Alıcı şehri zorunludur.", dialogMessage())
    }

    @Test
    fun refusalShowsTheServersMessage() {
        // no customer signed in: the API refuses
        click(form(), R.id.btnCreateShipment)
        assertEquals("Müşteri bilgisi eksik.", dialogMessage())
    }
}
