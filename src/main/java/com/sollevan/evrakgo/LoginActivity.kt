/*
 * Signs a customer in. The button's click handler checks both fields locally, then login posts
 * them as JSON to the login endpoint through a Volley queue owned by this activity. A successful
 * answer stores the returned customer id in the "EvrakGo" preferences, which PaymentActivity later
 * reads, and replaces this screen with MainActivity. A refusal or a network error only shows a
 * toast and leaves the user here.
 */
package com.sollevan.evrakgo

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley

import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    private val loginUrl = Api.baseUrl + "login.php"
    /**
     * The queue is created on first access, and Volley.newRequestQueue starts its dispatcher
     * threads at that moment; onDestroy stops them.
     */
    private val queue by lazy { Volley.newRequestQueue(this) }

    private lateinit var emailInput: EditText
    private lateinit var passwordInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, true)
        setContentView(R.layout.activity_login)

        emailInput = findViewById(R.id.emailInput)
        passwordInput = findViewById(R.id.passwordInput)

        findViewById<Button>(R.id.loginButton).setOnClickListener {
            // The e-mail is trimmed, but the password is sent exactly as typed, so leading or
            // trailing spaces count as part of it.
            val email = emailInput.text.toString().trim()
            val password = passwordInput.text.toString()

            // The e-mail is checked first, so when both fields are empty only the e-mail field
            // shows an error.
            if (email.isEmpty()) {
                emailInput.error = "E-posta adresinizi girin."
                return@setOnClickListener
            }

            if (password.isEmpty()) {
                passwordInput.error = "Şifrenizi girin."
                return@setOnClickListener
            }

            login(email, password)
        }
    }

    private fun login(email: String, password: String) {
        val body = JSONObject()
        body.put("email", email)
        body.put("password", password)

        val request = JsonObjectRequest(
            Request.Method.POST,
            loginUrl,
            body,
            { json ->
                if (!json.optBoolean("success", false)) {
                    Toast.makeText(
                        this,
                        json.optString("message", "Giriş yapılamadı."),
                        Toast.LENGTH_LONG
                    ).show()
                    return@JsonObjectRequest
                }

                // optInt gives 0 when the answer has no customer_id. apply writes to disk in the
                // background, but later reads in this process see the new value at once.
                getSharedPreferences("EvrakGo", MODE_PRIVATE)
                    .edit()
                    .putInt("customer_id", json.optInt("customer_id"))
                    .apply()

                startActivity(Intent(this, MainActivity::class.java))
                // Finishing takes the login screen out of the back stack, so Back from home does
                // not return here.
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
