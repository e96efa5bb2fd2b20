package com.skplanet.dev.guide.pdu;

import com.google.gson.Gson;

import java.util.List;

/**
 * Part of a plain stand-in for the T store's billing SDK, which is not rebuilt here: a JSON answer
 * of the store, as ConverterFactory's converter reads it.
 */
public class Response {

	public Result result;

	public static class Result {
		public String code;
		public List<Product> product;
	}

	public static class Product {
		public String id;
		public String type;
		public String name;
		public double price;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
