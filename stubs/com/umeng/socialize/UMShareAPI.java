// Stand-in for the unserved Umeng share SDK: UMShareAPI (WeChat sign-in; answers as on a phone without WeChat,
// or, with the system property steel.wechat.uid, as a signed-in WeChat user of that uid)
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

public class UMShareAPI {

    // 获取用户资料的 action 序号
    private static final int ACTION_GET_PROFILE = 2;
    static final String NOT_INSTALL = "错误码：2008 错误信息：没有安装应用 (WeChat is not installed)";

    private static final UMShareAPI instance = new UMShareAPI();
    private UMShareConfig config;

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        // 未安装微信：onStart 之后 onError；设了 steel.wechat.uid：onStart 之后 onComplete，资料里带 uid
        final String uid = System.getProperty("steel.wechat.uid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (uid != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, Collections.singletonMap("uid", uid));
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE, new Throwable(NOT_INSTALL));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 没有微信页面返回结果，无事可做
    }
}
