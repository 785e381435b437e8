/*
 * A plain SeekBar that reports each size change to a SizeChangeListener before doing its own size
 * handling.
 */
package com.dorlevo.doduotrip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class FilterSeekbar extends SeekBar{

	public FilterSeekbar(Context context) {
		super(context);
	}
	
	public FilterSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FilterSeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// The listener is called with no null check, so setSizeChangeListener must be called
    	// before the bar is first laid out. The listener sees the new size before the superclass
    	// handles it.
    	sizeChangeListener.onSeekBarSizeChanged(w, h, oldw, oldh);
    	super.onSizeChanged(w, h, oldw, oldh);
    }
    
    SizeChangeListener sizeChangeListener;
    public void setSizeChangeListener(SizeChangeListener listener){
    	sizeChangeListener=listener;
    }
    
    public interface SizeChangeListener{
    	void onSeekBarSizeChanged(int w, int h, int oldw, int oldh);
    }
}
