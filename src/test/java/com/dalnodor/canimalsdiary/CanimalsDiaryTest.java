/*
 * Launches CanimalsDiary through Robolectric and checks how it is wired. The checks are: which
 * billing manager it picks from the installer package, that text sent through the edit text's
 * InputConnection reaches the GL view, and that camera and gallery results end up in the
 * activity's static fields. PickerDialogsTest and StoreManagersTest also use launch and
 * installedByTStore, so changing either helper changes those tests too.
 */
package com.dalnodor.canimalsdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CanimalsDiaryTest {

	static CanimalsDiary launch() {
		// setup() runs the whole start-up through resume, so onCreate has already set sInstance
		// and the billing manager when this returns.
		return Robolectric.buildActivity(CanimalsDiary.class).setup().get();
	}

	@Test
	public void launchChoosesTheStoreThatInstalledTheApp() {
		CanimalsDiary activity = launch();
		// Both views must share one parent, the FrameLayout built in onCreate.
		assertSame(activity.mEditText.getParent(), activity.mGLSurfaceView.getParent());
		assertTrue(activity.mIAPManager instanceof IABManager);

		// The installer is set after the first launch, so only the second launch sees the T store
		// and builds a TStoreIAPManager.
		installedByTStore();
		assertTrue(launch().mIAPManager instanceof TStoreIAPManager);
	}

	@Test
	public void typingReachesTheEngineView() {
		CanimalsDiary activity = launch();
		InputConnection input = activity.mEditText.onCreateInputConnection(new EditorInfo());

		input.commitText("ab", 1);
		// "ab" is committed at once; "c" stays composing text until finishComposingText commits
		// it.
		input.setComposingText("c", 1);
		assertEquals("c", activity.mGLSurfaceView.getComposingText());
		input.finishComposingText();
		// The second call has nothing left to commit, so the text must stay "abc", not "abcc".
		input.finishComposingText();
		assertEquals("abc", activity.mGLSurfaceView.getText());

		// Deleting two characters before the cursor, which is at the end, leaves "a". The test
		// then expects the 7 key and the back key to add nothing, and Enter to add "\r\n".
		input.deleteSurroundingText(2, 1);
		input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
		input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7));
		input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("a\r\n", activity.mGLSurfaceView.getText());

		activity.mEditText.requestFocus();
		// Pressing back on the focused edit text must move focus to the GL view.
		activity.mEditText.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.mGLSurfaceView.isFocused());
	}

	@Test
	public void cameraAndGalleryResultsAreKeptForTheGame() {
		CanimalsDiary activity = launch();

		// A 2x2 bitmap is enough to recognise the photo by its width.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		IntentForResult camera = choose(activity, R.id.camera_text);
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		assertEquals(CameraOptionDialog.REQ_CAMERA_SELECT, camera.requestCode);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, photo);
		assertEquals(2, CanimalsDiary.mPickedPhoto.getWidth());

		Uri image = Uri.parse("content://media/external/images/media/7");
		IntentForResult gallery = choose(activity, R.id.gallery_text);
		assertEquals("android.intent.action.GET_CONTENT", gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		assertEquals(CameraOptionDialog.REQ_IMAGE_SELECT, gallery.requestCode);
		// A cancelled result must leave mPickedImage as it was, which here is still null.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		assertEquals(null, CanimalsDiary.mPickedImage);
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
		assertEquals(image, CanimalsDiary.mPickedImage);
	}

	static void installedByTStore() {
		// The package must be the app's own, since onCreate asks for the installer of
		// getPackageName().
		RuntimeEnvironment.getApplication().getPackageManager()
				.setInstallerPackageName("com.dalnodor.canimalsdiary", CanimalsDiary.TSTORE_INSTALLER);
	}

	private static IntentForResult choose(CanimalsDiary activity, int label) {
		CanimalsDiary.showCameraOption("Camera", "Gallery");
		CameraOptionDialog dialog = (CameraOptionDialog) ShadowDialog.getLatestDialog();
		// A single ACTION_DOWN at (0, 0) must both close the dialog and start the activity, so the
		// labels act on touch down, not on a full click.
		dialog.findViewById(label).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(dialog.isShowing());
		// Gives the next activity that was started for a result, with its intent and request code.
		return shadowOf(activity).getNextStartedActivityForResult();
	}
}
