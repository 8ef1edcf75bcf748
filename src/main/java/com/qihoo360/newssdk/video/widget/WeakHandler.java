package com.qihoo360.newssdk.video.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its receiver weakly, so a pending message does not keep a
 * finished page or view alive. Messages arriving after the receiver is gone are dropped.
 */
public class WeakHandler extends Handler {

    public interface IWeakHandleMsg {
        void handleMsg(Message msg);
    }

    private final WeakReference<IWeakHandleMsg> receiverRef;

    public WeakHandler(IWeakHandleMsg receiver) {
        super(Looper.getMainLooper());
        receiverRef = new WeakReference<IWeakHandleMsg>(receiver);
    }

    @Override
    public void handleMessage(Message msg) {
        IWeakHandleMsg receiver = receiverRef.get();
        if (receiver != null) {
            receiver.handleMsg(msg);
        }
    }
}
