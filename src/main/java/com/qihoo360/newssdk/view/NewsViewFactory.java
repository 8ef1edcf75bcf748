/*
 * Turns FeedItems into views using the ContainerType tables keyed by FeedItem.subType. createView
 * builds the mapped class by reflection, getTypeIndex returns its index, and removeUnsupported
 * drops items that have no mapped class; NewsGridView calls removeUnsupported before createView.
 */
package com.qihoo360.newssdk.view;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.view.ContainerTypes.ContainerType;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.List;

public final class NewsViewFactory {

    public static int getTypeIndex(FeedItem item) {
        // A null item and an unknown subtype both return 0, which is also CT0's index.
        if (item == null) {
            return 0;
        } else {
            Integer index = ContainerType.indexes.get(item.subType);
            return index != null ? index : 0;
        }
    }

    public static BaseNewsView createView(Context context, FeedItem data) {
        if (data == null) {
            return null;
        }
        String className = ContainerType.containerClasses.get(data.subType);
        // Every failure is caught and returns null: a missing class, no public (Context, FeedItem)
        // constructor, a constructor that throws, or a class that is not a BaseNewsView
        // (ClassCastException).
        if (!TextUtils.isEmpty(className)) {
            try {
                Class<?> c = Class.forName(className);
                Constructor<?> cons = c.getConstructor(new Class[] {Context.class, FeedItem.class});
                BaseNewsView view = (BaseNewsView) cons.newInstance(new Object[] {context, data});
                return view;
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Filters in place through the iterator, so the list must support removal, and callers holding
     * the same list see the change.
     */
    public static void removeUnsupported(List<FeedItem> list) {
        if (list == null) {
            return;
        }
        if (list.size() > 0) {
            Iterator<FeedItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                FeedItem data = iterator.next();
                // Null elements stay in the list; createView returns null for them later.
                if (data != null) {
                    String className = ContainerType.containerClasses.get(data.subType);
                    if (TextUtils.isEmpty(className)) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
