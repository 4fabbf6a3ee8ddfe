/*
 * Shows a paged list of products narrowed by filters, which live in two places: the app-wide
 * AppUtils.filterState, which the bottom-sheet picker edits, and the local selectedFilters set,
 * which drives both the chip row and every product request. Launch extras seed both stores in
 * onCreate, and the first page is requested at once. onViewCreated then wires the product list,
 * the chip row and the filter sheet, loads the filter catalogue and starts observing the
 * ViewModel. In the sheet, tapping a category fills the value list from the catalogue, tapping
 * values edits filterState, and Apply copies filterState into selectedFilters and reloads from
 * offset 0. Removing a chip undoes that entry in both stores and reloads, while onDestroy wipes
 * filterState so it cannot carry over to the next screen.
 */
package org.app.batterydukan.ui.main.product.productResultByFilter

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.android.support.DaggerFragment
import org.app.batterydukan.R
import org.app.batterydukan.ui.main.product.filter.FilterChangeListener
import org.app.batterydukan.ui.main.product.filter.FilterTypeAdapter
import org.app.batterydukan.ui.main.product.filter.FilterValueAdapter
import org.app.batterydukan.ui.main.product.filter.FilterValueClickListener
import org.app.batterydukan.ui.main.product.result.FilterChipAdapter
import org.app.batterydukan.ui.main.product.result.ProductResultAdapter
import org.app.batterydukan.ui.main.product.result.ProductResultCallback
import org.app.batterydukan.ui.main.product.result.ProductResultPostRunnable
import org.app.batterydukan.ui.model.FilterRequest
import org.app.batterydukan.ui.model.FilterValue
import org.app.batterydukan.ui.model.Filters
import org.app.batterydukan.ui.model.ProductResult
import org.app.batterydukan.ui.model.ProductResultResponse
import org.app.batterydukan.ui.model.SelectFilterType
import org.app.batterydukan.ui.model.SelectFilterTypeResponse
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.app.batterydukan.utils.AppUtils
import org.app.batterydukan.utils.PageScrollListener
import org.app.batterydukan.utils.ProgressDisplay
import org.app.batterydukan.utils.Status
import org.app.batterydukan.utils.ToastHelper
import timber.log.Timber
import javax.inject.Inject

/**
 * Acts as the listener for the chip, category and value adapters, so chip removals and sheet taps
 * all come back to this instance; it also hands itself to ProductScrollListener and
 * ProductResultPostRunnable. Its host activity must implement both OnFragmentInteractionListener
 * and ProgressDisplay, which onAttach checks.
 */
class ProductTypeSearchResultFragment : DaggerFragment(), FilterChangeListener,FilterValueClickListener,ProductResultCallback{

    @Inject
    lateinit var preferenceHelper: PreferenceHelper
    /**
     * Parsed filter catalogue, taken either from the cached JSON or from the first element of a
     * fresh response. It stays null until one of those arrives, and while it is null every
     * category branch of onFilterTypeSelected leaves an empty value list.
     */
    private var selectFilterType: SelectFilterType? = null

    /**
     * Assigned only in onAttach from the host activity, so progress and error handling depend on
     * attach having run first.
     */
    private lateinit var progress: ProgressDisplay
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var filterTypeAdapter: FilterTypeAdapter? =null
    private var filterValueAdapter : FilterValueAdapter? = null
    private var filterChipAdapter : FilterChipAdapter? = null
    /**
     * Stays null until the first non-empty product page arrives; handleProductResponse uses that
     * null check to choose between building the adapter and appending a page.
     */
    var productAdapter : ProductResultAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Created in onViewCreated, so the resetPagination call made from onCreate finds it null and
     * resets only the two flags.
     */
    private var paginationListener: PageScrollListener? = null
    /**
     * Group ids taken from the launch extras and sent unchanged with every product request.
     */
    private var groupIds = arrayListOf<String>()


    /**
     * Created on first access, which is the loadProducts call made from onCreate; by then
     * DaggerFragment has injected viewModelFactory during attach.
     */
    val productSearchResultViewModel: ProductSearchResultViewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory
        )[ProductSearchResultViewModel::class.java]
    }
    /**
     * Chips currently applied, and the only source that loadProducts reads. Each entry pairs a
     * display name with a type key such as filterBrand or filterPricingDp. Whether re-adding an
     * equal entry collapses into one depends on how Filters defines equality.
     */
    private var selectedFilters = mutableSetOf<Filters>()
    /**
     * Category rows shown in the filter sheet, rebuilt by populateFilterValues from the catalogue.
     */
    private var filterTypeValues = mutableListOf<FilterValue>()
    /**
     * Values for the category last chosen in the sheet; onFilterTypeSelected clears and refills
     * this same list before passing it to the value adapter.
     */
    private var filterValues = mutableListOf<FilterValue>()
    /**
     * Backing list for the product results, replaced by the first non-empty page and extended by
     * later pages.
     */
    var products= mutableListOf<ProductResult>()


    /**
     * Seeds both filter stores from the launch extras and fires the first request before any view
     * exists. Only the type filters in filterState are cleared here, so the type passed in the
     * extras is the only one left in that list; the brand and OEM lists are only appended to.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clear existing filters
        selectedFilters.clear()
        AppUtils.filterState.typeFilters.clear()
        // Stores product types as the current category label; when the sheet opens, it highlights
        // the category whose name matches the is_filter_type_selected preference.
        preferenceHelper.saveSelectedFilter("Filter by Product Types")

        requireActivity().intent.extras?.let { extras ->
            extras.getString("param1")
            extras.getString("param2")
            // Every extra below is optional for filtering: a missing or empty brand, OEM brand or
            // OEM model adds no filter.
            val filterType = extras.getString("filterType")
            val groupIdString = extras.getStringArrayList("groupIds")
            val brands = extras.getString("filterBrand")
            val oemBrand = extras.getString("filterOembrands")
            val oemModel = extras.getString("filterOemmodels")

            filterType?.let { AppUtils.filterState.typeFilters.add(it) }
            groupIds = groupIdString as ArrayList<String>
            // Brand, OEM brand and OEM model each go into both stores: into filterState so a later
            // Apply keeps them, and into selectedFilters so they show as chips and reach the first
            // request.
            if (!brands.isNullOrEmpty()) {
                AppUtils.filterState.brandFilters.add(brands)
                val filter = Filters().apply {
                    this.filterName = brands
                    this.filterType = "filterBrand"
                }
                selectedFilters.add(filter)
            }
            if (!oemBrand.isNullOrEmpty()) {
                AppUtils.filterState.oemBrandFilters.add(oemBrand)
                val filter = Filters().apply {
                    this.filterName = oemBrand
                    this.filterType = "filterOembrands"
                }
                selectedFilters.add(filter)
            }
            if (!oemModel.isNullOrEmpty()) {
                AppUtils.filterState.oemModelFilters.add(oemModel)
                val filter = Filters().apply {
                    this.filterName = oemModel
                    this.filterType = "filterOemmodels"
                }
                selectedFilters.add(filter)
            }
            // Type chips are built from filterState, not read from filterType directly; since that
            // list was cleared above, it holds at most the one type from the extras.
            AppUtils.filterState.typeFilters.forEach{ item->
                val filter = Filters().apply {
                    this.filterName = item
                    this.filterType = "filterType"
                }
                selectedFilters.add(filter)

            }
        }
        // Resets the list and paging state and asks for offset 0 with page size 10. The adapter is
        // still null here, so the notify call does nothing, and the response is handled only once
        // onViewCreated attaches its observers.
        products.clear()
        productAdapter?.notifyDataSetChanged()
        resetPagination()
        loadProducts(0,10)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * filterState is shared app-wide and outlives this fragment, so every list is emptied and
     * every single-value range is set to null here. Without this, the next results screen would
     * open with this screen's choices already selected.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Clear filters when the fragment is destroyed
        selectedFilters.clear()
        AppUtils.filterState.typeFilters.clear()
        AppUtils.filterState.brandFilters.clear()
        AppUtils.filterState.categoryFilters.clear()
        AppUtils.filterState.segmentFilters.clear()
        AppUtils.filterState.oemBrandFilters.clear()
        AppUtils.filterState.oemModelFilters.clear()
        AppUtils.filterState.capacityFilters.clear()
        AppUtils.filterState.dpFilter=null
        AppUtils.filterState.mopFilter=null
        AppUtils.filterState.mrpFilter=null
        AppUtils.filterState.nlcFilter=null
        AppUtils.filterState.warrantyFilter=null
    }

    /**
     * Hides the spinner and shows the given message, falling back to a generic string when the
     * message is null.
     */
    private fun showError(message: String?) {
        progress.hideProgress()
        ToastHelper.showToast(requireContext(),message ?: getString(R.string.something_went_wrong))
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_product_type_serach_result,
            container, false)
    }

    /**
     * Wires the product list and its scroll pager, the filter sheet, the back button and the chip
     * row, loads the filter catalogue from cache or network, then attaches the observers. Both
     * observers use viewLifecycleOwner, so they stop with the view rather than with the fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Local listener used only by the sheet's close icon; it calls cancel on the dialog it was
        // given.
        class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.cancel()
            }
        }
        linearLayoutManager= LinearLayoutManager(requireContext())
        val rvDynamicList = view.findViewById<RecyclerView>(R.id.recyclerView)
        rvDynamicList.layoutManager = linearLayoutManager
        // The pager is built only once the layout manager exists. The non-null assertion below
        // relies on this block, which always runs because the manager was assigned just above.
        linearLayoutManager?.let {
            paginationListener= ProductScrollListener(it, this)
        }
        rvDynamicList.addOnScrollListener(paginationListener!!)
        val btFilter = view.findViewById<ImageView>(R.id.iv_filter)
        // Builds a new bottom sheet on every tap and binds it to the current filterTypeValues and
        // filterValues, so the sheet views are fresh each time while choices already recorded in
        // filterState remain.
        btFilter.setOnClickListener {
            val bottomSheetDialog = BottomSheetDialog(
                requireContext(), 0
            )
            bottomSheetDialog.setContentView(R.layout.fragment_bottom_sheet_filter)
            bottomSheetDialog.setCancelable(false)
            bottomSheetDialog.setCanceledOnTouchOutside(true)

            // The category list is filled only once the catalogue has been parsed; before that,
            // the sheet opens with only the value list.
            if (filterTypeValues.isNotEmpty()){
                val filterTypeView: RecyclerView =
                    bottomSheetDialog.findViewById<RecyclerView>(R.id.rv_filter_type)!!
                filterTypeView.layoutManager = LinearLayoutManager(requireContext())

                // Create an instance of FilterAdapter
                filterTypeAdapter = FilterTypeAdapter(requireContext(), filterTypeValues)


                // Set the adapter to your RecyclerView
                val filterTypeRecyclerView: RecyclerView = bottomSheetDialog.findViewById<RecyclerView>(R.id.rv_filter_type)!!
                filterTypeRecyclerView.adapter = filterTypeAdapter
                filterTypeAdapter?.listener=this
                // Highlights the category whose name equals the saved label, ignoring case. With
                // an empty or missing preference, no item matches and nothing is selected. Each
                // match sets selectedPosition, so if several names matched, the last one would
                // win.
                filterTypeAdapter?.let { adapter ->
                    // Get the saved filter
                    val savedFilter = preferenceHelper.prefs.getString("is_filter_type_selected", "")

                    // Iterate over the adapter's values to find a match
                    adapter.values.forEachIndexed { index, item ->
                        val filterName = item.filterName
                        if (filterName != null && savedFilter.equals(filterName, ignoreCase = true)) {
                            // If a match is found, set this item as selected and refresh the list
                            item.isSelected = true
                            adapter.selectedPosition = index
                            adapter.notifyDataSetChanged()
                        }
                    }
                }

            }

            // The value list shows filterValues as it stands: on the first opening that is the
            // product types added by populateFilterValues, and later the values of whichever
            // category was tapped last.
            val filterValueView: RecyclerView = bottomSheetDialog.findViewById<RecyclerView>(R.id.rv_filter_value)!!
            filterValueView.layoutManager = LinearLayoutManager(requireContext())

            // Create an instance of FilterAdapter
            filterValueAdapter = FilterValueAdapter(requireContext(), filterValues)

            // Set the adapter to your RecyclerView
            val filterValueRecyclerView: RecyclerView = bottomSheetDialog.findViewById<RecyclerView>(R.id.rv_filter_value)!!
            filterValueRecyclerView.adapter = filterValueAdapter
            filterValueAdapter?.listener=this

            bottomSheetDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            bottomSheetDialog.show()

            // The close icon cancels without reloading; choices made in the sheet stay in
            // filterState and reach the product list only through Apply.
            val ivClose = bottomSheetDialog.findViewById<ImageView>(R.id.iv_close)!!
            val ivApply = bottomSheetDialog.findViewById<ImageView>(R.id.iv_apply)!!
            ivClose.setOnClickListener(DismissDialogClickListener(bottomSheetDialog))
            // Apply is the only step that moves choices from filterState into selectedFilters.
            // List kinds add one chip per entry, while warranty and each pricing kind add at most
            // one chip. The old chip of a single-value kind was already dropped in
            // onFilterValueClicked when a new value was picked.
            ivApply.setOnClickListener {
            // Apply Handling: Add context-specific items into selectedFilters
                AppUtils.filterState.typeFilters.forEach { item ->
                    val filter = Filters().apply {
                        this.filterName = item
                        this.filterType = "filterType"
                    }
                    selectedFilters.add(filter)

                }
                AppUtils.filterState.brandFilters.forEach { item ->
                    val filter = Filters().apply {
                        this.filterName = item
                        this.filterType = "filterBrand"
                    }
                    selectedFilters.add(filter)
                }
                AppUtils.filterState.segmentFilters.forEach { item ->
                    val filter = Filters().apply {
                        this.filterName = item
                        this.filterType = "filterSegment"
                    }

                    selectedFilters.add(filter)
                }
                AppUtils.filterState.categoryFilters.forEach { item ->
                    val filter = Filters().apply {
                        this.filterName = item
                        this.filterType = "filterCategories"
                    }

                    selectedFilters.add(filter)
                }
                // Handle DP, MOP, MRP, and NLC filters
                AppUtils.filterState.dpFilter?.let { dpFilter ->
                    val filter = Filters().apply {
                        this.filterName = dpFilter
                        this.filterType = "filterPricingDp"
                    }
                    selectedFilters.add(filter)
                }
                AppUtils.filterState.mopFilter?.let { mopFilter ->
                    val filter = Filters().apply {
                        this.filterName = mopFilter
                        this.filterType = "filterPricingMop"
                    }
                    selectedFilters.add(filter)
                }
                AppUtils.filterState.mrpFilter?.let { mrpFilter ->
                    val filter = Filters().apply {
                        this.filterName = mrpFilter
                        this.filterType = "filterPricingMRP"
                    }
                    selectedFilters.add(filter)
                }
                AppUtils.filterState.nlcFilter?.let { nlcFilter ->
                    val filter = Filters().apply {
                        this.filterName = nlcFilter
                        this.filterType = "filterPricingNLC"
                    }
                    selectedFilters.add(filter)
                }

                AppUtils.filterState.oemBrandFilters.forEach { item ->
                    val filter = Filters().apply {
                        this.filterName = item
                        this.filterType = "filterOembrands"
                    }

                    selectedFilters.add(filter)
                }

                AppUtils.filterState.capacityFilters.forEach { item ->
                    val filter = Filters().apply {
                        this.filterName = item
                        this.filterType = "filterCapacity"
                    }

                    selectedFilters.add(filter)
                }

                AppUtils.filterState.oemModelFilters.forEach { item ->
                    val filter = Filters().apply {
                        this.filterName = item
                        this.filterType = "filterOemmodels"
                    }

                    selectedFilters.add(filter)
                }

                AppUtils.filterState.warrantyFilter?.let { warrantyFilter ->
                    val filter = Filters().apply {
                        this.filterName = warrantyFilter
                        this.filterType = "filterWarranty"
                    }
                    selectedFilters.add(filter)
                }

                // Convert updated selectedFilters set to a list
                val updatedFilters = selectedFilters.toList()

                // Update the filter chip adapter
                filterChipAdapter?.apply {
                    filters = updatedFilters
                    notifyDataSetChanged()
                }

                // Starts the filtered query over from offset 0, then closes the sheet.
                products.clear()
                productAdapter?.notifyDataSetChanged()
                resetPagination()
                loadProducts(0,10)
                bottomSheetDialog.cancel()
            }

        }
        // Back delegates to the activity's own back handling.
        val btnBack = view.findViewById<ImageView>(R.id.iv_back)
        btnBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        // Snapshot of the chips gathered in onCreate from the launch extras.
        val filters = selectedFilters.toList()

        val filterView: RecyclerView = view.findViewById(R.id.filter_recyclerView)
        filterView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        // Create an instance of FilterAdapter
        filterChipAdapter = FilterChipAdapter(requireContext(), filters)

        // Set the adapter to your RecyclerView
        val filterRecyclerView: RecyclerView = view.findViewById(R.id.filter_recyclerView)
        filterRecyclerView.adapter = filterChipAdapter
        filterChipAdapter?.listener=this

        // The catalogue is fetched from the server only when no copy is cached under filter_list;
        // once a copy is cached, this code reuses it and does not refresh it. Offline, neither
        // path runs, so the sheet opens without categories.
        if (ToastHelper.isNetworkConnected(requireContext())) {
            if (preferenceHelper.prefs.getString("filter_list", "").isNullOrEmpty()){
                productSearchResultViewModel.fetchFilterTypes()
            }else{
                val json = preferenceHelper.prefs.getString("filter_list", "")!!
                selectFilterType= AppUtils.filterState.fromJson(json)
                populateFilterValues(selectFilterType)
            }
        } else {
            ToastHelper.showNoInternetDialog(requireActivity())
        }
        // Observe ViewModel data
        productSearchResultViewModel.productResults.observe(viewLifecycleOwner) { result ->
            result?.let { handleProductResponse(it.status, it.data, it.message) }
        }
        // Catalogue results arrive here only after fetchFilterTypes was called above; a cached
        // catalogue bypasses this observer entirely.
        productSearchResultViewModel.filterTypeResults.observe(viewLifecycleOwner) { result ->
            result?.let {
                handleFilterTypeResponse(it.status, it.data, it.message)
            }
        }
    }

    /**
     * Handles the catalogue request states. On success, only the first element of the response
     * list is used: it is cached as JSON under filter_list, so later screens skip the network
     * call, and it is then turned into sheet categories. A null status falls into the empty
     * branch.
     */
    private fun handleFilterTypeResponse(status: Status?, selectFilterTypeResponse: SelectFilterTypeResponse?, message: String?) {
        when (status) {
            Status.LOADING -> progress.showProgress()
            Status.SUCCESS -> {
                progress.hideProgress()
                selectFilterTypeResponse?.response?.let { data->
                    val json = AppUtils.filterState.toJson(data[0])
                    preferenceHelper.prefs.edit().putString("filter_list", json).apply()
                    selectFilterType= data[0]
                    populateFilterValues(selectFilterType)

                }

            }
            Status.ERROR -> showError(message)
            else -> {}
        }
    }



    /**
     * Translates selectedFilters into one FilterRequest and asks the ViewModel for pageSize items
     * starting at skip. Name chips collect into lists, while each range kind keeps a single low
     * and high pair, so if two chips of the same range kind were present, the one iterated last
     * would win. Model brand, subcategory and scheme are always sent empty. Offline, no request is
     * made and the no-internet dialog is shown instead.
     */
    private fun loadProducts(skip: Int, pageSize: Int) {
        if (ToastHelper.isNetworkConnected(requireContext())) {
            val typeName= mutableListOf<String>()
            val brandName= mutableListOf<String>()
            val categoryName= mutableListOf<String>()
            val subcategoryName= mutableListOf<String>()
            val segmentName= mutableListOf<String>()
            val oemBrand= mutableListOf<String>()
            val oemModel= mutableListOf<String>()
            var lowWarranty: String? = null
            var highWarranty: String? = null
            var lowDp: String? = null
            var highDp: String? = null
            var lowMop: String? = null
            var highMop: String? = null
            var lowMrp: String? = null
            var highMrp: String? = null
            var lowNlc: String? = null
            var highNlc: String? = null
            var highCurrentCapacity: Int? = null
            var lowCurrentCapacity: Int? = null

            // Entries with a null type or a null name are skipped, and an unknown type key matches
            // no branch and is ignored.
            selectedFilters.forEach { filter ->
                filter.filterType?.let { filterType ->
                    filter.filterName?.let { filterName ->
                        when (filterType) {
                            "filterType" -> typeName.add(filterName)
                            "filterCategories" -> categoryName.add(filterName)
                            "filterBrand" -> brandName.add(filterName)
                            "filterSegment" -> segmentName.add(filterName)
                            "filterOemmodels" -> oemModel.add(filterName)
                            "filterOembrands" -> oemBrand.add(filterName)
                            "filterWarranty" -> {
                                    // Warranty names are built in onFilterTypeSelected as low -
                                    // high, so splitting on the hyphen puts the low part first;
                                    // for 12 - 24, the low part is 12 and the high part is 24,
                                    // each with the space next to the hyphen kept.
                                    val criteria = filterName.split("-")
                                    lowWarranty = criteria[0]
                                    highWarranty = criteria[1]

                            }
                            "filterCapacity" -> {
                                // Capacity names are built as Capacity: high - low, so the high
                                // value comes first. For Capacity: 100 - 20, the prefix becomes a
                                // space, and trimming and splitting give 100 and 20, which are
                                // parsed as Int into the high and low fields in that order.
                                val capacity = filterName.replace("Capacity:", " ")
                                val trimmedCriteria = capacity.trim().split("-")
                                    highCurrentCapacity = trimmedCriteria[0].trim().toInt()
                                    lowCurrentCapacity = trimmedCriteria[1].trim().toInt()


                            }


                            "filterPricingDp" -> {

                                    // Pricing names carry a label prefix added in
                                    // onFilterTypeSelected; for DP:  ₹500 - 900, the split gives a
                                    // low part with the prefix removed and 900 as the high part.
                                    // The prefix here must match that template exactly, including
                                    // the two spaces before the rupee sign, or removePrefix leaves
                                    // the label in the low value.
                                    val criteria = filterName.split("-")
                                    lowDp = criteria[0].removePrefix("DP:  ₹")
                                    highDp = criteria[1]

                            }
                            "filterPricingMop" -> {

                                // MOP, MRP and NLC follow the same pattern as DP, each stripping
                                // its own label prefix.
                                val criteria = filterName.split("-")
                                lowMop = criteria[0].removePrefix("MOP:  ₹")
                                highMop = criteria[1]

                            }
                            "filterPricingMRP" -> {

                                val criteria = filterName.split("-")
                                lowMrp = criteria[0].removePrefix("MRP:  ₹")
                                highMrp = criteria[1]

                            }
                            "filterPricingNLC" -> {

                                val criteria = filterName.split("-")
                                lowNlc = criteria[0].removePrefix("NLC:  ₹")
                                highNlc = criteria[1]

                            }
                        }
                    }
                }
            }

            // groupIds come from the launch extras and every other field comes from the chips
            // parsed above.
            val filters = FilterRequest(
                groupIds = groupIds,
                brandName = brandName,
                modelBrand = emptyList(),
                typeName = typeName,
                categoryName=categoryName,
                subcategoryName = emptyList(),
                segmentName = segmentName,
                schemeName = emptyList(),
                oemBrand = oemBrand,
                oemModel = oemModel,
                lowWarranty = lowWarranty,
                highWarranty = highWarranty,
                lowDp = lowDp,
                highDp = highDp,
                lowMop = lowMop,
                highMop = highMop,
                lowMrp = lowMrp,
                highMrp = highMrp,
                lowNlc = lowNlc,
                highNlc = highNlc,
                highCurrentCapacity = highCurrentCapacity,
                lowCurrentCapacity = lowCurrentCapacity
            )
            // Logs the complete request at debug level.
            Timber.d("$filters")
            productSearchResultViewModel.fetchProducts(filters,skip, pageSize)


        } else {
            ToastHelper.showNoInternetDialog(requireActivity())
        }
    }

    /**
     * Turns the catalogue into the sheet's category rows, one for each non-null label, in a fixed
     * order: type, brand, category, warranty, OEM brand, OEM model, segment, capacity, then the
     * four pricing labels. It also appends every product type name to filterValues, which is what
     * the value list shows before any category is tapped. A null catalogue changes nothing.
     */
    private fun populateFilterValues(selectFilterType: SelectFilterType?) {
        if (selectFilterType != null){
            // Clear existing filters to avoid duplicates
            filterTypeValues.clear()

            // Product types go straight into the value list
            selectFilterType.productTypes?.let { productTypes ->
                productTypes.forEach { type ->
                    type.typeName?.let { typeName ->
                        val filterValue = FilterValue().apply {
                            this.filterName = typeName
                            this.filterType = "filterType"
                        }
                        filterValues.add(filterValue)
                    }
                }
            }

            selectFilterType.typeFilter?.let { typeFilter ->
                filterTypeValues.add(FilterValue().apply { this.filterName=typeFilter })
            }
            selectFilterType.brandFilter?.let { brandFilter ->
                filterTypeValues.add(FilterValue().apply { this.filterName=brandFilter })
            }
            selectFilterType.categoryFilter?.let { categoryFilter ->
                filterTypeValues.add(FilterValue().apply { this.filterName=categoryFilter })
            }
            selectFilterType.warrantyFilter?.let { warrantyFilter ->
                filterTypeValues.add(FilterValue().apply { this.filterName=warrantyFilter })
            }
            selectFilterType.oemBrandFilter?.let { oemBrandFilter ->
                filterTypeValues.add(FilterValue().apply { this.filterName=oemBrandFilter })
            }
            selectFilterType.oemModelFilter?.let { oemModelFilter ->
                filterTypeValues.add(FilterValue().apply { this.filterName=oemModelFilter })
            }
            selectFilterType.segmentFilter?.let { segmentFilter ->
                filterTypeValues.add(FilterValue().apply { this.filterName=segmentFilter })
            }
            selectFilterType.currentCapacityFilter?.let { currentCapacityFilter ->
                filterTypeValues.add(FilterValue().apply { this.filterName=currentCapacityFilter })
            }
            // Pricing labels sit one level deeper, under each pricing kind; a missing kind or a
            // missing label adds no row.
            selectFilterType.productPricing?.let { pricing ->
                pricing.dpPricing?.dpFilter?.let { dpFilter ->
                    filterTypeValues.add(FilterValue().apply { this.filterName=dpFilter })
                }
                pricing.mopPricing?.mopFilter?.let { mopFilter ->
                    filterTypeValues.add(FilterValue().apply { this.filterName=mopFilter })
                }
                pricing.mrpPricing?.mrpFilter?.let { mrpFilter ->
                    filterTypeValues.add(FilterValue().apply { this.filterName=mrpFilter })
                }
                pricing.nlcPricing?.nlcFilter?.let { nlcFilter ->
                    filterTypeValues.add(FilterValue().apply { this.filterName=nlcFilter })
                }
            }
        }
    }

    /**
     * Refills the sheet's value list for the chosen category label. Every branch clears
     * filterValues, rebuilds it from selectFilterType, stores the label as the selected category
     * and pushes the list to the value adapter; a label matching no branch changes nothing. The
     * type keys set here decide how onFilterValueClicked files each tap: list kinds use their
     * filter keys, while DP, MOP, MRP and NLC values use their Filter by labels as the type.
     */
    override fun onFilterTypeSelected(typeName: String) {
        when (typeName) {
            "Filter by OemBrands" -> {
                if (filterValues.isNotEmpty()) {
                    filterValues.clear()
                }
                selectFilterType?.oemBrands?.forEach { oemBrand ->
                    val filterValue = FilterValue().apply {
                        this.filterType = "filterOembrands"
                        this.filterName = oemBrand
                    }
                    filterValues.add(filterValue)
                }
                preferenceHelper.saveSelectedFilter("Filter by OemBrands")
                filterValueAdapter?.updateFilterValues(filterValues)
            }
            "Filter by OemModels" -> {
                if (filterValues.isNotEmpty()) {
                    filterValues.clear()
                }
                selectFilterType?.oemModels?.forEach { oemModel ->
                    val filterValue = FilterValue().apply {
                        this.filterType = "filterOemmodels"
                        this.filterName = oemModel
                    }
                    filterValues.add(filterValue)
                }
                preferenceHelper.saveSelectedFilter("Filter by OemModels")
                filterValueAdapter?.updateFilterValues(filterValues)
            }
            "Filter by Product Types" -> {
                if (filterValues.isNotEmpty()) {
                    filterValues.clear()
                }
                selectFilterType?.productTypes?.forEach { type ->
                    type.typeName?.let { name ->
                        val filterValue = FilterValue().apply {
                            this.filterType = "filterType"
                            this.filterName = name
                        }
                        filterValues.add(filterValue)
                    }
                }
                preferenceHelper.saveSelectedFilter("Filter by Product Types")
                filterValueAdapter?.updateFilterValues(filterValues)
            }
            "Filter by Warranties" -> {
                if (filterValues.isNotEmpty()) {
                    filterValues.clear()
                }
                // Each warranty band becomes low - high, the format that loadProducts splits on
                // the hyphen; a band from 6 to 12 becomes 6 - 12.
                selectFilterType?.productWarranty?.forEach { warranty ->
                    val warrantyRange = "${warranty.lowWarranty} - ${warranty.highWarranty}"
                    if (warrantyRange.isNotEmpty()) {
                        val filterValue = FilterValue().apply {
                            this.filterType = "filterWarranty"
                            this.filterName = warrantyRange
                        }
                        filterValues.add(filterValue)
                    }
                }
                preferenceHelper.saveSelectedFilter("Filter by Warranties")
                filterValueAdapter?.updateFilterValues(filterValues)
            }
            "Filter by Brands" -> {
                if (filterValues.isNotEmpty()) {
                    filterValues.clear()
                }
                selectFilterType?.productBrands?.forEach { brand ->
                    brand.brandName?.let { brandName ->
                        val filterValue = FilterValue().apply {
                            this.filterType = "filterBrand"
                            this.filterName = brandName
                        }
                        filterValues.add(filterValue)
                    }
                }
                preferenceHelper.saveSelectedFilter("Filter by Brands")
                filterValueAdapter?.updateFilterValues(filterValues)
            }
            "Filter by Product Categories" -> {
                if (filterValues.isNotEmpty()) {
                    filterValues.clear()
                }
                selectFilterType?.productCategories?.forEach { category ->
                    category.categoryName?.let { categoryName ->
                        val filterValue = FilterValue().apply {
                            this.filterType = "filterCategories"
                            this.filterName = categoryName
                        }
                        filterValues.add(filterValue)
                    }
                }
                preferenceHelper.saveSelectedFilter("Filter by Product Categories")
                filterValueAdapter?.updateFilterValues(filterValues)
            }
            "Filter by MOP" -> {
                if (filterValues.isNotEmpty()) {
                    filterValues.clear()
                }
                // Pricing names start with the label, two spaces and the rupee sign, for example
                // MOP:  ₹100 - 500, and loadProducts strips exactly that prefix. The type is the
                // Filter by label rather than a filterPricing key, so onFilterValueClicked treats
                // the value as a single choice.
                selectFilterType?.productPricing?.mopPricing?.mop?.forEach { mop ->
                    val mopRange = "MOP:  ₹${mop.lowMop} - ${mop.highMop}"
                    if (mopRange.isNotEmpty()) {
                        val filterValue = FilterValue().apply {
                            this.filterType = "Filter by MOP"
                            this.filterName = mopRange
                        }
                        filterValues.add(filterValue)
                    }
                }
                preferenceHelper.saveSelectedFilter("Filter by MOP")
                filterValueAdapter?.updateFilterValues(filterValues)
            }
            "Filter by MRP" -> {
                if (filterValues.isNotEmpty()) {
                    filterValues.clear()
                }
                selectFilterType?.productPricing?.mrpPricing?.mrp?.forEach { mrp ->
                    val mrpRange = "MRP:  ₹${mrp.lowMrp} - ${mrp.highMrp}"
                    if (mrpRange.isNotEmpty()) {
                        val filterValue = FilterValue().apply {
                            this.filterType = "Filter by MRP"
                            this.filterName = mrpRange
                        }
                        filterValues.add(filterValue)
                    }
                }
                preferenceHelper.saveSelectedFilter("Filter by MRP")
                filterValueAdapter?.updateFilterValues(filterValues)
            }
            "Filter by NLC" -> {
                if (filterValues.isNotEmpty()) {
                    filterValues.clear()
                }
                selectFilterType?.productPricing?.nlcPricing?.nlc?.forEach { nlc ->
                    val nlcRange = "NLC:  ₹${nlc.lowNlc} - ${nlc.highNlc}"
                    if (nlcRange.isNotEmpty()) {
                        val filterValue = FilterValue().apply {
                            this.filterType = "Filter by NLC"
                            this.filterName = nlcRange
                        }
                        filterValues.add(filterValue)
                    }
                }
                preferenceHelper.saveSelectedFilter("Filter by NLC")
                filterValueAdapter?.updateFilterValues(filterValues)
            }
            "Filter by Current Capacity" -> {
                if (filterValues.isNotEmpty()) {
                    filterValues.clear()
                }
                // Capacity bands are written high value first; a band with high 100 and low 20
                // becomes Capacity: 100 - 20, and loadProducts reads the two numbers back in that
                // order.
                selectFilterType?.currentCapacity?.forEach { capacity ->
                    val currentCapacityRange = "Capacity: ${capacity.highCurrentCapacity} - ${capacity.lowCurrentCapacity}"
                    if (currentCapacityRange.isNotEmpty()) {
                        val filterValue = FilterValue().apply {
                            this.filterType = "filterCapacity"
                            this.filterName = currentCapacityRange
                        }
                        filterValues.add(filterValue)
                    }
                }
                preferenceHelper.saveSelectedFilter("Filter by Current Capacity")
                filterValueAdapter?.updateFilterValues(filterValues)
            }
            "Filter by DP" -> {
                if (filterValues.isNotEmpty()) {
                    filterValues.clear()
                }
                // DP values follow the same template as MOP and are likewise typed by their Filter
                // by label.
                selectFilterType?.productPricing?.dpPricing?.dp?.forEach { dp ->
                    val dpRange = "DP:  ₹${dp.lowDp} - ${dp.highDp}"
                    if (dpRange.isNotEmpty()) {
                        val filterValue = FilterValue().apply {
                            this.filterType = "Filter by DP"
                            this.filterName = dpRange
                        }
                        filterValues.add(filterValue)
                    }
                }
                preferenceHelper.saveSelectedFilter("Filter by DP")
                filterValueAdapter?.updateFilterValues(filterValues)
            }
            "Filter by Product Segments" -> {
                if (filterValues.isNotEmpty()) {
                    filterValues.clear()
                }
                selectFilterType?.productSegments?.forEach { segment ->
                    segment.segmentName?.let { segmentName ->
                        val filterValue = FilterValue().apply {
                            this.filterType = "filterSegment"
                            this.filterName = segmentName
                        }
                        filterValues.add(filterValue)
                    }
                }
                preferenceHelper.saveSelectedFilter("Filter by Product Segments")
                filterValueAdapter?.updateFilterValues(filterValues)
            }
        }
    }

    /**
     * Records one value tap from the sheet in filterState, reading item.isSelected as the state to
     * apply. List kinds add or remove the name. Warranty and pricing kinds keep one value, so
     * selecting a new one overwrites the stored range and drops the earlier chip of that kind from
     * selectedFilters; deselecting one has no effect here. Nothing reaches the product query until
     * Apply copies filterState into the chips.
     */
    override fun onFilterValueClicked(item: FilterValue) {
        when (item.filterType) {
            "filterOemmodels" -> {
                if (item.isSelected) {
                    item.filterName?.let { AppUtils.filterState.oemModelFilters.add(it) }
                } else {
                    item.filterName?.let { AppUtils.filterState.oemModelFilters.remove(it) }
                }
            }
            "filterOembrands" -> {
                if (item.isSelected) {
                    item.filterName?.let { AppUtils.filterState.oemBrandFilters.add(it) }
                } else {
                    item.filterName?.let { AppUtils.filterState.oemBrandFilters.remove(it) }
                }
            }
            "filterType" -> {
                if (item.isSelected) {
                    item.filterName?.let { AppUtils.filterState.typeFilters.add(it) }
                } else {
                    item.filterName?.let { AppUtils.filterState.typeFilters.remove(it) }
                }
            }
            "filterBrand" -> {
                if (item.isSelected) {
                    item.filterName?.let { AppUtils.filterState.brandFilters.add(it) }
                } else {
                    item.filterName?.let { AppUtils.filterState.brandFilters.remove(it) }
                }
            }
            "filterCategories" -> {
                if (item.isSelected) {
                    item.filterName?.let { AppUtils.filterState.categoryFilters.add(it) }
                } else {
                    item.filterName?.let { AppUtils.filterState.categoryFilters.remove(it) }
                }
            }
            "filterSegment" -> {
                if (item.isSelected) {
                    item.filterName?.let { AppUtils.filterState.segmentFilters.add(it) }
                } else {
                    item.filterName?.let { AppUtils.filterState.segmentFilters.remove(it) }
                }
            }
            "Filter by MRP" -> {
                // Dropping the old MRP chip now means that after Apply only the newly chosen range
                // remains as an MRP chip.
                if (item.isSelected) {
                    item.filterName?.let {
                        AppUtils.filterState.mrpFilter = it
                        selectedFilters.removeAll { filter -> filter.filterType == "filterPricingMRP" }
                    }
                }
            }
            "Filter by NLC" -> {
                if (item.isSelected) {
                    item.filterName?.let {
                        AppUtils.filterState.nlcFilter = it
                        selectedFilters.removeAll { filter -> filter.filterType == "filterPricingNLC" }
                    }
                }
            }
            "filterCapacity" -> {
                if (item.isSelected) {
                    item.filterName?.let { AppUtils.filterState.capacityFilters.add(it) }
                } else {
                    item.filterName?.let { AppUtils.filterState.capacityFilters.remove(it) }
                }
            }
            "Filter by MOP" -> {
                if (item.isSelected) {
                    item.filterName?.let {
                        AppUtils.filterState.mopFilter = it
                        selectedFilters.removeAll { filter -> filter.filterType == "filterPricingMop" }
                    }
                }
            }
            "Filter by DP" -> {
                if (item.isSelected) {
                    item.filterName?.let {
                        AppUtils.filterState.dpFilter = it
                        selectedFilters.removeAll { filter -> filter.filterType == "filterPricingDp" }
                    }
                }
            }
            "filterWarranty" -> {
                // Warranty values use the filterWarranty key both in the sheet and on chips, so
                // the same key stores the tap and finds the old chip to drop.
                if (item.isSelected) {
                    item.filterName?.let {
                        AppUtils.filterState.warrantyFilter = it
                        selectedFilters.removeAll { filter -> filter.filterType == "filterWarranty" }
                    }
                }
            }
        }
    }


    /**
     * Undoes one chip: it clears the matching entry in filterState so the next Apply does not add
     * it back, removes the chip from selectedFilters, and reloads from offset 0. List kinds remove
     * just that name, while warranty and pricing kinds set their single stored range to null. A
     * chip with any other type key does nothing.
     */
    override fun onFilterRemoved(item: Filters) {
        when (item.filterType) {
            "filterOemmodels" -> {
                item.filterName?.let { AppUtils.filterState.oemModelFilters.remove(it) }
                selectedFilters.remove(item)
                products.clear()
                productAdapter?.notifyDataSetChanged()
                resetPagination()
                loadProducts(0, 10)
            }
            "filterOembrands" -> {
                item.filterName?.let { AppUtils.filterState.oemBrandFilters.remove(it) }
                selectedFilters.remove(item)
                products.clear()
                productAdapter?.notifyDataSetChanged()
                resetPagination()
                loadProducts(0, 10)
            }
            "filterType" -> {
                item.filterName?.let { AppUtils.filterState.typeFilters.remove(it) }
                selectedFilters.remove(item)
                products.clear()
                productAdapter?.notifyDataSetChanged()
                resetPagination()
                loadProducts(0, 10)
            }
            "filterBrand" -> {
                item.filterName?.let { AppUtils.filterState.brandFilters.remove(it) }
                selectedFilters.remove(item)
                products.clear()
                productAdapter?.notifyDataSetChanged()
                resetPagination()
                loadProducts(0, 10)
            }
            "filterCapacity" -> {
                item.filterName?.let { AppUtils.filterState.capacityFilters.remove(it) }
                selectedFilters.remove(item)
                products.clear()
                productAdapter?.notifyDataSetChanged()
                resetPagination()
                loadProducts(0, 10)
            }
            "filterCategories" -> {
                item.filterName?.let { AppUtils.filterState.categoryFilters.remove(it) }
                selectedFilters.remove(item)
                products.clear()
                productAdapter?.notifyDataSetChanged()
                resetPagination()
                loadProducts(0, 10)
            }
            "filterSegment" -> {
                item.filterName?.let { AppUtils.filterState.segmentFilters.remove(it) }
                selectedFilters.remove(item)
                products.clear()
                productAdapter?.notifyDataSetChanged()
                resetPagination()
                loadProducts(0, 10)
            }
            "filterWarranty" -> {
                AppUtils.filterState.warrantyFilter = null
                selectedFilters.remove(item)
                products.clear()
                productAdapter?.notifyDataSetChanged()
                resetPagination()
                loadProducts(0, 10)
            }
            "filterPricingDp" -> {
                AppUtils.filterState.dpFilter = null
                selectedFilters.remove(item)
                products.clear()
                productAdapter?.notifyDataSetChanged()
                resetPagination()
                loadProducts(0, 10)
            }
            "filterPricingMop" -> {
                AppUtils.filterState.mopFilter = null
                selectedFilters.remove(item)
                products.clear()
                productAdapter?.notifyDataSetChanged()
                resetPagination()
                loadProducts(0, 10)
            }
            "filterPricingMRP" -> {
                AppUtils.filterState.mrpFilter = null
                selectedFilters.remove(item)
                products.clear()
                productAdapter?.notifyDataSetChanged()
                resetPagination()
                loadProducts(0, 10)
            }
            "filterPricingNLC" -> {
                AppUtils.filterState.nlcFilter = null
                selectedFilters.remove(item)
                products.clear()
                productAdapter?.notifyDataSetChanged()
                resetPagination()
                loadProducts(0, 10)
            }
        }
    }



    /**
     * Handles each product page state. An empty page ends paging. A non-empty page hides the empty
     * message and either becomes the product list, when no adapter exists yet, or is appended to
     * products, after which a ProductResultPostRunnable is posted to the list view.
     */
    private fun handleProductResponse(status: Status, data: ProductResultResponse?, message: String?) {
        when (status) {
            Status.LOADING -> progress.showProgress()
            Status.SUCCESS -> {
                progress.hideProgress()
                data?.products?.let { products->
                    if (products.isEmpty()) {

                        // Once this is set, loadPage stops requesting further pages until resetPagination.
                        noMoreProducts = true
                        // The empty message appears only while no non-empty page of this query has
                        // arrived yet.
                        if (showEmptyMessage) {
                            requireView().findViewById<TextView>(R.id.tv_no_product).visibility =
                                View.VISIBLE
                        }
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_no_product).visibility =
                            View.GONE

                        if (productAdapter == null) {
                            // The response list is cast to a mutable list and kept as products,
                            // and later pages are appended to it.
                            this.products= products as MutableList<ProductResult>
                            productAdapter = ProductResultAdapter(requireContext(),this.products)
                            val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
                            recyclerView.adapter = productAdapter

                            Timber.d(
                                "-----------First time productResult size -----------" + this.products.size + "----------"
                            )
                            showEmptyMessage = false
                        } else {
                            // Later pages are appended to the same products list; the adapter is
                            // not notified here, and the posted runnable runs later on the view's
                            // message queue.
                            this.products.addAll(products)
                            showEmptyMessage = false

                            val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
                            recyclerView.post(ProductResultPostRunnable(this))

                            Timber.d(
                                "-----------Second time productResult size -----------" + this.products.size + "----------"
                            )
                        }
                    }
                }

            }
            Status.ERROR -> {
                showError(message)
            }
            else -> { /* Do nothing */ }
        }
    }
    /**
     * Requests page size 10 starting at skip unless an empty page has already ended paging; skip
     * is passed to loadProducts unchanged.
     */
    fun loadPage(skip: Int) {
        if (!noMoreProducts) {
            // Load the next page unless an empty page was already received
            loadProducts(skip,10)
        }
        Timber.d(
            "-------------------------page number-------------------${skip}---------------------"
        )
    }

    /**
     * Set by an empty page and cleared only by resetPagination, which every fresh query in this
     * class calls before loadProducts.
     */
    private var noMoreProducts = false
    /**
     * True from each reset until the first non-empty page, so the empty message appears only when
     * a query returns nothing at all.
     */
    private var showEmptyMessage = true

    /**
     * Checks the host contract before anything uses progress: the context must implement
     * OnFragmentInteractionListener and the activity must implement ProgressDisplay, or attaching
     * throws a RuntimeException naming the missing interface.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            if (requireActivity() is ProgressDisplay) {
                progress = requireActivity() as ProgressDisplay
            } else {
                throw RuntimeException("$context must implement ProgressDisplay")
            }
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Called before every fresh query, so the scroll listener, the end-of-data flag and the
     * empty-message flag all start over together. The listener reset is skipped while the listener
     * is still null, before onViewCreated.
     */
    fun resetPagination() {
        paginationListener?.reset()
        noMoreProducts = false
        showEmptyMessage = true
    }

    /**
     * Marker interface with no methods; the host activity only has to declare it to pass the
     * onAttach check.
     */
    interface OnFragmentInteractionListener
}
