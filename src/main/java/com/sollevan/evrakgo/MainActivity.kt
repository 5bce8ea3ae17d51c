/*
 * Home screen that only navigates: open binds each of the four buttons to start its own screen
 * with a bare intent, with no extras and no requests.
 */
package com.sollevan.evrakgo

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, true)
        setContentView(R.layout.activity_main)

        open(R.id.btnNewShipment, NewShipmentActivity::class.java)
        open(R.id.btnCreate, ServiceSelectionActivity::class.java)
        open(R.id.btnTracking, TrackingSearchActivity::class.java)
        open(R.id.btnShipments, ShipmentsActivity::class.java)
    }

    /**
     * Each click builds a fresh intent for the given class and starts it, while this activity
     * stays open beneath.
     */
    private fun open(buttonId: Int, screen: Class<*>) {
        findViewById<Button>(buttonId).setOnClickListener {
            startActivity(Intent(this, screen))
        }
    }
}
