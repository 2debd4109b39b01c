/*
 * Holds one shared Play Billing client and starts purchases of four subscription SKUs. init builds
 * the client with the caller's purchase listener, then connects it. connectBilling can be called
 * again later and does nothing while the client is ready. purchaseNow launches a billing flow only
 * for a SKU whose details are already in skusWithSkuDetails.
 */
package com.dalmeno.vpnbukablokir.utils

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.dalmeno.vpnbukablokir.App

object BillingUtils {

    /**
     * Set by init, and reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient

    val skusWithSkuDetails = HashMap<String, SkuDetails>()

    val allSubs = listOf("hanan1", "hanan2", "hanan3", "hanan4")

    fun init(context: Context, purchaseListener: PurchasesUpdatedListener, billingListener: BillingClientStateListener){
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchaseListener)
            .enablePendingPurchases().build()
        connectBilling(billingListener)
    }


    fun connectBilling(billingListener:BillingClientStateListener) {
        if (!billingClient.isReady) {
            billingClient.startConnection(billingListener)
        }
    }


    fun purchaseNow(activity: Activity,i:Int){
        // Position in the subscription list mapped to its SKU id
        val id = when(i){
            0->"hanan1"
            1->"hanan2"
            2->"hanan3"
            3->"hanan4"
            else->null
        }
        // An index outside 0..3 gives a null id, and a SKU with no stored details gives null. Both
        // cases end in the toast below, for example i = 5 or a missing hanan2 entry.
        val skuDetails = id?.let { skusWithSkuDetails[it] }
        if (skuDetails!=null) {
            purchase(activity, skuDetails)
        }else{
            App.toast("Sorry, this subscription is currently unavailable");
        }
    }

    private fun purchase(activity: Activity, skuDetails: SkuDetails) {
        val build = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        billingClient.launchBillingFlow(activity, build)
    }

}
