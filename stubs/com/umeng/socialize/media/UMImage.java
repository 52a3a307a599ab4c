// Stand-in for the unserved Umeng share SDK: UMImage (share thumbnail)
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private String url;
    private int resId;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
