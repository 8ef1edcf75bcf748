/*
 * Serializable holder of a title and a map from integer keys to strings.
 */
package com.allerex.quicktouch.inland.bean;

import java.io.Serializable;
import java.util.HashMap;

public final class LocalizedText implements Serializable {
    public HashMap<Integer, String> localizedNames;
    public String title;
}
