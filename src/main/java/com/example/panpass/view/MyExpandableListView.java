/*
 * An ExpandableListView that styles itself in both constructors, with no group arrows, scroll bar,
 * dividers or selection highlight.
 */
package com.example.panpass.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MyExpandableListView extends ExpandableListView {

	public MyExpandableListView(Context context) {
		super(context);
		init();
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		this.setVerticalScrollBarEnabled(false);
		this.setGroupIndicator(null);
		// A transparent cache hint stops the list painting a solid background while scrolling.
		this.setCacheColorHint(Color.TRANSPARENT); 
		// A height of zero hides the dividers between rows.
		this.setDividerHeight(0); 
		this.setChildrenDrawnWithCacheEnabled(false); 
		this.setGroupIndicator(null);
		
		// With a transparent selector, a pressed row shows no highlight.
		ColorDrawable drawable_tranparent_ = new ColorDrawable(Color.TRANSPARENT); 
		this.setSelector(drawable_tranparent_);
	}
}
