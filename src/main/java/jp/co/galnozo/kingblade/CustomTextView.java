/*
 * Text view that paints a row of colour swatches at its right edge and then draws its text, using
 * the typeface held by the RAVE application object. setData supplies the swatch count and the
 * colour, white and yellow arrays, and onSizeChanged records the width and height. onDraw uses
 * both, so swatches appear only after setData gives a positive count.
 */
package jp.co.galnozo.kingblade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
	private RAVE rave;
	private int tsize = 0,w,h,s,tbl[]=new int[30],wht[]=new int[30],yel[]=new int[30];
	private boolean isdef,lock;
	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rave = ((RAVE) context.getApplicationContext());
		setTypeface(rave.typeface);
	}
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rave = ((RAVE) context.getApplicationContext());
		setTypeface(rave.typeface);
		// Swatch width is three quarters of the device width divided by 30; for example, a width
		// of 1080 gives 27 pixels. The other constructors leave it 0.
		s=(int)(rave.deviceW * 3.0 / 4.0/ 30.0);
	}
	public CustomTextView(Context context) {
		super(context);
		rave = ((RAVE) context.getApplicationContext());
		setTypeface(rave.typeface);
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
	    if(focused)
	    {
	        super.onFocusChanged(focused, direction, previouslyFocusedRect);
	    }
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
	    if(focused)
	    {
	        super.onWindowFocusChanged(focused);
	    }
	}

	@Override
	public boolean isFocused() {
	    return true;
	}
	public void setData(boolean isdef,boolean lock,int tsize,int tbl[],int wht[],int yel[]){
		this.isdef = isdef;
		this.lock = lock;
		this.tsize = tsize;
		this.tbl=tbl;
		this.wht=wht;
		this.yel=yel;
	}
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld){
		this.w = xNew;
		this.h = yNew;
		super.onSizeChanged(xNew, yNew, xOld, yOld);
	}
	/**
	 * Lightens a colour by the white level w. Greys simply add w to each channel. For other
	 * colours, if the brightest channel is under 255, each nonzero channel is first raised by 30%
	 * of (255 + value). Each nonzero channel is then pulled halfway toward the original brightest
	 * value. Finally every channel gains 5/6 of w and is clamped to 255. Example: (100,0,0) with w
	 * 30 gives (178,25,25).
	 */
	protected int GetNewRGB(int r,int g,int b,int w){
		double R=r,G=g,B=b,L,fw=w;
		int W=(int)(fw*2.5/3.0);
		if(r==g&&r==b) W=w;
		else{
			L=Math.max(R,Math.max(G,B));
			if(L<255){
				if(r!=0) R+=(255.0+R)*0.3;
				if(g!=0) G+=(255.0+G)*0.3;
				if(b!=0) B+=(255.0+B)*0.3;
			}
			if(r!=0&&R!=L) R+=(L-R)/2.0;
			if(g!=0&&G!=L) G+=(L-G)/2.0;
			if(b!=0&&B!=L) B+=(L-B)/2.0;
		}
		R+=W;G+=W;B+=W;
		if(R>255) R=255;
		if(G>255) G=255;
		if(B>255) B=255;
		return Color.rgb((int)R,(int)G,(int)B);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint tp = getPaint();
		int cr;
		if(tsize>0){
			for(int i=tsize;i>0;i--){
				tp.setStyle(Paint.Style.STROKE);
				tp.setStrokeWidth(2);
				tp.setColor(0xFF000000);
				// Each rectangle extends past the right edge. Drawing from i=tsize down to 1
				// leaves only an s-wide strip of each rectangle visible, so entries read left to
				// right.
				canvas.drawRect(w-s*i,0,w+(i-1)*s,h,tp);					
				tp.setStyle(Paint.Style.FILL);						
				cr=tbl[tsize-i];
				tp.setColor(isdef?rave.fake[tsize-i]:this.GetNewRGB(Color.red(cr),Color.green(cr),Color.blue(cr),wht[tsize-i]));
				canvas.drawRect(w-s*i+1,1,w+(i-1)*s-1,h-1,tp);					
			}
			
		}
		super.onDraw(canvas);
		
	}
}
