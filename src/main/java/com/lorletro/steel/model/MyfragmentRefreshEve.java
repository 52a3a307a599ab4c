/*
 * Event object carrying a single boolean that is fixed at construction.
 */
package com.lorletro.steel.model;

/**
 * 通知“我的”页面刷新
 */
public class MyfragmentRefreshEve {

    private boolean refresh;

    public MyfragmentRefreshEve(boolean refresh) {
        this.refresh = refresh;
    }
}
