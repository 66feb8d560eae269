/*
 * Builds one RadioButton per item in code inside dialog_item_select, records the last one clicked
 * in mSelected, and passes that index to onConfirm when OK is pressed.
 */
package com.branoro.air.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;

/**
 * A titled choice of one of several items, starting at the given one. OK calls onConfirm with the
 * chosen item's index, and the subclass closes the dialog; Cancel closes it.
 */
public abstract class ItemSelectDialog extends Dialog {

    /**
     * Starts as the given index and changes only on a button click, so OK with no click passes
     * that index back even when it matches no item, for example -1.
     */
    private int mSelected;

    public ItemSelectDialog(Context context, int selected, String[] items, String title) {
        super(context, R.style.my_loading_dialog);
        mSelected = selected;
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_item_select, null);
        ((TextView) layout.findViewById(R.id.item_select_title)).setText(title);
        RadioGroup group = (RadioGroup) layout.findViewById(R.id.item_select_group);
        for (int i = 0; i < items.length; i++) {
            RadioButton button = new RadioButton(context);
            // The id is set before addView and read back by group.check to mark the starting
            // button.
            button.setId(View.generateViewId());
            button.setText(items[i]);
            group.addView(button);
            if (i == selected) {
                group.check(button.getId());
            }
            // A final copy of i, so each listener keeps its own index.
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelected = index;
                }
            });
        }
        layout.findViewById(R.id.item_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.findViewById(R.id.item_select_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(mSelected);
            }
        });
        setContentView(layout);
    }

    public abstract void onConfirm(int selected);
}
