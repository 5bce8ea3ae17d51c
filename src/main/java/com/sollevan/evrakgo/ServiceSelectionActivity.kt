/*
 * Fetches a pricing list from the server with Volley, shows each active entry as a tappable card
 * with a radio button, and passes the chosen entry on to PaymentActivity. onCreate wires the
 * buttons and then calls loadPricing. The response goes through showPricing into addServiceCard,
 * which builds one card per active item. The three selected* fields are the shared state: each
 * card's click handlers write them, clearSelection unchecks every card before the tapped one is
 * checked again, and the continue button reads them. The request queue is created lazily and
 * stopped in onDestroy.
 */
package com.sollevan.evrakgo

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import android.graphics.Typeface

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import org.json.JSONArray
import org.json.JSONObject

class ServiceSelectionActivity : AppCompatActivity() {

    /**
     * Built once, when the activity object is constructed, by appending the endpoint name to
     * Api.baseUrl.
     */
    private val pricingUrl = Api.baseUrl + "pricing.php"
    /**
     * Created on first access. That is normally the queue.add in loadPricing, but the stop() in
     * onDestroy also reads it.
     */
    private val queue by lazy { Volley.newRequestQueue(this) }

    /**
     * A value of 0 means nothing is chosen, and the continue button refuses to go on while this is
     * 0 or negative. A card or radio click sets all three selection fields together.
     */
    private var selectedPricingId: Int = 0
    private var selectedPrice: Double = 0.0
    private var selectedServiceName: String = ""

    private lateinit var serviceContainer: LinearLayout
    private lateinit var btnContinue: Button
    private lateinit var tvTotal: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, true)
        setContentView(R.layout.activity_service_selection)

        serviceContainer = findViewById(R.id.serviceContainer)
        btnContinue = findViewById(R.id.btnContinue)
        tvTotal = findViewById(R.id.tvTotal)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            finish()
        }

        btnContinue.setOnClickListener {
            if (selectedPricingId <= 0) {
                Toast.makeText(this, "Lütfen bir hizmet seçin.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The receiving screen must read the extras under the same keys and types: pricing_id
            // as an Int, service_name as a String and price as a Double.
            val intent = Intent(this, PaymentActivity::class.java)

            intent.putExtra("pricing_id", selectedPricingId)
            intent.putExtra("service_name", selectedServiceName)
            intent.putExtra("price", selectedPrice)

            startActivity(intent)
        }

        // Called last so that the views it fills are already bound.
        loadPricing()
    }

    private fun loadPricing() {
        val request = StringRequest(
            Request.Method.GET,
            pricingUrl,
            { response ->
                try {
                    // A body that is not a JSON object throws here and ends in the catch below,
                    // which shows the read-error toast.
                    val json = JSONObject(response)

                    // A missing success flag counts as failure. The server's message is shown if
                    // present, otherwise a default text.
                    if (!json.optBoolean("success", false)) {
                        Toast.makeText(
                            this,
                            json.optString("message", "Fiyatlar alınamadı."),
                            Toast.LENGTH_LONG
                        ).show()
                        return@StringRequest
                    }

                    // The list may arrive under any of these keys
                    val pricingArray: JSONArray = when {
                        // The keys are checked in this order, so if several exist, the first one
                        // wins. A key that is present but does not hold an array throws and is
                        // caught. With none of the keys, an empty array reaches showPricing, which
                        // then shows the no-active-service toast.
                        json.has("pricing") -> json.getJSONArray("pricing")
                        json.has("prices") -> json.getJSONArray("prices")
                        json.has("data") -> json.getJSONArray("data")
                        else -> JSONArray()
                    }

                    showPricing(pricingArray)

                } catch (e: Exception) {
                    Toast.makeText(this, "Fiyat bilgileri okunamadı.", Toast.LENGTH_LONG).show()
                }
            },
            {
                // On a network or HTTP error, the existing card list is left unchanged.
                Toast.makeText(this, "Sunucu bağlantı hatası.", Toast.LENGTH_LONG).show()
            }
        )

        queue.add(request)
    }

    private fun showPricing(array: JSONArray) {
        // Removes earlier cards so that a repeated load does not duplicate them.
        serviceContainer.removeAllViews()

        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)

            // A missing id gives 0. The continue button treats 0 as no selection, so such a card
            // can be tapped but never submitted.
            val id = item.optInt("id")
            val name = item.optString("name", "Evrak")
            val price = item.optDouble("price", 0.0)
            // Status defaults to 1, so items without a status are shown. Any other value hides the
            // item.
            val status = item.optInt("status", 1)

            if (status == 1) {
                addServiceCard(id, name, price)
            }
        }

        // Counts only the cards actually added, so an array that holds only inactive items also
        // triggers this message.
        if (serviceContainer.childCount == 0) {
            Toast.makeText(this, "Aktif hizmet bulunamadı.", Toast.LENGTH_LONG).show()
        }
    }

    private fun addServiceCard(id: Int, name: String, price: Double) {
        val card = LinearLayout(this)
        card.orientation = LinearLayout.HORIZONTAL
        card.gravity = Gravity.CENTER_VERTICAL
        // The padding, the height of 82 and the margins below are passed as raw pixel values.
        card.setPadding(18, 18, 18, 18)

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            82
        )

        params.setMargins(0, 0, 0, 12)
        card.layoutParams = params
        card.background = getDrawable(R.drawable.bg_dark_card)

        val radio = RadioButton(this)
        // Every card's radio gets the same framework id. clearSelection relies on it to find the
        // radio inside each card, and each lookup stays within that card's own subtree.
        radio.id = android.R.id.button1
        // Keeps the current selection checked if the cards are built again.
        radio.isChecked = id == selectedPricingId
        radio.buttonTintList = ColorStateList.valueOf(Color.rgb(255, 48, 56))

        val textContainer = LinearLayout(this)
        textContainer.orientation = LinearLayout.VERTICAL

        val textParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1f
        )

        textContainer.layoutParams = textParams

        val title = TextView(this)
        title.text = name
        title.textSize = 16f
        title.setTextColor(Color.WHITE)
        title.setTypeface(null, Typeface.BOLD)

        val subtitle = TextView(this)
        subtitle.text = "Evrak kurye teslimatı"
        subtitle.textSize = 12f
        subtitle.setTextColor(Color.rgb(170, 184, 197))

        val priceText = TextView(this)
        // %.0f rounds to a whole number: a price of 149.5 shows as 150 ₺, and 149.4 shows as 149
        // ₺.
        priceText.text = String.format("%.0f ₺", price)
        priceText.textSize = 17f
        priceText.setTextColor(Color.WHITE)
        priceText.setTypeface(null, Typeface.BOLD)

        textContainer.addView(title)
        textContainer.addView(subtitle)

        card.addView(radio)
        card.addView(textContainer)
        card.addView(priceText)

        // The card handler and the radio handler do the same work, so tapping either one selects
        // the item and updates the total.
        card.setOnClickListener {
            selectedPricingId = id
            selectedPrice = price
            selectedServiceName = name

            // The radios sit in separate parents with no RadioGroup, so nothing keeps the choice
            // single. All radios are unchecked first, then the tapped one is checked again.
            clearSelection()
            radio.isChecked = true
            tvTotal.text = String.format("Toplam: %.0f ₺", selectedPrice)
        }

        radio.setOnClickListener {
            selectedPricingId = id
            selectedPrice = price
            selectedServiceName = name

            clearSelection()
            radio.isChecked = true
            tvTotal.text = String.format("Toplam: %.0f ₺", selectedPrice)
        }

        serviceContainer.addView(card)
    }

    // Clears the radio button of every card
    private fun clearSelection() {
        // Each child is a card built by addServiceCard. The ?. below skips any child that has no
        // view with the radio id.
        for (i in 0 until serviceContainer.childCount) {
            val card = serviceContainer.getChildAt(i)
            val radio = card.findViewById<RadioButton>(android.R.id.button1)

            radio?.isChecked = false
        }
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers before the activity is torn down.
        queue.stop()
        super.onDestroy()
    }
}
