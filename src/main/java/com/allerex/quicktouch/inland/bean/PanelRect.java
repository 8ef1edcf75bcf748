/*
 * Mutable panel rectangle: x and y position plus width and height.
 */
package com.allerex.quicktouch.inland.bean;

public final class PanelRect {

    public int x;
    public int y;
    public int width;
    public int height;

}
