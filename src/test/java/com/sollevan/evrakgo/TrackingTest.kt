/*
 * Covers the shipment list, the search screen and the tracking screen against the test API. The
 * API process is started only once per JVM, and shipments created in one test stay on the server
 * for later ones. For that reason each test signs in its own customer id, so counts such as
 * exactly two cards or an empty list depend only on that test's shipments. createShipment goes
 * through PaymentActivity the way the app does and reads the code from the success screen.
 */
package com.sollevan.evrakgo

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

// My shipments, find a shipment, track it
class TrackingTest : AppTest() {

    // Creates a shipment for the signed-in customer through the payment screen; gives its code
    private fun createShipment(): String {
        val intent = Intent(RuntimeEnvironment.getApplication(), PaymentActivity::class.java)
            .putExtra("pricing_id", 1).putExtra("price", 150.0)
        val payment = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
        payment.findViewById<RadioButton>(R.id.radioCash).isChecked = true
        click(payment, R.id.btnCreate)
        return next(payment, ShipmentSuccessActivity::class.java).findViewById<TextView>(R.id.tvTrackingCode).text.toString()
    }

    @Test
    fun myShipmentsListsTheCustomersAndTracksOne() {
        signIn(21)
        // A set is used because the list's order is not asserted, only which two codes it holds.
        val codes = setOf(createShipment(), createShipment())
        val list = Robolectric.buildActivity(ShipmentsActivity::class.java).setup().get()
        val cards = list.findViewById<LinearLayout>(R.id.shipmentContainer)
        waitFor { cards.childCount == 2 }
        assertEquals(codes, (0 until 2).map { text(cards.getChildAt(it)).lines()[0] }.toSet())

        val card = cards.getChildAt(0) as ViewGroup
        (card.getChildAt(4) as ViewGroup).getChildAt(1).performClick()
        val tracking = next(list, TrackingActivity::class.java)
        assertEquals(text(card).lines()[0], tracking.intent.getStringExtra("tracking_code"))
    }

    @Test
    fun noShipmentsOrNoSession() {
        signIn(22)
        val list = Robolectric.buildActivity(ShipmentsActivity::class.java).setup().get()
        waitFor { list.findViewById<View>(R.id.emptyText).visibility == View.VISIBLE }

        // Customer id 0 counts as no session, which gives the toast without loading a list.
        signIn(0)
        Robolectric.buildActivity(ShipmentsActivity::class.java).setup()
        assertEquals("Oturum bulunamadı.", toast())
    }

    @Test
    fun reloadsShareOneQueueThatStopsWithTheScreen() {
        signIn(22)
        val before = volleyThreads()
        val list = Robolectric.buildActivity(ShipmentsActivity::class.java).setup()
        // A pause and resume reloads the list. Only four more threads may appear, which shows that
        // both loads use one queue.
        list.pause().resume()
        assertEquals(before + 4, volleyThreads())
        list.pause().stop().destroy()
        waitFor { volleyThreads() == before }
    }

    @Test
    fun searchFindsTheShipmentAndShowsItsHistory() {
        signIn(23)
        val code = createShipment()
        val search = Robolectric.buildActivity(TrackingSearchActivity::class.java).setup().get()
        type(search, R.id.trackingInput, code)
        click(search, R.id.btnSearch)

        val tracking = next(search, TrackingActivity::class.java)
        val steps = tracking.findViewById<LinearLayout>(R.id.trackingContainer)
        // Two children are expected: the summary card plus one history card for the creation step.
        waitFor { steps.childCount == 2 }
        val shown = text(steps).lines()
        assertEquals(listOf(code, "Gönderi oluşturuldu", "Gönderi oluşturuldu"), shown.take(3))
        // The fourth line is the history entry's created_at, expected as a date and a time to the
        // second.
        assertTrue(shown[3].matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
    }

    @Test
    fun emptyOrUnknownCode() {
        val search = Robolectric.buildActivity(TrackingSearchActivity::class.java).setup().get()
        click(search, R.id.btnSearch)
        assertEquals("Takip numarası girin.", search.findViewById<EditText>(R.id.trackingInput).error)

        val intent = Intent(search, TrackingActivity::class.java).putExtra("tracking_code", "EG00000000X")
        Robolectric.buildActivity(TrackingActivity::class.java, intent).setup()
        assertEquals("Gönderi bulunamadı.", toast())
    }
}
