package cn.jj.helpdesk;
import android.util.TypedValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class DbgTest {
  @Test public void t() {
    android.content.res.Resources r = RuntimeEnvironment.getApplication().getResources();
    System.out.println("APP " + RuntimeEnvironment.getApplication().getClass() + " pkg " + RuntimeEnvironment.getApplication().getPackageName());
    TypedValue v = new TypedValue();
    try { r.getValue(com.allerex.quicktouch.inland.R.drawable.app_logo72, v, true); System.out.println("logo " + v); } catch (Exception e) { System.out.println("logo fail " + e); }
    try { r.getValue(com.allerex.quicktouch.inland.R.drawable.abc_vector_test, v, true); System.out.println("vec " + v); } catch (Exception e) { System.out.println("vec fail " + e); }
    try { System.out.println("str " + r.getString(com.allerex.quicktouch.inland.R.string.app_name)); } catch (Exception e) { System.out.println("str fail " + e); }
  }
}
