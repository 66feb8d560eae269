package com.branoro.air.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.branoro.air.ui.R;

/**
 * The range of a geofence: 1 to 10 miles or kilometres. It starts at the index given (range - 1)
 * and at the unit given as the choice lists it (0 miles, 1 kilometres); OK calls onConfirm with the
 * range and the unit as GeolocationActivity keeps it (0 kilometres, 1 miles), and the subclass
 * closes the dialog. Cancel closes it.
 */
public abstract class GeoRangeSelectDialog extends Dialog {

    private static final int MAX_RANGE = 10;

    public GeoRangeSelectDialog(Context context, int selected, int unit) {
        super(context, R.style.my_loading_dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_geo_range_select, null);
        final NumberPicker range = (NumberPicker) layout.findViewById(R.id.geo_range_picker);
        range.setMinValue(1);
        range.setMaxValue(MAX_RANGE);
        range.setValue(Math.max(1, Math.min(MAX_RANGE, selected + 1)));
        final RadioGroup units = (RadioGroup) layout.findViewById(R.id.geo_range_unit);
        units.check(unit == 0 ? R.id.geo_range_mile : R.id.geo_range_kilometer);
        layout.findViewById(R.id.geo_range_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.findViewById(R.id.geo_range_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(range.getValue(), units.getCheckedRadioButtonId() == R.id.geo_range_mile ? 1 : 0);
            }
        });
        setContentView(layout);
    }

    public abstract void onConfirm(int selected, int unit);
}
