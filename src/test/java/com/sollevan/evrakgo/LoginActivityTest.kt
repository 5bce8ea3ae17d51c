/*
 * Drives the launcher screen against the test API. Correct credentials must open home and store
 * customer id 1. A missing password or a wrong one must keep the user on the login screen.
 */
package com.sollevan.evrakgo

import android.content.Context
import android.widget.EditText

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginActivityTest : AppTest() {

    @Test
    fun logInOpensHomeAndKeepsTheCustomer() {
        val login = start()
        type(login, R.id.emailInput, "ayse@evrakgo.test")
        type(login, R.id.passwordInput, "evrak123")
        click(login, R.id.loginButton)

        next(login, MainActivity::class.java)
        assertEquals(1, login.getSharedPreferences("EvrakGo", Context.MODE_PRIVATE).getInt("customer_id", 0))
    }

    @Test
    fun emptyFieldOrWrongPasswordStays() {
        val login = start()
        type(login, R.id.emailInput, "ayse@evrakgo.test")
        click(login, R.id.loginButton)
        assertEquals("Şifrenizi girin.", login.findViewById<EditText>(R.id.passwordInput).error)

        // Unlike the empty field, this case goes to the server, so toast() has to wait for the
        // refusal it sends back.
        type(login, R.id.passwordInput, "yanlis")
        click(login, R.id.loginButton)
        assertEquals("E-posta veya şifre hatalı.", toast())
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
    }
}
