package com.dalnodor.iabutils;

/**
 * Part of a plain stand-in for Google Play's in-app billing, which is not rebuilt here: a store
 * answer's response code, 0 for success.
 */
public class IabResult {

	private final int mResponse;

	IabResult(int response) {
		mResponse = response;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
