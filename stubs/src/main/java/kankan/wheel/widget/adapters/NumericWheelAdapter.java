package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Part of a small stand-in for the android-wheel widget, which no registry here serves: the
 * numbers minValue..maxValue as a wheel's items.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<Integer> {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, range(minValue, maxValue));
	}

	private static Integer[] range(int minValue, int maxValue) {
		Integer[] numbers = new Integer[maxValue - minValue + 1];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = minValue + i;
		}
		return numbers;
	}
}
