package com.sollevan.evrakgo

import org.junit.Test

// The app's start (README): Robolectric hosts the app, pointed at the API stand-in, and this
// prints what the manifest's launcher screen shows. Surefire leaves it out of the test run.
class Start : AppTest() {

    @Test
    fun run() {
        val screen = start()
        println("== ${screen.javaClass.simpleName} (API: ${Api.baseUrl})")
        println(text(screen.window.decorView))
    }
}
