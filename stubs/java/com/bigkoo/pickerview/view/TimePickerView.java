// Stand-in for Android-PickerView's TimePickerView: a Dialog with a DatePicker and a confirm button.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private final Dialog dialog;
    private final Button confirmButton;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date) {
        this.listener = listener;
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Only year, month and day can be picked in this stub, from a calendar DatePicker in a
        // Dialog, whereas the library shows scrolling wheels.
        final DatePicker picker = new DatePicker(context);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        root.addView(picker);
        confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(v -> {
            Calendar picked = (Calendar) date.clone();
            picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            confirm(picked.getTime());
        });
        root.addView(confirmButton);
        dialog.setContentView(root);
    }

    public void show() {
        dialog.show();
    }

    /** Test hook (also what the confirm button does): closes the dialog and reports the date. */
    public void confirm(Date date) {
        dialog.dismiss();
        listener.onTimeSelect(date, confirmButton);
    }
}
