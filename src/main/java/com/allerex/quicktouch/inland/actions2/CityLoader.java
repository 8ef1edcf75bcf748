/*
 * Runs a city search as a BackgroundTask and hands the result to a CityCallback. loadCities builds
 * a CityTask with the callback, page and keyword and calls execute on it. The task's
 * doInBackground2 calls the static ThemeLoader.searchThemes with the loader's context.
 * onPostExecute casts the returned object back to a ThemeBean list and passes it, with the
 * requested page, to the callback.
 */
package com.allerex.quicktouch.inland.actions2;

import android.content.Context;

import com.allerex.quicktouch.inland.theme.ThemeLoader;
import com.allerex.quicktouch.inland.bean.ThemeBean;

import java.util.ArrayList;

/**
 * 异步加载列表数据
 * 通过接口回调的方式返回结果
 *
 */
public final class CityLoader {
    Context context;
    public CityTask loadTask;
    public CityLoader(Context context) {
        this.context = context;
    }

    /**
     * Errors thrown while creating or starting the task are printed and swallowed, so in that case
     * this method never reaches the callback.
     */
    public void loadCities(CityCallback callback, int page, String keyword){
        try {
            // Each call replaces loadTask with the newest task; the previous task object is just
            // no longer referenced here.
            loadTask = new CityTask(callback,page,keyword);
            loadTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder("e  ").append(e.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
            new StringBuilder("Throwable  ").append(e.getMessage());
        }
    }

    public final class CityTask extends BackgroundTask {
        CityCallback callback;
        int pageIndex;
        String keyword;

        CityTask(CityCallback callback, int page, String k) {
            this.callback = callback;
            this.pageIndex = page;
            this.keyword = k;
        }

        @Override
        protected Object doInBackground2() {
            ArrayList<ThemeBean> result = null;
            result = fetchCities();
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            ArrayList<ThemeBean> result = (ArrayList<ThemeBean>) o;
            new StringBuilder("onPostExecute result ").append(result);
            // The page is echoed back so a caller that asked for several pages can tell which one
            // this list belongs to.
            callback.onCitiesLoaded(result,pageIndex);
        }

        /**
         * Returns null when searchThemes throws, so onCitiesLoaded must accept a null list.
         */
        private ArrayList<ThemeBean> fetchCities() {
            ArrayList<ThemeBean> arr = null;
            try{
                new ThemeLoader();
                arr = ThemeLoader.searchThemes(context, pageIndex,keyword);
            } catch (Exception e) {
                new StringBuilder("e  ").append(e.getMessage());
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
                new StringBuilder("Throwable  ").append(e.getMessage());
            }
            return arr;
        }
    }

    public interface CityCallback {
        void onCitiesLoaded(ArrayList<ThemeBean> result,int page);
    }
}
