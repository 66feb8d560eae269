/*
 * Stand-in for the android-wheel (kankan) library, which no registry serves: an adapter gives a
 * wheel its item count and the text of each item.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Gives text only, whereas the library's adapter also builds the view of each item.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);
}
