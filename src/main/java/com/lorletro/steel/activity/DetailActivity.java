/*
 * Plain title-bar screen showing the detail-screen title string.
 */
package com.lorletro.steel.activity;

import com.lorletro.steel.R;

public class DetailActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.screen_title_detail;
    }
}
