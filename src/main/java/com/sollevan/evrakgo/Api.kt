package com.sollevan.evrakgo

// The API's base URL, read in this one place: the system property evrakgo.api.url
object Api {

    val baseUrl: String
        get() = System.getProperty("evrakgo.api.url", "https://shipping.example/api/")
}
