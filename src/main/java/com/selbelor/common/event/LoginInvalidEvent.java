/*
 * Field-less marker type; an instance carries no data beyond its class.
 */
package com.selbelor.common.event;

public class LoginInvalidEvent {
}
