package jp.co.galnozo.kingblade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows are reordered by a long press on one row and a drag to another. The drop
 * listener gets both positions; a locked or default list does not drag.
 */
public class TouchListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener	mDropListener = null;
	private boolean			mLock = false;
	// The row being dragged, -1 while no drag is on.
	private int				mFrom = -1;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mLock || mDropListener == null) return false;
				mFrom = position;
				return true;
			}
		});
	}
	public void setDropListener(DropListener l) {
		mDropListener = l;
	}
	public void setLock(boolean lock) {
		mLock = lock;
	}
	public void setDefault() {
		mLock = true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFrom < 0) return super.onTouchEvent(ev);
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			int from = mFrom;
			mFrom = -1;
			if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION)
				mDropListener.drop(from, to);
		}
		return true;
	}
}
