/*
 * Fetches one page of themes for a ThemeShopActivity in a BackgroundTask and returns it through a
 * ThemeCallback. loadThemes builds a ThemeTask with the page index and size and executes it. The
 * task calls the theme package's loadThemes with the activity as context, and onPostExecute passes
 * the list and the page index to onThemesLoaded.
 */
package com.allerex.quicktouch.inland.actions2;

import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.calbevex.easytouch.ui350.ThemeShopActivity;

import java.util.ArrayList;

/**
 * 异步加载主题列表数据，通过接口回调返回结果
 *
 */
public final class ThemeLoader {
    ThemeShopActivity activity;
    public ThemeTask loadTask;

    public ThemeLoader(ThemeShopActivity act){
        activity = act;
    }

    public void loadThemes(ThemeCallback callback, int pageIndex, int pageSize){
        loadTask = new ThemeTask(callback,pageIndex,pageSize);
        loadTask.execute();
    }

    public final class ThemeTask extends BackgroundTask {
        ThemeCallback callback;
        int pageIndex,pageSize;
        ThemeTask(ThemeCallback callback, int pageIndex,int pageSize) {
            this.callback = callback;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        @Override
        protected Object doInBackground2() {
            // The fully qualified name is required because this class has the same simple name,
            // ThemeLoader.
            ArrayList<ThemeBean> result = com.allerex.quicktouch.inland.theme.ThemeLoader.loadThemes(activity,pageIndex,pageSize);
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            ArrayList<ThemeBean> result = (ArrayList<ThemeBean>) o;
            callback.onThemesLoaded(result,pageIndex);
        }
    }

    public interface ThemeCallback {
        void onThemesLoaded(ArrayList<ThemeBean> result, int page);
    }
}
