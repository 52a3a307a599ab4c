package com.lorletro.steel.model;

/**
 * 积分变化事件，积分商城页面收到后刷新积分
 */
public class IntegralEve {
}
