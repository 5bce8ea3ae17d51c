/*
 * Lists the signed-in customer's shipments, fetched from the server with Volley, as cards that
 * each open TrackingActivity for their own tracking code. loadShipments reads the customer id from
 * shared preferences, shows the progress bar, requests the list and, on success, rebuilds
 * shipmentContainer through addShipmentCard. onResume calls loadShipments again whenever the
 * screen comes back, so the list reflects changes made elsewhere. The queue is created on first
 * use and stopped in onDestroy.
 */
package com.sollevan.evrakgo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.graphics.Typeface

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import org.json.JSONObject

class ShipmentsActivity : AppCompatActivity() {

    private lateinit var shipmentContainer: LinearLayout
    private lateinit var progress: ProgressBar
    private lateinit var emptyText: TextView

    private val apiUrl = Api.baseUrl + "my_shipments.php"
    private val queue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, true)
        setContentView(R.layout.activity_shipments)

        shipmentContainer = findViewById(R.id.shipmentContainer)
        progress = findViewById(R.id.progress)
        emptyText = findViewById(R.id.emptyText)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            finish()
        }

        loadShipments()
    }

    private fun loadShipments() {
        val prefs = getSharedPreferences("EvrakGo", MODE_PRIVATE)
        // 0 is the default when no id is stored. The guard below treats 0 or any negative value as
        // not signed in, and no request is sent.
        val customerId = prefs.getInt("customer_id", 0)

        if (customerId <= 0) {
            Toast.makeText(this, "Oturum bulunamadı.", Toast.LENGTH_LONG).show()
            return
        }

        // Hidden again on both the success path and the error path.
        progress.visibility = View.VISIBLE

        // The id is appended as a query parameter, so customer id 42 gives
        // my_shipments.php?customer_id=42. An Int needs no encoding.
        val url = apiUrl + "?customer_id=" + customerId

        val request = StringRequest(
            Request.Method.GET,
            url,
            { response ->
                progress.visibility = View.GONE

                try {
                    val json = JSONObject(response)

                    // A missing flag counts as failure. The old cards stay, because removeAllViews
                    // runs only after this check.
                    if (!json.optBoolean("success")) {
                        Toast.makeText(
                            this,
                            json.optString("message", "Gönderiler alınamadı."),
                            Toast.LENGTH_LONG
                        ).show()
                        return@StringRequest
                    }

                    // optJSONArray returns null for a missing or non-array value, and the empty
                    // case below handles that.
                    val shipments = json.optJSONArray("shipments")

                    // Cleared before the empty check, so an empty result also removes cards left
                    // from a previous load while it shows emptyText.
                    shipmentContainer.removeAllViews()

                    if (shipments == null || shipments.length() == 0) {
                        emptyText.visibility = View.VISIBLE
                        return@StringRequest
                    }

                    emptyText.visibility = View.GONE

                    for (i in 0 until shipments.length()) {
                        // getJSONObject throws on an entry that is not an object. Cards added
                        // before that entry remain, and the catch shows the read-error toast.
                        val item = shipments.getJSONObject(i)
                        addShipmentCard(item)
                    }

                } catch (e: Exception) {
                    Toast.makeText(this, "Veriler okunamadı.", Toast.LENGTH_LONG).show()
                }
            },
            {
                progress.visibility = View.GONE
                Toast.makeText(this, "Sunucuya bağlanılamadı.", Toast.LENGTH_LONG).show()
            }
        )

        queue.add(request)
    }

    private fun addShipmentCard(shipment: JSONObject) {
        val card = LinearLayout(this)
        card.orientation = LinearLayout.VERTICAL
        card.setPadding(18, 18, 18, 18)
        card.background = getDrawable(R.drawable.bg_dark_card)

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 0, 0, 15)
        card.layoutParams = params

        // optString gives empty text for a missing field, so the card still renders, with blank
        // lines. The price defaults to 0.
        val trackingCode = shipment.optString("tracking_code")
        val statusTitle = shipment.optString("status_title")
        val receiverName = shipment.optString("receiver_name")
        val receiverAddress = shipment.optString("receiver_address")
        val price = shipment.optDouble("price", 0.0)

        val code = TextView(this)
        code.text = trackingCode
        code.textSize = 17f
        code.setTextColor(Color.WHITE)
        code.setTypeface(null, Typeface.BOLD)

        val status = TextView(this)
        status.text = statusTitle
        status.textSize = 14f
        status.setTextColor(Color.rgb(255, 70, 80))
        status.setPadding(0, 8, 0, 8)

        val receiver = TextView(this)
        receiver.text = "Alıcı: " + receiverName
        receiver.textSize = 14f
        receiver.setTextColor(Color.rgb(170, 184, 197))

        val address = TextView(this)
        address.text = receiverAddress
        address.textSize = 13f
        address.setTextColor(Color.rgb(130, 150, 165))
        address.setPadding(0, 4, 0, 0)

        val bottom = LinearLayout(this)
        bottom.orientation = LinearLayout.HORIZONTAL
        bottom.gravity = Gravity.CENTER_VERTICAL
        bottom.setPadding(0, 15, 0, 0)

        val priceText = TextView(this)
        // Rounded to a whole number, so 75.5 shows as 76 ₺.
        priceText.text = String.format("%.0f ₺", price)
        priceText.textSize = 17f
        priceText.setTextColor(Color.WHITE)
        priceText.setTypeface(null, Typeface.BOLD)

        val trackButton = Button(this)
        trackButton.text = "Takip Et"
        trackButton.textSize = 13f
        trackButton.isAllCaps = false
        trackButton.setTextColor(Color.WHITE)

        // The width of 110 and the height of 48 are raw pixel values.
        val buttonParams = LinearLayout.LayoutParams(
            110,
            48
        )

        buttonParams.gravity = Gravity.END
        trackButton.layoutParams = buttonParams

        // Each button captures its own card's trackingCode, so it opens tracking for that shipment
        // only.
        trackButton.setOnClickListener {
            val intent = Intent(this, TrackingActivity::class.java)
            intent.putExtra("tracking_code", trackingCode)
            startActivity(intent)
        }

        // Zero width with weight 1 lets the price fill all the space the button leaves, which
        // pushes the button to the end of the row.
        bottom.addView(
            priceText,
            LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
        )

        bottom.addView(trackButton)

        card.addView(code)
        card.addView(status)
        card.addView(receiver)
        card.addView(address)
        card.addView(bottom)

        shipmentContainer.addView(card)
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, for example after returning from TrackingActivity. The check
        // requires the views from onCreate to be bound first.
        if (::shipmentContainer.isInitialized) {
            loadShipments()
        }
    }

    override fun onDestroy() {
        queue.stop()
        super.onDestroy()
    }
}
