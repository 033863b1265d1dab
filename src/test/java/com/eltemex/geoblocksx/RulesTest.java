/*
 * Checks the stored rules of Settings and gDat with no touches: each test starts the activity
 * through Play, then calls addScore, scoreSend, modeOpen, blkOpen, BlkNoSet and adInterPush and
 * reads the stored values back. Each test expects empty score ranks and locked modes at its start.
 */
package com.eltemex.geoblocksx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the screens: high-score ranks, unlocks, designs and the interstitial's count. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Play p = new Play();

    @Before
    public void start() {
        p.start();
    }

    /**
     * Returns the ten ranks of a mode, best first; -1 marks an empty rank.
     */
    private static int[] ranks(int mode) {
        int[] r = new int[10];
        for (int i = 0; i < 10; i++) r[i] = Settings.getScore(mode, i);
        return r;
    }

    @Test
    public void addScoreKeepsTenRanksWithTiesBelowAndDropsTheLowest() {
        for (int s : new int[] {300, 500, 300, 100}) Settings.addScore(5, s);
        // The second 300 lands below the first, and the unused six ranks stay -1.
        assertArrayEquals(new int[] {500, 300, 300, 100, -1, -1, -1, -1, -1, -1}, ranks(5));
        for (int s = 1; s <= 6; s++) Settings.addScore(5, 200 + s);
        // 500, 300, 300, 206..201 and 100 fill all ten ranks, so 50 is below every one and is not
        // kept.
        Settings.addScore(5, 50);
        assertArrayEquals(new int[] {500, 300, 300, 206, 205, 204, 203, 202, 201, 100}, ranks(5));
        // 400 enters at rank 1 and pushes 100, the lowest, off the end.
        Settings.addScore(5, 400);
        assertArrayEquals(new int[] {500, 400, 300, 300, 206, 205, 204, 203, 202, 201}, ranks(5));
    }

    @Test
    public void clearsOpenTheNextModeAndTheChallengeWaitsAnHour() {
        // A score without a clear opens nothing; the third argument marks the clear.
        gDat.scoreSend(0, 100, false);
        assertFalse(gDat.modeOpen(gDat.GMODE_NORMAL));
        gDat.scoreSend(0, 100, true);
        assertTrue(gDat.modeOpen(gDat.GMODE_NORMAL));
        gDat.scoreSend(1, 100, true);
        gDat.scoreSend(2, 100, true);
        // Clears of modes 1 and 2 open GMODE_HARDEST, while GMODE_TIME2 still waits for mode 3.
        assertTrue(gDat.modeOpen(gDat.GMODE_HARDEST));
        assertFalse(gDat.modeOpen(gDat.GMODE_TIME2));
        gDat.scoreSend(3, 100, true);
        assertTrue(gDat.modeOpen(gDat.GMODE_TIME2));
        assertEquals(2, Settings.getOther(Settings.OTHERD_MODEP));

        assertTrue(gDat.modeOpen(gDat.GMODE_CHALLENGE));
        gDat.challenget_set();
        assertFalse(gDat.modeOpen(gDat.GMODE_CHALLENGE));
        // Moving the stored time back by GPLAY_CHALLENGE_TIME reopens the challenge, so the lock
        // lasts that long.
        Settings.chgtime -= gDat.GPLAY_CHALLENGE_TIME;
        assertTrue(gDat.modeOpen(gDat.GMODE_CHALLENGE));
    }

    @Test
    public void designsOpenAfterThreeChallengeClearsAndRandomPicksAnyOfTheThree() {
        assertTrue(gDat.blkOpen(0));
        gDat.scoreSend(11, 10, true);
        gDat.scoreSend(11, 10, true);
        // Two clears of mode 11 are not enough; the third opens design 1.
        assertFalse(gDat.blkOpen(1));
        gDat.scoreSend(11, 10, true);
        assertTrue(gDat.blkOpen(1));
        assertFalse(gDat.blkOpen(3));
        // Design n reads slot OTHERD_BLK + n - 1, so slot + 2 opens design 3.
        Settings.setOther(Settings.OTHERD_BLK + 2, 1);
        assertTrue(gDat.blkOpen(3));

        Settings.setOther(Settings.OTHERD_BLKT, 2);
        gDat.BlkNoSet();
        assertEquals(2, gDat.blkno);
        Settings.setOther(Settings.OTHERD_BLKT, gDat.BTYPE_RNDB);
        boolean[] seen = new boolean[gDat.BTYPE_MAX];
        // With three designs, 200 random picks miss one with a chance near 3 * (2/3)^200, so the
        // test does not flake.
        for (int i = 0; i < 200; i++) {
            gDat.BlkNoSet();
            seen[gDat.blkno] = true;
        }
        assertArrayEquals(new boolean[] {true, true, true}, seen);
    }

    @Test
    public void theInterstitialShowsOnTheFirstPushOfEachCycle() {
        Locale locale = Locale.getDefault();
        try {
            for (int i = 0; i < 4; i++) gDat.adInterPush(p.act);
            assertEquals(2, p.act.interCount); // pushes 1 and 4 in a cycle of three
            Locale.setDefault(Locale.JAPAN);
            // Resets the push counter so the four-push cycle starts at push 1; interCount keeps
            // its earlier 2.
            Settings.setOther(Settings.OTHERD_AD_INTER, 0);
            for (int i = 0; i < 5; i++) gDat.adInterPush(p.act);
            assertEquals(4, p.act.interCount); // pushes 1 and 5 in a cycle of four
        } finally {
            // Restored so later tests keep the machine's locale.
            Locale.setDefault(locale);
        }
    }
}
