/*
 * Follows a signed-in customer from home through service selection, payment and the success
 * screen. Separate tests check the prompts for missing choices, the server's refusal, and that the
 * services screen's Volley threads end with it. Each screen after home is created from the intent
 * the previous screen started, so extras such as the service name and tracking code travel as they
 * do in the app.
 */
package com.sollevan.evrakgo

import android.content.Intent
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

// Choose a service, pay and create, see the shipment created
class PaymentFlowTest : AppTest() {

    @Test
    fun homeToShipmentCreated() {
        signIn(1)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(home, R.id.btnCreate)
        val services = next(home, ServiceSelectionActivity::class.java)
        val cards = services.findViewById<LinearLayout>(R.id.serviceContainer)
        waitFor { cards.childCount > 0 }
        // the tariff with status 0 gets no card
        assertEquals(listOf("Standart", "Ekspres"), (0 until cards.childCount).map { text(cards.getChildAt(it)).lines()[0] })

        // Selecting the second card, Ekspres, must set the total to its price of 250 before
        // continuing.
        cards.getChildAt(1).performClick()
        assertEquals("Toplam: 250 ₺", services.findViewById<TextView>(R.id.tvTotal).text.toString())
        click(services, R.id.btnContinue)

        val payment = next(services, PaymentActivity::class.java)
        assertEquals("Ekspres", payment.findViewById<TextView>(R.id.tvService).text.toString())
        // Checking the radio button also updates the group's checked id, which is the value
        // PaymentActivity reads.
        payment.findViewById<RadioButton>(R.id.radioCard).isChecked = true
        click(payment, R.id.btnCreate)

        val success = next(payment, ShipmentSuccessActivity::class.java)
        val code = success.findViewById<TextView>(R.id.tvTrackingCode).text.toString()
        assertTrue(code.matches(Regex("EG\\d{8}")))

        // Both success-screen buttons are tried in turn. next consumes each started intent, so the
        // second call sees only the shipments intent.
        click(success, R.id.btnTrack)
        assertEquals(code, next(success, TrackingActivity::class.java).intent.getStringExtra("tracking_code"))
        click(success, R.id.btnShipments)
        next(success, ShipmentsActivity::class.java)
    }

    @Test
    fun leavingServicesStopsItsQueue() {
        // Threads are counted before the screen is built, so queues left by other tests do not
        // skew the comparison.
        val before = volleyThreads()
        Robolectric.buildActivity(ServiceSelectionActivity::class.java).setup().pause().stop().destroy()
        waitFor { volleyThreads() == before }
    }

    @Test
    fun choicesAreRequiredAndRefusalsShown() {
        val services = Robolectric.buildActivity(ServiceSelectionActivity::class.java).setup().get()
        click(services, R.id.btnContinue)
        assertEquals("Lütfen bir hizmet seçin.", toast())

        val intent = Intent(services, PaymentActivity::class.java)
            .putExtra("pricing_id", 1).putExtra("service_name", "Standart").putExtra("price", 150.0)
        val payment = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
        click(payment, R.id.btnCreate)
        assertEquals("Lütfen bir ödeme yöntemi seçin.", toast())

        // no customer signed in: the API refuses
        ShadowToast.reset()
        // ShadowToast.reset above cleared the earlier toast, so toast() waits for this refusal
        // instead of returning the old text.
        payment.findViewById<RadioButton>(R.id.radioCash).isChecked = true
        click(payment, R.id.btnCreate)
        assertEquals("Müşteri bilgisi eksik.", toast())
    }
}
