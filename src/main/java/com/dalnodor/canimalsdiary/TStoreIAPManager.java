/*
 * Implements the IAPManager contract on top of IapPlugin. onInit gets the plugin and sends two
 * asynchronous command requests: one fills mSKUDetails with sellable products and the other fills
 * mPurchasedSKUDetails with items already bought. getIAPDatas merges the two lists by marking each
 * product whose sku matches a purchased one, so what it returns depends on which callbacks have
 * arrived. purchaseItem sends a payment request and reports the result through
 * CanimalsDiary.purchaseDone. It reports at once when the plugin does not accept the request, and
 * otherwise reports from the response callback.
 */
package com.dalnodor.canimalsdiary;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.skplanet.dev.guide.helper.CommandBuilder;
import com.skplanet.dev.guide.helper.ConverterFactory;
import com.skplanet.dev.guide.helper.ParamsBuilder;
import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.dalnodor.iabutils.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class TStoreIAPManager implements IAPManager{

	/**
	 * Sent with every command and payment request; makeRequest trims it and converts it to upper
	 * case.
	 */
	private static final String TSTORE_APP_ID = "YOUR_TSTORE_APP_ID";

	private IapPlugin mPlugin = null;

	/**
	 * Id of the latest payment request; each purchase overwrites it.
	 */
	private String mRequestId;
	
	private CommandBuilder mBuilder = new CommandBuilder();
	
	/**
	 * Starts empty and is only appended to, so a second product-info response adds its products
	 * again.
	 */
	private List<SkuDetails> mSKUDetails = new ArrayList<SkuDetails>();
	/**
	 * Stays null until a non-empty purchased-items response arrives; until then getIAPDatas marks
	 * nothing.
	 */
	private List<SkuDetails> mPurchasedSKUDetails = null;

	@Override
	public void onInit(Context context) {
		
		// Must come before the requests below, which all go through mPlugin.
		mPlugin = IapPlugin.getPlugin(context, "release");
		
		// Both requests are asynchronous and their return values are ignored; data arrives only
		// through their callbacks.
		requestProductInfo();
		requestWholeAuthItem();
		
	}

	@Override
	public void onDestroy() {
		
		// Guards against onDestroy being called without a prior onInit.
		if(mPlugin!=null)
			mPlugin.exit();
		
	}

	@Override
	public void purchaseItem(String iapID) {
		
		// false means the plugin returned no request id, so no callback will follow and failure is
		// reported here.
		boolean res = requestPayment(iapID);
		if(res==false)
			CanimalsDiary.purchaseDone(false);
		
	}

	@Override
	public Object[] getIAPDatas() {
		
		if(mPurchasedSKUDetails!=null)
		{
			// Compares every product with every purchase and stops at the first match. For
			// example, with products A, B and C and purchases B, only B is marked. The flag is
			// never reset, so a product stays marked on later calls.
			for (int i = 0; i < mSKUDetails.size(); i++) {
				for (int l = 0; l <	mPurchasedSKUDetails.size(); l++) {
					if(mSKUDetails.get(i).sku.compareTo(mPurchasedSKUDetails.get(l).sku)==0)
					{
							mSKUDetails.get(i).IsPurchased = true;
							break;
					}
				}
			}

		}
		
		return mSKUDetails.toArray();
		
	}

	private boolean requestPayment(String PID) {

		boolean res = false;
		// 상품구매 요청

		String msg = makeRequest(PID);
		// The returned Bundle only acknowledges the request; the purchase result comes later in
		// onResponse.
		Bundle req = mPlugin.sendPaymentRequest(msg,
				new IapPlugin.RequestCallback() {
					@Override
					public void onResponse(IapResponse response) {
						// A missing or empty body reports failure.
						if (response == null
								|| response.getContentLength() <= 0) {
							CanimalsDiary.purchaseDone(false);
							return;
						}
						
						String body = response.getContentToString();

						Response res = ConverterFactory.getConverter().fromJson(body);

						if (res == null || res.result == null) {
							CanimalsDiary.purchaseDone(false);
							return;
						}
						
						StringBuffer buff = new StringBuffer("onResponse() \n");
						buff.append("From:" + response.getContentToString()).append("\n");
						buff.append("To:" + res.toString());
						Log.d("canimals", buff.toString());
						
						// Only result code "0000" together with at least one returned product
						// counts as success; every other code, or an empty product list, reports
						// failure.
						if (!res.result.code.equals("0000"))
						{
							CanimalsDiary.purchaseDone(false);
						}
						else
						{
							if(res.result.product.size()>0)
							{
								CanimalsDiary.purchaseDone(true);
							}
							else
							{
								CanimalsDiary.purchaseDone(false);
							}
						}
						

					}

					// Only logs, and purchaseDone is not called on this path.
					@Override
					public void onError(String identifier, String code,
							String msg) {
						StringBuffer buff = new StringBuffer(
								"onError() identifier:");
						buff.append(identifier).append(" code:").append(code)
								.append(" msg:").append(msg);
						Log.d("canimals", buff.toString());
						
						
					}
				});

		if (null != req) {
			// A request counts as accepted only when the Bundle carries a non-empty "req.id".
			mRequestId = req.getString("req.id");
			if(mRequestId!=null && mRequestId.length()!=0)
			{
				res = true;
			}
		}

		return res;
	}
	
	// 구매 가능 상품 정보 확인 
	private boolean requestProductInfo() {
		boolean res = false;

		String msg = mBuilder.requestProductInfo(TSTORE_APP_ID);
		Bundle req = mPlugin.sendCommandRequest(msg,
				new IapPlugin.RequestCallback() {

					@Override
					public void onResponse(IapResponse response) {
						if (response == null || response.getContentLength() == 0)
							return;

						String body = response.getContentToString();

						Response res = ConverterFactory.getConverter().fromJson(body);

						if (res == null || res.result == null
								|| res.result.product == null)
							return;

						StringBuffer buff = new StringBuffer("onResponse() \n");
						buff.append("From:" + response.getContentToString()).append("\n");
						buff.append("To:" + res.toString());

						Log.d("canimals", buff.toString());
						
						// Products without an id, type or name are skipped. The price is cast to
						// int, which drops any fraction, so 1100.9 becomes "1100" followed by the
						// suffix character.
						for (Response.Product product : res.result.product) {
							if (product.id == null || product.type == null
									|| product.name == null)
								continue;

							SkuDetails skuDetail = new SkuDetails(product.id, product.type
									, (int) product.price+"원", product.name, "");
							
							// Appends to the existing list and never clears it.
							mSKUDetails.add(skuDetail);
						}
						
					}

					@Override
					public void onError(String identifier, String code,
							String msg) {
						StringBuffer buff = new StringBuffer(
								"onError() identifier:");
						buff.append(identifier).append(" code:").append(code)
								.append(" msg:").append(msg);
						Log.d("canimals", buff.toString());
						
					}
				});

		// onInit ignores this result; it only says whether the plugin accepted the command.
		if (req != null) {
			String requestId = req.getString("req.id");
			if(requestId!=null && requestId.length()!=0)
			{
				res = true;
			}
		}
		
		return res;
	}
	
	// 응용프로그램별 전체 구매처리 결과
	private boolean requestWholeAuthItem() {
		boolean res = false;

		String msg = mBuilder.wholeAuthItem(TSTORE_APP_ID);
		Bundle req = mPlugin.sendCommandRequest(msg,
				new IapPlugin.RequestCallback() {

					@Override
					public void onResponse(IapResponse response) {
						if (response == null || response.getContentLength() == 0)
							return;

						// Created before parsing, so a non-empty response that fails to parse
						// still leaves an empty list, and each response replaces the previous
						// list.
						mPurchasedSKUDetails = new ArrayList<SkuDetails>();
						
						String body = response.getContentToString();

						Response res = ConverterFactory.getConverter().fromJson(body);

						if (res == null || res.result == null
								|| res.result.product == null)
							return;

						StringBuffer buff = new StringBuffer("onResponse() \n");
						buff.append("From:" + response.getContentToString()).append("\n");
						buff.append("To:" + res.toString());

						Log.d("canimals", buff.toString());

						// Uses the same filter and price formatting as requestProductInfo, so the
						// sku values match for getIAPDatas.
						for (Response.Product product : res.result.product) {
							if (product.id == null || product.type == null
									|| product.name == null)
								continue;

							SkuDetails skuDetail = new SkuDetails(product.id, product.type
									, (int) product.price+"원", product.name, "");
							
							mPurchasedSKUDetails.add(skuDetail);
						}
						
					}

					@Override
					public void onError(String identifier, String code,
							String msg) {
						StringBuffer buff = new StringBuffer(
								"onError() identifier:");
						buff.append(identifier).append(" code:").append(code)
								.append(" msg:").append(msg);
						Log.d("canimals", buff.toString());
						
					}
				});

		if (req != null) {
			String requestId = req.getString("req.id");
			if(requestId!=null && requestId.length()!=0)
			{
				res = true;
			}
		}
		
		return res;
	}
	
	/**
	 * PID must be non-null because it is trimmed; the other fields are sent empty.
	 */
	private String makeRequest(String PID) {

		ParamsBuilder pb = new ParamsBuilder();
		pb.put("appid", TSTORE_APP_ID.trim().toUpperCase()).put("product_id", PID.trim());

		pb.put("product_name", "");

		pb.put("tid", "");

		pb.put("bpinfo", "");

		return pb.build();
	}

}
