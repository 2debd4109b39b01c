// Stand-in for Google Play Billing 3.x (not served): the members the app calls. It connects,
// gives SkuDetails for the asked ids and always answers unpaid: no purchase is owned (only a
// test sets ownedSkus) and a billing flow ends with BILLING_UNAVAILABLE.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class Purchase(val sku: String) {
    class PurchasesResult(val purchasesList: List<Purchase>?)
}

class SkuDetails(val sku: String)

class SkuDetailsParams(val skusList: List<String>) {
    class Builder {
        private var skus = listOf<String>()
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = this
        fun build() = SkuDetailsParams(skus)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails?) {
    class Builder {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?)
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_ALREADY_OWNED = 7
    }

    object SkuType {
        const val SUBS = "subs"
    }

    class Builder(context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener!!)
    }

    var isReady = false
        private set

    /**
     * Calls back at once and on the same thread, where Play Billing connects to the store service
     * asynchronously.
     */
    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), params.skusList.map { SkuDetails(it) }.toMutableList())
    }

    /**
     * Owned purchases here are only the ids set in ownedSkus, not store records.
     */
    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(ownedSkus.map { Purchase(it) })

    /**
     * No purchase screen opens; the real launchBillingFlow shows the store's purchase dialog
     * instead.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val result = BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No store on this device")
        listener.onPurchasesUpdated(result, null)
        return result
    }

    companion object {
        var ownedSkus = listOf<String>()

        fun newBuilder(context: Context) = Builder(context)
    }
}
