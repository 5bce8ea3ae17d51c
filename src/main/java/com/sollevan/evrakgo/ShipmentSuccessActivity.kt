/*
 * Shows the tracking code passed in by the caller and offers three ways on: track this shipment,
 * open the shipment list, or return home. The code is read once in onCreate and handed on
 * unchanged to TrackingActivity.
 */
package com.sollevan.evrakgo

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

class ShipmentSuccessActivity : AppCompatActivity() {

    private lateinit var tvTrackingCode: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, true)
        setContentView(R.layout.activity_shipment_success)

        tvTrackingCode = findViewById(R.id.tvTrackingCode)

        // A missing extra becomes an empty string, which is shown and forwarded as it is.
        val code = intent.getStringExtra("tracking_code") ?: ""
        tvTrackingCode.text = code

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            goHome()
        }

        findViewById<Button>(R.id.btnTrack).setOnClickListener {
            val intent = Intent(this, TrackingActivity::class.java)
            intent.putExtra("tracking_code", code)
            startActivity(intent)
        }

        findViewById<Button>(R.id.btnShipments).setOnClickListener {
            val intent = Intent(this, ShipmentsActivity::class.java)
            startActivity(intent)
        }
    }

    private fun goHome() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP removes the activities above an existing MainActivity in the task instead of
        // stacking a new copy on top. finish() then removes this screen as well.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }
}
