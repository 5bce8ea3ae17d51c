/*
 * Builds and submits a document-shipment order. After the form is wired up, two background OkHttp
 * requests fetch pricing tariffs and delivery zones. Their JSON is parsed into pricingList and
 * zoneList on a worker thread, and the spinners are then rebuilt on the UI thread. selectedPricing
 * and selectedZone hold the shared state: spinner listeners set them, and both calculatePrice (the
 * live price label) and createShipment read them. On submit, the form is checked field by field,
 * priced with calculateFinalPrice and posted as JSON. The reply is turned into a success or error
 * dialog.
 */
package com.sollevan.evrakgo

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import java.io.IOException
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

class NewShipmentActivity : AppCompatActivity() {

    /**
     * The three endpoints are resolved once per activity instance by appending a script name to
     * Api.baseUrl.
     */
    private val pricingUrl = Api.baseUrl + "pricing.php"
    private val zonesUrl = Api.baseUrl + "zones.php"
    private val createShipmentUrl = Api.baseUrl + "create_shipment.php"

    /**
     * One client is shared by every request here, so onDestroy can cancel all in-flight calls
     * through its dispatcher.
     */
    private val client = OkHttpClient()

    private lateinit var btnBack: ImageButton

    private lateinit var pricingSpinner: Spinner
    private lateinit var zoneSpinner: Spinner
    private lateinit var distance: EditText
    private lateinit var documentType: Spinner
    private lateinit var documentDescription: EditText
    private lateinit var documentNote: EditText

    private lateinit var senderName: EditText
    private lateinit var senderPhone: EditText
    private lateinit var senderCity: EditText
    private lateinit var senderDistrict: EditText
    private lateinit var senderAddress: EditText

    private lateinit var receiverName: EditText
    private lateinit var receiverPhone: EditText
    private lateinit var receiverCity: EditText
    private lateinit var receiverDistrict: EditText
    private lateinit var receiverAddress: EditText

    private lateinit var paymentMethod: Spinner
    private lateinit var btnCreateShipment: Button

    /**
     * Nullable because the layout may not contain the price view; initViews leaves it null in that
     * case.
     */
    private var priceText: TextView? = null

    /**
     * Filled by the pricing callback and indexed by spinner position, so entry i always matches
     * spinner row i.
     */
    private val pricingList = ArrayList<Pricing>()
    private val zoneList = ArrayList<Zone>()

    /**
     * Null until a tariff is chosen or loaded; calculatePrice shows 0 and createShipment refuses
     * to submit while it is null.
     */
    private var selectedPricing: Pricing? = null
    private var selectedZone: Zone? = null

    /**
     * Display labels sent verbatim as document_type; createShipment clamps the spinner position
     * into this array's range.
     */
    private val documentTypes = arrayOf(
        "Evrak",
        "Standart Evrak",
        "Sözleşme",
        "Fatura",
        "Resmi Evrak",
        "Dosya",
        "Diğer"
    )

    /**
     * Parallel to paymentValues: the label at index i is sent to the server as paymentValues[i],
     * so both arrays must keep the same order and length.
     */
    private val paymentLabels = arrayOf(
        "Kapıda Nakit",
        "Cari Hesap",
        "Online Ödeme / Kart"
    )

    private val paymentValues = arrayOf(
        "cash",
        "account",
        "online"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_new_shipment)

        // Views must be bound before the adapters and listeners below touch them.
        initViews()
        setupDocumentTypes()
        setupPaymentMethods()
        setupListeners()

        // Both loads run concurrently, and either may finish first, because each spinner is set up
        // independently.
        loadPricing()
        loadZones()
    }

    override fun onDestroy() {
        // Cancelling makes pending calls finish through onFailure; showError then skips its dialog
        // if the activity is already destroyed.
        client.dispatcher.cancelAll()
        super.onDestroy()
    }

    private fun initViews() {
        btnBack = findViewById(R.id.btnBack)

        pricingSpinner = findViewById(R.id.pricingSpinner)
        zoneSpinner = findViewById(R.id.zoneSpinner)
        distance = findViewById(R.id.distance)
        documentType = findViewById(R.id.documentType)
        documentDescription = findViewById(R.id.documentDescription)
        documentNote = findViewById(R.id.documentNote)

        senderName = findViewById(R.id.senderName)
        senderPhone = findViewById(R.id.senderPhone)
        senderCity = findViewById(R.id.senderCity)
        senderDistrict = findViewById(R.id.senderDistrict)
        senderAddress = findViewById(R.id.senderAddress)

        receiverName = findViewById(R.id.receiverName)
        receiverPhone = findViewById(R.id.receiverPhone)
        receiverCity = findViewById(R.id.receiverCity)
        receiverDistrict = findViewById(R.id.receiverDistrict)
        receiverAddress = findViewById(R.id.receiverAddress)

        paymentMethod = findViewById(R.id.paymentMethod)
        btnCreateShipment = findViewById(R.id.btnCreateShipment)

        // The price view is optional in the layout, so it is looked up by name
        val priceViewId = resources.getIdentifier("priceResult", "id", packageName)
        // getIdentifier returns 0 when no view with that name exists, so priceText stays null and
        // updatePriceText becomes a no-op.
        if (priceViewId != 0) {
            priceText = findViewById(priceViewId)
        }
    }

    private fun setupDocumentTypes() {
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            documentTypes
        )

        adapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )

        documentType.adapter = adapter
    }

    private fun setupPaymentMethods() {
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            paymentLabels
        )

        adapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )

        paymentMethod.adapter = adapter
    }

    private fun setupListeners() {
        btnBack.setOnClickListener {
            finish()
        }

        pricingSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The range check keeps a position from the spinner that does not map to a
                    // loaded tariff from being used as an index.
                    if (position in pricingList.indices) {
                        selectedPricing = pricingList[position]
                        calculatePrice()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Clearing the tariff makes calculatePrice fall back to showing 0.
                    selectedPricing = null
                    calculatePrice()
                }
            }

        zoneSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Same guard as for tariffs, so a stale position cannot select a zone outside
                    // zoneList.
                    if (position in zoneList.indices) {
                        selectedZone = zoneList[position]
                        calculatePrice()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    selectedZone = null
                    calculatePrice()
                }
            }

        // The price label is refreshed on every keystroke in the distance field, not only when
        // focus leaves it.
        distance.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                calculatePrice()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        btnCreateShipment.setOnClickListener {
            createShipment()
        }
    }

    /**
     * Fetches the tariff list without blocking; every outcome ends in either a rebuilt spinner or
     * an error dialog.
     */
    private fun loadPricing() {
        val request = Request.Builder()
            .url(pricingUrl)
            .get()
            .build()

        client.newCall(request).enqueue(object : Callback {

            // OkHttp callbacks run on a worker thread, so every dialog or view change is posted
            // with runOnUiThread.
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    showError(
                        "Fiyat tarifeleri alınamadı.\n\n" +
                                (e.message ?: "Bilinmeyen bağlantı hatası")
                    )
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read before the status check; an empty or missing body becomes ""
                // and later fails JSON parsing.
                val body = response.body?.string().orEmpty()

                if (!response.isSuccessful) {
                    runOnUiThread {
                        showError("Fiyat API hatası: ${response.code}")
                    }
                    return
                }

                try {
                    val json = JSONObject(body)

                    // The array is accepted under either "data" or "pricing", with "data" checked
                    // first. A key that exists but is not an array still yields null here.
                    val list: JSONArray? = when {
                        json.has("data") -> json.optJSONArray("data")
                        json.has("pricing") -> json.optJSONArray("pricing")
                        else -> null
                    }

                    if (list == null) {
                        runOnUiThread {
                            showError("Fiyat API geçerli veri döndürmedi.")
                        }
                        return
                    }

                    // Clearing first makes a repeated load replace the tariffs instead of
                    // appending duplicates.
                    pricingList.clear()

                    for (i in 0 until list.length()) {
                        val item = list.getJSONObject(i)

                        // Missing fields get defaults: id 0, name "Hizmet" and 0.0 for every
                        // amount. A 0.0 maxDistance later disables both the range label and the
                        // extra-km charge.
                        pricingList.add(
                            Pricing(
                                id = item.optInt("id"),
                                name = item.optString("name", "Hizmet"),
                                minDistance = item.optDouble("min_distance", 0.0),
                                maxDistance = item.optDouble("max_distance", 0.0),
                                price = item.optDouble("price", 0.0),
                                extraKmPrice = item.optDouble("extra_km_price", 0.0)
                            )
                        )
                    }

                    runOnUiThread {
                        setupPricingSpinner()
                    }

                } catch (e: Exception) {
                    runOnUiThread {
                        showError("Fiyat verileri okunamadı.\n\n${e.message.orEmpty()}")
                    }
                }
            }
        })
    }

    /**
     * Rebuilds the tariff spinner from pricingList, so it must run on the UI thread after the list
     * is filled.
     */
    private fun setupPricingSpinner() {
        val names = ArrayList<String>(pricingList.size)

        for (item in pricingList) {
            val text = buildString {
                append(item.name)

                // A range is only shown for bounded tariffs. For example, name "Şehir içi" with 0
                // and 10 reads "Şehir içi • 0,0 - 10,0 KM".
                if (item.maxDistance > 0.0) {
                    append(" • ")
                    append(formatNumber(item.minDistance))
                    append(" - ")
                    append(formatNumber(item.maxDistance))
                    append(" KM")
                }
            }

            names.add(text)
        }

        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            names
        )

        adapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )

        pricingSpinner.adapter = adapter

        // The first tariff is chosen here so a price is shown and createShipment has a tariff
        // before the user touches the spinner.
        if (pricingList.isNotEmpty()) {
            selectedPricing = pricingList[0]
            calculatePrice()
        }
    }

    /**
     * Mirrors loadPricing for zones, accepting the array under "data" or "zones" and defaulting a
     * missing name to "Bölge".
     */
    private fun loadZones() {
        val request = Request.Builder()
            .url(zonesUrl)
            .get()
            .build()

        client.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    showError(
                        "Teslimat bölgeleri alınamadı.\n\n" +
                                (e.message ?: "Bilinmeyen bağlantı hatası")
                    )
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string().orEmpty()

                if (!response.isSuccessful) {
                    runOnUiThread {
                        showError("Bölge API hatası: ${response.code}")
                    }
                    return
                }

                try {
                    val json = JSONObject(body)

                    val list: JSONArray? = when {
                        json.has("data") -> json.optJSONArray("data")
                        json.has("zones") -> json.optJSONArray("zones")
                        else -> null
                    }

                    if (list == null) {
                        runOnUiThread {
                            showError("Bölge API geçerli veri döndürmedi.")
                        }
                        return
                    }

                    // Replaces any zones from an earlier load so spinner rows and list indices
                    // stay aligned.
                    zoneList.clear()

                    for (i in 0 until list.length()) {
                        val item = list.getJSONObject(i)

                        zoneList.add(
                            Zone(
                                id = item.optInt("id"),
                                name = item.optString("name", "Bölge"),
                                city = item.optString("city", ""),
                                district = item.optString("district", ""),
                                basePrice = item.optDouble("base_price", 0.0),
                                pricePerKm = item.optDouble("price_per_km", 0.0)
                            )
                        )
                    }

                    runOnUiThread {
                        setupZoneSpinner()
                    }

                } catch (e: Exception) {
                    runOnUiThread {
                        showError("Bölge verileri okunamadı.\n\n${e.message.orEmpty()}")
                    }
                }
            }
        })
    }

    private fun setupZoneSpinner() {
        val names = ArrayList<String>(zoneList.size)

        for (item in zoneList) {
            val text = buildString {
                append(item.name)

                // Empty city or district parts are left out. For example, "Merkez", "İzmir", ""
                // gives "Merkez - İzmir".
                if (item.city.isNotEmpty()) {
                    append(" - ")
                    append(item.city)
                }

                if (item.district.isNotEmpty()) {
                    append(" / ")
                    append(item.district)
                }
            }

            names.add(text)
        }

        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            names
        )

        adapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )

        zoneSpinner.adapter = adapter

        // The first zone is preselected for the same reason the first tariff is, so the zone
        // fallback price can apply immediately.
        if (zoneList.isNotEmpty()) {
            selectedZone = zoneList[0]
            calculatePrice()
        }
    }

    /**
     * Computes the price shown live in the form. It uses the same tariff and zone rules as
     * calculateFinalPrice, but adds a reset for a non-positive distance and does no rounding.
     */
    private fun calculatePrice() {
        val pricing = selectedPricing
        val zone = selectedZone

        // Accepts a comma decimal, so "12,5" is read as 12.5; empty or unparsable input counts as
        // 0 km.
        val km = distance.text
            .toString()
            .replace(",", ".")
            .toDoubleOrNull() ?: 0.0

        if (pricing == null) {
            updatePriceText(0.0)
            return
        }

        var finalPrice = pricing.price

        // Distance past a bounded tariff's maximum is charged per extra km. For example, price
        // 100, maxDistance 10, extraKmPrice 5 and 14 km give 100 + 4 × 5 = 120.
        if (pricing.maxDistance > 0.0 && km > pricing.maxDistance) {
            val extraKm = km - pricing.maxDistance
            finalPrice += extraKm * pricing.extraKmPrice
        }

        // A tariff that prices to zero or less falls back to the zone. For example, basePrice 50,
        // pricePerKm 3 and 10 km give 50 + 3 × 10 = 80.
        if (finalPrice <= 0.0 && zone != null && zone.basePrice > 0.0) {
            finalPrice = zone.basePrice + zone.pricePerKm * km
        }

        // With no usable distance the label always shows the tariff's own price, overriding the
        // zone fallback above.
        if (km <= 0.0) {
            finalPrice = pricing.price
        }

        updatePriceText(finalPrice)
    }

    private fun updatePriceText(price: Double) {
        priceText?.text = money(price)
    }

    /**
     * Checks the form in a fixed order (tariff, zone, distance, then each sender field and each
     * receiver field) and stops at the first failure. Text fields take focus when they fail.
     */
    private fun createShipment() {
        val pricing = selectedPricing
        val zone = selectedZone

        if (pricing == null) {
            showError("Lütfen hizmet tipi seçin.")
            return
        }

        if (zone == null) {
            showError("Lütfen teslimat bölgesi seçin.")
            return
        }

        val km = distance.text
            .toString()
            .replace(",", ".")
            .toDoubleOrNull() ?: 0.0

        // The same comma-tolerant parsing as calculatePrice is used here, but a distance of 0 or
        // less blocks submission instead of pricing at the base tariff.
        if (km <= 0.0) {
            showError("Mesafe 0'dan büyük olmalıdır.")
            distance.requestFocus()
            return
        }

        // Only whitespace counts as empty, since the value is trimmed; the description and note
        // fields are optional and are not checked.
        if (senderName.text.toString().trim().isEmpty()) {
            showError("Gönderici adı zorunludur.")
            senderName.requestFocus()
            return
        }

        if (senderPhone.text.toString().trim().isEmpty()) {
            showError("Gönderici telefonu zorunludur.")
            senderPhone.requestFocus()
            return
        }

        if (senderCity.text.toString().trim().isEmpty()) {
            showError("Gönderici şehri zorunludur.")
            senderCity.requestFocus()
            return
        }

        if (senderDistrict.text.toString().trim().isEmpty()) {
            showError("Gönderici ilçesi zorunludur.")
            senderDistrict.requestFocus()
            return
        }

        if (senderAddress.text.toString().trim().isEmpty()) {
            showError("Gönderici adresi zorunludur.")
            senderAddress.requestFocus()
            return
        }

        if (receiverName.text.toString().trim().isEmpty()) {
            showError("Alıcı adı zorunludur.")
            receiverName.requestFocus()
            return
        }

        if (receiverPhone.text.toString().trim().isEmpty()) {
            showError("Alıcı telefonu zorunludur.")
            receiverPhone.requestFocus()
            return
        }

        if (receiverCity.text.toString().trim().isEmpty()) {
            showError("Alıcı şehri zorunludur.")
            receiverCity.requestFocus()
            return
        }

        if (receiverDistrict.text.toString().trim().isEmpty()) {
            showError("Alıcı ilçesi zorunludur.")
            receiverDistrict.requestFocus()
            return
        }

        if (receiverAddress.text.toString().trim().isEmpty()) {
            showError("Alıcı adresi zorunludur.")
            receiverAddress.requestFocus()
            return
        }

        // The submitted price is recomputed here rather than read from the label, so it cannot
        // differ from the rules applied at submission time.
        val finalPrice = calculateFinalPrice(
            pricing = pricing,
            zone = zone,
            km = km
        )

        // Blocks orders where both the tariff and the zone fallback give no positive price.
        if (finalPrice <= 0.0) {
            showError("Gönderi ücreti hesaplanamadı.")
            return
        }

        val paymentIndex = paymentMethod.selectedItemPosition
        // selectedItemPosition can be out of range, for example -1 when nothing is selected, and
        // then the payment method defaults to "cash".
        val paymentValue = if (
            paymentIndex in paymentValues.indices
        ) {
            paymentValues[paymentIndex]
        } else {
            "cash"
        }

        // The position is clamped so that -1 maps to index 0, the first document type.
        val documentIndex = documentType.selectedItemPosition
            .coerceIn(0, documentTypes.size - 1)

        val selectedDocumentType = documentTypes[documentIndex]

        val json = JSONObject().apply {
            // A customer id of 0 is sent when none is stored in preferences.
            put("customer_id", getCustomerId())

            put("pricing_id", pricing.id)
            put("zone_id", zone.id)

            put("distance", km)

            put("document_type", selectedDocumentType)
            put(
                "document_description",
                documentDescription.text.toString().trim()
            )
            put(
                "document_note",
                documentNote.text.toString().trim()
            )

            put("sender_name", senderName.text.toString().trim())
            put("sender_phone", senderPhone.text.toString().trim())
            put("sender_address", senderAddress.text.toString().trim())
            put("sender_city", senderCity.text.toString().trim())
            put("sender_district", senderDistrict.text.toString().trim())

            put("receiver_name", receiverName.text.toString().trim())
            put("receiver_phone", receiverPhone.text.toString().trim())
            put("receiver_address", receiverAddress.text.toString().trim())
            put("receiver_city", receiverCity.text.toString().trim())
            put("receiver_district", receiverDistrict.text.toString().trim())

            put("payment_method", paymentValue)

            // finalPrice is already rounded to two decimals by calculateFinalPrice.
            put("price", finalPrice)
        }

        sendShipment(json)
    }

    /**
     * Applies the tariff and zone rules from calculatePrice to a distance already known to be
     * positive, then rounds to two decimals.
     */
    private fun calculateFinalPrice(
        pricing: Pricing,
        zone: Zone,
        km: Double
    ): Double {
        var finalPrice = pricing.price

        if (pricing.maxDistance > 0.0 && km > pricing.maxDistance) {
            val extraKm = km - pricing.maxDistance
            finalPrice += extraKm * pricing.extraKmPrice
        }

        if (finalPrice <= 0.0 && zone.basePrice > 0.0) {
            finalPrice = zone.basePrice + zone.pricePerKm * km
        }

        return String.format(Locale.US, "%.2f", finalPrice)
            .toDouble()
    }

    /**
     * Posts the order as UTF-8 JSON and keeps the submit button disabled until a response or
     * failure arrives.
     */
    private fun sendShipment(json: JSONObject) {
        // Disabling the button first means a second tap cannot post the same order while this
        // request is still pending.
        setLoading(true)

        val mediaType = "application/json; charset=utf-8".toMediaType()

        val body = json
            .toString()
            .toRequestBody(mediaType)

        val request = Request.Builder()
            .url(createShipmentUrl)
            .post(body)
            .addHeader("Accept", "application/json")
            .build()

        client.newCall(request).enqueue(object : Callback {

            // setLoading(false) is called on the UI thread before the dialog, so the user can
            // retry after a connection error.
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    setLoading(false)

                    showError(
                        "Sunucuya bağlanılamadı.\n\n" +
                                (e.message ?: "Bilinmeyen bağlantı hatası")
                    )
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on the worker thread; only the finished string and status flag
                // are passed to the UI thread.
                val bodyText = response.body?.string().orEmpty()

                runOnUiThread {
                    setLoading(false)
                    handleCreateResponse(
                        body = bodyText,
                        httpSuccess = response.isSuccessful
                    )
                }
            }
        })
    }

    /**
     * Turns the create reply into a dialog. An HTTP error shows the raw body, success:false shows
     * the server's message, and unparsable JSON also shows the raw body.
     */
    private fun handleCreateResponse(
        body: String,
        httpSuccess: Boolean
    ) {
        if (!httpSuccess) {
            showError("Gönderi oluşturulamadı.\n\n$body")
            return
        }

        try {
            val json = JSONObject(body)

            // A missing "success" field counts as failure even with a 2xx status.
            val success = json.optBoolean("success", false)

            if (!success) {
                showError(
                    json.optString(
                        "message",
                        "Gönderi oluşturulamadı."
                    )
                )
                return
            }

            // "tracking_code" is preferred, then "tracking_no"; if neither exists the result is ""
            // and showSuccess leaves out the tracking line.
            val trackingNo = json.optString(
                "tracking_code",
                json.optString("tracking_no", "")
            )

            showSuccess(trackingNo)

        } catch (e: Exception) {
            showError("Sunucu cevabı okunamadı.\n\n$body")
        }
    }

    /**
     * The success dialog cannot be cancelled, so the user can only close it with the button, which
     * also finishes the activity.
     */
    private fun showSuccess(trackingNo: String) {
        // Callbacks can arrive after the activity is gone, and no dialog is shown then.
        if (isDestroyed) return

        val message = if (trackingNo.isNotEmpty()) {
            "Gönderiniz başarıyla oluşturuldu.\n\n" +
                    "Takip No:\n$trackingNo"
        } else {
            "Gönderiniz başarıyla oluşturuldu."
        }

        AlertDialog.Builder(this)
            .setTitle("Gönderi Oluşturuldu")
            .setMessage(message)
            .setPositiveButton("Tamam") { _, _ ->
                finish()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Every error path ends here; the dialog only closes itself and leaves the form as it was.
     */
    private fun showError(message: String) {
        if (isDestroyed) return

        AlertDialog.Builder(this)
            .setTitle("Hata")
            .setMessage(message)
            .setPositiveButton("Tamam", null)
            .show()
    }

    /**
     * Both the enabled state and the label switch together, so setLoading(false) restores the
     * normal label after every request.
     */
    private fun setLoading(loading: Boolean) {
        btnCreateShipment.isEnabled = !loading

        btnCreateShipment.text = if (loading) {
            "Gönderi oluşturuluyor..."
        } else {
            "Gönderiyi Oluştur"
        }
    }

    /**
     * Reads the id from the app's private "EvrakGo" preferences; when no value is stored under
     * "customer_id" the result is 0.
     */
    private fun getCustomerId(): Int {
        val prefs = getSharedPreferences(
            "EvrakGo",
            MODE_PRIVATE
        )

        return prefs.getInt("customer_id", 0)
    }

    /**
     * Uses Turkish grouping and decimal marks. For example, 1234.5 becomes "1.234,50 ₺".
     */
    private fun money(value: Double): String {
        return String.format(
            Locale("tr", "TR"),
            "%,.2f ₺",
            value
        )
    }

    /**
     * One decimal with a Turkish comma, used for tariff ranges. For example, 2.5 becomes "2,5".
     */
    private fun formatNumber(value: Double): String {
        return String.format(
            Locale("tr", "TR"),
            "%.1f",
            value
        )
    }

    /**
     * One tariff: price is the base charge. When maxDistance is above 0, each km past it costs
     * extraKmPrice; minDistance only appears in the label.
     */
    private data class Pricing(
        val id: Int,
        val name: String,
        val minDistance: Double,
        val maxDistance: Double,
        val price: Double,
        val extraKmPrice: Double
    )

    /**
     * One delivery zone: basePrice and pricePerKm are used only when the chosen tariff prices to
     * zero or less and basePrice is positive.
     */
    private data class Zone(
        val id: Int,
        val name: String,
        val city: String,
        val district: String,
        val basePrice: Double,
        val pricePerKm: Double
    )
}
