/*
 * The main screen: a navigation drawer whose entries replace the NoteFragment in the frame
 * container, each entry showing a live note count, along with consent-gated banner and full-screen
 * ads and a one-time in-app purchase that turns the ads off. onCreate runs a fixed order: layout,
 * theme, setView, drawer item visibility, ad consent, view models, then billing. The screen that
 * was last open is kept in Preferences as an id: 0 for all notes, -1 for starred, -2 for
 * checklist, or a category id. setView restores the three special ids itself, and the first
 * category-list emission restores a category. Billing connects, loads the product details into
 * proFeatureProduct, and removeAds starts a purchase from them; a completed purchase sets the
 * ad-removed flag and recreates the activity.
 */
package com.quavonia.memo.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.quavonia.memo.R
import com.quavonia.memo.database.CategoryEntity
import com.quavonia.memo.fragments.NoteFragment
import com.quavonia.memo.helpers.AdManager
import com.quavonia.memo.helpers.ColorHelper
import com.quavonia.memo.helpers.GoogleMobileAdsConsentManager
import com.quavonia.memo.helpers.RateHelper
import com.quavonia.memo.helpers.ThemeHelper
import com.quavonia.memo.preferences.Preferences
import com.quavonia.memo.utilities.Utils
import com.quavonia.memo.viewmodel.CategoryViewModel
import com.quavonia.memo.viewmodel.MainViewModel
import com.google.android.gms.activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.material.navigation.NavigationView
import com.google.android.ump.FormError
import com.google.common.collect.ImmutableList
import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Mirror of the latest category list from CategoryViewModel; it is cleared and refilled on
     * every emission, and the drawer's category items are built from it by index.
     */
    private val categories: MutableList<CategoryEntity> = mutableListOf()
    private var mainViewModel: MainViewModel? = null
    private var adView: AdView? = null
    /**
     * Log tag used for the ad-related log lines.
     */
    private val tag = "TestAdsOnActivity"
    /**
     * Stays true until an initial screen has been chosen; setView clears it for saved ids 0, -1
     * and -2, so the category observer only restores a screen for other saved ids, and does so
     * once per activity instance.
     */
    private var isFirstOpen = true
    /**
     * getAndSet lets the ads SDK start at most once, even though both the consent callback and the
     * direct check in setAdsConsentManager may call initializeMobileAdsSdk.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    private var count = 0
    private var navigationView: NavigationView? = null
    private var billingClient: BillingClient? = null
    /**
     * Null until queryProductDetailsAsync returns the remove-ads product; removeAds does nothing
     * while it is null.
     */
    private var proFeatureProduct: ProductDetails? = null
    /**
     * Puts a category NoteFragment in the frame through the bundle keys, then saves the id and
     * name so the next launch can reopen it; commit() runs the transaction asynchronously.
     */
    private fun displayCategory(item: Int, name: String) {
        val fragment = NoteFragment()
        val bundle = Bundle()
        bundle.putString("navigation_type", "navigation_category")
        bundle.putInt("category_id_key", item)
        bundle.putString("category_name_key", name)
        fragment.arguments = bundle
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frame, fragment)
        fragmentTransaction.commit()
        Preferences.getInstance().setLastOpenCategoryId(this, item)
        Preferences.getInstance().setLastOpenCategoryName(this, name)
    }

    /**
     * Note-list entries build a NoteFragment tagged with a navigation_type, while the other
     * entries start an activity or the purchase flow and leave fragment null. Only all notes,
     * checklist and starred save a last-open id; uncategorized and trash leave the previously
     * saved id as it was.
     */
    private fun displaySelectedScreen(itemId: Int) {
        var fragment: Fragment? = null
        val bundle = Bundle()
        when (itemId) {
            R.id.nav_un_categorized -> {
                fragment = NoteFragment()
                bundle.putString("navigation_type", "navigation_category")
                bundle.putInt("category_id_key", 0)
                bundle.putString("category_name_key", getString(R.string.menu_un_category))
                fragment.arguments = bundle
            }
            R.id.nav_all_note -> {
                fragment = NoteFragment()
                bundle.putString("navigation_type", "navigation_all_notes")
                fragment.arguments = bundle
                // 0 is the id that setView maps back to all notes on the next launch.
                Preferences.getInstance().setLastOpenCategoryId(this, 0)
            }
            R.id.nav_trash -> {
                fragment = NoteFragment()
                bundle.putString("navigation_type", "navigation_trash")
                fragment.arguments = bundle
            }
            R.id.nav_checklist -> {
                fragment = NoteFragment()
                bundle.putString("navigation_type", "navigation_checklist")
                fragment.arguments = bundle
                // -2 is the checklist id that setView recognises.
                Preferences.getInstance().setLastOpenCategoryId(this, -2)
            }
            R.id.nav_star -> {
                fragment = NoteFragment()
                bundle.putString("navigation_type", "navigation_star_notes")
                fragment.arguments = bundle
                // -1 is the starred id that setView recognises.
                Preferences.getInstance().setLastOpenCategoryId(this, -1)
            }
            R.id.nav_manage_category -> startActivity(
                Intent(
                    this,
                    CategoryActivity::class.java
                )
            )
            R.id.nav_setting -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.nav_like_us -> {
                Utils.launchFacebookPage(
                    this, getString(R.string.fb_page_link),
                    getString(R.string.fb_page_id)
                )
                // Recorded so that hideFacebook hides this entry; it only takes effect the next
                // time onCreate runs.
                Preferences.getInstance().setClickedFB(this, true)
            }
            R.id.nav_remove_ad -> removeAds()
        }

        // Null for entries that open another activity or the purchase flow, so the frame keeps its
        // current fragment.
        if (fragment != null) {
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.frame, fragment)
            ft.commit()
        }
    }

    /**
     * Sets the entry's visibility from the stored click flag; this is only evaluated from
     * onCreate.
     */
    private fun hideFacebook() {
        val menu = navigationView!!.menu
        if (Preferences.getInstance().isClickedFB(this)) {
            menu.findItem(R.id.nav_like_us).isVisible = false
        } else {
            menu.findItem(R.id.nav_like_us).isVisible = true
        }
    }

    /**
     * Each count LiveData drives the counter of one drawer entry through setMenuCounter; the
     * category list observer rebuilds the category group and, on its first emission, chooses the
     * starting screen.
     */
    private fun initViewModel() {
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        mainViewModel!!.count.observe(this) { numberOfNotes -> setMenuCounter(R.id.nav_all_note, numberOfNotes) }
        // Category 0 holds the notes without a category, so its count feeds the uncategorized
        // entry.
        mainViewModel!!.getCountFromCategory(0)
            .observe(this) { numberOfNotes -> setMenuCounter(R.id.nav_un_categorized, numberOfNotes) }
        mainViewModel!!.countFromTrash.observe(this) { numberOfNotes -> setMenuCounter(R.id.nav_trash, numberOfNotes) }
        mainViewModel!!.countFromStar.observe(this) { numberOfNotes -> setMenuCounter(R.id.nav_star, numberOfNotes) }
        mainViewModel!!.countFromChecklist.observe(this) { numberOfNotes -> setMenuCounter(R.id.nav_checklist, numberOfNotes) }
        val categoryViewModel = ViewModelProvider(this).get(
            CategoryViewModel::class.java
        )
        categoryViewModel.allCategories.observe(this) { categoryEntities ->
            categories.clear()
            categories.addAll(categoryEntities)
            val lastOpenCategoryId =
                Preferences.getInstance().getLastOpenCategoryId(this@MainActivity)
            var isOpenCategoryStillAvailable = false
            val menu = navigationView!!.menu
            // The group is dropped before items are added again, so repeated emissions do not
            // leave duplicate category items.
            menu.removeGroup(R.id.groupCategory)
            for (i in categoryEntities.indices) {
                // The menu item id is the category id, so setMenuCounter, setCheckedItem and
                // onNavigationItemSelected all identify a category item by its category id.
                val item = menu.add(R.id.groupCategory, categories[i].id, 1, categories[i].title)
                    .setIcon(R.drawable.ic_folder_special_black_24dp)
                // The counter layout becomes the action view that setMenuCounter casts to
                // TextView.
                item.setActionView(R.layout.menu_counter)
                item.isCheckable = true
                if (lastOpenCategoryId == categories[i].id) {
                    isOpenCategoryStillAvailable = true
                }
                // A local copy for the lambda below, which updates the counter of this category's
                // item.
                val tempCategoryId = categories[i].id
                mainViewModel!!.getCountFromCategory(tempCategoryId)
                    .observe(this) { numberOfNotes -> setMenuCounter(tempCategoryId, numberOfNotes) }
            }
            // Runs only on the first emission. For example, if the saved id is 7 and category 7 is
            // in the list, displayCategory(7, saved name) runs and item 7 is checked; if category
            // 7 no longer exists, the screen falls back to all notes.
            if (isFirstOpen) {
                isFirstOpen = false
                if (isOpenCategoryStillAvailable) {
                    displayCategory(
                        lastOpenCategoryId,
                        Preferences.getInstance().getLastOpenCategoryName(this@MainActivity)
                    )
                    navigationView!!.setCheckedItem(lastOpenCategoryId)
                } else {
                    displaySelectedScreen(R.id.nav_all_note)
                    navigationView!!.setCheckedItem(R.id.nav_all_note)
                }
            }
        }
    }

    /**
     * Initializes the SDK and mutes ads, then adds the banner only when the ad-removed flag is not
     * set.
     */
    private fun initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            Log.d(tag, "initializeMobileAdsSdk already called")
            return
        }
        Log.d(tag, "Start show ads")
        MobileAds.initialize(this)
        MobileAds.setAppMuted(true)
        if (!Preferences.getInstance().isAdRemoved(this)) {
            setAd()
        }
    }

    private fun loadBanner() {
    }

    /**
     * Receives the result of launchBillingFlow. An OK result with purchases passes each one to
     * handlePurchase. ITEM_ALREADY_OWNED sets the ad-removed flag and recreates the activity, so
     * onCreate hides the banner and the menu entry. Any other response code is ignored.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult: BillingResult, purchases: MutableList<Purchase?>? ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase!!)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // User cancelled the purchase flow; nothing to do.
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Preferences.getInstance().setRemoveAds(
                    this@MainActivity,
                    true
                )
                recreate()
                Log.d("purchase", "ITEM_ALREADY_OWNED")
            }
        }

    /**
     * Only the PURCHASED state grants ad removal, so a pending purchase changes nothing here.
     * recreate() rebuilds the screen so that hideRemoveAds and setAd see the new flag.
     * Acknowledgement is requested only for purchases not yet acknowledged, and its result is
     * ignored.
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.d("purchase", "handlePurchase")
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            Log.v("purchase", "handlePurchase: purchased")
            Preferences.getInstance().setRemoveAds(this, true)
            Toast.makeText(this, getString(R.string.remove_ad_success), Toast.LENGTH_SHORT).show()
            // Acknowledge the purchase if it hasn't already been acknowledged.
            recreate()
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) { _: BillingResult? -> }
            }
        }
    }

    /**
     * Asks for the single INAPP product whose id is the remove_ad_id string. The callback ignores
     * the BillingResult and keeps only a returned entry with the matching id.
     */
    private fun queryAvailableProducts() {
        Log.d("purchase", "queryAvaliableProducts")
        val productList = ImmutableList.of(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(getString(R.string.remove_ad_id))
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )
        val params =
            QueryProductDetailsParams.newBuilder().setProductList(productList).build()

        billingClient!!.queryProductDetailsAsync(
            params
        ) { _: BillingResult?, productDetailsList: MutableList<ProductDetails> ->
            for (productDetails in productDetailsList) {
                if (productDetails.productId == getString(R.string.remove_ad_id)) {
                    proFeatureProduct = productDetails
                }
            }
        }
    }

    /**
     * Runs only once product details with a one-time offer have loaded; before that, tapping the
     * entry does nothing. The outcome arrives in purchasesUpdatedListener.
     */
    private fun removeAds() {
        Log.d("purchase", "removeAds")
        if (proFeatureProduct != null && proFeatureProduct!!.oneTimePurchaseOfferDetails != null) {
            val productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                    .setProductDetails(proFeatureProduct!!)
                    .build()
            )
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()
            billingClient!!.launchBillingFlow(this, billingFlowParams)
        }
    }

    /**
     * Creates the banner with its unit id, hides the container if a load fails, and preloads the
     * full-screen ad through AdManager for later use by showInterstitial. When ads are removed,
     * only the container is hidden.
     */
    private fun setAd() {
        val adContainerView = findViewById<FrameLayout>(R.id.ad_view_container)
        if (!Preferences.getInstance().isAdRemoved(this)) {
            adView = AdView(this)
            adView!!.adUnitId = getString(R.string.banner_main)
            adView!!.adListener = object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    adContainerView.visibility = View.GONE
                }
            }
            adContainerView.addView(adView)
            loadBanner()
            AdManager.loadFullScreenAd(this)
        } else {
            adContainerView.visibility = View.GONE
        }
    }

    /**
     * The request configuration is set before any SDK initialization. gatherConsent works
     * asynchronously and starts the SDK from its callback when ads may be requested; the check
     * after it covers consent already allowed from an earlier session. The atomic flag stops the
     * second call from running again.
     */
    private fun setAdsConsentManager() {
        val testDeviceIds: MutableList<String> = ArrayList()
        testDeviceIds.add("65B167CB449BBCD0C6AB2E8D5F547B3C")
        val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        MobileAds.setRequestConfiguration(configuration)

        GoogleMobileAdsConsentManager.getInstance(this)
            .gatherConsent(this) { consentError: FormError? ->
                if (consentError != null) {
                    // Consent not obtained in current session.
                    Log.w(
                        tag, String.format(
                            "%s: %s",
                            consentError.errorCode,
                            consentError.message
                        )
                    )
                }
                if (GoogleMobileAdsConsentManager.getInstance(this)
                        .canRequestAds()
                ) {
                    Log.d(tag, "Init ads on consent")
                    initializeMobileAdsSdk()
                }
            }
        if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            Log.d(tag, "Init ads on normal")
            initializeMobileAdsSdk()
        }
    }

    /**
     * Consulted by onBackPressed; returning true consumes the back press. Nothing in this class
     * sets it.
     */
    private var onBackClickListener: OnBackClickListener? = null

    interface OnBackClickListener {
        fun onBackClick(): Boolean
    }

    /**
     * Ignores ids that have no menu item. A count of 3 shows "3", while 0 or a negative count
     * clears the text.
     */
    fun setMenuCounter(itemId: Int, count: Int) {
        if (navigationView!!.menu.findItem(itemId) != null) {
            val view =
                navigationView!!.menu.findItem(itemId).actionView as TextView
            view.text = if (count > 0) count.toString() else null
        }
    }

    /**
     * The purchase listener has to be attached before build(); pending purchases are enabled, and
     * the connection starts straight away.
     */
    private fun setUpBillingClient() {
        Log.d("purchase", "setUpBillingClient")
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        startConnection()
    }

    /**
     * The header logo and the theme button follow the dark-theme preference. The button flips the
     * preference, calls ColorHelper.clear() and recreates the activity, so ThemeHelper applies the
     * new theme in onCreate.
     */
    private fun setView() {
        navigationView = findViewById(R.id.nav_view)
        navigationView?.setNavigationItemSelectedListener(this)
        val view = navigationView!!.getHeaderView(0)
        val imgLogo = view.findViewById<ImageView>(R.id.imgLogo)
        if (imgLogo != null) {
            if (Preferences.getInstance().isDarkTheme(this)) {
                imgLogo.setImageResource(R.drawable.logo_dark)
            } else {
                imgLogo.setImageResource(R.drawable.logo_light)
            }
        }
        val mNavigationView = navigationView
        if (mNavigationView != null) {
            val header = mNavigationView.getHeaderView(0)
            if (header != null) {
                val btnTheme = header.findViewById<ImageView>(R.id.btnTheme)
                if (Preferences.getInstance().isDarkTheme(this)) {
                    btnTheme.setImageResource(R.drawable.light)
                } else {
                    btnTheme.setImageResource(R.drawable.dark)
                }
                btnTheme.setOnClickListener {
                    Preferences.getInstance()
                        .setDarkTheme(this@MainActivity, !Preferences.getInstance().isDarkTheme(this@MainActivity))
                    ColorHelper.clear()
                    recreate()
                }
            }
        }
        // The ids 0, -1 and -2 show their screen right away and clear isFirstOpen; any other saved
        // id is left to the category observer in initViewModel.
        when (Preferences.getInstance().getLastOpenCategoryId(this)) {
            0 -> {
                displaySelectedScreen(R.id.nav_all_note)
                if (navigationView != null) {
                    navigationView!!.setCheckedItem(R.id.nav_all_note)
                }
                isFirstOpen = false
            }
            -1 -> {
                displaySelectedScreen(R.id.nav_star)
                if (navigationView != null) {
                    navigationView!!.setCheckedItem(R.id.nav_star)
                }
                isFirstOpen = false
            }
            -2 -> {
                displaySelectedScreen(R.id.nav_checklist)
                if (navigationView != null) {
                    navigationView!!.setCheckedItem(R.id.nav_checklist)
                }
                isFirstOpen = false
            }
        }
    }

    /**
     * isBackFromEditMode is a public static flag set outside this class; it is consumed here on
     * resume, and a full-screen ad is requested through AdManager.
     */
    private fun showInterstitial() {
        if (isBackFromEditMode) {
            isBackFromEditMode = false
            count++
            if (count >= 1) {
                count = 0
                AdManager.showFullScreenAd(this)
            }
        }
    }

    /**
     * Products are queried only after a successful setup. A disconnect is only logged and the
     * connection is not retried, so removeAds stays inactive if the details never arrive.
     */
    private fun startConnection() {
        Log.d("purchase", "startConnection")
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Log.d("purchase", "onBillingSetupFinished")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    queryAvailableProducts()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.d("purchase", "onBillingServiceDisconnected")
            }
        })
    }

    /**
     * An open drawer is closed first. Otherwise the listener gets the press, and the default back
     * behaviour runs only when it returns false or there is no listener.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            if (onBackClickListener != null) {
                if (!onBackClickListener!!.onBackClick()) {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * setView must run before hideRemoveAds, hideFacebook and initViewModel, because each of them
     * dereferences navigationView with !!.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        activity.onCreate(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ThemeHelper.setTheme(this)
        setView()
        hideRemoveAds()
        setAdsConsentManager()
        hideFacebook()
        initViewModel()
        setUpBillingClient()
    }

    /**
     * Closes the drawer at once and performs the switch 500 ms later on the main thread. Category
     * items go to displayCategory, with their title cast to String, and are checked; every other
     * item goes to displaySelectedScreen.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        Handler(Looper.getMainLooper()).postDelayed({
            if (item.groupId == R.id.groupCategory) {
                displayCategory(item.itemId, item.title as String)
                item.isChecked = true
            } else {
                displaySelectedScreen(item.itemId)
            }
        }, 500)
        return true
    }

    /**
     * Hides the purchase entry once the ad-removed flag is set; after a purchase the recreate()
     * call brings this code back through onCreate.
     */
    private fun hideRemoveAds() {
        val menu = navigationView!!.menu
        if (Preferences.getInstance().isAdRemoved(this)) {
            menu.findItem(R.id.nav_remove_ad).isVisible = false
        } else {
            menu.findItem(R.id.nav_remove_ad).isVisible = true
        }
    }

    /**
     * The rating dialog is considered only when there is internet; the interstitial check follows,
     * so returning from the editor can show an ad.
     */
    override fun onResume() {
        super.onResume()
        if (Utils.isInternetAvailable(this)) {
            RateHelper.showRateDialogIfNecessary(this)
        }
        showInterstitial()
    }

    companion object {
        @JvmField
        var isBackFromEditMode = false
    }
}
