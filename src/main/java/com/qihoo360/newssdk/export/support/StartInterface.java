package com.qihoo360.newssdk.export.support;

import java.util.List;

import android.os.Bundle;

/**
 * What a host can do with an embedded news view: start it when built without XML scene
 * attributes, put its own templates on top, and change its scene display settings.
 */
public interface StartInterface {
    void manualStart(Bundle args);

    void addOnTop(Bundle initialData);

    void addOnTop(String initialDataJson);

    void addOnChannelTop(String channel, Bundle initialData);

    void addOnChannelTop(String channel, String initialDataJson);

    void changeSceneTheme(int theme);

    void changeSceneTitlePos(int sceneTitlePos);

    void changeStype(String stype);

    void enableNoImageMode(boolean enable);

    void forceHideIgnoreButton(boolean force);

    void forceJumpVideoDetail(boolean force);

    void forceShowFullscreen(boolean force);

    void forceShowOnTop(boolean force);

    /** The JSON of the items the view shows. */
    List<String> getViewDatas();
}
