// Stand-in for the unserved hss01248 DialogUtil library: ConfigBean (shows the bottom item dialog)
package com.hss01248.dialog.config;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hss01248.dialog.MyActyManager;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.List;

/**
 * Builds and at once shows a full-width, bottom-anchored dialog on MyActyManager's current
 * activity, with one 50 dp row per word and then a cancel row; tapping a word dismisses the dialog
 * and reports its text and index.
 */
public class ConfigBean {

    private final List<? extends CharSequence> words;
    private final CharSequence bottomTxt;
    private final MyItemDialogListener listener;

    public ConfigBean(List<? extends CharSequence> words, CharSequence bottomTxt, MyItemDialogListener listener) {
        this.words = words;
        this.bottomTxt = bottomTxt;
        this.listener = listener;
    }

    public Dialog show() {
        Activity activity = MyActyManager.getInstance().getCurrentActivity();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < words.size(); i++) {
            final CharSequence text = words.get(i);
            final int position = i;
            TextView item = newItem(activity, text);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onItemClick(text, position);
                }
            });
            root.addView(item);
        }
        // 底部取消
        TextView cancel = newItem(activity, bottomTxt);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(cancel);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }

    private static TextView newItem(Activity activity, CharSequence text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                activity.getResources().getDisplayMetrics());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return tv;
    }
}
