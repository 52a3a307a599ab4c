// Stand-in for the unserved Umeng share SDK: SHARE_MEDIA (platforms the app uses)
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
