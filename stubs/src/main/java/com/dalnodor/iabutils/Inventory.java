package com.dalnodor.iabutils;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of a plain stand-in for Google Play's in-app billing, which is not rebuilt here: the
 * details of the products that a query found.
 */
public class Inventory {

	final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}
}
