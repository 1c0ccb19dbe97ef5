/*
 * A URLSpan that draws its link text in a chosen color with no underline, plus a helper that lays
 * such spans over the URL spans already in a TextView's text.
 */
package com.comm;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class NoUnderlineSpan extends URLSpan
{
	private int color;
	 /**
	  * The color argument is a resource id; it is resolved to an ARGB value once, here, so no
	  * context is kept in the span.
	  */
	 public NoUnderlineSpan(String url, int color, Context context){  
	        super(url);  
	        this.color = context.getResources().getColor(color);  
	    }  
	  
	 @Override  
	 public void updateDrawState(TextPaint ds) {  
	        if(ds!=null){  
	            // A resolved value of 0 falls back to the paint's own link color.
	            if(color==0){  
	                ds.setColor(ds.linkColor);  
	            }else{  
	                ds.setColor(color);  
	            }  
	            ds.setUnderlineText(false);  
	        }  
	    }  
	 
	  /**
	   * The TextView's text must be Spannable, or the casts throw ClassCastException; each URLSpan
	   * found gets a NoUnderlineSpan with the same URL over the same start and end.
	   */
	  public static void setSpan(TextView mText, int color)
	  {
		  URLSpan spans[] =
		    (((Spannable)mText.getText()).getSpans(0, mText.getText().length() - 1,
		     URLSpan.class));
		    for(URLSpan orurl: spans)
		    {
		     String url = orurl.getURL();
		     int start = ((Spannable)mText.getText()).getSpanStart(orurl);
		     int end = ((Spannable)mText.getText()).getSpanEnd(orurl);
		     //去掉自带的下划线
		     NoUnderlineSpan modifyurl = new NoUnderlineSpan(url, color, mText.getContext());
		     
		     ((Spannable)mText.getText()).setSpan(modifyurl, start, end,
		      Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		    }
	  }
	  
	  /**
	   * Does not call super, so a click does not open the URL; the result of getURL is discarded.
	   */
	  @Override
	public void onClick(View widget) 
	  {
		getURL();
	  }  
	  
}
