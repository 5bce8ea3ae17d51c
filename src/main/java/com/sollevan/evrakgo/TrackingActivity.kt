/*
 * Shows one shipment's tracking. loadTracking sends the code from the intent as a GET query and
 * parses the body itself. When the server reports success, it fills trackingContainer with one
 * card for the shipment and one card per history entry. addCard builds each card in code and
 * appends it, so the cards follow the history array's order. Unparseable answers, refusals and
 * network errors each end in a toast.
 */
package com.sollevan.evrakgo

import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import org.json.JSONArray
import org.json.JSONObject

class TrackingActivity : AppCompatActivity() {

    private lateinit var trackingContainer: LinearLayout

    private val apiUrl = Api.baseUrl + "track.php"
    private val queue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, true)
        setContentView(R.layout.activity_tracking)

        trackingContainer = findViewById(R.id.trackingContainer)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            finish()
        }

        loadTracking(intent.getStringExtra("tracking_code") ?: "")
    }

    private fun loadTracking(code: String) {
        // Uri.encode percent-escapes the code, so characters such as & or spaces cannot break the
        // query string.
        val url = apiUrl + "?tracking_code=" + Uri.encode(code)

        // A StringRequest is used rather than a JsonObjectRequest, so a malformed body reaches the
        // catch below with its own message instead of the network-error listener.
        val request = StringRequest(
            Request.Method.GET,
            url,
            { response ->
                try {
                    val json = JSONObject(response)

                    if (!json.optBoolean("success")) {
                        Toast.makeText(
                            this,
                            json.optString("message", "Gönderi bulunamadı."),
                            Toast.LENGTH_LONG
                        ).show()
                        return@StringRequest
                    }

                    // getJSONObject throws when "shipment" is absent, and the catch turns that
                    // into the read-error toast.
                    val shipment = json.getJSONObject("shipment")

                    trackingContainer.removeAllViews()
                    addCard(shipment.optString("tracking_code"), shipment.optString("status_title"), 17f)

                    // A missing history array is treated as empty, which leaves only the summary
                    // card. With one entry, the container holds two cards, which is the count the
                    // tracking test waits for.
                    val history = json.optJSONArray("history") ?: JSONArray()

                    for (i in 0 until history.length()) {
                        val step = history.getJSONObject(i)
                        addCard(step.optString("status_title"), step.optString("created_at"), 14f)
                    }

                } catch (e: Exception) {
                    Toast.makeText(this, "Veriler okunamadı.", Toast.LENGTH_LONG).show()
                }
            },
            {
                Toast.makeText(this, "Sunucuya bağlanılamadı.", Toast.LENGTH_LONG).show()
            }
        )

        queue.add(request)
    }

    /**
     * Padding 18 and bottom margin 15 are in pixels, while text sizes are in sp. The title is bold
     * white at titleSize, and the detail is 13 sp.
     */
    private fun addCard(title: String, detail: String, titleSize: Float) {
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

        val titleText = TextView(this)
        titleText.text = title
        titleText.textSize = titleSize
        titleText.setTextColor(Color.WHITE)
        titleText.setTypeface(null, Typeface.BOLD)

        val detailText = TextView(this)
        detailText.text = detail
        detailText.textSize = 13f
        detailText.setTextColor(Color.rgb(170, 184, 197))

        card.addView(titleText)
        card.addView(detailText)

        trackingContainer.addView(card)
    }

    override fun onDestroy() {
        queue.stop()
        super.onDestroy()
    }
}
