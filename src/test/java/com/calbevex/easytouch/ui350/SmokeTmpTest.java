package com.calbevex.easytouch.ui350;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.allerex.quicktouch.inland.bean.ThemeBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTmpTest {
    @BeforeClass
    public static void startServer() {
        try { if (!StubServer.isRunning()) StubServer.start(); } catch (Exception e) { }
    }

    static void idle(int n) throws Exception { for (int i = 0; i < n; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); } }

    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(v.getId()) : "") + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    void run(Class<? extends Activity> c, Intent i) throws Exception {
        System.out.println("==== " + c.getSimpleName());
        try {
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            idle(60);
            dump(a.getWindow().getDecorView(), "");
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }

    @Test
    public void screens() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        run(MyThemeActivity.class, null);
        run(ThemeSearchActivity.class, null);
        ThemeBean b = new ThemeBean(1, "com.calbevex.assistivetouch.theme.forest", 2, "Forest", "c", "http://catalog.provider.example:8080/res/icon/x.png", "http://catalog.provider.example:8080/res/zip/com.calbevex.assistivetouch.theme.forest.zip", "http://catalog.provider.example:8080/res/cover/x.png", 1, 1, 30, 100, 1, "", "", "", "1", "a", "", "o", "", "", "");
        run(ThemePreviewActivity.class, new Intent().putExtra("themeBean", b));
        run(ThemeEditActivity.class, null);
        run(GetCoinActivity.class, null);
        run(com.allerex.quicktouch.inland.main.ui.GetCoinActivity.class, null);
    }
}
