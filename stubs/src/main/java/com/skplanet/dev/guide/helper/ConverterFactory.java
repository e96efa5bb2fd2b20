package com.skplanet.dev.guide.helper;

import com.google.gson.Gson;
import com.skplanet.dev.guide.pdu.Response;

/**
 * Part of a plain stand-in for the T store's billing SDK, which is not rebuilt here: reads the
 * store's JSON answers.
 */
public class ConverterFactory {

	public static Converter getConverter() {
		return new Converter();
	}

	public static class Converter {

		public Response fromJson(String json) {
			return new Gson().fromJson(json, Response.class);
		}
	}
}
