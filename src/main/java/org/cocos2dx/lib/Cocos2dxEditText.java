/*
 * Routes Android soft-keyboard input into the game's GL surface view rather than into the widget
 * itself. The EditText hands the keyboard a custom BaseInputConnection, which forwards committed
 * text, composing text, deletions, editor actions and key-up events to the surface view's
 * insertText, compText and deleteBackward. The connection keeps its own Editable buffer and a
 * composing flag. setComposingText fills the buffer and sets the flag, and finishComposingText or
 * clearPrevChar send the buffered text once and reset the flag. setCocos2dxGLSurfaceView must be
 * called before input arrives, and onCreateInputConnection must run before clearComposingText.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText {

	// ===========================================================
	// Fields
	// ===========================================================

	private Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
	
	/**
	 * Created lazily by onCreateInputConnection and then reused, so the buffer and composing flag
	 * survive when the keyboard asks for a connection again.
	 */
	private EditableInputConnection mInputConnection; 

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxEditText(final Context pContext) {
		super(pContext);
	}

	public Cocos2dxEditText(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}
	
	public Cocos2dxEditText(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
	}
	
	/**
	 * Every forwarding path dereferences this view, so it has to be set before any key or keyboard
	 * event reaches this widget.
	 */
	public void setCocos2dxGLSurfaceView(final Cocos2dxGLSurfaceView pCocos2dxGLSurfaceView) {
		this.mCocos2dxGLSurfaceView = pCocos2dxGLSurfaceView;
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pKeyEvent) {
		// super runs first so the EditText still sees the key, but this method returns true for
		// every key, marking each one as consumed.
		super.onKeyDown(pKeyCode, pKeyEvent);

		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			/* Hide keyboard when 'back'. */
			this.mCocos2dxGLSurfaceView.requestFocus();
		}

		return true;
	}
	
	/**
	 * mInputConnection is only set by onCreateInputConnection, which must run before this call.
	 */
	@Override public void clearComposingText() {
		this.mInputConnection.setComposingFlag(false);
		super.clearComposingText();
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Rewrites the editor info on each request: an empty hint, no auto-capitalisation, the
		// cursor at 0, multi-line text and no action button.
		outAttrs.hintText = "";
		outAttrs.initialCapsMode = 0;
		outAttrs.initialSelStart = 0;
		outAttrs.initialSelEnd = 0;
		outAttrs.actionLabel = null;
		outAttrs.label = "CanimalsDiary";
		
		outAttrs.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		outAttrs.imeOptions = EditorInfo.IME_ACTION_NONE;
		if (this.mInputConnection == null) {
			this.mInputConnection = new EditableInputConnection(this);
		}
		
		
		return this.mInputConnection;
	}
	

	/**
	 * Non-static inner class, so it can reach the outer widget's surface view field.
	 */
	public class EditableInputConnection extends BaseInputConnection
	{
		private final View mView;
		private SpannableStringBuilder mEditable;
		private boolean mB_Composing = false;
		
		public EditableInputConnection(View textview)
		{
			// Passing true makes BaseInputConnection act as a full editor that edits whatever
			// getEditable returns.
			super (textview, true);
			mView = textview;
			Editable.Factory factory = Editable.Factory.getInstance();
			// Keyboard edits land in this buffer, not in the widget's visible text. The cast holds
			// because the default Editable factory builds a SpannableStringBuilder.
			mEditable = (SpannableStringBuilder)factory.newEditable("");
		}
		
		/**
		 * Sends any pending composition to the game first. It then empties the widget's visible
		 * text, which is separate from the private buffer.
		 */
		public void clearPrevChar()
		{
			if (mB_Composing)
			{
				Cocos2dxEditText.this.mCocos2dxGLSurfaceView.insertText(mEditable.toString());
				mB_Composing = false;
			}
			
			((EditText)mView).setText("");
		}
		
		@Override
		public Editable getEditable()
		{
			// Returning the private buffer makes the edit methods in super modify mEditable, which
			// the methods that send composed text read back.
			return mEditable;
		}
		
		public void setComposingFlag(boolean flag)
		{
			this.mB_Composing = flag;
		}
		
		@SuppressLint("NewApi")
		@Override 
	    public boolean commitCorrection (CorrectionInfo correctionInfo)
		{
			Log.d("canimals", "commitCorrection");
			return super.commitCorrection(correctionInfo);
		}
		
		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength)
		{
			Log.d("canimals", "deleteSurroundingText  beforeLength :" + beforeLength + ",afterLength : " + afterLength);
			
			if(afterLength < 0) {
			    afterLength = 0;
			}
			// Calls deleteBackward once per char of beforeLength; the game's text has nothing after
			// its cursor. A negative afterLength is taken as 0 for super.
			for (int i = 0; i < beforeLength; i++)
			{
				Cocos2dxEditText.this.mCocos2dxGLSurfaceView.deleteBackward();
			}
			
			return super.deleteSurroundingText(beforeLength, afterLength);
		}

		@SuppressLint("NewApi")
		@Override 
		public boolean setComposingRegion(int start, int end)
		{
			Log.d("canimals", "setComposingRegion start :" + start + ",end : " + end);
			return super.setComposingRegion(start, end);
		}
		
	    @Override 
	    public boolean setSelection(int start, int end)
		{
	    	Log.d("canimals", "setSelection start :" + start + ",end : " + end);
			return super.setSelection(start, end);
		}
	    
	    @Override
	    public boolean commitCompletion(CompletionInfo text) 
	    {
	    	Log.d("canimals", "commitCompletion : " + text.getText().toString());
	    	return super.commitCompletion(text);
	    }
	    
	    
		@Override
		public boolean finishComposingText()
		{
			Log.d("canimals", "finishComposingText");
			// Example: after setComposingText("ab"), the buffer holds "ab" and the flag is true.
			// This call inserts "ab" once and clears the flag, so a second call inserts nothing.
			if (mB_Composing)
			{
				Cocos2dxEditText.this.mCocos2dxGLSurfaceView.insertText(mEditable.toString());
				mB_Composing = false;
			}
			return super.finishComposingText();
		}
		
		@Override
		public boolean commitText(CharSequence text, int newCursorPosition)
		{
			// super first writes the text into the buffer. The text is then sent to the game
			// directly and the buffer cleared, so it is not carried into the next composition.
			boolean ret = super.commitText(text, newCursorPosition);
			Cocos2dxEditText.this.mCocos2dxGLSurfaceView.insertText(text.toString());
			mEditable.clear();
			
			Log.d("canimals", "commitText : " + text.toString());
			
			return ret;
		}
		
		@Override 
		public boolean setComposingText(CharSequence text, int newCursorPosition)
		{
			// Clearing first leaves the buffer holding only the newest composing text. compText
			// then shows it in the game as text still being composed.
			mEditable.clear();
			boolean ret = super.setComposingText(text, newCursorPosition);
			
			Cocos2dxEditText.this.mCocos2dxGLSurfaceView.compText(text.toString(), true);
			mB_Composing = true;
			
			Log.d("canimals", "setComposingText : " + text.toString());
			
			
			return ret;
		}
		

		@Override 
		public boolean performEditorAction (int actionCode)
		{
			// Every action code, including IME_ACTION_NONE, is turned into a CRLF line break.
			boolean ret = super.performEditorAction(actionCode);
			Cocos2dxEditText.this.mCocos2dxGLSurfaceView.insertText("\r\n");
			
			mEditable.clear();
			
			
			return ret;
		}
		
		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			/*
			 * Handle numbers and the key code return.
			 */
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// A digit key-up maps to its value, for example KEYCODE_7 minus KEYCODE_0 gives 7,
				// and "7" is inserted.
				if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9){ /* Key code numbers 0 to 9 */
					Integer number = Integer.valueOf(event.getKeyCode() - KeyEvent.KEYCODE_0);
					
					Cocos2dxEditText.this.mCocos2dxGLSurfaceView.insertText(number.toString());
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL || event.getKeyCode() == KeyEvent.KEYCODE_BACK) { /* Backspace */
					Cocos2dxEditText.this.mCocos2dxGLSurfaceView.deleteBackward();
				} 
				else if (event.getKeyCode() == KeyEvent.KEYCODE_FORWARD_DEL)
				{
					Cocos2dxEditText.this.mCocos2dxGLSurfaceView.deleteBackward();
				}
				else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) /* Normal standard enter on regular keyboard*/
				{
					Cocos2dxEditText.this.mCocos2dxGLSurfaceView.insertText("\r\n");
					mEditable.clear();
				}
			}

			// Only ACTION_UP events are acted on. Down events and unlisted keys are never passed
			// to super, yet still return true, so they are consumed.
			return true;
		}
	}
	
}
