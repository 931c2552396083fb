package jp.co.galnozo.kingblade;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A row of the base colour table, painted in its colour.
 */
public class TableTextView extends TextView {
	public TableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Paints the row in color, with black text on light colours and white text on dark ones.
	 */
	public void setBColor(int color) {
		setBackgroundColor(color);
		int light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114;
		setTextColor(light > 128000 ? Color.BLACK : Color.WHITE);
	}
}
