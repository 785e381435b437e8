/*
 * An EditText whose input connection rejects committed text unless every character lies in one
 * Unicode range. Key events and selection changes pass through the wrapper unchanged.
 */
package com.dorlevo.doduotrip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class LimitEditText extends EditText {

	public LimitEditText(Context context) {
		super(context);
	}
	
	public LimitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LimitEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The wrapper is created non-mutable, so its target connection cannot later be swapped
        // with setTarget.
        return new mInputConnecttion(super.onCreateInputConnection(outAttrs), false);
    }

    class mInputConnecttion extends InputConnectionWrapper implements InputConnection {

        public mInputConnecttion(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Key events, such as backspace, bypass the character check entirely.
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean setSelection(int start, int end) {
            return super.setSelection(start, end);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // only accept text made entirely of CJK characters
            if (!text.toString().matches("[\u4e00-\u9fa5]+")) {
                // Returning false reports that nothing was committed. Empty text also fails
                // because the pattern needs at least one character, and mixed text is rejected as
                // a whole.
                return false;
            }
            return super.commitText(text, newCursorPosition);
        }
    }

}
