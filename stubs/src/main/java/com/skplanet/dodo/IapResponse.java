package com.skplanet.dodo;

import java.nio.charset.StandardCharsets;

/**
 * Part of a plain stand-in for the T store's billing SDK, which is not rebuilt here: the body of
 * the store's answer.
 */
public class IapResponse {

	private final byte[] mContent;

	IapResponse(String content) {
		mContent = content.getBytes(StandardCharsets.UTF_8);
	}

	public int getContentLength() {
		return mContent.length;
	}

	public String getContentToString() {
		return new String(mContent, StandardCharsets.UTF_8);
	}
}
