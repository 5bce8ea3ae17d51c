/*
 * Takes a tracking code typed by the user and opens TrackingActivity for it, or marks the field
 * with an error if nothing was entered.
 */
package com.sollevan.evrakgo

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

class TrackingSearchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, true)
        setContentView(R.layout.activity_tracking_search)

        val input = findViewById<EditText>(R.id.trackingInput)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btnSearch).setOnClickListener {
            // Surrounding spaces are trimmed, so "  AB12 " is sent as "AB12", and an input of only
            // spaces counts as empty.
            val code = input.text.toString().trim()

            if (code.isEmpty()) {
                // Shows the error on the field itself and starts no activity.
                input.error = "Takip numarası girin."
                return@setOnClickListener
            }

            val intent = Intent(this, TrackingActivity::class.java)
            intent.putExtra("tracking_code", code)
            startActivity(intent)
        }
    }
}
