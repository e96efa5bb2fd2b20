package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Part of a small stand-in for the android-wheel widget, which no registry here serves: a wheel's
 * items, each shown as a TextView.
 */
public class ArrayWheelAdapter<T> {

	private final Context mContext;
	private final T[] mItems;
	private int mTextSize = 24;

	public ArrayWheelAdapter(Context context, T[] items) {
		mContext = context;
		mItems = items;
	}

	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	public int getItemsCount() {
		return mItems.length;
	}

	protected void configureTextView(TextView view) {
		view.setTextSize(mTextSize);
		view.setGravity(Gravity.CENTER);
	}

	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(mContext);
		// An out-of-range index throws here, where the library's adapter returns null.
		view.setText(String.valueOf(mItems[index]));
		configureTextView(view);
		return view;
	}
}
