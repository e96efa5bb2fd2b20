/*
 * Wraps IabHelper to load product details and run purchases, and reports each purchase outcome
 * through CanimalsDiary.purchaseDone. onInit stores the context, creates the helper and starts
 * setup. When setup succeeds, it queries inventory asynchronously for the fixed SKU list, and
 * mGotInventoryListener refills mSKUDetails with the details found. purchaseItem launches the
 * purchase flow, but mPurchaseFinishedListener only hears the result after the hosting activity
 * passes it through handleActivityResult. finalize disposes the helper and sets it to null, so
 * every callback still pending returns early.
 */
package com.dalnodor.canimalsdiary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalnodor.iabutils.IabHelper;
import com.dalnodor.iabutils.IabResult;
import com.dalnodor.iabutils.Inventory;
import com.dalnodor.iabutils.Purchase;
import com.dalnodor.iabutils.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class IABManager implements IAPManager{

	/**
	 * Returns the live list, not a copy: it is null before onInit and is refilled in place by the
	 * inventory listener.
	 */
	public List<SkuDetails> getSKUDetails() {
		return mSKUDetails;
	}

	static final String TAG = "IABActivity";

	// The helper object
	IabHelper mHelper;

	// request code for the purchase flow
	static final int RC_REQUEST = 10001;

	private List<SkuDetails> mSKUDetails = null;
	private List<String> mSKUList= null;
	/**
	 * Static, so it is shared by all instances; purchaseItem casts it to Activity, so onInit must
	 * be given an Activity.
	 */
	static Context mContext = null;
	
	static IABManager sInstance = null;

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			// A null helper means finalize already ran, so late results are dropped.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}
			
			// This covers a callback that arrives before onInit assigns the list; the clear then
			// makes a repeated query replace the old entries rather than append to them.
			if (mSKUDetails == null) {
				mSKUDetails = new ArrayList<SkuDetails>();
			}
			mSKUDetails.clear();
			

			// Entries follow getSKUList order, and SKUs the inventory lacks are only logged, so
			// the list can hold fewer than the 14 requested.
			for (String itemID : IABManager.this.getSKUList()) {
				SkuDetails skuDetail = inventory.getSkuDetails(itemID);
				if (skuDetail != null)
				{
					mSKUDetails.add(skuDetail);
				}
				else
				{
					Log.d("canimals", itemID+" does not founded!");
				}
			}

		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			if (mHelper == null)
				return;

			// 7: item already owned
			if (7 == result.getResponse()) {
				// An owned item counts as success so the caller still unlocks it.
				CanimalsDiary.purchaseDone(true);
			} else if (result.isFailure() || info.getSku()==null || info.getSku().isEmpty())
				CanimalsDiary.purchaseDone(false);
			else {
				// Any other successful result carrying a non-empty SKU is a success.
				CanimalsDiary.purchaseDone(true);
			}
		}
	};

	@Override
	public void onInit(Context context) {
		
		mContext = context;
		
		String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";

		mHelper = new IabHelper(mContext, base64EncodedPublicKey);

		// Setup is asynchronous, so onInit returns before the inventory query; until it completes,
		// getIAPDatas returns an empty array.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {

				if (!result.isSuccess()) {
					return;
				}
				if (mHelper == null)
					return;

				// true asks for item details as well as owned purchases, which the listener needs
				// for getSkuDetails.
				mHelper.queryInventoryAsync(true, getSKUList(),
						mGotInventoryListener);
			}
		});
		
		 
		// getIAPDatas dereferences this list, so it must not be called before onInit.
		mSKUDetails = new ArrayList<SkuDetails>();
		
	}
	
	@Override
	public void onDestroy() {
		
		finalize();
	
	}

	
	@Override
	public Object[] getIAPDatas() {
		
		// Returns an array of whatever details have arrived so far.
		return mSKUDetails.toArray();
		
	}


	@Override
	public  void purchaseItem(String iabID) {

		// Clears the helper's in-progress flag so a new flow can start even if an earlier async
		// operation is still marked as running.
		if (mHelper != null)
			mHelper.flagEndAsync();

		// If either check fails, nothing is launched and purchaseDone is not called.
		if (mHelper != null && mHelper.subscriptionsSupported()) {

			// RC_REQUEST is the code the activity result must carry for the helper to route it to
			// the listener.
			mHelper.launchPurchaseFlow((Activity) mContext, iabID,
					"inapp", RC_REQUEST,
					mPurchaseFinishedListener,
					"YOUR_DEVELOPER_PAYLOAD");
		}

	}


	@Override
	public void finalize() {

		// Calling this a second time does nothing, because the helper is already null.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}

	}

	private List<String> getSKUList() {

		// Built once on first use and cached; its order decides the order of mSKUDetails.
		if (mSKUList == null) {
			mSKUList = new ArrayList<String>();
			mSKUList.add("2014christmasnorstickerset");
			mSKUList.add("2015newyearnorstickerset");
			mSKUList.add("2014letstravelnormalstickerset");
			mSKUList.add("2014cookingnormalstickerset");
			mSKUList.add("2014circusnormalstickerset");
			mSKUList.add("2013christmasanistickerset");
			mSKUList.add("2013everydayanistickerset");
			mSKUList.add("2013everydaynorstickerset");
			mSKUList.add("2013newschooltermanistickerset");
			mSKUList.add("2013newyearanistickerset");
			mSKUList.add("2013christmastheme");
			mSKUList.add("2013christmasnorstickerset");
			mSKUList.add("2014livingnormalstickerset");
			mSKUList.add("2014valentinestickerset");

		}

		return mSKUList;
	}

	/** Accepts every purchase; the payload is not checked. */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
	}


	 /**
	  * Must be called from the activity's result handler while mHelper is non-null, that is, not
	  * after onDestroy.
	  */
	 public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		 
		// Pass on the activity result to the helper for handling
		mHelper.handleActivityResult(requestCode, resultCode, data);
		 
	 }



}
