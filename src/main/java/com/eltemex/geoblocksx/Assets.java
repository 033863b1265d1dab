/*
 * Keeps the game's textures, sprite regions and sound effects in static fields for the rest of the
 * program to read. Running counters give every sprite slot a fixed index, and the final counter
 * values size the region arrays. f_load loads only a default texture, while load loads the part
 * textures, cuts them into regions at fixed pixel rectangles, loads the sounds, initialises RKLib
 * and sets firstload. reload uses that flag to choose which textures to restore. Callers fetch
 * regions through GpartsReg and TpartsReg, which fall back to slot 0 on a bad index, and play
 * effects through playSound, which honours the sound settings.
 */
package com.eltemex.geoblocksx;

import androidgames.framework.Sound;
import androidgames.framework.gl.Texture;
import androidgames.framework.gl.TextureRegion;
import androidgames.framework.impl.GLGame;

import lib.ruckygames.CRect;
import lib.ruckygames.RKLib;

public class Assets {
	/**
	 * Set to true at the start of load and never cleared in this class; reload reads it to decide
	 * whether to restore only the default texture or every texture that load created.
	 */
	public static boolean firstload = false;

	// disppts
	public static Texture disppts;
	/**
	 * Filled by f_load: slot 0 is the whole 1024x1024 area of default.png and slot 1 is a 2x2 area
	 * at (1,1).
	 */
	public static TextureRegion[] disp_reg = new TextureRegion[2];

	// cover_parts
	public static Texture cover_parts;

	/**
	 * Each constant takes the counter's current value and then increments it, so A is 0 and Z is
	 * 25, leaving ALP_MAX at 26. Static fields initialise in textual order, so a counter must be
	 * declared before the constants that advance it, and PTS_ALPHA further down must come after
	 * ALP_MAX has reached 26.
	 */
	public static int ALP_MAX = 0;				// letters "a-z"
	public static final int ALP_A = ALP_MAX++;
	public static final int ALP_B = ALP_MAX++;
	public static final int ALP_C = ALP_MAX++;
	public static final int ALP_D = ALP_MAX++;
	public static final int ALP_E = ALP_MAX++;
	public static final int ALP_F = ALP_MAX++;
	public static final int ALP_G = ALP_MAX++;
	public static final int ALP_H = ALP_MAX++;
	public static final int ALP_I = ALP_MAX++;
	public static final int ALP_J = ALP_MAX++;
	public static final int ALP_K = ALP_MAX++;
	public static final int ALP_L = ALP_MAX++;
	public static final int ALP_M = ALP_MAX++;
	public static final int ALP_N = ALP_MAX++;
	public static final int ALP_O = ALP_MAX++;
	public static final int ALP_P = ALP_MAX++;
	public static final int ALP_Q = ALP_MAX++;
	public static final int ALP_R = ALP_MAX++;
	public static final int ALP_S = ALP_MAX++;
	public static final int ALP_T = ALP_MAX++;
	public static final int ALP_U = ALP_MAX++;
	public static final int ALP_V = ALP_MAX++;
	public static final int ALP_W = ALP_MAX++;
	public static final int ALP_X = ALP_MAX++;
	public static final int ALP_Y = ALP_MAX++;
	public static final int ALP_Z = ALP_MAX++;

	public static int PB_MAX = 0;				// parts block (color block)
	/**
	 * (PB_MAX += 8) - 8 reserves eight consecutive slots and yields the first one: GBLK gets 0..7,
	 * then PB_MAX goes from 8 to 16 so SBLK gets 8..15, and BBLK gets 16..23.
	 */
	public static final int PB_GBLK = (PB_MAX += 8) - 8;	// block set (8 colors)
	public static final int PB_SBLK = (PB_MAX += 8) - 8;	// block set (8 colors)
	public static final int PB_BBLK = (PB_MAX += 8) - 8;	// block set (8 colors)
	/**
	 * The seven special blocks take slots 24 through 30.
	 */
	public static final int PB_SPB1G = PB_MAX++;	// special block
	public static final int PB_SPB2G = PB_MAX++;	// special block
	public static final int PB_SPB3G = PB_MAX++;	// special block
	public static final int PB_SPB1S = PB_MAX++;	// special block
	public static final int PB_SPB2S = PB_MAX++;	// special block
	public static final int PB_SPB3S = PB_MAX++;	// special block
	public static final int PB_SPBB = PB_MAX++;	// special block
	/**
	 * MNBLK reserves 31..38, the remaining five parts take 39..43, and PB_MAX ends at 44, the size
	 * of one block-part layout.
	 */
	public static final int PB_MNBLK = (PB_MAX += 8) - 8;	// main block (8 colors)
	public static final int PB_WSELE1 = PB_MAX++;
	public static final int PB_WSELE2 = PB_MAX++;
	public static final int PB_GBGU = PB_MAX++;	// game-background up
	public static final int PB_GBGM = PB_MAX++;	// game-background main
	public static final int PB_GBGD = PB_MAX++;	// game-background down

	/**
	 * Starting at 3 * 44 = 132 reserves three back-to-back runs of the 44-part block layout ahead
	 * of every other sprite, so BANNER becomes 132.
	 */
	public static int PTS_MAX = 3 * PB_MAX; 	// parts-sprite
	/**
	 * Evaluated while PTS_MAX is still 132, so this is 132 - 132 = 0 and the three runs fill
	 * indices 0..131; part p of run k sits at PTS_BLK + k * PB_MAX + p, for example run 1's SBLK
	 * start at 0 + 44 + 8 = 52.
	 */
	public static final int PTS_BLK = PTS_MAX - PB_MAX * 3;
	public static final int PTS_BANNER = PTS_MAX++;
	public static final int PTS_NUMX = PTS_MAX++;
	public static final int PTS_WLINEY = PTS_MAX++;
	public static final int PTS_WLINEX = PTS_MAX++;
	public static final int PTS_BMENU_N = PTS_MAX++;
	public static final int PTS_BMENU_Y = PTS_MAX++;
	public static final int PTS_BMENU_Z = PTS_MAX++;
	public static final int PTS_BCONT_N = PTS_MAX++;
	public static final int PTS_BCONT_Y = PTS_MAX++;
	public static final int PTS_BTITLE_N = PTS_MAX++;
	public static final int PTS_BTITLE_Y = PTS_MAX++;
	public static final int PTS_TIMEB = PTS_MAX++;
	public static final int PTS_RED = PTS_MAX++;	// red
	public static final int PTS_WHITE = PTS_MAX++;	// white
	public static final int PTS_BLACK = PTS_MAX++;	// black
	public static final int PTS_WLINE = PTS_MAX++;
	public static final int PTS_CHECK = PTS_MAX++;	// check
	public static final int PTS_SCORE = PTS_MAX++;	// score
	public static final int PTS_CHAIN = PTS_MAX++;	// chain
	public static final int PTS_NOMORE_N = PTS_MAX++;	// no more block
	public static final int PTS_NOMORE_M = PTS_MAX++;	// no more block
	/**
	 * Reserves seven slots, 153..159, the same way as the block sets, so mode m's sprite is
	 * PTS_MODE + m.
	 */
	public static final int PTS_MODE = (PTS_MAX += 7) - 7; // 7 modes
	public static final int PTS_LEVEL = PTS_MAX++;
	public static final int PTS_BLINE = PTS_MAX++;
	/**
	 * Big digits 0..9 take 162..171, so a digit d is drawn from PTS_BNUM + d; the two extra
	 * big-number sprites follow at 172 and 173.
	 */
	public static final int PTS_BNUM = (PTS_MAX += 10) - 10; // 0-9
	public static final int PTS_BNUMC = PTS_MAX++;
	public static final int PTS_BNUMP = PTS_MAX++;
	/**
	 * Middle digits take 174..183 with two extras at 184 and 185; small digits below take 186..195
	 * with three extras at 196..198.
	 */
	public static final int PTS_MNUM = (PTS_MAX += 10) - 10; // 0-9
	public static final int PTS_MNUMC = PTS_MAX++;
	public static final int PTS_MNUMN = PTS_MAX++;
	public static final int PTS_SNUM = (PTS_MAX += 10) - 10; // 0-9
	public static final int PTS_SNUMC = PTS_MAX++;
	public static final int PTS_SNUMH = PTS_MAX++;
	public static final int PTS_SNUMN = PTS_MAX++;
	/**
	 * Uses the final ALP_MAX of 26, giving letters 199..224 and leaving PTS_MAX at 225; a letter
	 * is PTS_ALPHA + ALP_x, for example C is 199 + 2 = 201.
	 */
	public static final int PTS_ALPHA = (PTS_MAX += ALP_MAX) - ALP_MAX; // A-Z

	/**
	 * Declared after the last PTS_ constant, so it is sized with the final count of 225; declared
	 * earlier, it would be sized with a smaller intermediate value.
	 */
	public static TextureRegion[] pts_reg = new TextureRegion[PTS_MAX];

	/**
	 * The single texture behind every pts_reg entry; reload restores it so those regions stay
	 * drawable.
	 */
	public static Texture pts_parts;

	/**
	 * Plain increments from 0; the list ends with PTT_MAX at 76, which sizes ptt_reg.
	 */
	public static int PTT_MAX = 0;				// system parts-sprite
	public static final int PTT_TITLEB = PTT_MAX++;
	public static final int PTT_BG = PTT_MAX++;
	/**
	 * Each _N constant is immediately followed by its _Y partner (and _Z where one exists), so the
	 * partner index is always the _N index plus one or two.
	 */
	public static final int PTT_EASY_N = PTT_MAX++;
	public static final int PTT_EASY_Y = PTT_MAX++;
	public static final int PTT_NORMAL_N = PTT_MAX++;
	public static final int PTT_NORMAL_Y = PTT_MAX++;
	public static final int PTT_HARD_N = PTT_MAX++;
	public static final int PTT_HARD_Y = PTT_MAX++;
	public static final int PTT_HARDEST_N = PTT_MAX++;
	public static final int PTT_HARDEST_Y = PTT_MAX++;
	public static final int PTT_1MIN_N = PTT_MAX++;
	public static final int PTT_1MIN_Y = PTT_MAX++;
	public static final int PTT_10MIN_N = PTT_MAX++;
	public static final int PTT_10MIN_Y = PTT_MAX++;
	public static final int PTT_CHG_N = PTT_MAX++;
	public static final int PTT_CHG_Y = PTT_MAX++;
	public static final int PTT_CHG_Z = PTT_MAX++;
	public static final int PTT_MODENOT = PTT_MAX++;
	public static final int PTT_BLK1_N = PTT_MAX++;
	public static final int PTT_BLK1_Y = PTT_MAX++;
	public static final int PTT_BLK2_N = PTT_MAX++;
	public static final int PTT_BLK2_Y = PTT_MAX++;
	public static final int PTT_BLK3_N = PTT_MAX++;
	public static final int PTT_BLK3_Y = PTT_MAX++;
	public static final int PTT_BLKR_N = PTT_MAX++;
	public static final int PTT_BLKR_Y = PTT_MAX++;
	public static final int PTT_BLKNOT = PTT_MAX++;
	public static final int PTT_HSCORE_N = PTT_MAX++;
	public static final int PTT_HSCORE_Y = PTT_MAX++;
	public static final int PTT_OPTION_N = PTT_MAX++;
	public static final int PTT_OPTION_Y = PTT_MAX++;
	public static final int PTT_OFF_N = PTT_MAX++;
	public static final int PTT_OFF_Y = PTT_MAX++;
	public static final int PTT_ON_N = PTT_MAX++;
	public static final int PTT_ON_Y = PTT_MAX++;
	public static final int PTT_BACK_N = PTT_MAX++;
	public static final int PTT_BACK_Y = PTT_MAX++;
	public static final int PTT_AC_N = PTT_MAX++;
	public static final int PTT_AC_Y = PTT_MAX++;
	public static final int PTT_AC_Z = PTT_MAX++;
	public static final int PTT_LD_N = PTT_MAX++;
	public static final int PTT_LD_Y = PTT_MAX++;
	public static final int PTT_LD_Z = PTT_MAX++;
	public static final int PTT_DESIGN = PTT_MAX++;
	public static final int PTT_MODE = PTT_MAX++;
	public static final int PTT_SE = PTT_MAX++;
	public static final int PTT_DELETE = PTT_MAX++;
	public static final int PTT_OPTION = PTT_MAX++;
	public static final int PTT_HIGHSCORE = PTT_MAX++;
	public static final int PTT_BUBBLE = PTT_MAX++;
	public static final int PTT_B_EASY = PTT_MAX++;
	public static final int PTT_B_NORMAL = PTT_MAX++;
	public static final int PTT_B_HARD = PTT_MAX++;
	public static final int PTT_B_HARDEST = PTT_MAX++;
	public static final int PTT_B_1MIN = PTT_MAX++;
	public static final int PTT_B_10MIN = PTT_MAX++;
	public static final int PTT_B_CHALLENGE = PTT_MAX++;
	public static final int PTT_B_TOTAL = PTT_MAX++;
	public static final int PTT_B_NOT = PTT_MAX++;
	public static final int PTT_RUCKY = PTT_MAX++;
	public static final int PTT_RMOREG_N = PTT_MAX++;
	public static final int PTT_RMOREG_Y = PTT_MAX++;
	public static final int PTT_DELETE_N = PTT_MAX++;
	public static final int PTT_DELETE_Y = PTT_MAX++;
	public static final int PTT_YES_N = PTT_MAX++;
	public static final int PTT_YES_Y = PTT_MAX++;
	public static final int PTT_NO_N = PTT_MAX++;
	public static final int PTT_NO_Y = PTT_MAX++;
	public static final int PTT_OK_N = PTT_MAX++;
	public static final int PTT_OK_Y = PTT_MAX++;
	public static final int PTT_DELMSG1 = PTT_MAX++;
	public static final int PTT_DELMSG2 = PTT_MAX++;
	public static final int PTT_DELMSG3 = PTT_MAX++;
	public static final int PTT_DELMSG1_U = PTT_MAX++;
	public static final int PTT_DELMSG2_U = PTT_MAX++;
	public static final int PTT_DELMSG3_U = PTT_MAX++;

	/**
	 * Declared after the last PTT_ constant so it holds all 76 regions.
	 */
	public static TextureRegion[] ptt_reg = new TextureRegion[PTT_MAX];

	/**
	 * The single texture behind every ptt_reg entry, loaded from gmsystem.png in load.
	 */
	public static Texture ptt_parts;

	/**
	 * Assigned only in load, so these stay null until load has run.
	 */
	public static Sound GSOUND_OKN;
	public static Sound GSOUND_OK;
	public static Sound GSOUND_BACK;
	public static Sound GSOUND_PAUSE;
	public static Sound GSOUND_PAUSEN;
	public static Sound GSOUND_GSTART;
	public static Sound GSOUND_GOVER;
	public static Sound GSOUND_NOMORE;
	public static Sound GSOUND_SCLEAR;
	public static Sound GSOUND_BCLEAR;
	public static Sound GSOUND_BTOUCH;
	public static Sound GSOUND_BMOVE;

	/**
	 * Fifteen slots filled by load from the scale_01 to scale_15 files, in that order.
	 */
	public static Sound[] se_del = new Sound[15];

	/**
	 * Loads only default.png and does not touch firstload, so a reload that comes before load
	 * restores just this texture.
	 */
	public static void f_load(GLGame game){
		disppts = new Texture(game, "default.png");
		disp_reg[0]=new TextureRegion(disppts, 0, 0, 1024, 1024);
		disp_reg[1]=new TextureRegion(disppts, 1, 1, 2, 2);
	}

	/**
	 * Builds every part texture, region table and sound; it must run before GpartsReg, TpartsReg
	 * or any GSOUND_ field is used, since those read slots that stay null until now.
	 */
	public static void load(GLGame game) {
		// Set before any loading, so reload takes the full branch from here on, even if a later
		// step in this method throws.
		firstload = true;

		// No regions are cut from this texture here; it is loaded so reload can restore it
		// alongside the others.
		cover_parts = new Texture(game, "andcover.png");

		// Entry order must match the PTS_ constants: entry i becomes pts_reg[i]. The first 132
		// entries repeat the 44-part block layout three times at different sheet offsets. The loop
		// below reads exactly PTS_MAX entries, so a shorter array throws
		// ArrayIndexOutOfBoundsException and any extra entries are ignored.
		CRect[] gcs_arr = { 				// parts-CRect-data, indexed by the PTS_ constants
		new CRect(0,0,88,88), new CRect(88,0,88,88), new CRect(176,0,88,88),
		new CRect(264,0,88,88), new CRect(352,0,88,88), new CRect(440,0,88,88),
		new CRect(528,0,88,88), new CRect(616,0,88,88), new CRect(0,88,88,88),
		new CRect(88,88,88,88), new CRect(176,88,88,88), new CRect(264,88,88,88),
		new CRect(352,88,88,88), new CRect(440,88,88,88), new CRect(528,88,88,88),
		new CRect(616,88,88,88), new CRect(0,176,96,96),

		new CRect(96,176,96,96), new CRect(192,176,96,96),
		new CRect(288,176,96,96), new CRect(384,176,96,96),
		new CRect(480,176,96,96), new CRect(576,176,96,96),
		new CRect(672,176,96,96), new CRect(704,0,88,88),
		new CRect(792,0,88,88), new CRect(880,0,88,88),
		new CRect(704,88,88,88), new CRect(792,88,88,88),
		new CRect(880,88,88,88), new CRect(768,176,96,96),

		new CRect(864,176,40,40), new CRect(904,176,40,40),
		new CRect(944,176,40,40), new CRect(984,176,40,40),
		new CRect(864,216,40,40), new CRect(904,216,40,40),
		new CRect(944,216,40,40), new CRect(984,216,40,40),
		new CRect(0,664,104,104), new CRect(104,664,92,92),
		new CRect(0,544,648,16), new CRect(0,560,648,88),
		new CRect(0,648,648,16), new CRect(1024,0,88,88),
		new CRect(1112,0,88,88), new CRect(1200,0,88,88),
		new CRect(1288,0,88,88), new CRect(1376,0,88,88),
		new CRect(1464,0,88,88), new CRect(1552,0,88,88),
		new CRect(1640,0,88,88), new CRect(1024,88,88,88),
		new CRect(1112,88,88,88), new CRect(1200,88,88,88),
		new CRect(1288,88,88,88), new CRect(1376,88,88,88),
		new CRect(1464,88,88,88), new CRect(1552,88,88,88),
		new CRect(1640,88,88,88), new CRect(1024,176,96,96),
		new CRect(1120,176,96,96), new CRect(1216,176,96,96),
		new CRect(1312,176,96,96), new CRect(1408,176,96,96),
		new CRect(1504,176,96,96), new CRect(1600,176,96,96),
		new CRect(1696,176,96,96), new CRect(1728,0,88,88),
		new CRect(1816,0,88,88), new CRect(1904,0,88,88),
		new CRect(1728,88,88,88), new CRect(1816,88,88,88),
		new CRect(1904,88,88,88), new CRect(1792,176,96,96),

		new CRect(1888,176,40,40), new CRect(1928,176,40,40),
		new CRect(1968,176,40,40), new CRect(2008,176,40,40),
		new CRect(1888,216,40,40), new CRect(1928,216,40,40),
		new CRect(1968,216,40,40), new CRect(2008,216,40,40),
		new CRect(196,664,108,108), new CRect(304,664,100,100),
		new CRect(648,544,648,16), new CRect(648,560,648,88),
		new CRect(648,648,648,16), new CRect(0,272,88,88),
		new CRect(88,272,88,88), new CRect(176,272,88,88),
		new CRect(264,272,88,88), new CRect(352,272,88,88),
		new CRect(440,272,88,88), new CRect(528,272,88,88),
		new CRect(616,272,88,88), new CRect(0,360,88,88),
		new CRect(88,360,88,88), new CRect(176,360,88,88),
		new CRect(264,360,88,88), new CRect(352,360,88,88),
		new CRect(440,360,88,88), new CRect(528,360,88,88),
		new CRect(616,360,88,88), new CRect(0,448,96,96),

		new CRect(96,448,96,96), new CRect(192,448,96,96),
		new CRect(288,448,96,96), new CRect(384,448,96,96),
		new CRect(480,448,96,96), new CRect(576,448,96,96),
		new CRect(672,448,96,96), new CRect(704,272,88,88),
		new CRect(792,272,88,88), new CRect(880,272,88,88),
		new CRect(704,360,88,88), new CRect(792,360,88,88),
		new CRect(880,360,88,88), new CRect(768,448,96,96),
		new CRect(864,448,40,40), new CRect(904,448,40,40),
		new CRect(944,448,40,40), new CRect(984,448,40,40),
		new CRect(864,488,40,40), new CRect(904,488,40,40),
		new CRect(944,488,40,40), new CRect(984,488,40,40),
		new CRect(404,664,88,104), new CRect(492,664,104,88),
		new CRect(1296,544,648,16), new CRect(1296,560,648,88),
		new CRect(1296,648,648,16), new CRect(0,772,648,108),
		new CRect(12,1692,28,28), new CRect(0,1676,12,56),
		new CRect(12,1720,56,12), new CRect(0,1732,168,72),
		new CRect(0,1804,168,72), new CRect(0,1876,168,72),
		new CRect(168,1740,264,104), new CRect(168,1844,264,104),
		new CRect(432,1740,264,104), new CRect(432,1844,264,104),
		new CRect(0,1948,628,48), new CRect(632,1952,4,4),
		new CRect(644,1952,4,4), new CRect(656,1952,4,4),
		new CRect(644,1952,4,2), new CRect(628,1960,48,36),
		new CRect(676,1964,104,32), new CRect(780,1964,104,32),
		new CRect(1340,1936,144,60), new CRect(1484,1936,298,60),
		new CRect(1944,1936,104,32), new CRect(1876,1904,172,32),
		new CRect(1932,1872,116,32), new CRect(1860,1840,188,32),
		new CRect(1940,1808,108,32), new CRect(1920,1776,128,32),
		new CRect(1812,1744,236,32), new CRect(1980,1712,68,32),
		new CRect(1932,1936,12,32),

		new CRect(0,1996,40,52), new CRect(40,1996,40,52),	// big numbers
		new CRect(80,1996,40,52),	new CRect(120,1996,40,52),
		new CRect(160,1996,40,52),	new CRect(200,1996,40,52),
		new CRect(240,1996,40,52),	new CRect(280,1996,40,52),
		new CRect(320,1996,40,52),	new CRect(360,1996,40,52),
		new CRect(400,1996,40,52),	new CRect(440,1996,40,52),
		new CRect(884,1964,28,32),	new CRect(912,1964,28,32),	// middle numbers
		new CRect(940,1964,28,32),	new CRect(968,1964,28,32),
		new CRect(996,1964,28,32),	new CRect(1024,1964,28,32),
		new CRect(1052,1964,28,32),	new CRect(1080,1964,28,32),
		new CRect(1108,1964,28,32),	new CRect(1136,1964,28,32),
		new CRect(1164,1964,28,32),	new CRect(1192,1964,28,32),
		new CRect(1784,1968,24,28),	new CRect(1808,1968,24,28),	// small numbers
		new CRect(1832,1968,24,28),	new CRect(1856,1968,24,28),
		new CRect(1880,1968,24,28),	new CRect(1904,1968,24,28),
		new CRect(1928,1968,24,28),	new CRect(1952,1968,24,28),
		new CRect(1976,1968,24,28),	new CRect(2000,1968,24,28),
		new CRect(2024,1968,24,28),	new CRect(1784,1940,12,28),
		new CRect(1796,1940,24,28),

		new CRect(480,1996,60,52), new CRect(540,1996,60,52),	// letters A-Z
		new CRect(600,1996,60,52), new CRect(660,1996,60,52),
		new CRect(720,1996,60,52), new CRect(780,1996,60,52),
		new CRect(840,1996,60,52), new CRect(900,1996,60,52),
		new CRect(960,1996,60,52), new CRect(1020,1996,60,52),
		new CRect(1080,1996,60,52), new CRect(1140,1996,60,52),
		new CRect(1200,1996,60,52), new CRect(1260,1996,60,52),
		new CRect(1320,1996,60,52), new CRect(1380,1996,60,52),
		new CRect(1440,1996,60,52), new CRect(1500,1996,60,52),
		new CRect(1560,1996,60,52), new CRect(1620,1996,60,52),
		new CRect(1680,1996,60,52), new CRect(1740,1996,60,52),
		new CRect(1800,1996,60,52), new CRect(1860,1996,60,52),
		new CRect(1920,1996,60,52), new CRect(1980,1996,60,52),
		};

		// Each region is cut from gmsplits' texture using the rectangle with the same index, so
		// pts_reg[PTS_BANNER] gets the 648x108 rectangle at (0,772).
		pts_parts = new Texture(game, "gmparts.png");
		for (int i = 0; i < PTS_MAX; i++) {
			pts_reg[i] = new TextureRegion(pts_parts, gcs_arr[i].x, gcs_arr[i].y, gcs_arr[i].w, gcs_arr[i].h);
		}

		// Entry order must match the PTT_ constants, for example index 0 is the 648x296 area at
		// the origin; the loop reads exactly PTT_MAX (76) entries, so adding a constant without a
		// rectangle throws.
		CRect[] tcs_arr = { 				// ptt-CRect-data, indexed by the PTT_ constants
		new CRect(0, 0, 648, 296),
		new CRect(0, 296, 648, 296),
		new CRect(648, 0, 152, 80),
		new CRect(648, 80, 152, 80),
		new CRect(800, 0, 152, 80),
		new CRect(800, 80, 152, 80),
		new CRect(952, 0, 152, 80),
		new CRect(952, 80, 152, 80),
		new CRect(1104, 0, 152, 80),
		new CRect(1104, 80, 152, 80),
		new CRect(1256, 0, 152, 80),
		new CRect(1256, 80, 152, 80),
		new CRect(1408, 0, 152, 80),
		new CRect(1408, 80, 152, 80),
		new CRect(1560, 0, 304, 80),
		new CRect(1560, 80, 304, 80),
		new CRect(1560, 160, 304, 80),
		new CRect(1560, 340, 152, 80),
		new CRect(648, 160, 152, 120),
		new CRect(648, 280, 152, 120),
		new CRect(800, 160, 152, 120),
		new CRect(800, 280, 152, 120),
		new CRect(952, 160, 152, 120),
		new CRect(952, 280, 152, 120),
		new CRect(1104, 160, 152, 120),
		new CRect(1104, 280, 152, 120),
		new CRect(1408, 340, 152, 120),
		new CRect(648, 400, 304, 72),
		new CRect(648, 472, 304, 72),
		new CRect(952, 400, 304, 72),
		new CRect(952, 472, 304, 72),
		new CRect(648, 544, 248, 80),
		new CRect(616, 624, 248, 80),
		new CRect(896, 544, 248, 80),
		new CRect(864, 624, 248, 80),
		new CRect(1440, 160, 112, 72),
		new CRect(1440, 232, 112, 72),
		new CRect(616, 704, 72, 72),
		new CRect(688, 704, 72, 72),
		new CRect(760, 704, 72, 72),
		new CRect(832, 704, 72, 72),
		new CRect(904, 704, 72, 72),
		new CRect(976, 704, 72, 72),
		new CRect(0, 592, 608, 32),
		new CRect(0, 624, 608, 32),
		new CRect(0, 656, 616, 52),
		new CRect(0, 708, 616, 48),
		new CRect(0, 756, 228, 72),
		new CRect(228, 756, 300, 72),
		new CRect(1256, 160, 176, 32),
		new CRect(1552, 240, 104, 36),
		new CRect(1656, 240, 104, 32),
		new CRect(1760, 240, 104, 32),
		new CRect(1552, 276, 104, 32),
		new CRect(1656, 272, 104, 32),
		new CRect(1760, 272, 104, 32),
		new CRect(1408, 304, 104, 36),
		new CRect(1512, 308, 108, 28),
		new CRect(1620, 308, 104, 32),
		new CRect(1256, 192, 184, 80),
		new CRect(1256, 272, 152, 104),
		new CRect(1256, 376, 152, 104),
		new CRect(0, 1888, 264, 80),
		new CRect(0, 1968, 264, 80),
		new CRect(264, 1888, 248, 80),
		new CRect(264, 1968, 248, 80),
		new CRect(512, 1888, 248, 80),
		new CRect(512, 1968, 248, 80),
		new CRect(0, 1728, 264, 80),
		new CRect(0, 1808, 264, 80),
		new CRect(760, 1952, 284, 32),
		new CRect(760, 1984, 180, 32),
		new CRect(760, 2016, 168, 32),
		new CRect(1080, 1940, 348, 36),
		new CRect(1080, 1976, 384, 36),
		new CRect(1080, 2012, 280, 36),
		};

		ptt_parts = new Texture(game, "gmsystem.png");
		for (int i = 0; i < PTT_MAX; i++) {
			ptt_reg[i] = new TextureRegion(ptt_parts, tcs_arr[i].x, tcs_arr[i].y, tcs_arr[i].w, tcs_arr[i].h);
		}

		// Slot i gets "se/scale_0" + (i + 1), so slots 0..8 load scale_01 through scale_09.
		for (int i = 0; i < 9; i++) {
			se_del[i] = game.getAudio().newSound("se/scale_0" + (i + 1) + ".ogg");
		}
		// Slots 9..14 get "se/scale_1" + i, that is scale_10 through scale_15, so slot n always
		// holds file number n + 1, for example se_del[12] loads scale_13.
		for (int i = 0; i < 6; i++) {
			se_del[9 + i] = game.getAudio().newSound("se/scale_1" + i + ".ogg");
		}
		GSOUND_OKN = game.getAudio().newSound("se/se_01.ogg");
		GSOUND_OK = game.getAudio().newSound("se/se_02.ogg");
		GSOUND_BACK = game.getAudio().newSound("se/se_03.ogg");
		GSOUND_PAUSE = game.getAudio().newSound("se/se_04.ogg");
		GSOUND_PAUSEN = game.getAudio().newSound("se/se_05.ogg");
		GSOUND_GSTART = game.getAudio().newSound("se/se_06.ogg");
		GSOUND_GOVER = game.getAudio().newSound("se/se_07.ogg");
		GSOUND_NOMORE = game.getAudio().newSound("se/se_08.ogg");
		GSOUND_SCLEAR = game.getAudio().newSound("se/se_09.ogg");
		GSOUND_BCLEAR = game.getAudio().newSound("se/se_10.ogg");
		GSOUND_BTOUCH = game.getAudio().newSound("se/se_11.ogg");
		GSOUND_BMOVE = game.getAudio().newSound("se/se_12.ogg");

		// RKLib is initialised after this class's own assets, and reload repeats the matching
		// RKLib reload calls in the same order.
		RKLib.rkAppLoad(game);
		RKLib.serverRKLoad(game);
	}

	public static void reload() {
		// Before load has run, only the default texture from f_load exists and is restored; after
		// load, the part textures and RKLib data are restored instead and the default texture is
		// not reloaded.
		if(!firstload){
			disppts.reload();
		} else {
			cover_parts.reload();
			pts_parts.reload();
			ptt_parts.reload();
			RKLib.rkAppReload();
			RKLib.serverRKReload();
		}
	}

	/**
	 * Returns a pts_reg slot; an index below 0 or at or above PTS_MAX falls back to slot 0, so -1
	 * or 225 both yield pts_reg[0]. Before load runs, the slot it returns is null.
	 */
	public static TextureRegion GpartsReg(int i) {
		if (i < 0 || i >= PTS_MAX) i = 0;
		return pts_reg[i];
	}

	/**
	 * Same fallback rule for ptt_reg: any index outside 0..75 returns ptt_reg[0].
	 */
	public static TextureRegion TpartsReg(int i) {
		if (i < 0 || i >= PTT_MAX) i = 0;
		return ptt_reg[i];
	}

	/**
	 * Plays nothing when Settings.soundEnabled is false; otherwise the volume is the stored
	 * effect-volume setting divided by Settings.VOLUME_MAX.
	 */
	public static void playSound(Sound sound) {
		if (Settings.soundEnabled) {
			// Multiplying by 1.0f first makes the division floating point, so a setting of 5 with
			// a maximum of 10 gives 0.5 instead of the integer result 0.
			sound.play(1.0f * Settings.getOther(Settings.OTHERD_OPT_SEVOL) / Settings.VOLUME_MAX);
		}
	}

	/**
	 * This and the other music methods below have empty bodies, so calling them has no effect.
	 */
	public static void playMusic(int num) {
	}

	public static void pauseMusic() {
	}

	public static void resumeMusic() {
	}

	public static void stopMusic() {
	}

	public static void chgVolMusic() {
	}
	
}
