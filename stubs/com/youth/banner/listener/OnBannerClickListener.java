// Stand-in for the Banner library's OnBannerClickListener (com.youth.banner): reports the tapped page, counted from 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
