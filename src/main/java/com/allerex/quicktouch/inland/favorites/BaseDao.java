/*
 * Gives each DAO its own DatabaseHelper, built from the given context.
 */
package com.allerex.quicktouch.inland.favorites;

import android.content.Context;

public class BaseDao {
    protected DatabaseHelper dbHelper = null;
    public BaseDao(Context context){
        dbHelper = new DatabaseHelper(context);
    }
}
