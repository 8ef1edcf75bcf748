package com.qihoo360.newssdk.export;

/**
 * Told when the user asks to go back to the host's home from a news list.
 */
public interface ReturnToHomeInterface {
    void onReturnHome(int scene, int subscene);
}
