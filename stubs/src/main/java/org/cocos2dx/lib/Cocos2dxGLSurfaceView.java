package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

/**
 * A plain stand-in for the cocos2d-x engine's GL view, which is not rebuilt here. It draws nothing
 * and keeps the text that the game would have received from Cocos2dxEditText, so that a run can
 * read it back.
 */
public class Cocos2dxGLSurfaceView extends View {

	private final StringBuilder mText = new StringBuilder();
	private String mComposingText = "";

	public Cocos2dxGLSurfaceView(final Context pContext) {
		super(pContext);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	public void insertText(final String pText) {
		this.mComposingText = "";
		// The engine's view queues this text to native code, but this stub only appends it.
		this.mText.append(pText);
	}

	public void deleteBackward() {
		if (this.mText.length() > 0) {
			this.mText.setLength(this.mText.length() - 1);
		}
	}

	public void compText(final String pText, final boolean pComposing) {
		this.mComposingText = pComposing ? pText : "";
	}

	public String getText() {
		return this.mText.toString();
	}

	public String getComposingText() {
		return this.mComposingText;
	}
}
