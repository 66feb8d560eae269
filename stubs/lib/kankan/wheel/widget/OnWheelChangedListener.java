/*
 * Stand-in for the android-wheel (kankan) library, which no registry serves: the members the
 * app's timer and power-limit pickers call.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
