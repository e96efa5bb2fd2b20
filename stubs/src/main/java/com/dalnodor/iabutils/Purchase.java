package com.dalnodor.iabutils;

/**
 * Part of a plain stand-in for Google Play's in-app billing, which is not rebuilt here: a product
 * that was bought, with the payload its buyer sent.
 */
public class Purchase {

	private final String mSku;
	private final String mDeveloperPayload;

	Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
