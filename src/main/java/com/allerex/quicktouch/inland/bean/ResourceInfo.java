/*
 * Plain holder of five public strings with no behavior; callers set and read them directly.
 */
package com.allerex.quicktouch.inland.bean;

public final class ResourceInfo {
    public String extra;
    public String hint;
    public String label;
    public String tip;
    public String value;
}
