/*
 * Contract shared by the store-specific purchase managers.
 */
package com.dalnodor.canimalsdiary;

import android.content.Context;

public interface IAPManager {

	void onInit(Context context);
	
	void onDestroy();

	Object[] getIAPDatas();

	void purchaseItem(String string);
	
	
}
