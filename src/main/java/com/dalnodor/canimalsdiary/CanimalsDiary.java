/*
 * Hosts the game engine and carries the game's requests to Android. onCreate puts a
 * Cocos2dxEditText and a Cocos2dxGLSurfaceView in one FrameLayout, with the GL view added last and
 * so drawn on top, and links the two. It then registers a receiver for font changes and picks the
 * billing manager from the app's installer. The static methods are for the game: the dialog ones
 * hand their work to the UI thread through sInstance, and the purchase ones call the chosen
 * manager. Results come back later in the public static fields, which the game reads whenever it
 * likes.
 */
package com.dalnodor.canimalsdiary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The launcher activity. It joins the text field to the engine's view, chooses the store manager
 * and opens the dialogs that the game asks for through its static methods. What goes back to the
 * game is kept in the static fields below, which the game reads.
 */
public class CanimalsDiary extends Activity {

	// The T store's installer package
	static final String TSTORE_INSTALLER = "com.skt.skaf.A000Z00040";

	/**
	 * Set in onCreate and never cleared. Every static method below dereferences it, so none may be
	 * called before the first onCreate has run.
	 */
	static CanimalsDiary sInstance = null;

	// Kept for the game: the date range as start year, month, day, end year, month, day
	public static int[] mDateRange = null;
	/**
	 * Written only by purchaseDone. StoreManagersTest sets it to the opposite of the expected
	 * value before buying, to prove that the answer really arrived.
	 */
	public static boolean mPurchased = false;
	/**
	 * These three are written on the main thread by mFontReceiver. mFontColor holds AARRGGBB:
	 * PickerDialogsTest passes 0xD32F2FFF to showFontPicker and expects 0xFFD32F2F here.
	 */
	public static String mFontName = null;
	public static int mFontSize = 0;
	public static int mFontColor = 0;
	/**
	 * Set only by onActivityResult on a RESULT_OK answer, so a cancelled pick keeps the previous
	 * value.
	 */
	public static Uri mPickedImage = null;
	public static Bitmap mPickedPhoto = null;

	/**
	 * Either an IABManager or a TStoreIAPManager, chosen once in onCreate; purchaseItem,
	 * getIAPDatas and onDestroy all go to it.
	 */
	IAPManager mIAPManager;
	Cocos2dxEditText mEditText;
	Cocos2dxGLSurfaceView mGLSurfaceView;

	/**
	 * An extra that is missing reads as null for the name and 0 for the size and colour.
	 */
	private BroadcastReceiver mFontReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mFontName = intent.getStringExtra("FONT_NAME");
			mFontSize = intent.getIntExtra("FONT_SIZE", 0);
			mFontColor = intent.getIntExtra("FONT_COLOR", 0);
			Log.d("canimals", "font changed: " + mFontName + " " + mFontSize + " " + Integer.toHexString(mFontColor));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;

		FrameLayout layout = new FrameLayout(this);
		mEditText = new Cocos2dxEditText(this);
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		layout.addView(mEditText);
		layout.addView(mGLSurfaceView);
		mEditText.setCocos2dxGLSurfaceView(mGLSurfaceView);
		setContentView(layout);

		// The action is prefixed with the app's package name, and RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out. The receiver is unregistered in onDestroy.
		registerReceiver(mFontReceiver, new IntentFilter(getPackageName() + ".FONT_CHANGED"), RECEIVER_NOT_EXPORTED);

		// getInstallerPackageName gives null when no installer is recorded, and equals then gives
		// false, so every install that is not from the T store gets IABManager.
		if (TSTORE_INSTALLER.equals(getPackageManager().getInstallerPackageName(getPackageName())))
			mIAPManager = new TStoreIAPManager();
		else
			mIAPManager = new IABManager();
		Log.d("canimals", "store manager: " + mIAPManager.getClass().getSimpleName());
		mIAPManager.onInit(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The billing request code is checked first and is passed on whatever the result code, so
		// the billing manager also sees cancellations. The camera and gallery codes must therefore
		// differ from RC_REQUEST.
		if (requestCode == IABManager.RC_REQUEST) {
			((IABManager) mIAPManager).handleActivityResult(requestCode, resultCode, data);
		} else if (requestCode == CameraOptionDialog.REQ_IMAGE_SELECT && resultCode == RESULT_OK) {
			// Only the picked item's content URI is kept; the image itself is not read here.
			mPickedImage = data.getData();
			Log.d("canimals", "image picked: " + mPickedImage);
		} else if (requestCode == CameraOptionDialog.REQ_CAMERA_SELECT && resultCode == RESULT_OK) {
			// The camera returns a small picture as a Bitmap in the "data" extra.
			mPickedPhoto = data.getParcelableExtra("data");
			Log.d("canimals", "photo taken: " + mPickedPhoto);
		}
	}

	@Override
	protected void onDestroy() {
		mIAPManager.onDestroy();
		unregisterReceiver(mFontReceiver);
		super.onDestroy();
	}

	/**
	 * Returns at once. The dialog is built on the UI thread, which runs the task directly only
	 * when the caller is already on that thread.
	 */
	public static void showDatePicker(final int startYear, final int startMonth, final int startDay,
			final int endYear, final int endMonth, final int endDay) {
		sInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DatePickerDialog dialog = new DatePickerDialog(sInstance);
				dialog.setValue(startYear, startMonth, startDay, endYear, endMonth, endDay);
				dialog.show();
			}
		});
	}

	/**
	 * Stores a new array on each call, so a game that still holds an earlier array keeps the
	 * earlier range.
	 */
	public static void dismissDatePicker(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
		mDateRange = new int[] { startYear, startMonth, startDay, endYear, endMonth, endDay };
		Log.d("canimals", "date range: " + startYear + "." + startMonth + "." + startDay + " - " + endYear + "." + endMonth + "." + endDay);
	}

	/**
	 * The tests pass a font file path, a key of FontManager.enumerateFonts, and give the colour as
	 * RRGGBBAA, which is not the form mFontColor keeps.
	 */
	public static void showFontPicker(final String fontName, final int fontSize, final int fontColorValue) {
		sInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FontPickerDialog dialog = new FontPickerDialog(sInstance);
				dialog.setValue(fontName, fontSize, fontColorValue);
				dialog.show();
			}
		});
	}

	/**
	 * camera and gallery are the texts of the dialog's two labels. The option that is picked
	 * starts an activity, and onActivityResult keeps its result.
	 */
	public static void showCameraOption(final String camera, final String gallery) {
		sInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CameraOptionDialog dialog = new CameraOptionDialog(sInstance);
				dialog.setText(camera, gallery);
				dialog.show();
			}
		});
	}

	/**
	 * Runs on the caller's thread. The outcome reaches mPurchased later, through purchaseDone.
	 */
	public static void purchaseItem(String iapID) {
		sInstance.mIAPManager.purchaseItem(iapID);
	}

	/**
	 * The managers' product queries answer through posted callbacks, which is why
	 * StoreManagersTest idles the main looper before reading this.
	 */
	public static Object[] getIAPDatas() {
		return sInstance.mIAPManager.getIAPDatas();
	}

	public static void purchaseDone(boolean result) {
		mPurchased = result;
		Log.d("canimals", "purchaseDone: " + result);
	}
}
