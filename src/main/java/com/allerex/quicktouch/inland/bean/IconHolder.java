/*
 * Pairs an action id with the view found by that id inside a root view, plus a layout id, order,
 * mode and an optional view id. The two factories differ only in the layout id: create takes it as
 * an argument, while createWithLayout fixes it to the custom main layout and also stores viewId.
 * Two static tables sort action ids 0 to 8 into a category and a subtype.
 */
package com.allerex.quicktouch.inland.bean;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.util.Logger;

/**
 * 图标的UI
 */
public final class IconHolder {
    public View view;
    public int actionId;
    public int layoutId;
    public int order;
    public int mode;
    public int viewId;

    /**
     * Creates an {@link IconHolder} and looks up its view by id.
     *
     * @param view Root view, should contains the children view you want have
     */
    public static IconHolder create(View view, int id, int layoutId,
                                    int order, int mode) {
        final IconHolder bean = new IconHolder();
        bean.actionId = id;
        bean.layoutId = layoutId;
        bean.order = order;
        bean.mode = mode;
        // A null root leaves view null, and a failed lookup is logged and also leaves it null, so
        // callers must check view before using it.
        if (view != null) {
            try {
                bean.view = view.findViewById(id);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException("IconBean", e);
            }
        }
        return bean;
    }

    public static IconHolder createWithLayout(View view, int id, int order, int mode, int viewId) {
        final IconHolder bean = new IconHolder();
        bean.actionId = id;
        bean.layoutId = R.id.lay_main_custom;
        bean.order = order;
        bean.mode = mode;
        bean.viewId = viewId;
        if (view != null) {
            try {
                bean.view = view.findViewById(id);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException("IconBean", e);
            }
        }
        return bean;
    }


    /**
     * Finds a child of the held view by id and recolours it, casting it to TextView. It does
     * nothing when the view or the child is missing, and returns this so calls can be chained.
     */
    public IconHolder setTextColor(int id, ColorStateList colors) {
        if (view != null) {
            TextView tv = (TextView) view.findViewById(id);
            if (tv != null) {
                tv.setTextColor(colors);
            }
        }
        return this;
    }


    /**
     * 得到一个Action是属于哪个Category的。
     */
    public static int getActionCategory(int actionId) {
        // Groups ids in threes: 0, 6 and 7 give 0; 1, 5 and 8 give 1; 2, 3 and 4 give 2; any other
        // id gives -1.
        switch (actionId) {
            case 0:
            case 6:
            case 7:
                return 0;
            case 1:
            case 5:
            case 8:
                return 1;
            case 2:
            case 3:
            case 4:
                return 2;
            default:
                return -1;
        }
    }


    /**
     * 动作的子类型标识。
     *
     * @param actionId
     * @return
     */
    public static int getActionSubtype(int actionId) {
        // With getActionCategory, this gives each id from 0 to 8 a distinct pair; for example, id
        // 5 is category 1, subtype 2. Ids outside 0 to 8 give -1.
        switch (actionId) {

            case 0:
            case 1:
            case 2:
                return 0;
            case 3:
            case 7:
            case 8:
                return 1;
            case 4:
            case 5:
            case 6:
                return 2;
            default:
                return -1;
        }
    }
}
