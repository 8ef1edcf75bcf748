package com.allerex.quicktouch.inland.cache;

/**
 * The app's blocking HTTP client: sets the timeout and the failure answer, inherits the rest.
 */
public final class ShellBase extends com.loopj.android.http.SyncHttpClient
{
    /** Sets the request timeout before a post. */
    public void prepare() {
        setTimeout(15000);
    }

    /** A failed request answers null, which every caller treats as "no response". */
    @Override
    public String onRequestFailed(Throwable error, String content) {
        return null;
    }
}
