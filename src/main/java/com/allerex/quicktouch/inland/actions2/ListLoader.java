/*
 * Loads one page of ThemeBean items through ThemeLoader.loadIcons in a BackgroundTask and reports
 * the list to a ListCallback. Unlike CityLoader, it has no error handling around the fetch, and it
 * does not pass the page index to the callback.
 */
package com.allerex.quicktouch.inland.actions2;

import android.content.Context;

import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.theme.ThemeLoader;

import java.util.ArrayList;

public final class ListLoader {
    Context context;
    private ListTask loadTask;

    public ListLoader(Context context) {
        this.context = context;
    }

    public void loadItems(ListCallback callback, int pageIndex, int pageSize){
        loadTask = new ListTask(callback,pageIndex,pageSize);
        loadTask.execute();
    }

    private final class ListTask extends BackgroundTask {
        ListCallback callback;
        int pageIndex,pageSize;
        ListTask(ListCallback callback, int pageIndex,int pageSize) {
            this.callback = callback;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        @Override
        protected Object doInBackground2() {
            new ThemeLoader();
            // Whatever loadIcons returns, including null, reaches onItemsLoaded unchanged after
            // the cast in onPostExecute.
            ArrayList<ThemeBean> result = ThemeLoader.loadIcons(context,pageIndex,pageSize);
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            ArrayList<ThemeBean> result = (ArrayList<ThemeBean>) o;
            callback.onItemsLoaded(result);
        }
    }

    public interface ListCallback {
        public void onItemsLoaded(ArrayList<ThemeBean> result);
    }
}
