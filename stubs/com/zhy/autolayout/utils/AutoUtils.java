// Stand-in for the AutoLayout library's AutoUtils (com.zhy:autolayout): sizes are kept as the layout gives them.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    // the real library rescales to a design width; here the view keeps its layout sizes
    public static void auto(View view) {
    }

    public static void autoSize(View view) {
    }
}
