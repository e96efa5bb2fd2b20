package kankan.wheel.widget;

/**
 * Part of a small stand-in for the android-wheel widget, which no registry here serves: told each
 * time a wheel's current item changes.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
