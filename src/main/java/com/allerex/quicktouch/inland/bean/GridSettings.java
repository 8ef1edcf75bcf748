/*
 * Serializable row and column counts for a grid, with the supported row and column values listed,
 * each holding only 1.
 */
package com.allerex.quicktouch.inland.bean;

import java.io.Serializable;

public final class GridSettings implements Serializable {

    public static final int[] SUPPORTED_ROWS = {1};
    public static final int[] SUPPORTED_COLUMNS = {1};

    public int rows;
    public int columns;

}
