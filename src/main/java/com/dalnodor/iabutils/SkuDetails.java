/*
 * A plain holder with no checks: any field may be null, and price is text already formatted by the
 * store, such as "$0.99" or "1000원".
 */
package com.dalnodor.iabutils;

/**
 * An in-app product as a store lists it. The game reads the public fields of what getIAPDatas
 * returns; IsPurchased is set once the store reports the product bought.
 */
public class SkuDetails {

	public String sku;
	public String type;
	public String price;
	public String title;
	public String description;
	public boolean IsPurchased = false;

	public SkuDetails(String sku, String type, String price, String title, String description) {
		this.sku = sku;
		this.type = type;
		this.price = price;
		this.title = title;
		this.description = description;
	}
}
