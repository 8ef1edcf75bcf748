package com.qihoo360.newssdk.export.support;

import android.os.Bundle;

/**
 * Starts an embedded news view built without XML scene attributes.
 */
public interface StartInterface {
    void manualStart(Bundle args);
}
