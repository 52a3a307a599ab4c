/*
 * Event carrying a balance string that is set only by the constructor.
 */
package com.lorletro.steel.model;

/**
 * 余额变化事件（充值成功后发出）
 */
public class BalanceEve {

    private String balance;

    public BalanceEve(String balance) {
        this.balance = balance;
    }
}
