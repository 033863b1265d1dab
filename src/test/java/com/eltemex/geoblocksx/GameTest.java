/*
 * Drives the game screen end to end through Play: each test starts a game from the main menu,
 * writes cell colours and counters straight into gm, then swipes, taps or runs frames and checks
 * block flags, score and mission counts. The board is only rewritten after settle, so no landing
 * block or running chain overwrites the planted colours. Cells are numbered row by row, eight to a
 * row, so cell n sits at column n % 8 and row n / 8, and its layout point is (20 + 40 * column, 96
 * + 40 * row).
 */
package com.eltemex.geoblocksx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import lib.ruckygames.CPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game screen, played through the menu as a player would. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private final Play p = new Play();
    /**
     * Re-read after any screen change, since each new GameScreen carries its own gm.
     */
    private GameScreen.GM_DAT gm;

    @Before
    public void startEasy() {
        p.start();
        p.tap(46, 226);
        // 150 frames cover the opening of the game screen; the assertion below fails if play has
        // not reached ST_NORMAL by then.
        p.frames(150);
        gm = ((GameScreen) p.screen()).gm;
        assertEquals(GameScreen.ST_NORMAL, gm.gstate);
    }

    /** Runs frames until the condition holds. */
    private void until(BooleanSupplier done) {
        // The cap of 2000 frames turns a condition that never holds into a "timed out" failure
        // instead of a hang; a condition already true runs no frame.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) p.frames(1);
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs frames until every block has landed and no chain runs. */
    private void settle() {
        until(() -> gm.chain == 0 && Arrays.stream(gm.blk).allMatch(b -> b.flg == GameScreen.BF_NORMAL));
    }

    /** A settled board of colours 1..4 with no match and no move, plus the given cells. */
    private void board(int... cells) {
        settle();
        // Zeroed so later score checks count only points from the planted cells.
        gm.score = 0;
        // Colour is 1 + (column + 2 * row) % 4: row 0 reads 1 2 3 4 1 2 3 4 and row 1 reads 3 4 1
        // 2 3 4 1 2, so neighbours differ both ways and no colour 0 appears, leaving planted 0s to
        // match only each other.
        for (int n = 0; n < GameScreen.BL_MAX; n++) gm.blk[n].no = 1 + (n % 8 + 2 * (n / 8)) % 4;
        // Cells come as (index, colour) pairs; an unpaired trailing index overruns the array.
        for (int i = 0; i < cells.length; i += 2) gm.blk[cells[i]].no = cells[i + 1];
    }

    /** Row 0 reads 0 0 3 0: swapping cells 2 and 3 makes a line of colour 0. */
    private void boardWithMove() {
        board(0, 0, 1, 0, 3, 0);
    }

    /**
     * Checks every cell both ways: expected cells must be BF_DEL and all others must not be.
     */
    private void assertDeleted(IntPredicate expected) {
        for (int n = 0; n < GameScreen.BL_MAX; n++) {
            assertEquals("cell " + n, expected.test(n), gm.blk[n].flg == GameScreen.BF_DEL);
        }
    }

    @Test
    public void swipeMakingALineClearsItScoresAndRefills() {
        boardWithMove();
        p.drag(100, 96, 140, 96);
        p.frames(8);
        assertDeleted(n -> n < 3);
        // Three cells cleared score 10; matchCountingScoresEachRunByItsLength shows longer runs.
        assertEquals(10, gm.score);
        assertEquals(3, gm.misctt[0]);
        settle();
        assertEquals(0, gm.chain);
        // One clear with no follow-up gives a best chain of 1.
        assertEquals(1, gm.maxchain);
    }

    @Test
    public void tapOnANeighbourOfTheHeldBlockSwaps() {
        boardWithMove();
        CPoint a = p.pixels(100, 96), b = p.pixels(140, 96);
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = a.x;
        coords[0].y = a.y;
        coords[1].x = b.x;
        coords[1].y = b.y;
        long t = SystemClock.uptimeMillis();
        p.touch(MotionEvent.ACTION_DOWN, 100, 96);
        p.frames(1);
        // The held block is cell 2, the one under the first finger.
        assertEquals(2, gm.tpno);
        // A second finger lands on cell 3 as pointer index 1 while the first still holds cell 2;
        // the event carries both fingers' coordinates.
        p.view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        p.frames(1);
        // One frame after the second finger, cell 2 already holds cell 3's colour 0 and is moving,
        // so the swap starts without any drag.
        assertEquals(0, gm.blk[2].no);
        assertEquals(GameScreen.BF_MOVE, gm.blk[2].flg);
        p.frames(6);
        assertDeleted(n -> n < 3);
    }

    @Test
    public void swapMatchingNothingSlidesBackAndScoresNothing() {
        board();
        gm.blk[20].no = gDat.BN_EX_Z; // a special keeps the board from counting as moveless
        p.drag(180, 96, 220, 96);
        // Right after the drag cells 4 and 5 (colours 1 and 2) have traded places.
        assertEquals(2, gm.blk[4].no);
        p.frames(12);
        // After 12 frames they are back in their own cells.
        assertEquals(1, gm.blk[4].no);
        assertEquals(2, gm.blk[5].no);
        assertEquals(GameScreen.BF_NORMAL, gm.blk[4].flg);
        assertEquals(0, gm.score);
    }

    @Test
    public void specialBlocksClearWhatTheirKindSays() {
        // Cell 27 sits at column 27 % 8 = 3 and row 27 / 8 = 3, tapped at layout point (140, 216).
        int x1 = 3, y1 = 3;
        board(27, gDat.BN_EX_X);
        p.tap(140, 216);
        assertDeleted(n -> n % 8 == x1 || n / 8 == y1);
        // A row and a column of eight share one cell: 8 + 8 - 1 = 15 cleared, 10 points each.
        assertEquals(15 * 10, gm.score);

        // board waits out the previous clear and repaints the whole pattern, so each kind starts
        // from the same board.
        board(27, gDat.BN_EX_Y);
        p.tap(140, 216);
        assertDeleted(n -> Math.abs(n % 8 - x1) == Math.abs(n / 8 - y1));

        // Cell 9 is column 1, row 1, at (60, 136); the expected clear is the 4 x 4 square of
        // columns 0..3 and rows 0..3.
        board(9, gDat.BN_EX_Z);
        p.tap(60, 136);
        assertDeleted(n -> n % 8 <= 3 && n / 8 <= 3);

        board(27, gDat.BN_EX_C);
        gm.blk[27].exf = 2 * GameScreen.BNEXF_CTT;
        p.tap(140, 216);
        // Besides itself, every cell whose pattern colour is 2 is cleared.
        assertDeleted(n -> n == 27 || 1 + (n % 8 + 2 * (n / 8)) % 4 == 2);
    }

    @Test
    public void metMissionsMoveUpALevelAndTheLastClearsTheGame() {
        for (int level = 0; level < gm.gmlvmax; level++) {
            // A final copy, since the lambda below cannot capture the changing loop variable.
            int next = level + 1;
            assertEquals(level, gm.gmlv);
            // Filling every counter to misnum meets all missions of the level at once.
            for (int i = 0; i < gm.mispc; i++) gm.misctt[i] = gm.misnum;
            until(() -> gm.gmlv == next && gm.gstate == GameScreen.ST_NORMAL || gm.gstate == GameScreen.ST_CLEAR);
        }
        assertTrue(gm.gmclear);
        assertEquals(GameScreen.ST_CLEAR, gm.gstate);
        // Clearing the first mode opens GMODE_NORMAL, counts one clear and stores the score as
        // rank 0 of mode 0.
        assertTrue(gDat.modeOpen(gDat.GMODE_NORMAL));
        assertEquals(1, Settings.getOther(Settings.OTHERD_MODEC));
        assertEquals(gm.score, Settings.getScore(0, 0));
        p.frames(GameScreen.GAMEEND_CTT);
        // (160, 316) is the OK button, which only answers after GAMEEND_CTT frames.
        p.tap(160, 316);
        p.frames(40);
        assertTrue(p.screen() instanceof MainMenuScreen);
    }

    @Test
    public void clockRunningOutEndsTheGameAndOkAsksForTheInterstitial() {
        boardWithMove();
        p.drag(100, 96, 140, 96);
        settle();
        gm.gmtime = 10;
        p.frames(1);
        // A single frame with the clock at 10 is enough to set the game-over flag.
        assertTrue(gm.gendflg);
        p.tap(160, 316); // OK is not up yet
        p.frames(60);
        assertEquals(GameScreen.ST_GEND, gm.gstate);
        // At least the 10 scored by the swipe.
        assertTrue(gm.score >= 10);
        assertEquals(gm.score, Settings.getScore(0, 0));
        // The interstitial is requested only once OK is tapped.
        assertEquals(0, p.act.interCount);
        p.tap(160, 316);
        p.frames(40);
        assertEquals(1, p.act.interCount);
        assertTrue(p.screen() instanceof MainMenuScreen);
    }

    @Test
    public void pauseContinueTitleAndBack() {
        p.tap(40, 32);
        assertTrue(gm.pausef);
        int time = gm.gmtime;
        p.frames(30);
        // The clock does not move while paused.
        assertEquals(time, gm.gmtime);
        p.tap(160, 236);
        p.frames(6);
        assertFalse(gm.pausef);
        p.tap(40, 32);
        p.tap(160, 316);
        p.frames(40);
        assertTrue(p.screen() instanceof MainMenuScreen);

        p.tap(46, 226);
        p.frames(150);
        // A fresh game has a fresh gm, so it is read again.
        gm = ((GameScreen) p.screen()).gm;
        // The first Back pauses; a second Back from the pause menu leaves for the main menu.
        p.back();
        p.frames(1);
        assertTrue(gm.pausef);
        p.back();
        p.frames(40);
        assertTrue(p.screen() instanceof MainMenuScreen);
    }

    @Test
    public void matchCountingScoresEachRunByItsLength() {
        board(0, 0, 1, 0, 2, 0, 3, 0, 4, 0);
        // One frame finds a planted match with no touch at all; cells 0..4 make a run of five,
        // scoring 30.
        p.frames(1);
        assertEquals(30, gm.score);
        // an L of 3 across and 3 down sharing its corner: 1 + 3 hits
        board(0, 0, 1, 0, 2, 0, 8, 0, 16, 0);
        p.frames(1);
        // Score was zeroed by board, so the 40 is the L alone: cells 0, 1, 2 across and 0, 8, 16
        // down.
        assertEquals(40, gm.score);
        assertDeleted(n -> n < 3 || n == 8 || n == 16);
    }

    @Test
    public void boardWithNoMoveScoresAThousandAndIsRefilledWithoutMatches() {
        board();
        p.frames(1);
        // The pattern without a special has no move, which scores 1000 at once.
        assertTrue(gm.nomoremov);
        assertEquals(1000, gm.score);
        p.frames(40);
        assertFalse(gm.nomoremov);
        p.frames(40);
        for (int n = 0; n < GameScreen.BL_MAX; n++) {
            assertEquals(GameScreen.BF_NORMAL, gm.blk[n].flg);
            assertNotEquals(gDat.BN_NO, gm.blk[n].no);
        }
        // A further frame adds nothing, so the refill brought no match and no second moveless
        // board.
        p.frames(1);
        assertEquals(1000, gm.score);
    }

    @Test
    public void deleteSoundClimbsTheScaleAndComesBack() throws ReflectiveOperationException {
        List<Integer> played = new ArrayList<>();
        for (int i = 0; i < Assets.se_del.length; i++) {
            int index = i;
            // Each delete sound is swapped for one that records its own index.
            Assets.se_del[i] = volume -> played.add(index);
        }
        Method delSound = GameScreen.class.getDeclaredMethod("delSound", int.class);
        delSound.setAccessible(true);
        // Chains 1 to 15 pick sounds 0 to 14, then the index falls again: chain 16 gives 13, 29
        // gives 0 and 30 climbs to 1 once more.
        for (int chain : new int[] {1, 2, 15, 16, 29, 30}) delSound.invoke(p.screen(), chain);
        assertEquals(List.of(0, 1, 14, 13, 0, 1), played);
    }
}
