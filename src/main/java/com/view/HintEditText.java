/*
 * Keeps an EditText's hint at a fixed 14dp, independent of the typed text size, by wrapping the
 * hint in an absolute size span.
 */
package com.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.EditText;

public class HintEditText extends EditText {

	public HintEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHint();
	}

	public HintEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHint();
	}

	public HintEditText(Context context) {
		super(context);
		initHint();
	}

	public void initHint(){
		if(getHint()==null){// 代码中创建或布局未设hint时没有可设置字号的提示
			return;
		}
		// The span covers the whole hint; passing true as the second argument makes 14 mean
		// density-independent pixels.
		SpannableString ss=new SpannableString(getHint());
		 AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14,true);
         ss.setSpan(ass,0,ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         setHint(new SpannedString(ss));
	}
	/**
	 * Replaces the hint with the given text at the same 14dp size; a plain setHint would drop the
	 * span, so the hint would fall back to the text size.
	 */
	public void setDefHint(String hint){
		SpannableString ss=new SpannableString(hint);
		 AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14,true);
         ss.setSpan(ass,0,ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         setHint(new SpannedString(ss));
	}
	
	/**
	 * Does the same, reading the hint text from a string resource.
	 */
	public void setDefHint(int hintRid){
		SpannableString ss=new SpannableString(getResources().getString(hintRid));
		 AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14,true);
        ss.setSpan(ass,0,ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setHint(new SpannedString(ss));
	}
	
	
	
}
