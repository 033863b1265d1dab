/*
 * Drives the whole app under Robolectric through a Play helper that starts the activity, taps
 * layout points, steps frames and restarts, then checks the screens, the saved settings and the
 * preference file. Taps are in layout coordinates, and most checks step 40 frames first, more than
 * the 35 a menu change is shown to take in the last test. Static state such as Settings, Assets
 * and gDat is read directly once the frames have run.
 */
package com.eltemex.geoblocksx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidgames.framework.gl.TextureRegion;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menu, high-score and option screens, and what outlives the activity. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * A fresh helper for each test, since JUnit makes a new instance for every test method.
     */
    private final Play p = new Play();

    /**
     * The preference file the app reads at start, so tests can seed scores before p.start and read
     * back what the app saved.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.eltemex.geoblocksx", Context.MODE_PRIVATE);
    }

    private int selm() throws ReflectiveOperationException {
        // selm is private, so it is read by reflection from the current screen, which must be an
        // OptionScreen.
        Field f = OptionScreen.class.getDeclaredField("selm");
        f.setAccessible(true);
        return f.getInt(p.screen());
    }

    @Test
    public void startsOnTheMenuWithAssetsLoadedAndSavedSettingsRead() {
        prefs().edit().putInt("highscores0_0", 1234).commit();
        p.start();
        assertTrue(p.screen() instanceof MainMenuScreen);
        assertEquals(2048, Assets.pts_parts.width);
        // Textures load at full size, and the loop checks that every region's texture coordinates
        // stay at or below 1, so each region lies inside its texture.
        assertEquals(2048, Assets.ptt_reg[Assets.PTT_EASY_N].texture.height);
        for (TextureRegion r : Assets.ptt_reg) assertTrue(r.u2 <= 1 && r.v2 <= 1);
        assertNotNull(Assets.se_del[14]);
        assertNotNull(Assets.GSOUND_BMOVE);
        assertEquals(1234, Settings.getScore(0, 0));
        // Reaching the menu must have asked for the banner ad.
        assertTrue(p.act.adShown);
    }

    @Test
    public void anOpenDesignIsChosenAndALockedOneIsNot() {
        p.start();
        // Opens design 1 directly in the settings so the tap at 122,152 can pick it; design 2 at
        // 198,152 stays locked, so the choice remains 1.
        Settings.setOther(Settings.OTHERD_BLK + 1, 1);
        p.tap(122, 152);
        p.frames(3);
        assertEquals(1, Settings.getOther(Settings.OTHERD_BLKT));
        assertEquals(1, gDat.blkno);
        p.tap(198, 152);
        p.frames(3);
        assertEquals(1, Settings.getOther(Settings.OTHERD_BLKT));
    }

    @Test
    public void easyStartsLevelOneAndLockedModesOrMissesDoNothing() {
        p.start();
        p.tap(46, 245); // just below the Easy button
        p.tap(122, 226); // Normal, still locked
        // Forty frames would cover a screen change, so still being on the menu shows that neither
        // tap started one.
        p.frames(40);
        assertTrue(p.screen() instanceof MainMenuScreen);
        p.tap(46, 226);
        p.frames(40);
        GameScreen.GM_DAT gm = ((GameScreen) p.screen()).gm;
        assertEquals(gDat.GMODE_EASY, gm.mode);
        assertEquals(0, gm.gmlv);
        assertEquals(3, gm.mispc);
        assertEquals(5, gm.misnum);
        assertEquals(30 * GameScreen.GMTIME_ONE, gm.gmtmax);
    }

    @Test
    public void challengeStartsModeElevenAndThenWaitsAnHour() {
        p.start();
        p.tap(236, 266);
        p.frames(40);
        assertEquals(gDat.GMODE_CHALLENGE, ((GameScreen) p.screen()).gm.mode);
        assertEquals(3, ((GameScreen) p.screen()).gm.gmlvmax);
        p.frames(100);
        p.back();
        p.back();
        p.frames(40);
        assertTrue(p.screen() instanceof MainMenuScreen);
        assertFalse(gDat.modeOpen(gDat.GMODE_CHALLENGE));
        // challenget_get reads above 3590, close to a full hour, just after the mode closed.
        assertTrue(gDat.challenget_get() > 3590);
        p.tap(236, 266);
        p.frames(40);
        // With the mode closed, the same tap leaves the menu in place.
        assertTrue(p.screen() instanceof MainMenuScreen);
    }

    @Test
    public void highScoresShowTheSavedScoresAndBackReturns() {
        prefs().edit().putInt("highscores0_0", 1234).putInt("highscores11_0", 50).commit();
        GL10 stub = p.gl;
        int[] sprites = {0};
        // Wraps the GL stub in a proxy that passes every call through and adds the index count
        // over 6 for each glDrawElements, since every sprite uses 6 indices; this counts sprites
        // however many batches a frame uses.
        p.gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (o, m, a) -> {
            if (m.getName().equals("glDrawElements")) sprites[0] += (Integer) a[1] / 6;
            return m.invoke(stub, a);
        });
        p.start();
        p.tap(84, 328);
        p.frames(40);
        assertTrue(p.screen() instanceof ScoreScreen);
        // Reset after the screen change so only one full frame of the score screen is counted.
        sprites[0] = 0;
        // The expected total below comes to 84 sprites.
        p.frames(1);
        // 3 fixed, 2 a mode title, and per mode 5 empty marks; a score takes 7 more with its
        // separator, and its mode's total 9 and the TOTAL label
        assertEquals(3 + 7 * 2 + 7 * 5 + 2 * (6 + 9 + 1), sprites[0]);
        // The top-left back button; 40 frames later the menu is back.
        p.tap(28, 18);
        p.frames(40);
        assertTrue(p.screen() instanceof MainMenuScreen);
    }

    @Test
    public void optionsSetTheVolumeDeleteAsksAndBackSaves() throws ReflectiveOperationException {
        prefs().edit().putInt("highscores0_0", 1234).commit();
        p.start();
        Settings.setOther(Settings.OTHERD_MODE + 1, 1);
        p.tap(236, 328);
        p.frames(40);
        List<Float> played = new ArrayList<>();
        // Swaps the OK sound for a recorder, so each play adds its volume to played.
        Assets.GSOUND_OKN = played::add;
        p.tap(92, 192); // sound off
        p.frames(3);
        p.tap(160, 346); // delete: asks
        p.frames(3);
        assertEquals(1, selm());
        p.tap(228, 274); // no
        p.frames(6);
        // "no" closes the question and keeps the scores.
        assertEquals(0, selm());
        assertEquals(1234, Settings.getScore(0, 0));
        p.tap(228, 192); // sound on
        p.frames(3);
        // The recorded volumes show that taps made while muted played at 0 and the sound-on tap at
        // 0.4.
        assertEquals(List.of(0.0f, 0.0f, 0.4f), played);
        p.tap(160, 346);
        p.frames(3);
        p.tap(92, 274); // yes
        p.frames(6);
        assertEquals(2, selm());
        // "yes" wipes the scores to -1 and locks Normal again; selm 2 is the notice that ok then
        // closes.
        assertEquals(-1, Settings.getScore(0, 0));
        assertFalse(gDat.modeOpen(gDat.GMODE_NORMAL));
        p.tap(160, 274); // ok
        p.frames(6);
        assertEquals(0, selm());
        p.tap(92, 192);
        p.frames(3);
        p.tap(28, 18); // back saves
        p.frames(40);
        assertTrue(p.screen() instanceof MainMenuScreen);
        // After back, volume 0 must be in the preferences under otherdata plus the option index.
        assertEquals(0, prefs().getInt("otherdata" + Settings.OTHERD_OPT_SEVOL, -1));
    }

    @Test
    public void scoresUnlocksAndOptionsOutliveARestart() throws Exception {
        p.start();
        p.tap(236, 328);
        p.frames(40);
        // Turns sound off, which must survive the restart.
        p.tap(92, 192);
        p.frames(3);
        p.tap(28, 18);
        p.frames(40);
        p.tap(46, 226);
        p.frames(150);
        GameScreen.GM_DAT gm = ((GameScreen) p.screen()).gm;
        // Forces a clear: the score is set, every mission count is at its goal and the level is
        // the last one, so the next frames finish the game.
        gm.score = 4321;
        gm.misctt[0] = gm.misctt[1] = gm.misctt[2] = gm.misnum;
        gm.gmlv = gm.gmlvmax - 1;
        // By then the cleared flag must be set.
        p.frames(100);
        assertTrue(gm.gmclear);

        p.restart();
        assertEquals(4321, Settings.getScore(0, 0));
        assertTrue(gDat.modeOpen(gDat.GMODE_NORMAL));
        assertEquals(0, Settings.getOther(Settings.OTHERD_OPT_SEVOL));

        // an unreadable prm.dat falls back to the preferences
        prefs().edit().putInt("highscores0_0", 777).commit();
        // Writes a file the app can't parse and restarts; the score must then be the 777 seeded in
        // the preferences, and Normal must still be open.
        Files.writeString(new File(p.act.getFilesDir(), "prm.dat").toPath(), "true\nnot a number\n");
        p.restart();
        assertEquals(777, Settings.getScore(0, 0));
        assertTrue(gDat.modeOpen(gDat.GMODE_NORMAL));
    }

    @Test
    public void aScreenChangeWaitsItsFramesAndFadesOutAndIn() {
        p.start();
        p.tap(46, 226);
        p.frames(19); // waitSet(5) and a 15-frame fade out
        assertTrue(p.screen() instanceof MainMenuScreen);
        // Frame 20 is the last fade-out frame: fadeEnd runs and the GameScreen becomes current.
        p.frames(1);
        GameScreen.GM_DAT gm = ((GameScreen) p.screen()).gm;
        p.frames(15); // the fade in takes no input
        // FadeLoop returned true on all 15 fade-in frames, the last one included, so updateEx has
        // not run yet.
        assertEquals(GameScreen.ST_NEW, gm.gstate);
        p.frames(1);
        // The first frame after the fade runs updateEx once.
        assertEquals(GameScreen.ST_MISSION, gm.gstate);
        p.frames(60); // waitSet(60)
        assertEquals(GameScreen.ST_MISSION, gm.gstate);
        p.frames(1);
        // waitSet(60) skipped 60 frames; the 61st runs updateEx again.
        assertEquals(GameScreen.ST_NORMAL, gm.gstate);
    }
}
