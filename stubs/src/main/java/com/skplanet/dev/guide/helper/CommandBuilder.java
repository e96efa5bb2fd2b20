package com.skplanet.dev.guide.helper;

import com.google.gson.JsonObject;

/**
 * Part of a plain stand-in for the T store's billing SDK, which is not rebuilt here: builds the
 * JSON commands that IapPlugin.sendCommandRequest reads.
 */
public class CommandBuilder {

	public static final String METHOD_PRODUCT_INFO = "request_product_info";
	public static final String METHOD_WHOLE_AUTH_ITEM = "whole_auth_item";

	public String requestProductInfo(String appId) {
		return command(METHOD_PRODUCT_INFO, appId);
	}

	public String wholeAuthItem(String appId) {
		return command(METHOD_WHOLE_AUTH_ITEM, appId);
	}

	private String command(String method, String appId) {
		JsonObject param = new JsonObject();
		param.addProperty("appid", appId);
		JsonObject command = new JsonObject();
		command.addProperty("method", method);
		command.add("param", param);
		return command.toString();
	}
}
