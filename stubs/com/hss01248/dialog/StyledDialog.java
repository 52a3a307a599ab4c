// Stand-in for the unserved hss01248 DialogUtil library: StyledDialog (bottom item list)
package com.hss01248.dialog;

import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyItemDialogListener;

import java.util.List;

public class StyledDialog {

    public static ConfigBean buildBottomItemDialog(List<? extends CharSequence> words, CharSequence bottomTxt,
                                                   MyItemDialogListener listener) {
        return new ConfigBean(words, bottomTxt, listener);
    }
}
