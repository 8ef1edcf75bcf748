/*
 * A content observer that broadcasts an intent with a fixed screen-rotation action each time it is
 * notified of a change. The class does not register itself; the exposed resolver is there for
 * callers to register it.
 */
package com.allerex.quicktouch.inland.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

public final class RotationObserver extends ContentObserver
{
    Context context;
    public ContentResolver resolver;
    
    public RotationObserver(Context c, Handler handler)
    {
        // onChange is delivered through the handler passed here.
        super(handler);
        context = c;
        resolver = c.getContentResolver();
    }
    
    @Override
    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        Intent intent = new Intent(
                "com.calbevex.easytouch.SCREEN.ROTATION");
        context.sendBroadcast(intent);
    }
}
