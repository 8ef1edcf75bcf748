/*
 * Mutable holder of one string that a callee can set for its caller to read.
 */
package com.allerex.quicktouch.inland.bean;

public final class ValueHolder {
    public String value;
}
