/*
 * Plain holder of three public strings, set and read directly by callers.
 */
package com.allerex.quicktouch.inland.bean;

public final class TextTriple {
    public String first;
    public String second;
    public String third;
}
