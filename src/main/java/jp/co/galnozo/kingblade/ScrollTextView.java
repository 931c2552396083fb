package jp.co.galnozo.kingblade;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Row text that always reports focus, so that a long line scrolls as a marquee (set in the layout).
 * With no swatch data, CustomTextView draws only the text.
 */
public class ScrollTextView extends CustomTextView {
	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
