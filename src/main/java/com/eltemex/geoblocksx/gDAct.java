package com.eltemex.geoblocksx;

import android.content.Context;

import androidgames.framework.Screen;
import androidgames.framework.impl.GLGame;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import lib.ruckygames.RKLib;

/**
 * The game's activity. On the first surface it reads the settings, loads the assets and opens the
 * main menu; on a later surface (the GL context was lost) it uploads the textures again.
 */
public class gDAct extends GLGame {
    @Override
    public Screen getStartScreen() {
        Settings.initload(this, getSharedPreferences(getPackageName(), Context.MODE_PRIVATE));
        Assets.f_load(this);
        Assets.load(this);
        gDat.init();
        RKLib.fadeEnd = () -> gDat.chgState(this);
        return new MainMenuScreen(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        boolean lost = getCurrentScreen() != null;
        super.onSurfaceCreated(gl, config);
        if (lost) Assets.reload();
    }
}
