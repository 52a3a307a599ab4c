// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): a dialog with three linked NumberPicker columns.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

/**
 * Builds its own Dialog holding a title bar and three NumberPicker columns, refills the later
 * columns when an earlier one changes, and on confirm passes the three selected indexes to the
 * builder's listener.
 */
public class OptionsPickerView {
    private final OptionsPickerBuilder mBuilder;
    private final Dialog mDialog;
    private final NumberPicker mWheel1, mWheel2, mWheel3;
    private List<?> mOptions1;
    private List<? extends List<?>> mOptions2;
    private List<? extends List<? extends List<?>>> mOptions3;

    public OptionsPickerView(final OptionsPickerBuilder builder) {
        mBuilder = builder;
        Context context = builder.context;
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);

        // title bar: cancel, title, confirm
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = barText(context, builder.cancelText, builder.subCalSize, builder.cancelColor, pad);
        TextView title = barText(context, builder.titleText, builder.titleSize, builder.titleColor, pad);
        title.setGravity(Gravity.CENTER);
        final TextView submit = barText(context, builder.submitText, builder.subCalSize, builder.submitColor, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        mWheel1 = wheel(context, wheels);
        mWheel2 = wheel(context, wheels);
        mWheel3 = wheel(context, wheels);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // a new choice in one column refills the columns after it
        mWheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(0);
                fillThird(0);
            }
        });
        mWheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillThird(0);
            }
        });

        // The picker always opens here as a separate Dialog, while the library by default adds its
        // view to the activity's window and uses a dialog only when set up to.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null && mOptions1 != null && !mOptions1.isEmpty()) {
                    builder.listener.onOptionsSelect(mWheel1.getValue(), mWheel2.getValue(), mWheel3.getValue(), submit);
                }
                mDialog.dismiss();
            }
        });
    }

    // three levels: options2.get(i) belongs to options1.get(i), options3.get(i).get(j) to options2.get(i).get(j)
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        mOptions1 = options1Items;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        fill(mWheel1, mOptions1, mBuilder.option1, mBuilder.cyclic1);
        fillSecond(mBuilder.option2);
        fillThird(mBuilder.option3);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void show() {
        mDialog.show();
    }

    private void fillSecond(int select) {
        int i = mWheel1.getValue();
        fill(mWheel2, i < mOptions2.size() ? mOptions2.get(i) : null, select, mBuilder.cyclic2);
    }

    private void fillThird(int select) {
        int i = mWheel1.getValue();
        int j = mWheel2.getValue();
        List<?> items = null;
        if (i < mOptions3.size() && j < mOptions3.get(i).size()) {
            items = mOptions3.get(i).get(j);
        }
        fill(mWheel3, items, select, mBuilder.cyclic3);
    }

    // shows the items in a column (one empty row when there are none) and selects one
    private static void fill(NumberPicker wheel, List<?> items, int select, boolean cyclic) {
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int k = 0; k < count; k++) {
            texts[k] = text(items.get(k));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(cyclic);
        wheel.setValue(Math.max(0, Math.min(select, texts.length - 1)));
    }

    // an item's text: its getPickerViewText() when it has one (as the library's IPickerViewData), else toString()
    private static String text(Object item) {
        if (item instanceof String) {
            return (String) item;
        }
        try {
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }

    private static TextView barText(Context context, String text, int sp, int color, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private static NumberPicker wheel(Context context, LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(context);
        // choosing only, no typing
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }
}
