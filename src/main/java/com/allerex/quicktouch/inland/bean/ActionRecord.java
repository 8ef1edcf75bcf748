/*
 * Plain mutable record of one action: id, name, type, data and time.
 */
package com.allerex.quicktouch.inland.bean;

public final class ActionRecord {
    public int id;
    public String name;
    public int type;
    public String data;
    public long time;

}
