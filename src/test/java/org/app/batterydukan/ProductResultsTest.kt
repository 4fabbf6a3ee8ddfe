/*
 * Tests the product results screen and its filter sheet. withServer puts a MockWebServer in front
 * of a BackendServer. Its dispatcher forwards each request's path, method, body and Authorization
 * header to the backend and returns the code and body, while the MockWebServer records every
 * request. The app's baseUrl points at the proxy, and the token comes from a direct login. settle
 * runs until the request count stops growing, and requests() drains the recorded requests, so
 * tests drain them before the part they check.
 */
package org.app.batterydukan

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.common.core.network.ApiClient
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.app.batterydukan.ui.main.home.HomeViewModel
import org.app.batterydukan.ui.main.product.productResultByFilter.ProductResultByFilterActivity
import org.app.batterydukan.ui.main.product.productResultByFilter.ProductTypeSearchResultFragment
import org.app.batterydukan.ui.model.LoginRequest
import org.app.batterydukan.ui.model.ProductResultResponse
import org.app.batterydukan.ui.model.SearchProductRequest
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.app.batterydukan.utils.Resource
import org.app.batterydukan.utils.Status
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProductResultsTest {
    /**
     * Cast to App so the test can set its baseUrl.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * Set by withServer before the block runs.
     */
    private lateinit var proxy: MockWebServer
    /**
     * The six Car Battery names for group g1 in display order, compared whole once filters are
     * removed.
     */
    private val carsG1 = listOf("Exide Mileage ML38B20L", "Amaron Go 55B24LS", "Amaron Pro 75D23L",
        "Exide Matrix MT40LBH", "SF Sonic Flash Start FS1080", "Amaron Hi Life Pro 90D26R")

    /** The stand-in behind a MockWebServer that forwards and records each request; signed in as 9876543210 (g1). */
    private fun withServer(block: () -> Unit) = BackendServer().use { backend ->
        val client = OkHttpClient()
        proxy = MockWebServer()
        proxy.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Cloned because reading the recorded buffer would consume it, and tests read the
                // same body later with readUtf8.
                val body = request.body.clone().readByteArray().toRequestBody("application/json".toMediaType())
                // drop(1) removes the path's leading slash before it is appended to backend.url.
                val res = client.newCall(Request.Builder().url(backend.url + request.path!!.drop(1))
                    .header("Authorization", request.getHeader("Authorization") ?: "")
                    .method(request.method!!, if (request.method == "GET") null else body).build()).execute()
                return MockResponse().setResponseCode(res.code).setBody(res.body!!.string())
            }
        }
        // Logs in straight against the backend, so the token is stored before the app sends its
        // first request.
        PreferenceHelper(app).token = ApiClient(backend.url).apiService.login(LoginRequest("9876543210")).execute().body()!!.token
        app.baseUrl = proxy.url("/").toString()
        // use shuts the MockWebServer down after the block, even when an assertion fails.
        proxy.use { block() }
    }

    /** Lets the app's requests and answers run until no new request comes. */
    private fun settle() {
        // Each round idles for a fixed limit, since the condition is never true. For example, if a
        // page answer triggers a further request during the round, the count differs and the loop
        // idles again; it stops after a round that adds no request.
        do { val n = proxy.requestCount; BackendServer.idleUntil(300) { false } } while (n != proxy.requestCount)
    }

    /**
     * takeRequest with a zero timeout returns null when none is queued, which ends the sequence;
     * every request returned is removed.
     */
    private fun requests() = generateSequence { proxy.takeRequest(0, TimeUnit.SECONDS) }.toList()

    /** The extras HomeFragment sends. */
    private fun launch(type: String?, group: String = "g1", brand: String? = "") =
        Robolectric.buildActivity(ProductResultByFilterActivity::class.java,
            Intent(app, ProductResultByFilterActivity::class.java).putExtra("filterType", type).putExtra("filterBrand", brand)
                .putExtra("filterModel", "").putStringArrayListExtra("groupIds", arrayListOf(group))).setup()
            .also { settle() }

    private fun RecyclerView.rows(): List<View> {
        // An exact, very tall size gives every row a view holder at once, so all rows can be read;
        // a row that still did not fit would fail the !!.
        measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(40000, EXACTLY))
        layout(0, 0, 1080, 40000)
        // A missing adapter gives an empty list.
        return List(adapter?.itemCount ?: 0) { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun RecyclerView.texts(id: Int) = rows().map { it.findViewById<TextView>(id).text.toString() }
    /**
     * The label is whichever of the three ids the row has, so one helper finds filter tabs, filter
     * values and chips by contained text.
     */
    private fun RecyclerView.row(text: String) = rows().first { it.findViewById<TextView>(
        listOf(R.id.tv_filter_type, R.id.cb_filter_value, R.id.tv_chip_name).first { id -> it.findViewById<View>(id) != null }).text.contains(text) }

    private fun View.list(id: Int) = findViewById<RecyclerView>(id)
    private fun View.names() = list(R.id.recyclerView).texts(R.id.tv_product_name)
    private fun ProductResultByFilterActivity.screen() = findViewById<View>(R.id.fragment_container)

    @Test
    fun resultsShowTheChipThenPageOnAndSayWhenEmpty() = withServer {
        val cars = launch("Car Battery").get().screen()
        assertEquals(listOf("Car Battery"), cars.list(R.id.filter_recyclerView).texts(R.id.tv_chip_name))
        assertEquals(carsG1, cars.names())
        val first = cars.list(R.id.recyclerView).rows()[0]
        assertEquals("Exide", first.findViewById<TextView>(R.id.tv_product_brand).text)
        assertEquals("MRP ₹5600", first.findViewById<TextView>(R.id.tv_product_price).text)
        assertEquals(View.GONE, cars.findViewById<View>(R.id.tv_no_product).visibility)
        // Drains the requests so the paging check below sees only its own.
        requests()

        // With no type and no brand, the first page shows ten names and scrolling to the last row
        // loads five more.
        val all = launch(null, brand = null).get().screen()
        assertEquals(10, all.names().size)
        all.list(R.id.recyclerView).scrollToPosition(9)
        settle()
        assertEquals(15, all.names().size)
        settle()
        assertEquals("Luminous Ultra Charge UC16000", all.names().last())
        // skip equals the rows already shown: 0, then 10, then 15. The request at 15 adds nothing,
        // so the list ends where it was.
        assertEquals(listOf("0", "10", "15"), requests().filter { it.path!!.startsWith("/products/filter") }
            .map { it.requestUrl!!.queryParameter("skip") })

        // Group gX has no products, so the empty-state text shows.
        assertEquals(View.VISIBLE, launch("Car Battery", "gX").get().screen().findViewById<View>(R.id.tv_no_product).visibility)

        // With no active network, launching shows a dialog and sends no request.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        requests()
        launch("Car Battery")
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        assertEquals(0, requests().size)
    }

    private fun sheet(screen: View): View {
        screen.findViewById<View>(R.id.iv_filter).performClick()
        // rootView of a view in the dialog gives the sheet's whole layout.
        return ShadowDialog.getLatestDialog().findViewById<View>(R.id.rv_filter_type).rootView
    }

    private fun View.pick(tab: String, value: String) {
        list(R.id.rv_filter_type).row(tab).performClick()
        list(R.id.rv_filter_value).row(value).performClick()
    }

    /**
     * Settles after applying, so the filtered results are in before checks.
     */
    private fun View.apply() { findViewById<View>(R.id.iv_apply).performClick(); settle() }

    @Test
    fun aFilterPickNarrowsAndItsChipRemovedWidens() = withServer {
        val screen = launch("Car Battery").get().screen()
        var sheet = sheet(screen)
        assertEquals(listOf("Filter by Product Types", "Filter by Brands", "Filter by Product Categories", "Filter by Warranties",
            "Filter by OemBrands", "Filter by OemModels", "Filter by Product Segments", "Filter by Current Capacity",
            "Filter by DP", "Filter by MOP", "Filter by MRP", "Filter by NLC"), sheet.list(R.id.rv_filter_type).texts(R.id.tv_filter_type))
        sheet.list(R.id.rv_filter_type).row("Filter by Brands").performClick()
        assertEquals(listOf("Exide", "Amaron", "SF Sonic", "Luminous", "Livguard"), sheet.list(R.id.rv_filter_value).texts(R.id.cb_filter_value))
        // pick taps the tab first so its values are listed, then taps the value.
        sheet.pick("Filter by Brands", "Exide")
        sheet.apply()
        val chips = screen.list(R.id.filter_recyclerView)
        assertEquals(listOf("Car Battery", "Exide"), chips.texts(R.id.tv_chip_name))
        assertEquals(listOf("Exide Mileage ML38B20L", "Exide Matrix MT40LBH"), screen.names())
        // Removing the chip drops that filter and reloads the list without it.
        chips.row("Exide").findViewById<View>(R.id.iv_remove_chip).performClick()
        settle()
        assertEquals(listOf("Car Battery"), chips.texts(R.id.tv_chip_name))
        assertEquals(carsG1, screen.names())

        // a later pick still pages on after an earlier query reached its end
        screen.list(R.id.recyclerView).scrollToPosition(5)
        settle()
        sheet = sheet(screen)
        sheet.pick("Filter by Product Types", "Inverter Battery")
        sheet.apply()
        screen.list(R.id.recyclerView).scrollToPosition(9)
        settle()
        // Eleven names means a second page came after the first ten.
        assertEquals(11, screen.names().size)

        // the tabs come from the server once, then from the "filter_list" cache
        assertTrue(PreferenceHelper(app).prefs.getString("filter_list", "")!!.contains("Filter by NLC"))
        // A new screen still lists all 12 tabs, while the server saw a single /filter-types
        // request.
        assertEquals(12, sheet(launch("Bike Battery").get().screen()).list(R.id.rv_filter_type).rows().size)
        assertEquals(1, requests().count { it.path == "/filter-types" })
    }

    @Test
    fun rangeAndCapacityPicksReachTheRequestWithTheirBounds() = withServer {
        val controller = launch("Car Battery")
        val screen = controller.get().screen()
        val sheet = sheet(screen)
        sheet.pick("Filter by DP", "5001 - 10000")
        sheet.pick("Filter by Current Capacity", "100 - 11")
        // The last tab picked is stored under is_filter_type_selected.
        assertEquals("Filter by Current Capacity", PreferenceHelper(app).prefs.getString("is_filter_type_selected", ""))
        requests()
        sheet.apply()
        // The body is JSON; last takes the filter request sent by apply.
        val body = JSONObject(requests().last { it.path!!.startsWith("/products/filter") }.body.readUtf8())
        // The capacity was picked as "100 - 11", yet the request carries 11 as low and 100 as
        // high, so bounds are sent in ascending order.
        assertEquals(listOf("5001", "10000", "11", "100"), listOf("lowDp", "highDp", "lowCurrentCapacity", "highCurrentCapacity")
            .map { body.get(it).toString().trim() })
        assertEquals(listOf("Amaron Pro 75D23L", "Exide Matrix MT40LBH", "Amaron Hi Life Pro 90D26R"), screen.names())

        // picks end with their screen
        controller.destroy()
        val next = launch("Car Battery").get().screen()
        // Applying with nothing picked leaves only the type chip.
        sheet(next).apply()
        assertEquals(listOf("Car Battery"), next.list(R.id.filter_recyclerView).texts(R.id.tv_chip_name))
    }

    @Test
    fun searchProductsGivesThePageOrTheError() = withServer {
        // fragments[0] is the results fragment hosted by the activity.
        val fragment = launch("Car Battery").get().supportFragmentManager.fragments[0] as ProductTypeSearchResultFragment
        val model = ViewModelProvider(fragment, fragment.viewModelFactory)[HomeViewModel::class.java]
        val seen = mutableListOf<Resource<ProductResultResponse>>()
        // observeForever records every value, LOADING included, without a lifecycle owner.
        model.productResultLiveData.observeForever { seen += it }
        model.searchProducts(5, 5, SearchProductRequest("exide"))
        settle()
        assertEquals(listOf(Status.LOADING, Status.SUCCESS), seen.map { it.status })
        assertEquals(listOf("Exide Xplore 12XR9B", "Exide Ride 12ARBZ4L"), seen[1].data!!.products!!.map { it.productName })
        // With a bad token, the error reaches the LiveData as ERROR with the message
        // "Unauthorized" and no data.
        PreferenceHelper(app).token = "bad"
        model.searchProducts(5, 0, SearchProductRequest("exide"))
        settle()
        assertEquals(Resource(Status.ERROR, null, "Unauthorized"), seen.last())
    }
}
