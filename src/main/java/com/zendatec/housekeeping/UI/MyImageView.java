/*
 * Square ImageView whose height is measured with the width's spec, so an exact 300 px width spec
 * yields a 300 by 300 view.
 */
package com.zendatec.housekeeping.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}  
	
	public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
	  
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// 高度取宽度的测量规格，保持正方形
    	super.onMeasure(widthMeasureSpec, widthMeasureSpec);  
    }
}
