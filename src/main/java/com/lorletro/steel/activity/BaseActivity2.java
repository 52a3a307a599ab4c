/*
 * back() only delegates to closeCurrActivity, so each subclass decides how it closes.
 */
package com.lorletro.steel.activity;

/**
 * 带自定义关闭动画的界面基类：返回时调用子类的 closeCurrActivity。
 */
public abstract class BaseActivity2 extends BaseActivity {

    public void back() {
        closeCurrActivity();
    }

    public abstract void closeCurrActivity();
}
