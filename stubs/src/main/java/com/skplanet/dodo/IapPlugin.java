package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.skplanet.dev.guide.helper.CommandBuilder;
import com.skplanet.dev.guide.pdu.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A plain stand-in for the T store's billing SDK, which is not rebuilt here. It reads each request
 * and answers through the callback later on the main thread, with a JSON body. Its store starts
 * with no products and a payment answers unpaid; only a test's own call adds products (addProduct)
 * or marks one paid (markPaid).
 */
public class IapPlugin {

	public interface RequestCallback {
		void onResponse(IapResponse response);

		void onError(String identifier, String code, String msg);
	}

	private static final String CODE_OK = "0000";
	private static final String CODE_UNPAID = "9100";

	private static final Map<String, Response.Product> sProducts = new LinkedHashMap<String, Response.Product>();
	private static final Set<String> sPaid = new HashSet<String>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mLastRequestId = 0;

	/** For tests only: the store sells this product. */
	public static void addProduct(String id, String type, String name, double price) {
		Response.Product product = new Response.Product();
		product.id = id;
		product.type = type;
		product.name = name;
		product.price = price;
		sProducts.put(id, product);
	}

	/** For tests only: this product is bought. */
	public static void markPaid(String id) {
		sPaid.add(id);
	}

	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin();
	}

	/** Answers CommandBuilder's commands: the store's products, or for wholeAuthItem those bought. */
	public Bundle sendCommandRequest(String command, RequestCallback callback) {
		String method = JsonParser.parseString(command).getAsJsonObject().get("method").getAsString();
		List<Response.Product> products = new ArrayList<Response.Product>();
		for (Response.Product product : sProducts.values()) {
			if (method.equals(CommandBuilder.METHOD_PRODUCT_INFO) || sPaid.contains(product.id))
				products.add(product);
		}
		return answer(callback, CODE_OK, products);
	}

	/** Answers a ParamsBuilder payment request for its product_id: paid only when marked paid. */
	public Bundle sendPaymentRequest(String params, RequestCallback callback) {
		String productId = null;
		for (String param : params.split("&")) {
			if (param.startsWith("product_id="))
				productId = param.substring("product_id=".length());
		}
		List<Response.Product> products = new ArrayList<Response.Product>();
		if (sProducts.containsKey(productId) && sPaid.contains(productId)) {
			products.add(sProducts.get(productId));
			return answer(callback, CODE_OK, products);
		}
		return answer(callback, CODE_UNPAID, products);
	}

	public void exit() {
	}

	private Bundle answer(final RequestCallback callback, String code, List<Response.Product> products) {
		Response response = new Response();
		response.result = new Response.Result();
		response.result.code = code;
		response.result.product = products;
		final IapResponse iapResponse = new IapResponse(new Gson().toJson(response));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(iapResponse);
			}
		});
		Bundle req = new Bundle();
		req.putString("req.id", String.valueOf(++mLastRequestId));
		return req;
	}
}
