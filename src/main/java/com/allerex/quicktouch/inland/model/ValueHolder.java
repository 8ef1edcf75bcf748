/*
 * Mutable holder for one string value, which is null until it is assigned.
 */
package com.allerex.quicktouch.inland.model;

public final class ValueHolder {

    public String value;
}
