package com.dalnodor.iabutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A plain stand-in for Google Play's in-app billing, which is not rebuilt here. Its answers come
 * later on the main thread, as the store's do. Its catalogue starts empty and a purchase answers
 * unpaid; only a test's own call adds products (addProduct) or marks one paid (markPaid).
 */
public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/** The store's purchase screen, started for a result. */
	private static final String ACTION_PURCHASE = "com.dalnodor.iabutils.PURCHASE";

	// The store's response code for a purchase that was not paid.
	private static final int RESPONSE_USER_CANCELED = 1;

	private static final Map<String, SkuDetails> sCatalogue = new HashMap<String, SkuDetails>();
	private static final Set<String> sPaid = new HashSet<String>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mRequestCode;
	private String mPurchaseSku;
	private String mPurchasePayload;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * The context and key are ignored here, unlike Google Play billing, which uses the key to
	 * check purchase signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the store lists this product. */
	public static void addProduct(SkuDetails details) {
		sCatalogue.put(details.sku, details);
	}

	/** For tests only: a purchase of this product is paid. */
	public static void markPaid(String sku) {
		sPaid.add(sku);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(0));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		for (String sku : moreSkus) {
			if (sCatalogue.containsKey(sku))
				inventory.mSkuMap.put(sku, sCatalogue.get(sku));
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0), inventory);
			}
		});
	}

	/**
	 * Always true here, whereas Google Play billing reports whether the installed store supports
	 * subscriptions.
	 */
	public boolean subscriptionsSupported() {
		return true;
	}

	public void flagEndAsync() {
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		mRequestCode = requestCode;
		mPurchaseSku = sku;
		mPurchasePayload = extraData;
		mPurchaseListener = listener;
		act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	/**
	 * Answers the purchase that launchPurchaseFlow started: paid only when the product is marked
	 * paid. Returns false for a result that is not the purchase's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored, and the outcome depends only on markPaid. Google Play
		// billing instead reads the response and the signed purchase from data.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;

		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (sPaid.contains(mPurchaseSku))
			listener.onIabPurchaseFinished(new IabResult(0), new Purchase(mPurchaseSku, mPurchasePayload));
		else
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_USER_CANCELED), null);
		return true;
	}

	public void dispose() {
		mPurchaseListener = null;
	}
}
