/*
 * Immutable carrier of a phone number, set once in the constructor and read back through getphone.
 */
package com.lorletro.steel.model;

/**
 * 把手机号带回登录页
 */
public class LoginEvent {

    private String phone;

    public LoginEvent(String phone) {
        this.phone = phone;
    }

    public String getphone() {
        return phone;
    }
}
