/*
 * Last step of creating a shipment. It shows the service name and price received as intent extras
 * and requires one of three payment methods. It then posts the customer, tariff, price and method
 * to the create-shipment endpoint. The customer id comes from the "EvrakGo" preferences filled at
 * login and defaults to 0, which the tests expect the server to refuse. On success the returned
 * tracking code goes to ShipmentSuccessActivity and this screen closes.
 */
package com.sollevan.evrakgo

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley

import org.json.JSONObject

class PaymentActivity : AppCompatActivity() {

    private val createShipmentUrl = Api.baseUrl + "create_shipment.php"
    private val queue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, true)
        setContentView(R.layout.activity_payment)

        // Missing extras fall back to 0, "" and 0.0. The values are captured here and reused by
        // the click handler rather than reread from the intent.
        val pricingId = intent.getIntExtra("pricing_id", 0)
        val serviceName = intent.getStringExtra("service_name") ?: ""
        val price = intent.getDoubleExtra("price", 0.0)

        findViewById<TextView>(R.id.tvService).text = serviceName
        // %.0f rounds to whole units in the default locale, so 150.0 shows as "150 ₺".
        findViewById<TextView>(R.id.tvPrice).text = String.format("%.0f ₺", price)

        val paymentGroup = findViewById<RadioGroup>(R.id.paymentGroup)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btnCreate).setOnClickListener {
            // checkedRadioButtonId is -1 when nothing is selected, which falls to the empty method
            // and the toast below.
            val method = when (paymentGroup.checkedRadioButtonId) {
                R.id.radioCash -> "cash"
                R.id.radioCard -> "card"
                R.id.radioWallet -> "wallet"
                else -> ""
            }

            if (method.isEmpty()) {
                Toast.makeText(this, "Lütfen bir ödeme yöntemi seçin.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            createShipment(pricingId, price, method)
        }
    }

    private fun createShipment(pricingId: Int, price: Double, method: String) {
        val prefs = getSharedPreferences("EvrakGo", MODE_PRIVATE)

        val body = JSONObject()
        body.put("customer_id", prefs.getInt("customer_id", 0))
        body.put("pricing_id", pricingId)
        body.put("price", price)
        body.put("payment_method", method)

        val request = JsonObjectRequest(
            Request.Method.POST,
            createShipmentUrl,
            body,
            { json ->
                if (!json.optBoolean("success", false)) {
                    Toast.makeText(
                        this,
                        json.optString("message", "Gönderi oluşturulamadı."),
                        Toast.LENGTH_LONG
                    ).show()
                    return@JsonObjectRequest
                }

                val intent = Intent(this, ShipmentSuccessActivity::class.java)
                // optString yields an empty string when the answer lacks a tracking code.
                intent.putExtra("tracking_code", json.optString("tracking_code"))
                startActivity(intent)
                // Closing this screen keeps it out of the back stack behind the success screen.
                finish()
            },
            {
                Toast.makeText(this, "Sunucuya bağlanılamadı.", Toast.LENGTH_LONG).show()
            }
        )

        queue.add(request)
    }

    override fun onDestroy() {
        queue.stop()
        super.onDestroy()
    }
}
