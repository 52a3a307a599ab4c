/*
 * Gives the plain screen the password-change title string resource.
 */
package com.lorletro.steel.activity;

import com.lorletro.steel.R;

public class ModifyPswActivity extends PlainActivity {

    @Override
    protected int titleRes() {
        return R.string.screen_title_modify_psw;
    }
}
