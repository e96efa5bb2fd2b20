/*
 * Runs both billing managers against the billing stubs. Products are put in the stubs' static
 * catalogues before launch, because the manager queries them while the activity starts up. The
 * main looper is idled so that the posted answers arrive. Each purchase checks mPurchased, and
 * only products marked as paid may set it to true.
 */
package com.dalnodor.canimalsdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalnodor.iabutils.IabHelper;
import com.dalnodor.iabutils.SkuDetails;
import com.skplanet.dodo.IapPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class StoreManagersTest {

	@Test
	public void googlePlayListsProductsAndPaysOnlyWhatIsPaid() {
		IabHelper.addProduct(new SkuDetails("2014valentinestickerset", "inapp", "$0.99", "Valentine", "Stickers"));
		CanimalsDiary activity = CanimalsDiaryTest.launch();
		// The stub posts its setup and inventory answers to the main looper; idling runs them, so
		// getIAPDatas sees the product.
		shadowOf(Looper.getMainLooper()).idle();

		Object[] datas = CanimalsDiary.getIAPDatas();
		assertEquals(1, datas.length);
		assertEquals("$0.99", ((SkuDetails) datas[0]).price);

		buyOnGooglePlay(activity, false);
		IabHelper.markPaid("2014valentinestickerset");
		buyOnGooglePlay(activity, true);
	}

	private static void buyOnGooglePlay(CanimalsDiary activity, boolean paid) {
		// Setting the opposite value first proves that purchaseDone wrote the result, not that the
		// field simply kept its old value.
		CanimalsDiary.mPurchased = !paid;
		CanimalsDiary.purchaseItem("2014valentinestickerset");
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(IABManager.RC_REQUEST, started.requestCode);
		// The request code is RC_REQUEST, so the result goes to IABManager. The stub ignores
		// RESULT_OK and pays only products marked as paid.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		assertEquals(paid, CanimalsDiary.mPurchased);
	}

	@Test
	public void tStoreMarksPurchasedProductsAndPaysOnlyWhatIsPaid() {
		CanimalsDiaryTest.installedByTStore();
		IapPlugin.addProduct("0910001", "normal", "Travel stickers", 1000);
		IapPlugin.addProduct("0910002", "normal", "Cooking stickers", 2000);
		IapPlugin.markPaid("0910002");
		CanimalsDiaryTest.launch();
		shadowOf(Looper.getMainLooper()).idle();

		Object[] datas = CanimalsDiary.getIAPDatas();
		// Products come back in the order addProduct added them, because the stub keeps them in a
		// LinkedHashMap. The price 1000 reaches the game as "1000원".
		assertEquals(2, datas.length);
		assertEquals("1000원", ((SkuDetails) datas[0]).price);
		assertFalse(((SkuDetails) datas[0]).IsPurchased);
		// Only 0910002 was marked as paid, so only it is flagged as bought.
		assertTrue(((SkuDetails) datas[1]).IsPurchased);

		CanimalsDiary.mPurchased = true;
		CanimalsDiary.purchaseItem("0910001");
		// The payment answer is also posted, so the flag changes only after the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(CanimalsDiary.mPurchased);

		CanimalsDiary.purchaseItem("0910002");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CanimalsDiary.mPurchased);
	}
}
