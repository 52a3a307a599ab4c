// Stand-in for the unserved update-app library (com.vector.update_app): UpdateCallback
package com.vector.update_app;

public abstract class UpdateCallback {

    // 解析服务器返回的 json
    protected abstract UpdateAppBean parseJson(String json);

    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    protected void noNewApp(String error) {
    }

    public abstract void onBefore();

    public abstract void onAfter();
}
