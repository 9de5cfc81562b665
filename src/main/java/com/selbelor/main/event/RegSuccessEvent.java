package com.selbelor.main.event;

/**
 * 注册成功
 */

public class RegSuccessEvent {
}
