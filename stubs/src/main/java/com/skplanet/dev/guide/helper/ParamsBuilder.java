package com.skplanet.dev.guide.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of a plain stand-in for the T store's billing SDK, which is not rebuilt here: builds a
 * payment request as "key=value" pairs joined by "&".
 */
public class ParamsBuilder {

	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public ParamsBuilder put(String key, String value) {
		mParams.put(key, value);
		return this;
	}

	public String build() {
		StringBuilder params = new StringBuilder();
		for (Map.Entry<String, String> param : mParams.entrySet()) {
			if (params.length() > 0)
				params.append('&');
			params.append(param.getKey()).append('=').append(param.getValue());
		}
		return params.toString();
	}
}
