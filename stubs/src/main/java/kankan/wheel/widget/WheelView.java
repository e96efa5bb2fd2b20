package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A small stand-in for the android-wheel widget, which no registry here serves. It shows its
 * current item's view from the adapter; a tap on its lower half turns it to the next item, on its
 * upper half to the one before.
 */
public class WheelView extends FrameLayout {

	private ArrayWheelAdapter<?> mAdapter;
	private int mCurrentItem = 0;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		showCurrentItem();
	}

	/**
	 * Keeps the index within the adapter's items, and tells each changing listener when the item
	 * changes.
	 */
	public void setCurrentItem(int index) {
		// Out-of-range indexes are clamped here, while the library's wheel ignores them unless it
		// is cyclic.
		index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		if (index == mCurrentItem)
			return;

		int oldValue = mCurrentItem;
		mCurrentItem = index;
		showCurrentItem();
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, oldValue, mCurrentItem);
		}
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The library turns its wheel by drag and fling scrolling, but this stub steps one item
		// per tap.
		if (event.getAction() == MotionEvent.ACTION_UP && mAdapter != null) {
			setCurrentItem(mCurrentItem + (event.getY() > getHeight() / 2 ? 1 : -1));
		}
		return true;
	}

	private void showCurrentItem() {
		View cachedView = getChildCount() > 0 ? getChildAt(0) : null;
		removeAllViews();
		if (mCurrentItem < mAdapter.getItemsCount()) {
			addView(mAdapter.getItem(mCurrentItem, cachedView, this));
		}
	}
}
