/*
 * Runs one play session of an 8 by 8 match-three board: updateEx steps a state machine (new level,
 * mission banner, play, result, game over or cleared) and renderEx draws the board, gauges and
 * overlays, both from the one GM_DAT in gm. During play GstNormal works in a fixed order each
 * update: end-of-level animation, settle check, clock with animation step, touch and swap, hint
 * timer, run clearing, effect timers, then gravity and refill. Blocks are BLK_DAT objects in
 * gm.blk indexed row * 8 + column, and swapping moves the objects, so flags and draw offsets
 * travel with them. gm.chkb is a scratch mark array shared by the run finder, the move search and
 * the hint, and the routines that start a scan clear it first. Level settings come from the
 * gmission table, indexed by gDat.modeNum() and gm.gmlv.
 */
package com.eltemex.geoblocksx;

import androidgames.framework.Game;
import androidgames.framework.gl.SpriteBatcher;

import javax.microedition.khronos.opengles.GL10;

import lib.ruckygames.CColor;
import lib.ruckygames.CPoint;
import lib.ruckygames.CRect;
import lib.ruckygames.RKGameState;
import lib.ruckygames.RKLib;

public class GameScreen extends RKGameState 
{

	/**
	 * TimeLoop takes 10 off gm.gmtime per call, so one GMTIME_ONE lasts RKLib.gfps calls and a
	 * level with 30 * GMTIME_ONE lasts 30 * gfps calls.
	 */
	static final public int	GMTIME_ONE = (RKLib.gfps * 10);

	/**
	 * Values of gm.gstate stepped by updateEx; ST_RESULT only lasts one update on the way to
	 * ST_NEW or ST_CLEAR.
	 */
	static final public int	ST_NEW = 0;
	static final public int	ST_MISSION = 1;		// テクスチャ：ミッション演出
	static final public int	ST_MISPIC = 2;		// テクスチャ：ミッション演出クリア
	static final public int	ST_NORMAL = 3;		// 通常状態
	static final public int	ST_RESULT = 4;		// 結果表示
	static final public int	ST_GEND = 5;		// GAMEオーバー時
	static final public int	ST_CLEAR = 6;

	/**
	 * Updates counted in ST_GEND and ST_CLEAR before the OK button is drawn and accepted; gresctt
	 * / GAMEEND_CTT is also the fade-in alpha of the end banner.
	 */
	static final public int	GAMEEND_CTT = 30;
	
	/**
	 * Updates a colour block (BN_EX_C) spends on each colour: its colour is exf / BNEXF_CTT, so
	 * exf 37 shows colour 2.
	 */
	static final public int BNEXF_CTT = 16;

	/**
	 * Updates without a chain before the move search runs to flag a hint; Hint then keeps those
	 * blocks flagged for half this many GsnEfcChk calls.
	 */
	static final public int HINT_TIME = 420;

	static final public int LEVEL_MAX = 9;									// 最大レベル数
	static final public int BL_MAX = 64;									// ブロックの数
	static final public int BL_W = 8;										// ブロックの幅
	static final public int BL_H = 8;										// ブロックの高さ
	/**
	 * Cell size on the layout; it also sets the drag threshold (BL_S*2/5 = 16), the slide step
	 * (BL_S/5 = 8) and the fall start offset per row.
	 */
	static final public int BL_S = 40;
	static final public int BL_CN = 3;
	static final public int BL_MV = 10;
	static final public int BCENTER_Y = 40;

	static final public int TP_NO = -1;										// 無効ブロックを取得

	/**
	 * Only BF_NORMAL and BF_HINT count as settled (RetTpBlk): only such blocks can be touched,
	 * pulled down by gravity or counted in runs without the newb option.
	 */
	static final public int BF_NO = 0;										// ブロック無し
	static final public int BF_NEW = 1;										// 降り始めブロック
	static final public int BF_FALL = 2;									// 落下中ブロック
	static final public int BF_NORMAL = 3;									// 通常状態ブロック
	static final public int BF_HINT = 4;									// ヒントブロック
	static final public int BF_MOVE = 5;									// 動作中ブロック
	static final public int BF_DEL = 6;										// 消去演出中
	static final public int BF_CLEAR = 7;
	static final public int BF_GOVER = 8;
	static final public int BF_OUT = 9;

	/**
	 * MVC_EXACT is the fade length set by SetEx, MVC_NUM the steps of a swap slide (5 steps of 8
	 * make one 40-unit cell), MVC_DEL the length of the delete effect.
	 */
	static final public int MVC_EXACT = 30;		// ブロック動作カウンタ
	static final public int MVC_NUM = 5;		// ブロック動作カウンタ
	static final public int MVC_DEL = 60;		// ブロック動作カウンタ
	/**
	 * MVF_R, L, U and D mark a swap slide that starts one cell right, left, below or above its
	 * cell; the B forms are the same slides used when a swap is undone; MVF_F falls in from a
	 * negative mvy and MVF_O drops down out of the board.
	 */
	static final public int MVF_N = 0;
	static final public int MVF_U = 1;
	static final public int MVF_D = 2;
	static final public int MVF_R = 3;
	static final public int MVF_L = 4;
	static final public int MVF_UB = 5;
	static final public int MVF_DB = 6;
	static final public int MVF_RB = 7;
	static final public int MVF_LB = 8;
	static final public int MVF_F = 9;
	static final public int MVF_O = 10;
	
	/**
	 * Bits in gm.chkb: W marks a cell of a horizontal run, H of a vertical run, EX a cell the move
	 * search found; separate bits let one cell sit in both a horizontal and a vertical run.
	 */
	static final public int 	CHKB_N = 0x00;								// ブロックチェック判定用フラグ
	static final public int 	CHKB_W = 0x01;									// ブロックチェック判定用フラグ
	static final public int 	CHKB_H = 0x02;									// ブロックチェック判定用フラグ
	static final public int 	CHKB_EX = 0x04;									// ブロックチェック判定用フラグ

	/**
	 * Button pressed but not yet acted on: -1 none, 1 menu, 2 continue, 3 title, 5 OK. updateEx
	 * acts on it at the start of a later call and resets it; while it is set, backpush ignores the
	 * back key and renderEx draws the pressed image.
	 */
	int btnb = -1;
	/**
	 * Animation clock for renderEx, advanced once per render and wrapped at 256.
	 */
	int tick = 0;

	/**
	 * Mission rows indexed [gDat.modeNum()][gm.gmlv].
	 */
	MISSION_INFO[][] gmission;

	GM_DAT		gm;
	
	
	/*********************************************************************************
	 * インスタンス生成コード
	 ********************************************************************************/
	public GameScreen(Game game) 
	{
		super(game, 384);
		
		// Seven mode tables, one row per level. Colour slots are filled from the front and padded
		// with -1, which the mispc count in MissionNew relies on.
		gmission = new MISSION_INFO[7][];
		gmission[0] = new MISSION_INFO[]{
				new MISSION_INFO(5,  30 * GMTIME_ONE, 10, 5, 0,1,2,-1,-1,-1,-1,-1),
				new MISSION_INFO(5,  30 * GMTIME_ONE, 10, 10, 2,3,4,-1,-1,-1,-1,-1),
				new MISSION_INFO(6,  30 * GMTIME_ONE, 10, 15, 5,-1,-1,-1,-1,-1,-1,-1),
				new MISSION_INFO(5,  15 * GMTIME_ONE, 20, 20, 0,2,4,-1,-1,-1,-1,-1),
				new MISSION_INFO(6,  10 * GMTIME_ONE, 20, 20, 0,1,2,3,4,5,-1,-1),
		};
		gmission[1] = new MISSION_INFO[]{
				new MISSION_INFO(6,  30 * GMTIME_ONE, 10, 15, 0,2,4,-1,-1,-1,-1,-1),
				new MISSION_INFO(6,  20 * GMTIME_ONE, 10, 20, 1,3,5,-1,-1,-1,-1,-1),
				new MISSION_INFO(7,  30 * GMTIME_ONE, 10, 20, 6,-1,-1,-1,-1,-1,-1,-1),
				new MISSION_INFO(5,  10 * GMTIME_ONE, 20, 30, 0,1,2,3,4,-1,-1,-1),
				new MISSION_INFO(6,  20 * GMTIME_ONE, 10, 30, 0,1,2,3,4,5,-1,-1),
				new MISSION_INFO(7,  15 * GMTIME_ONE, 15, 20, 0,1,2,3,4,5,6,-1),
				new MISSION_INFO(7,  10 * GMTIME_ONE, 20, 50, 0,1,2,3,4,5,6,-1),
		};
		gmission[2] = new MISSION_INFO[]{
				new MISSION_INFO(6,  20 * GMTIME_ONE, 10, 30, 0,1,2,-1,-1,-1,-1,-1),
				new MISSION_INFO(7,  30 * GMTIME_ONE, 10, 30, 3,4,5,-1,-1,-1,-1,-1),
				new MISSION_INFO(7,  20 * GMTIME_ONE, 10, 50, 0,1,2,3,4,5,6,-1),
				new MISSION_INFO(8,  30 * GMTIME_ONE, 10, 30, 7,-1,-1,-1,-1,-1,-1,-1),
				new MISSION_INFO(8,  20 * GMTIME_ONE, 5, 50, 0,1,2,3,4,5,6,7),

				new MISSION_INFO(5,  10 * GMTIME_ONE, 0, 20, 0,1,-1,-1,-1,-1,-1,-1),
				new MISSION_INFO(6,  10 * GMTIME_ONE, 0, 30, 2,3,-1,-1,-1,-1,-1,-1),
				new MISSION_INFO(7,  10 * GMTIME_ONE, 0, 40, 4,5,-1,-1,-1,-1,-1,-1),
				new MISSION_INFO(8,  10 * GMTIME_ONE, 0, 50, 6,7,-1,-1,-1,-1,-1,-1),
		};
		gmission[3] = new MISSION_INFO[]{
				new MISSION_INFO(8,  30 * GMTIME_ONE, 0, 30, 0,1,2,3,-1,-1,-1,-1),
				new MISSION_INFO(5,  10 * GMTIME_ONE, 0, 15, 0,1,2,3,4,-1,-1,-1),
				new MISSION_INFO(8,  30 * GMTIME_ONE, 0, 30, 4,5,6,7,-1,-1,-1,-1),
				new MISSION_INFO(6,  10 * GMTIME_ONE, 0, 30, 0,1,2,3,4,5,-1,-1),
				new MISSION_INFO(8,  30 * GMTIME_ONE, 5, 50, 0,2,4,6,-1,-1,-1,-1),
				new MISSION_INFO(7,  10 * GMTIME_ONE, 0, 50, 0,1,2,3,4,5,6,-1),
				new MISSION_INFO(8,  30 * GMTIME_ONE, 5, 70, 1,3,5,7,-1,-1,-1,-1),
				new MISSION_INFO(4,  5 * GMTIME_ONE, 0, 90, 0,1,2,3,-1,-1,-1,-1),
				new MISSION_INFO(8,  10 * GMTIME_ONE, 0, 90, 0,1,2,3,4,5,6,7),
		};
		gmission[4] = new MISSION_INFO[]{
				new MISSION_INFO(6,  60 * GMTIME_ONE, 0, 999, 0,1,2,3,4,5,-1,-1),
		};
		gmission[5] = new MISSION_INFO[]{
				new MISSION_INFO(6,  600 * GMTIME_ONE, 0, 999, 0,1,2,3,4,5,-1,-1),
		};
		gmission[6] = new MISSION_INFO[]{
				new MISSION_INFO(6,  10 * GMTIME_ONE, 0, 15, 0,1,2,3,4,5,-1,-1),
				new MISSION_INFO(8,  30 * GMTIME_ONE, 0, 10, 0,1,2,3,4,5,6,7),
				new MISSION_INFO(4,  5 * GMTIME_ONE, 0, 1, 0,-1,-1,-1,-1,-1,-1,-1),
		};
		
		// Built after the table because the GM_DAT constructor reads
		// gmission[gDat.modeNum()].length for gmlvmax.
		gm = new GM_DAT(gDat.mode);
		
		// Loads level 0 now; updateEx loads it again when it handles ST_NEW, the start value of
		// gm.gstate.
		MissionNew();

		btnb = -1;
		glGame.ShowAd(true);
	}
	
	@Override
	public void	backpush(){
		RKLib.Log("back push" + gm.gstate + "||" + btnb);
		// The first back press pauses, unless the game has ended or a button is pending; a second
		// press while paused leaves for the main menu. In ST_GEND or ST_CLEAR without a pause the
		// key does nothing.
		if(gm.pausef == false && (gm.gstate != ST_GEND) && (gm.gstate != ST_CLEAR) && (btnb == -1)){
			RKLib.Log("back push pause on");
			gm.pausef = true;
		}else if(gm.pausef == true && btnb == -1) {
			RKLib.Log("back push pause now");
			gDat.pushState(gDat.GMSTATE_MAINMENU);
		}
	}

	/*********************************************************************************
	 * 連鎖加算ルーチン
	 ********************************************************************************/
	private void ChainPlus()
	{
		// Called once per clearing pass or special tap; gm.chain goes back to 0 only in GsnStopChk
		// when every cell is settled, so it counts the passes of one cascade.
		if(gm.chain < 999) gm.chain++;
		if(gm.maxchain < gm.chain) gm.maxchain = gm.chain;
	}
	
	
	/*********************************************************************************
	 * スコア加算ルーチン
	 ********************************************************************************/
	private void ScorePlus(int ctt)
	{

		gm.score += ctt;
		
		// Capped at 999999, the largest six-digit value; every caller adds a positive amount.
		if(gm.score >= 999999) gm.score = 999999;
	}


	/**
	 * TIME1 and TIME2 play against the clock only: MissionChk never clears them and GstNormal runs
	 * their clock even during cascades.
	 */
	private boolean timeMode(){
		return (gm.mode == gDat.GMODE_TIME1 || gm.mode == gDat.GMODE_TIME2);
	}
	
	/*********************************************************************************
	 * 削除サウンド出力ルーチン
	 ********************************************************************************/
	private void delSound(int ch)
	{
		int deln, tn;
		
		// Chain 1 plays entry 0; longer chains walk entries 1..14 up and then 13..0 down,
		// repeating every 28 chains: chain 2 gives 1, 15 gives 14, 16 gives 13, 29 gives 0 and 30
		// gives 1 again. Callers pass gm.chain after ChainPlus, so ch is at least 1.
		if(ch == 1){
			Assets.playSound(Assets.se_del[0]);
		}else{
			deln = (ch - 2) % 28;
			if(deln < 14){
				tn = deln%14+1;
				RKLib.Log("del a " + tn);
				Assets.playSound(Assets.se_del[tn]);
			}else{
				tn = 13-deln%14;
				RKLib.Log("del b " + tn);
				Assets.playSound(Assets.se_del[tn]);
			}
		}
	}
	
 	/*********************************************************************************
 	 *	[外部呼び出し]新規生成ブロック種取得
	 ********************************************************************************/
	private int RetNewBlk()
	{
		// gm.blkctt counts every block created, retries in GstNew and GsnNewBChk included; each
		// 128th call yields a special, a colour block half the time and otherwise BN_EX_X offset
		// by RKLib.rand(3). All other calls draw RKLib.rand(gm.stagecol).
		gm.blkctt++;
		
		if(gm.blkctt >= 128){
			gm.blkctt = 0;
			if(RKLib.rand(2) == 0){
				return gDat.BN_EX_C;
			}else{
				return gDat.BN_EX_X+RKLib.rand(3);				
			}
			
		}
		
		return RKLib.rand(gm.stagecol);
	}
	
 	/*********************************************************************************
 	 *	[外部呼び出し]タッチ位置周辺ブロック取得
	 ********************************************************************************/
	private boolean RetChkAround(int tp, int cn)
	{
		// True only when cn is the orthogonal neighbour of tp inside the board; the edge tests
		// stop wrapping, e.g. tp 7 (last column) and cn 8 (first cell of the next row) differ by 1
		// but fail the right-hand test.
		if(tp == TP_NO) return false;
		
		if(tp % BL_W > 0){		// 左
			if(cn == tp - 1) return true;		
		}
		if(tp % BL_W < BL_W-1){		// 右
			if(cn == tp + 1) return true;		
		}
		if(tp / BL_W > 0){		// 上
			if(cn == tp - BL_W) return true;		
		}
		if(tp / BL_W < BL_W-1){		// 下
			if(cn == tp + BL_W) return true;		
		}
		return false;
	}
	
 	/*********************************************************************************
 	 *	[外部呼び出し]移動可能ブロック取得
	 ********************************************************************************/
	private boolean RetTpBlk(int n){
	
		// Settled means non-empty and BF_NORMAL or BF_HINT; falling, sliding and deleting blocks
		// fail, so they can't be touched, pulled down by gravity or seen as settled by GsnStopChk.
		if(gm.blk[n].no == gDat.BN_NO) return false;
		if(gm.blk[n].flg != BF_NORMAL && gm.blk[n].flg != BF_HINT) return false;
	
		return true;
	}
	
	/**
	 * Matches only an ordinary colour equal to col that isn't already marked with chk; chk CHKB_N
	 * (0) makes the mark test always pass. Settled blocks qualify, plus BF_NEW blocks when newb is
	 * set, which lets spawning test a fresh block against others still falling in.
	 */
	private boolean RetChkBlk(int n, int col, int chk, boolean newb){
		if(gm.blk[n].no != gDat.BN_NO && gm.blk[n].no == col && gm.blk[n].no < gDat.BN_MAX){
			if((gm.chkb[n] & chk) == 0 && ((gm.blk[n].flg == BF_NORMAL || gm.blk[n].flg == BF_HINT) || (newb && gm.blk[n].flg == BF_NEW))){
				return true;
			}
		}
		return false;
	}
	
	/*********************************************************************************
	 * ミッションデータの初期設定
	 ********************************************************************************/
	
	private void MissionNew()
	{
		int mn;
		
		// gDat.BlkNoSet runs for every level after the first.
		if(gm.gmlv > 0) gDat.BlkNoSet();
		
		gm.misclr = false;		// ミッションクリア
		
		mn = gDat.modeNum();
		
		// mn and gmlv must index an existing row; ST_RESULT only raises gmlv when gmlv+1 is below
		// gmlvmax, because the last level sets gmclear instead.
		gm.stagecol = gmission[mn][gm.gmlv].stagecol;
		gm.gmtmax = gmission[mn][gm.gmlv].tmax;
		gm.tpls = gmission[mn][gm.gmlv].tpls;
		gm.misnum = gmission[mn][gm.gmlv].misnum;
		
		// mispc counts the non -1 slots; later loops read slots 0..mispc-1, so a table row must
		// keep its colours ahead of any -1.
		gm.mispc = 0;
		for(int n=0; n<gDat.BN_MAX; n++){
			gm.miscol[n] = gmission[mn][gm.gmlv].miscol[n];
			if(gm.miscol[n] != -1) gm.mispc++;
			gm.misctt[n] = 0;
		}
		// Each level starts on a full clock.
		gm.gmtime = gm.gmtmax;
		
	}
	
	/*********************************************************************************
	 * ミッションカウント
	 ********************************************************************************/
	private void MissionPlus(int no)
	{
		int a;
		
		// A number at or above BN_MAX is not a mission colour and is ignored.
		if(no >= gDat.BN_MAX) return;
		
		for(a=0; a < gm.mispc; a++){
			// Every slot holding this colour is counted, each capped at 999.
			if(gm.miscol[a] == no && gm.misctt[a] < 999) gm.misctt[a]++;
		}

	}

	/*********************************************************************************
	 * ミッションチェック
	 ********************************************************************************/
	private boolean MissionChk()
	{
		int a;
		boolean clr = true;
		
		// Time modes never clear a mission, so their only end is the clock.
		if(timeMode()) return false;
		
		// Clear only when every slot has reached misnum; with misnum 10 and counts 12, 10 and 9 it
		// stays false.
		for(a=0; a < gm.mispc; a++){
			if(gm.misctt[a] < gm.misnum){
				clr = false;
			}
		}
		
		return clr;
	}


	/*********************************************************************************
	 * 時間増加
	 ********************************************************************************/
	private void TimePlus(int ctt)
	{
		// tpls scales the bonus: with tpls 10, ctt 3 adds 30 units, three TimeLoop calls. Rows
		// with tpls 0 never gain time.
		gm.gmtime += ctt * gm.tpls;
		
		if(gm.gmtime >= gm.gmtmax) gm.gmtime = gm.gmtmax;
	}


	/*********************************************************************************
	 * 時間減少
	 ********************************************************************************/
	private boolean TimeLoop()
	{
		// Drains 10 units per call and clamps at 0; it returns true on every call once the clock
		// is empty, so callers can keep waiting for the board before ending.
		if(gm.gmtime > 0){
			gm.gmtime -= 10;
			if(gm.gmtime < 0){
				gm.gmtime = 0;
			}
		}
		
		if(gm.gmtime <= 0) return true;
		
		return false;
	}


	/*********************************************************************************
	 * 全ブロック削除
	 ********************************************************************************/
	private void GsnBlkAllOut()
	{
		// Every cell starts MVF_O on the same update with mvy 0, so all reach 320 and empty on the
		// same GsnMvChk call; GsnOutLoop watches cell 0 for that moment.
		for(int n=0; n<BL_MAX; n++){
			gm.blk[n].Out();
		}
	}
	/*********************************************************************************
	 * 全ブロック削除
	 ********************************************************************************/
	private void GsnBlkAllClear()
	{
		for(int n=0; n<BL_MAX; n++){
			// Empty cells get the flag too, and every cell counts the same MVC_EXACT down in
			// GsnEfcChk, so the whole board finishes together.
			gm.blk[n].SetEx(BF_CLEAR);
		}
	}
	/*********************************************************************************
	 * 全ブロック削除
	 ********************************************************************************/
	private void GsnBlkAllGOver()
	{
		for(int n=0; n<BL_MAX; n++){
			gm.blk[n].SetEx(BF_GOVER);
		}
	}

	/*********************************************************************************
	 * 単体ブロック消去チェック
	 ********************************************************************************/
	private int GsnBlChk(int n, boolean newb, boolean efc)
	{
		// Finds the horizontal and vertical runs of 3 or more through cell n, ORs CHKB_W or CHKB_H
		// into every cell of each run and returns a hit value. With efc set and newb clear
		// (scoring from GsnBlChkAll) a run of length L adds L-2, or its full length when it is the
		// vertical run crossing an already scored horizontal one; otherwise each run adds 1. A
		// horizontal 3 crossing a vertical 4 at n gives 1 + 4 = 5.
		int hit = 0;
		int nml = gm.blk[n].no;
		int w = n % BL_W;
		int h = n / BL_W;
		int a, ctt, ctt2;
		
		if(RetChkBlk(n, nml, CHKB_N, newb)){
			
			// 横チェック
			ctt = 0;
			// Length of the matching run ending just left of n: a miss resets the count, so only
			// cells touching n survive. Cells already marked CHKB_W count as misses, so once a run
			// is marked, its other cells find nothing in the same pass and the run is scored once.
			for(a=0; a < w; a++){
				if(RetChkBlk(h*BL_W + a, nml, CHKB_W, newb)){
					ctt++;
				}else{
					ctt = 0;
				}
			}
			ctt2 = 0;
			// The run to the right stops at the first miss.
			for(a=w+1; a < BL_W; a++){ 
				if(RetChkBlk(h*BL_W + a, nml, CHKB_W, newb)){
					ctt2++;
				}else{
					break;
				}
			}
			ctt += ctt2 + 1;
			if(ctt >= 3){
				// ctt-ctt2-1 is the left length, so the marked span is w-left .. w+ctt2; with w 3,
				// left 1 and right 2 it marks columns 2 to 5.
				for(a=w-(ctt-ctt2-1); a < w+ctt2+1; a++){
					gm.chkb[h*BL_W + a] |= CHKB_W;	// 横判定ブロック
				}
				if(newb == false && efc == true){
					hit += ctt-3+1;
				}else{
					hit++;
				}
			}
				
			
			// 縦チェック
			ctt = 0;
			// Same scan along the column, with CHKB_H, so a cell already in a horizontal run can
			// still join a vertical one.
			for(a=0; a < h; a++){ 
				if(RetChkBlk(a*BL_W + w, nml, CHKB_H, newb)){
					ctt++;
				}else{
					ctt = 0;
				}
			}
			ctt2 = 0;
			for(a=h+1; a < BL_H; a++){ 
				if(RetChkBlk(a*BL_W + w, nml, CHKB_H, newb)){
					ctt2++;
				}else{
					break;
				}
			}
			ctt += ctt2 + 1;
			if(ctt >= 3){
				for(a=h-(ctt-ctt2-1); a < h+ctt2+1; a++){
					gm.chkb[a*BL_W + w] |= CHKB_H;	// 縦判定ブロック
				}
				
				if(newb == false && efc == true){
					// hit above 0 here means a horizontal run through n was scored as well; the
					// crossing is paid with the vertical run's full length.
					if(hit <= 0){
						hit += ctt-3+1;
					}else{
						hit += ctt;
					}
				}
				else{
					hit++;
				}
			}

		}
		
		return hit;
	}
	
	
	/**
	 * Answers whether any swap would make a run, without changing the board for good. For each
	 * ordinary block it tries the swap with each neighbour, runs GsnBlChk on cell a (which then
	 * holds the neighbour's block) and on success marks the neighbour CHKB_EX. Specials are marked
	 * and count as a move because they can be tapped. GstNormal reads the marks for the hint.
	 */
	private boolean GsnBlChkEx()
	{
		int a, w, h, savef;
		
		gm.SetChkbInit();
		
		boolean res = false;
		
		for(a=0; a < BL_MAX; a++){
			
			if(gm.blk[a].no == gDat.BN_NO) continue;
			
			// Specials are recognised from BN_EX_C upward.
			if(gm.blk[a].no >= gDat.BN_EX_C){
				gm.chkb[a] |= CHKB_EX;
				res = true;
				continue;
			}
			
			w = a % BL_W;
			h = a / BL_W;
			
			// 左
			if(w > 0){
				// Only chkb[a] is saved and restored; the W and H marks GsnBlChk leaves on the
				// rest of a found run stay, so the hint pass lights those cells too and later
				// trials in this scan treat them as already used.
				savef = gm.chkb[a];
				// GsnChg swaps the BLK_DAT objects, so calling it again with the same cells undoes
				// the trial exactly.
				GsnChg(a, a-1);
				if(GsnBlChk(a, false, false) > 0){
					gm.chkb[a - 1] |= CHKB_EX;
					res = true;
				}
				gm.chkb[a] = savef;
				GsnChg(a, a-1);
			}
			// 右
			if(w < BL_W-1){
				savef = gm.chkb[a];
				GsnChg(a, a+1);
				if(GsnBlChk(a, false, false) > 0){
					gm.chkb[a + 1] |= CHKB_EX;
					res = true;
				}
				gm.chkb[a] = savef;
				GsnChg(a, a+1);
			}
			// 上
			if(h > 0){
				savef = gm.chkb[a];
				GsnChg(a, a-BL_W);
				if(GsnBlChk(a, false, false) > 0){
					gm.chkb[a - BL_W] |= CHKB_EX;
					res = true;
				}
				gm.chkb[a] = savef;
				GsnChg(a, a-BL_W);
			}
			// 下
			if(h < BL_H-1){
				savef = gm.chkb[a];
				GsnChg(a, a+BL_W);
				if(GsnBlChk(a, false, false) > 0){
					gm.chkb[a + BL_W] |= CHKB_EX;
					res = true;
				}
				gm.chkb[a] = savef;
				GsnChg(a, a+BL_W);
			}
		}
		
		return res;
	}


	/*********************************************************************************
	 * ブロックの連鎖消去チェック
	 ********************************************************************************/
	private void GsnBlChkAll()
	{
		// One clearing pass. Every ordinary block is checked with scoring on; the first hit of the
		// pass raises the chain once, then each hit pays chain * hit * 10 points and time. Marked
		// cells are counted and set deleting only after the whole scan, because BF_DEL fails
		// RetChkBlk and would otherwise cut runs that cross later cells.
		boolean hbf = false;
		int a, hit, tm;
		
		gm.SetChkbInit();
		
		for(a=0; a < BL_MAX; a++){

			if(gm.blk[a].no == gDat.BN_NO) continue;
			if(gm.blk[a].no >= gDat.BN_MAX) continue;
			
			hit = GsnBlChk(a, false, true);
			if(hit == 0) continue;
			
			if(hbf == false){
				hbf = true;
				ChainPlus();
			}
			
			// The time bonus is chain * hit, raised to 1 when below 3: chain 1 hit 1 and chain 2
			// hit 1 both give 1, chain 3 hit 1 gives 3.
			tm = gm.chain * hit;
			
			if(tm / 3 < 1) tm = 1;
			else tm = gm.chain * hit;

			
			TimePlus(tm);
			ScorePlus(gm.chain * hit * 10);
			
		}
		
		// サウンド
		if(hbf == true){
			delSound(gm.chain);
		}
		
		// ブロック非表示と番号カウント
		for(a=0; a < BL_MAX; a++){
			// Any W or H mark means the cell belongs to a scored run; SetChkbInit at the top
			// removed older marks.
			if(gm.chkb[a] != CHKB_N){
				MissionPlus(gm.blk[a].no);
				gm.blk[a].Del(gm.chain);
			}
		}
		
	}

	/*********************************************************************************
	 * ブロック消去
	 ********************************************************************************/
	private void GsnExBlkDel(int n)
	{
		// Deletes one cell hit by a special. Only BF_NORMAL blocks go, so hinted, falling or
		// sliding ones stay. A colour block in range is first turned into its current colour, so
		// the mission count and delete effect use that colour. Each deleted block pays 10 points
		// and one tpls of time; another special in range is removed without firing.
		if(gm.blk[n].flg != BF_NORMAL) return;
		if(gm.blk[n].no == gDat.BN_NO) return;
		if(gm.blk[n].no == gDat.BN_EX_C) gm.blk[n].no = gm.blk[n].exf / BNEXF_CTT;
		
		ScorePlus(10);
		TimePlus(1);
		
		MissionPlus(gm.blk[n].no);
		gm.blk[n].Del(gm.chain);
	}


	/*********************************************************************************
	 * 特殊ブロックチェック
	 ********************************************************************************/
	private void GsnExBlkChk(int n)
	{
		int x1, y1, x2, y2;
		
		// A tap on a special always adds a chain step, then deletes by shape: a colour block
		// clears every cell of its current colour, BN_EX_X its row and column, BN_EX_Y both
		// diagonals and BN_EX_Z the 5 by 5 square around it, clipped to the board. The tapped
		// block lies inside each shape and goes with it when its flag is BF_NORMAL.
		ChainPlus();
	
		x1 = n % BL_W;
		y1 = n / BL_W;
		
		if(gm.blk[n].no == gDat.BN_EX_C){
			int colNo = gm.blk[n].exf / BNEXF_CTT;
			// The tapped block takes that colour first, so the scan below matches it as well.
			gm.blk[n].no = colNo;
			for(x2=0; x2<BL_MAX; x2++){
				if(gm.blk[x2].no == colNo){
					GsnExBlkDel(x2);
				}
			}
		}else if(gm.blk[n].no == gDat.BN_EX_X){
			for(x2=0; x2<BL_W; x2++){
				for(y2=0; y2<BL_H; y2++){
					if(x2 == x1 || y1 == y2){
						GsnExBlkDel(y2 * BL_W + x2);
					}
				}
			}
		}else if(gm.blk[n].no == gDat.BN_EX_Y){
			// 斜め2方向
			for(x2=0; x2<BL_W; x2++){
				for(y2=0; y2<BL_H; y2++){
					// Cells where y2 - y1 = ±(x2 - x1): from (3,2) this covers (0,5), (1,4), (5,0)
					// and (7,6) among others.
					if((x2 - x1) + y1 == y2 || (-(x2 - x1) + y1) == y2){
						GsnExBlkDel(y2 * BL_W + x2);
					}
				}
			}
		}else if(gm.blk[n].no == gDat.BN_EX_Z){
			// x2 and y2 run from -2 to +2 around the tapped cell; the continue skips positions off
			// the board.
			for(x2=x1-2; x2<=x1+2; x2++){
				for(y2=y1-2; y2<=y1+2; y2++){
					if(x2 >= BL_W || x2 < 0 || y2 >= BL_H || y2 < 0) continue;
					GsnExBlkDel(y2 * BL_W + x2);
					
				}
			}
		}
		// サウンド
		delSound(gm.chain);

		
	}

	
	/*********************************************************************************
	 * ブロック交換
	 ********************************************************************************/
	private void GsnChg(int n1, int n2)
	{
		BLK_DAT	tmp;
		
		// Swaps references, not contents: flags, counters and offsets move with the block, which
		// GsnBlChkEx relies on to undo a trial swap.
		tmp = gm.blk[n1];
		gm.blk[n1] = gm.blk[n2];
		gm.blk[n2] = tmp;		
		
	}
	
	
	/*********************************************************************************
	 * ブロック交換と判定の再チェック
	 ********************************************************************************/
	private void GsnChgChk(int n1, int n2)
	{
		
		// 交換
		GsnChg(n1, n2);

		// 判定フラグ初期化
		gm.SetChkbInit();
		
		// アニメ設定
		if(n1 + 1 == n2){
			// After the swap blk[n1] holds the block that came from n2. When n2 is the right-hand
			// cell that block gets MVF_R, which starts it one cell right, where it was, and slides
			// it home; the other block gets the mirror. Both become BF_MOVE, so neither is settled
			// until GsnMvChk ends the slide.
			gm.blk[n1].Mvf(MVF_R, false);
			gm.blk[n2].Mvf(MVF_L, false);
		}else if(n1 - 1 == n2){
			gm.blk[n1].Mvf(MVF_L, false);
			gm.blk[n2].Mvf(MVF_R, false);
		}else if(n1 + BL_W == n2){
			gm.blk[n1].Mvf(MVF_U, false);
			gm.blk[n2].Mvf(MVF_D, false);
		}else if(n1 - BL_W == n2){
			gm.blk[n1].Mvf(MVF_D, false);
			gm.blk[n2].Mvf(MVF_U, false);
		}

		
	}

	
	/*********************************************************************************
	 * ブロック操作関連
	 ********************************************************************************/
	private void GsnTouch()
	{
		int n;
		boolean tp_s = false;
		
		// Drops a selection whose block has stopped being settled, such as one caught by a clear
		// or a fall.
		if(gm.tpno != TP_NO){
			if(!RetTpBlk(gm.tpno)){
				gm.tpno = TP_NO;		
			}
		}
		
		CPoint tpos = tpget();
		
		// On a press the first settled cell under the finger decides: beside the current selection
		// it is swapped with it; an ordinary colour becomes the new selection with the press point
		// kept for dragging; a special fires at once. A press that selects nothing, a swap
		// included, leaves no selection.
		if(touchDown()){
			for(n=0; n<BL_MAX; n++){
				if(RetTpBlk(n)){
					if(touchCheck(CRect.center(
							BLK_DAT.BP_X(n) - BL_S/2, BLK_DAT.BP_Y(n)-BL_S/2, BL_S, BL_S))){
						if(RetChkAround(gm.tpno, n)){
							GsnChgChk(gm.tpno, n);
							Assets.playSound(Assets.GSOUND_BMOVE);
						}else{
							if(gm.blk[n].no < gDat.BN_MAX){
								// 選択ブロック有効
								gm.tpos = tpos;
								gm.tpno = n;
								tp_s = true;
								Assets.playSound(Assets.GSOUND_BTOUCH);
							}else{
								// 特殊ブロック
								GsnExBlkChk(n);
							}
						}
						break;
					}
				}
			}
			if(tp_s == false){
				gm.tpno = TP_NO;
			}
	
			return;	
				
		}else if(gm.tpno != TP_NO){		
			
			// Drag while a block is selected: the angle from the press point to the finger, turned
			// by 90, picks one of four 90-degree sectors.
			int ttao = RKLib.AngleGet(gm.tpos, tpos);
			ttao = (ttao + 90) % 360;
			
				// 位置が一定以上移動した時のみ判定する
			if(RKLib.abs((int)(gm.tpos.x - tpos.x)) < BL_S*2/5 && RKLib.abs((int)(gm.tpos.y - tpos.y)) < BL_S*2/5 ){
				if(touchUp() || touchNone()) gm.tpno =  TP_NO;
				return;
			}
	
			int nbk = TP_NO;
			
			if(!(gm.tpos.x == tpos.x && gm.tpos.y == tpos.y)){
				if(135 <= ttao && ttao < 225){								
					// 上
					if(gm.tpno / BL_W > 0) nbk = gm.tpno - BL_W;
				}else if(225 <= ttao && ttao < 315){
					// 左
					if(gm.tpno % BL_W > 0) nbk = gm.tpno - 1;
				}else if(45 <= ttao && ttao < 135){											
					// 右
					if(gm.tpno % BL_W < 7) nbk = gm.tpno + 1;
				}else{
					// 下
					if(gm.tpno / BL_W < 7) nbk = gm.tpno + BL_W;
				}

			}
			// nbk stays TP_NO when the direction points off the board; the drag then waits for
			// release.
			if(nbk != TP_NO){
				// ブロックに触れている
				if(RetTpBlk(nbk) && RetChkAround(gm.tpno, nbk)){
					
					Assets.playSound(Assets.GSOUND_BMOVE);
					
					// The swap ends the selection, so one drag moves one pair.
					GsnChgChk(gm.tpno, nbk);
					gm.tpno = TP_NO;
				}
			}else{
				if(touchUp() || touchNone()) gm.tpno =  TP_NO;
			}
						
			return;
			
		}
		
	}
	
	/*********************************************************************************
	 * 新しいブロックを降らす
	 ********************************************************************************/
	private void GsnNewBChk()
	{
		// Two passes per update. Gravity first: each empty cell, bottom row upward, takes the
		// nearest settled block above it, which starts falling from its old row. Then the empty
		// cells at the top of each column are refilled with new blocks.
		int x, y, a, b;
		
		// 空いた位置へ上のブロックを落とす
		for(x=0; x<BL_W; x++){
			for(y=BL_H-1; y>=0; y--){

				if(gm.blk[x + y*BL_W].no != gDat.BN_NO) continue;
				
				// Scan upward over empty cells; a non-empty block that isn't settled (falling,
				// sliding, deleting) stops the scan, so nothing drops past it this update. The
				// emptied object moves up to row a and is handled when the outer loop reaches that
				// row.
				for(a=y-1; a>=0; a--){
					if(RetTpBlk(x + a*BL_W)){
						// ブロックを交換
						GsnChg(x + y*BL_W, x + a*BL_W);
						// dy (a-y)*BL_S is negative: a block from two rows up starts at -80 and
						// falls 10 per GsnMvChk call.
						gm.blk[x + y*BL_W].Fall((a-y)*BL_S);
						break;
					}
					if(gm.blk[x + a*BL_W].no != gDat.BN_NO) break;
				}
				

			}
		}

		// 新規ブロック
		gm.SetChkbInit();
		for(x=0; x<BL_W; x++){
			// b counts empty cells from the top down to the first block; only that top gap is
			// refilled here, and lower gaps wait for gravity.
			b = 0;
			for(y=0; y<BL_H; y++){
				if(gm.blk[x + y*BL_W].no == gDat.BN_NO){
					b++;
					continue;
				}
				if(b != 0){
					
					for(a=y-1; a>=0; a--){
						// Every new block in the column starts y rows higher, so the set slides in
						// together: a gap of 2 starts both blocks 80 above their cells.
						gm.blk[x + a*BL_W].New(RetNewBlk(), -y*BL_S);
						// A new block that would complete a run with settled or other new blocks
						// is replaced: marks are cleared and a++ cancels the loop's a--, so the
						// same row gets another RetNewBlk draw.
						if(GsnBlChk(x + a*BL_W, true, false) > 0){
							gm.SetChkbInit();			// ミッションがあるため初期化
							a++;
						}
						
					}
				}
				break;
			}
			// Whole column empty: the loop ended with y equal to BL_H, so these start 320 above;
			// a-- repeats a row whose draw made a run.
			if(b == BL_H){
				for(a=0; a<BL_H; a++){
					gm.blk[x + a*BL_W].New(RetNewBlk(), -y*BL_S);
					if(GsnBlChk(x + a*BL_W, true, false) > 0){
						gm.SetChkbInit();			// ミッションがあるため初期化
						a--;
					}
				}
			}
		}

	}

	
	/*********************************************************************************
	 * ブロック移動チェック
	 ********************************************************************************/
	private boolean GsnMvChk()
	{
		int n, z, a, mvf;
		boolean mvp = false;
		int chkbf = 0;
		int mix = 0;
		int miy = 0;
		int ar[] = new int[2];
		int arf[] = new int[2];
		
		// Advances every moving block one step. Falls and drop-outs move 10 per call and make the
		// result true; slides move 8 per call over MVC_NUM calls with a wobble of 2 on the other
		// axis and never set it. So true means something is falling or dropping out, which
		// GstNormal uses to hold the clock or the game over.
		for(n=0; n<BL_MAX; n++){
			if(gm.blk[n].no == gDat.BN_NO) continue;
			
			if(gm.blk[n].mvf != MVF_N){
				
				if(gm.blk[n].mvc > 0) gm.blk[n].mvc--;

				// z is 1 for mvc % 5 below 2 and 0 otherwise and picks the wobble sign: over mvc
				// 4..0 a right slide moves y by -2, -2, -2, +2, +2; the leftover offset is zeroed
				// when the slide ends.
				z = gm.blk[n].mvc % MVC_NUM;
				if(z < 2){
					z = 1;
				}else{
					z = 0;
				}

				mvf = gm.blk[n].mvf;

				if(mvf == MVF_F){
					gm.blk[n].mvy += 10;
					// Landed: the fall ends on the cell and the block counts as settled from here
					// on.
					if(gm.blk[n].mvy >= 0){
						gm.blk[n].mvy = 0;
						gm.blk[n].mvf = MVF_N;
						gm.blk[n].flg = BF_NORMAL;
						
					}

				}else if(mvf == MVF_O){
					gm.blk[n].mvy += 10;
					// Below the board after 32 calls from 0; init empties the cell.
					if(gm.blk[n].mvy >= 320){
						gm.blk[n].init();
					}
				}else{
					
					// Slides move one fifth of a cell per call toward 0; MVF_R starts at +BL_S, so
					// its mix is -8.
					if(mvf == MVF_R || mvf == MVF_RB) mix = -1 * BL_S / 5;
					if(mvf == MVF_L || mvf == MVF_LB) mix = 1 * BL_S / 5;
					if(mvf == MVF_R || mvf == MVF_RB){
						if(z != 0){
							miy = 2;
						}else{
							miy = -2;
						}
					}
					if(mvf == MVF_L || mvf == MVF_LB){
						if(z != 0){
							miy = -2;
						}else{
							miy = 2;
						}
					}

					if(mvf == MVF_U || mvf == MVF_UB){
						miy = -1 * BL_S / 5;
					}
					if(mvf == MVF_D || mvf == MVF_DB){
						miy = 1 * BL_S / 5;
					}
					if(mvf == MVF_U || mvf == MVF_UB){
						if(z != 0){
							mix = -2;
						}else{
							mix = 2;
						}
					}
					if(mvf == MVF_D || mvf == MVF_DB){
						if(z != 0){
							mix = 2;
						}else{
							mix = -2;
						}
					}

					
					// プラス値を適用
					gm.blk[n].mvx += mix;
					gm.blk[n].mvy += miy;
					
					if(gm.blk[n].mvc == MVC_NUM){
						
						if(mvf == MVF_RB) gm.blk[n].mvf = MVF_LB;
						if(mvf == MVF_LB) gm.blk[n].mvf = MVF_RB;
						if(mvf == MVF_UB) gm.blk[n].mvf = MVF_DB;
						if(mvf == MVF_DB) gm.blk[n].mvf = MVF_UB;
						
						continue;
					}
					
					
					// Slide finished. Plain slides of a swap are remembered in ar and arf; the B
					// slides of an undone swap are not, so they just settle.
					if(gm.blk[n].mvc <= 0){
						
						// 座標を補正
						if(mvf == MVF_L || mvf == MVF_R || mvf == MVF_U || mvf == MVF_D){
							ar[chkbf] = n;
							arf[chkbf] = mvf;
							chkbf++;
						}		
						gm.blk[n].mvx = 0;
						gm.blk[n].mvy = 0;
						gm.blk[n].mvf = MVF_N;
						gm.blk[n].flg = BF_NORMAL;						
						
					}
					
					continue;
				}
				
				mvp = true;
			}
		}

		// アニメ終了後の処理（消去が発生しなければ元に戻す）
		if(chkbf == 2){
			gm.SetChkbInit();
			boolean ncf = false;
			

			if(GsnBlChk(ar[0], false, false) == 0){
				if(GsnBlChk(ar[1], false, false) == 0){
					ncf = true;
				}
			}
			
			if(ncf){
				
				GsnChg(ar[0], ar[1]);
				
				// After the swap back ar[a] holds the other block, yet arf[a] still names the side
				// that block was on: with ar[0] = n1 and MVF_R, the block now at n1 starts one
				// cell right and slides back.
				for(a=0; a<2; a++){
					if(arf[a] == MVF_L){
						gm.blk[ar[a]].Mvf(MVF_LB, false);
					}else if(arf[a] == MVF_R){
						gm.blk[ar[a]].Mvf(MVF_RB, false);
					}else if(arf[a] == MVF_U){
						gm.blk[ar[a]].Mvf(MVF_UB, false);
					}else if(arf[a] == MVF_D){
						gm.blk[ar[a]].Mvf(MVF_DB, false);
					}
				}
				
			}
			
			
		}
		
		return mvp;
	}

	
	
	/*********************************************************************************
	 * 特殊(一定周期)ブロック 状態チェック
	 ********************************************************************************/
	private void GsnEfcChk()
	{
		int a;

		for(a=0; a<BL_MAX; a++){

			// Per-update timers. A colour block's exf climbs by 1 and returns to gDat.BN_0 at
			// stagecol * 16, so each colour shows for 16 updates. Deleting, hinted, clear and
			// game-over cells count mvc down; at zero a deleted block adds 1 to Settings under
			// OTHERD_BLKCTT plus its number and is emptied, a hint turns normal, and clear or
			// game-over cells are emptied.
			if(gm.blk[a].no == gDat.BN_EX_C){
				gm.blk[a].exf++;
				if(gm.blk[a].exf >= gm.stagecol * BNEXF_CTT){
					gm.blk[a].exf = gDat.BN_0;
				}
			}
			
			if(gm.blk[a].flg == BF_DEL){
				gm.blk[a].mvc--;
				if(gm.blk[a].mvc <= 0){
					Settings.addOther(Settings.OTHERD_BLKCTT + gm.blk[a].no, 1);
					gm.blk[a].init();
				}
			}else if(gm.blk[a].flg == BF_HINT){
				gm.blk[a].mvc--;
				if(gm.blk[a].mvc <= 0){
					gm.blk[a].flg = BF_NORMAL;
				}
			}else if(gm.blk[a].flg == BF_GOVER || gm.blk[a].flg == BF_CLEAR){
				gm.blk[a].mvc--;
				if(gm.blk[a].mvc <= 0){
					gm.blk[a].init();
				}
			}
			
		}
				

	}
	
	
	/*********************************************************************************
	 * スコア加算停止アニメ判定
	 ********************************************************************************/
	private boolean GsnStopChk()
	{
		// Acts only when all 64 cells are settled; any empty, falling, sliding or deleting cell
		// returns false at once. A settled board ends the cascade (chain 0), then either clears
		// the level or, when GsnBlChkEx finds no move, starts the reshuffle: 1000 points and every
		// block dropped out, after which GsnOutLoop refills the board.
		for(int n=0; n<BL_MAX; n++){
			if(RetTpBlk(n) == false) return false;
			
		}

		gm.chain = 0;
		
		if(MissionChk()){
			gm.misclr = true;
			
			// gmlvmax is the mode's level count and gmlv is 0-based: in a 5-level table, clearing
			// gmlv 4 ends the game.
			if(gm.gmlv+1 == gm.gmlvmax){
				Assets.playSound(Assets.GSOUND_BCLEAR);
				gm.gmclear = true;
			}else{
				Assets.playSound(Assets.GSOUND_SCLEAR);
				
			}
			
			// Returning true stops GstNormal for this update; from the next one GsnOutLoop runs
			// the clear effect because misclr is set.
			GsnBlkAllClear();
			gm.tpno = TP_NO;
			return true;
		}
		
		if(GsnBlChkEx() == false){
			gm.nomoremov = true;
			Assets.playSound(Assets.GSOUND_NOMORE);
			
			ScorePlus(1000);
			GsnBlkAllOut();
			gm.tpno = TP_NO;
			// Returns false, so GstNormal goes on, but nomoremov now skips touch and clearing for
			// the rest of this update and GsnOutLoop takes over from the next.
			return false;
		}
		
		
		return false;
	}



	/*********************************************************************************
	 * ゲーム終了ループ
	 ********************************************************************************/
	private boolean GsnOutLoop()
	{
		
		// Runs only while a level-end, game-over or reshuffle animation is in progress, and then
		// replaces normal play for that update.
		if(gm.nomoremov == false && gm.misclr == false && gm.gendflg == false){
			return false;
		}
		
		GsnMvChk();
		GsnEfcChk();
		GsnStopChk();
		
		
		// Every cell was started on the same update with the same length, so cell 0 emptying marks
		// the end of the whole animation: a reshuffle refills the board, a mission clear goes to
		// ST_RESULT and a game over goes to ST_GEND and sends the score.
		if(gm.blk[0].no == gDat.BN_NO){
			if(gm.nomoremov){
				GstNew();
				gm.nomoremov = false;
			}else if(gm.misclr){
				gm.gstate = ST_RESULT;
			}else if(gm.gendflg){
				gm.gstate = ST_GEND;
				GmEndSend(false);
			}
		}
		
		return true;
	}


	/**
	 * One play update. GsnOutLoop and GsnStopChk may take over first; GsnMvChk then advances
	 * animation inside the clock step, so blocks landing this update are seen by GsnBlChkAll;
	 * GsnEfcChk counts effects down and GsnNewBChk fills the cells they emptied.
	 */
	private void GstNormal()
	{
		boolean timef = false;
		int chk;
		boolean timeSKf;
		
		if(GsnOutLoop()) return;
		
		if(GsnStopChk()) return;
		
		// Time modes: the clock always runs. At zero the game ends only once nothing is falling
		// and no chain is running; until then timef blocks touch and hints while the cascade plays
		// out.
		if(timeMode()){
			timeSKf = true;
			if(GsnMvChk() == false && gm.chain == 0){
				timeSKf = false;
			}
			if(TimeLoop()){
				if(timeSKf == false){
	
					gm.gendflg = true;
					gm.tpno = TP_NO;
					GsnBlkAllGOver();
					Assets.playSound(Assets.GSOUND_GOVER);
					return;
				}
				timef = true;

			}
			
		}else{
		
			// Other modes: the clock only runs while nothing falls and no chain is running, so
			// cascades cost no time. The left operand is always evaluated, so GsnMvChk runs every
			// update.
			if(GsnMvChk() == false && gm.chain == 0){
				if(TimeLoop()){
					gm.gendflg = true;
					gm.tpno = TP_NO;
					GsnBlkAllGOver();
					Assets.playSound(Assets.GSOUND_GOVER);
					return;
				}
	
			}

		}
		
		
		// A running chain restarts the hint count.
		if(gm.chain > 0) gm.hintc = 0;
		
		if(gm.nomoremov == false){
			
			if(timef == false){
				GsnTouch();
	
				// ヒント時間前進
				gm.hintc++;

				// After HINT_TIME updates without a chain the move search runs and every marked
				// cell, specials included, becomes a hint.
				if(gm.hintc >= HINT_TIME){
					gm.hintc = 0;
					if(GsnBlChkEx()){
						for(chk=0; chk<BL_MAX; chk++){
							if(gm.chkb[chk] != CHKB_N) gm.blk[chk].Hint();
						}
					}
					
				}
			}
		
			// 全ブロックを連鎖判定
			GsnBlChkAll();
		}
		
		// 特殊ブロック処理
		GsnEfcChk();
		
		// 新しいブロック
		GsnNewBChk();
		
	}


	/*********************************************************************************
	 * 新規ブロックを配置
	 ********************************************************************************/
	private void GstNew()
	{
		
		int n;
		
		
		// Fills all 64 cells at once, each falling from 320 above. A block that would form a run
		// with those placed before it is redrawn (n-- repeats the cell), so no new block completes
		// a run with earlier ones.
		gm.SetChkbInit();		// 判定再開
		for(n=0; n<BL_MAX; n++){
			gm.blk[n].New(RetNewBlk(), -320);
			if(GsnBlChk(n, true, false) > 0){
				gm.SetChkbInit();			// ミッションがあるため初期化
				n--;
			}
		}
	}
	
	/*********************************************************************************
	 * スコア送信、ランキング
	 ********************************************************************************/
	private void GmEndSend(boolean cl){
		// Resets the counter the end states count before showing OK; cl tells gDat.scoreSend
		// whether the game was cleared.
		gm.gresctt = 0;
		gDat.scoreSend(gDat.mode, gm.score, cl);
	}
	private void GmEndClear(){
		GmEndSend(true);
	}
	
	

	
	/**
	 * Button centres: 1 menu, 2 continue, 3 title, 5 OK. 3 and 5 share a position; 3 is only
	 * accepted while paused and 5 only in ST_GEND or ST_CLEAR, which updateEx never steps while
	 * paused.
	 */
	private CPoint	btnPos(int no){
		if(no == 1){

			return new CPoint(40.0f, 32.0f);		
		}else if(no == 2){
			return new CPoint(160.0f, 236.0f);		
		}else if(no == 3){
			return new CPoint(160.0f, 316.0f);		
		}else if(no == 5){
			return new CPoint(160.0f, 316.0f);		
		}
		return new CPoint(160.0f, 240.0f);		
	}

	/**
	 * Hit area of 80 by 32 for the menu button and 192 by 48 for the others, both built from
	 * btnPos.
	 */
	private boolean	btnTouch(int no){
		CPoint bpos = btnPos(no);
		if(no == 1){
			return touchCheck(CRect.center(bpos.x-40, bpos.y-16, 80, 32));
		}else{
			return touchCheck(CRect.center(bpos.x-96, bpos.y-24, 192, 48));
		}
	}

	/**
	 * A pending button is handled first and ends the update; pause then blocks everything but its
	 * two buttons; the menu button is only offered before the game ends; then gm.gstate is
	 * stepped.
	 */
	@Override
	public void	updateEx()	{

		if(btnb != -1){
			if(btnb == 1){
				gm.pausef = true;
			}else if(btnb == 2){
				gm.pausef = false;
			}else if(btnb == 3 || btnb == 5){
				if(btnb == 5){
					gDat.adInterPush(glGame);		// insertAd
				}
				gDat.pushState(gDat.GMSTATE_MAINMENU);
			}
			btnb = -1;
			return;
		}

		if(gm.pausef){
			if(touchDown()){
				if(btnTouch(2)){
					btnb = 2;
					waitSet(5);
					Assets.playSound(Assets.GSOUND_PAUSEN);	// SE			
				}else if(btnTouch(3)){
					btnb = 3;
					waitSet(5);
					Assets.playSound(Assets.GSOUND_BACK);	// SE			
				}
			}
			
			return;
		}


		if(gm.gstate != ST_GEND && gm.gstate != ST_CLEAR){
			if(touchDown()){
				if(btnTouch(1)){
					btnb = 1;
					Assets.playSound(Assets.GSOUND_PAUSE);	// SE			
					return;
				}
			}
		}
		
		switch(gm.gstate){
		case ST_NEW:
			// Loads the level, fills the board and moves to the mission banner that renderEx shows
			// during ST_MISSION.
			MissionNew();
			GstNew();
			waitSet(60);
			Assets.playSound(Assets.GSOUND_GSTART);	// SE
			
			gm.gstate = ST_MISSION;
			break;			

		case ST_MISSION:
			gm.gstate = ST_NORMAL;
			break;
	
		case ST_NORMAL:
			GstNormal();
			break;
			
		case ST_GEND:
		case ST_CLEAR:
			// OK is accepted only after GAMEEND_CTT updates, the same point at which renderEx
			// starts drawing it.
			if(gm.gresctt < GAMEEND_CTT){
				gm.gresctt++;
			}else if(touchDown()){
				if(btnTouch(5)){
					btnb = 5;
					Assets.playSound(Assets.GSOUND_OK);	// SE
					
				}
				
			}
			
			break;
			
		case ST_RESULT:
			// After a level clear the last level sends the score as cleared and ends in ST_CLEAR;
			// otherwise ST_NEW loads the next level.
			if(gm.gmclear == true){
				GmEndClear();
				gm.gstate = ST_CLEAR;
			}else{
				waitSet(30);
				gm.gstate = ST_NEW;
				
				gm.gmlv++;
			}
			break;
		}
	}

		
	/*********************************************************************************
	 * ミニ描画ルーチン
	 ********************************************************************************/
	private void picParam(boolean pb){
		float f;
		float lo;
		
		// Draws the header with mode and level, the menu button, time gauge, mission counters,
		// score and chain. pb is the pause flag and picks the menu button's paused image.
		gDat.picParts(Assets.PTS_WHITE, new CPoint(160, 6), new CPoint(160, 6), 1.0f);
		
		// ゲームモード
		if(gm.mode == gDat.GMODE_EASY
				|| gm.mode == gDat.GMODE_NORMAL
				|| gm.mode == gDat.GMODE_HARD
				|| gm.mode == gDat.GMODE_HARDEST){
			gDat.picParts(Assets.PTS_MODE+gDat.modeNum(), new CPoint(80.0f,6.0f));
			gDat.picParts(Assets.PTS_BLINE, new CPoint(160.0f, 6.0f));
			gDat.picParts(Assets.PTS_LEVEL, new CPoint(230.0f, 6.0f));
			// gmlv is 0-based, so gmlv 0 shows level 1.
			gDat.picParts(Assets.PTS_MNUM+(gm.gmlv+1), new CPoint(250.0f, 6.0f), new CColor(0,0,0,1));
		}else if(gm.mode == gDat.GMODE_TIME1
				|| gm.mode == gDat.GMODE_TIME2 ||
				gm.mode == gDat.GMODE_CHALLENGE){
			gDat.picParts(Assets.PTS_MODE+gDat.modeNum(), new CPoint(160.0f,6.0f));
		}
		
		
		
		// メニューボタン
		if(pb){
			gDat.picParts(Assets.PTS_BMENU_Z, btnPos(1));
		}else{
			gDat.picParts((btnb == 1) ? Assets.PTS_BMENU_Y : Assets.PTS_BMENU_N, btnPos(1));
		}
		
		
		// 時間ゲージ
		if(gm.gmtime < gm.gmtmax/10){
			// Under 10% of the clock the gauge blinks between 0.6 and 1.0 every 100 units, 10
			// TimeLoop calls; under 20% it dims to 0.8 for 150 of every 300.
			if((gm.gmtmax/10 - gm.gmtime) % 200 < 100){
				f = 0.6f;
			}else{
				f = 1.0f;
			}
		}else if(gm.gmtime < gm.gmtmax/5 && (gm.gmtmax/5 - gm.gmtime) % 300 < 150){
			f = 0.8f;
		}else{
			f = 1.0f;
		}
		
		// lo is the used part of a 142-wide bar: with half the clock left lo is 71, so the red
		// part is drawn at x 100 with size 71; at zero its size is 0 at x 29.
		lo = (1 - (gm.gmtime*1.0f/gm.gmtmax*1.0f)) * 142;
		gDat.picParts(Assets.PTS_RED, new CPoint(171.0f-lo, 416.0f), new CPoint(142.0f-lo, 4), f);
		
		gDat.picParts(Assets.PTS_TIMEB, new CPoint(160.0f, 416.0f));

		
		// ミッション
		for(int n=0; n<gm.mispc; n++){
			
			// Centres mispc icons 28 apart on x 200: three slots sit at 172, 200 and 228.
			lo = 200-(gm.mispc-1)*28/2+(n)*28;

			// A met goal is dimmed and ticked; time modes never show one as met.
			if(gm.misctt[n] >= gm.misnum && timeMode() == false){
				gDat.picSNum(gm.misctt[n], new CPoint(lo, 22), 0.5f);
				gDat.picBlock(Assets.PB_MNBLK + gm.miscol[n], new CPoint(lo, 37), 0.5f);
				gDat.picParts(Assets.PTS_CHECK, new CPoint(lo, 37));
			}else{
				gDat.picSNum(gm.misctt[n], new CPoint(lo, 22), 1.0f);
				gDat.picBlock(Assets.PB_MNBLK + gm.miscol[n], new CPoint(lo, 37), 1.0f);
			}
		}
		
		// pscore is the displayed score, updated from gm.score by RKLib.PlusScore each frame.
		gm.pscore = RKLib.PlusScore(gm.score, gm.pscore);
		
		// スコア表示
		gDat.picParts(Assets.PTS_SCORE, new CPoint(40.0f, 60.0f));
		gDat.picBNum(gm.pscore, new CPoint(134.0f, 60.0f));


		// 連鎖数
		gDat.picParts(Assets.PTS_CHAIN, new CPoint(238.0f, 60.0f));
		gDat.picBNumC(gm.chain, new CPoint(288.0f, 60.0f));
		
	}
	
	/*********************************************************************************
	 * ミッションの名前を表示
	 ********************************************************************************/
	private void picMissionNum(int col, int n, CPoint ps){
		// One mission goal: a frame of line parts around ps, the colour's icon on the left and the
		// target count on the right.
		CPoint p2;
		p2 = new CPoint(ps.x-20, ps.y-20);
		gDat.picParts(Assets.PTS_WLINEX, p2);
		p2 = new CPoint(ps.x+20, ps.y-20);
		gDat.picParts(Assets.PTS_WLINEX, p2);
		
		p2 = new CPoint(ps.x-40, ps.y);
		gDat.picParts(Assets.PTS_WLINEY, p2);
		p2 = new CPoint(ps.x+40, ps.y);
		gDat.picParts(Assets.PTS_WLINEY, p2);
		
		p2 = new CPoint(ps.x-20, ps.y+20);
		gDat.picParts(Assets.PTS_WLINEX, p2);
		p2 = new CPoint(ps.x+20, ps.y+20);
		gDat.picParts(Assets.PTS_WLINEX, p2);
		
		gDat.picBlock(Assets.PB_MNBLK + col, new CPoint(ps.x-20, ps.y));
		gDat.picParts(Assets.PTS_NUMX, new CPoint(ps.x, ps.y));
		gDat.picSNum(n, new CPoint(ps.x+20, ps.y), 1.0f);
	}
	
	/*********************************************************************************
	 * ミッションを表示
	 ********************************************************************************/
	private void picMission(SpriteBatcher batcher){

		// Every goal shows the same target, misnum. Slots sit in up to two rows at y 256 and 296,
		// 80 apart; counts 1 to 8 each have a fixed layout and any other count draws nothing.
		int n = gm.misnum;

		switch(gm.mispc){
		
		case 1:
			picMissionNum(gm.miscol[0], n, new CPoint(160, 256));
			break;
			
		case 2:
			picMissionNum(gm.miscol[0], n, new CPoint(120, 256));
			picMissionNum(gm.miscol[1], n, new CPoint(200, 256));
			break;
			
		case 3:
			picMissionNum(gm.miscol[0], n, new CPoint(120, 256));
			picMissionNum(gm.miscol[1], n, new CPoint(200, 256));
			picMissionNum(gm.miscol[2], n, new CPoint(160, 296));
			break;

		case 4:
			picMissionNum(gm.miscol[0], n, new CPoint(120, 256));
			picMissionNum(gm.miscol[1], n, new CPoint(200, 256));
			picMissionNum(gm.miscol[2], n, new CPoint(120, 296));
			picMissionNum(gm.miscol[3], n, new CPoint(200, 296));
			break;

		case 5:
			picMissionNum(gm.miscol[0], n, new CPoint(80, 256));
			picMissionNum(gm.miscol[1], n, new CPoint(160, 256));
			picMissionNum(gm.miscol[2], n, new CPoint(240, 256));
			picMissionNum(gm.miscol[3], n, new CPoint(120, 296));
			picMissionNum(gm.miscol[4], n, new CPoint(200, 296));
			break;

		case 6:
			picMissionNum(gm.miscol[0], n, new CPoint(80, 256));
			picMissionNum(gm.miscol[1], n, new CPoint(160, 256));
			picMissionNum(gm.miscol[2], n, new CPoint(240, 256));
			picMissionNum(gm.miscol[3], n, new CPoint(80, 296));
			picMissionNum(gm.miscol[4], n, new CPoint(160, 296));
			picMissionNum(gm.miscol[5], n, new CPoint(240, 296));
			break;

		case 7:
			picMissionNum(gm.miscol[0], n, new CPoint(40, 256));
			picMissionNum(gm.miscol[1], n, new CPoint(120, 256));
			picMissionNum(gm.miscol[2], n, new CPoint(200, 256));
			picMissionNum(gm.miscol[3], n, new CPoint(280, 256));
			picMissionNum(gm.miscol[4], n, new CPoint(80, 296));
			picMissionNum(gm.miscol[5], n, new CPoint(160, 296));
			picMissionNum(gm.miscol[6], n, new CPoint(240, 296));
			break;

		case 8:
			picMissionNum(gm.miscol[0], n, new CPoint(40, 256));
			picMissionNum(gm.miscol[1], n, new CPoint(120, 256));
			picMissionNum(gm.miscol[2], n, new CPoint(200, 256));
			picMissionNum(gm.miscol[3], n, new CPoint(280, 256));
			picMissionNum(gm.miscol[4], n, new CPoint(40, 296));
			picMissionNum(gm.miscol[5], n, new CPoint(120, 296));
			picMissionNum(gm.miscol[6], n, new CPoint(200, 296));
			picMissionNum(gm.miscol[7], n, new CPoint(280, 296));
			break;
			
		}
	}

	/*********************************************************************************
	 * ブロック選択状態描画ルーチン
	 ********************************************************************************/
	private void picSeleBlock(int pno){
		float f;
		CPoint pos = new CPoint(BLK_DAT.BP_X(pno), BLK_DAT.BP_Y(pno));
		
		
		// Two marker styles chosen by gDat.blkno. With 0 the value f given to the outer image
		// rises from 1.0 to 1.2 and back every 48 ticks (tick % 48 of 12 or 36 gives 1.1);
		// otherwise the layers get f and 360 - f, with f running 0 to 360 over 64 ticks.
		if(gDat.blkno == 0){
				
			if(tick % 48 < 24){
				f = 1.0f + 0.2f * ((tick % 48) / 24.0f);
			}else{
				f = 1.0f + 0.2f * ((48-(tick % 48)) / 24.0f);
			}
				
			gDat.picBlock(Assets.PB_WSELE2, pos);
			gDat.picBlock(Assets.PB_WSELE1, pos, 1.0f, 0.0f, f);
			
		}else{
			f = (tick % 64) / 64.0f * 360.0f;
			
			gDat.picBlock(Assets.PB_WSELE2, pos, 1.0f, 360-f, 1.0f);
			gDat.picBlock(Assets.PB_WSELE1, pos, 1.0f, f, 1.0f);	
		}
		
		
		
	}
	
	/*********************************************************************************
	 * ブロック描画ルーチン
	 ********************************************************************************/
	private void picBlock(){
		
		int a, hintf;
		CPoint pos;
		
		hintf = 0;
		
		// Draws blocks at rest or moving, at the cell centre plus mvx and mvy; deleting, clear and
		// game-over blocks are left to picEfcBlock.
		for(a=0; a<BL_MAX; a++){
			
			if(gm.blk[a].no == gDat.BN_NO) continue;
			if(gm.blk[a].flg == BF_DEL) continue;
			if(gm.blk[a].flg == BF_GOVER) continue;
			if(gm.blk[a].flg == BF_CLEAR) continue;
			
			pos = new CPoint(BLK_DAT.BP_X(a) + gm.blk[a].mvx, BLK_DAT.BP_Y(a) + gm.blk[a].mvy);
			
			if(gm.blk[a].flg == BF_HINT){
				hintf = 1;
			}
			
			// A colour block blends its current colour into the next: exf 20 gives colour 1 at
			// 0.75 and colour 2 at 0.25; past the last stage colour it blends into gDat.BN_0.
			if(gm.blk[a].no == gDat.BN_EX_C){
				
				int colNo = gm.blk[a].exf / BNEXF_CTT;
				float nc1 = 1.0f - ((gm.blk[a].exf % BNEXF_CTT)*1.0f/BNEXF_CTT);
				
				gDat.picBlock(Assets.PB_GBLK + colNo, pos, nc1);
				
				int colNo2 = colNo + 1;
				if(colNo2 >= gm.stagecol) colNo2 = gDat.BN_0;
				gDat.picBlock(Assets.PB_GBLK + colNo2, pos, 1.0f-nc1);

				
			}else if(gm.blk[a].no == gDat.BN_EX_X){
				gDat.picBlock(Assets.PB_SPB1G, pos);
			}else if(gm.blk[a].no == gDat.BN_EX_Y){
				gDat.picBlock(Assets.PB_SPB2G, pos);
			}else if(gm.blk[a].no == gDat.BN_EX_Z){
				gDat.picBlock(Assets.PB_SPB3G, pos);
			}else{			
				gDat.picBlock(Assets.PB_GBLK + gm.blk[a].no, pos, (gm.blk[a].flg == BF_HINT) ? 0.7f : 1.0f);
			}
		}

		// Selection marker on the selected cell if there is one, otherwise on every hinted cell.
		if(gm.tpno != TP_NO){

			picSeleBlock(gm.tpno);
		
		}else{
			if(hintf == 1){
				for(a=0; a<BL_MAX; a++){
					if(gm.blk[a].flg == BF_HINT){
						picSeleBlock(a);
					}
				}
			}
		}

	}

	/**
	 * Draws the effect stages of deleting, clear and game-over blocks from their mvc countdown; a
	 * colour block takes its images from the cell index.
	 */
	private void picEfcBlock(){

		CPoint pos;
		int a;

		for(a=0; a<BL_MAX; a++){
			
			if(gm.blk[a].no == gDat.BN_NO) continue;
			
			if(gm.blk[a].flg != BF_DEL && gm.blk[a].flg != BF_GOVER && gm.blk[a].flg != BF_CLEAR) continue;
			
			int nImg = Assets.PB_GBLK + gm.blk[a].no;
			int sImg = Assets.PB_SBLK + gm.blk[a].no;
			int bImg = Assets.PB_BBLK + gm.blk[a].no;
			if(gm.blk[a].no == gDat.BN_EX_C){
				nImg = Assets.PB_GBLK + (gDat.BN_0 + a) % gDat.BN_MAX;
				sImg = Assets.PB_SBLK + (gDat.BN_0 + a) % gDat.BN_MAX;
				bImg = Assets.PB_BBLK + (gDat.BN_0 + a) % gDat.BN_MAX;
			}else if(gm.blk[a].no == gDat.BN_EX_X || gm.blk[a].no == gDat.BN_EX_Y || gm.blk[a].no == gDat.BN_EX_Z){
				nImg = Assets.PB_SPB1G + (gm.blk[a].no - gDat.BN_EX_X);
				sImg = Assets.PB_SPB1S + (gm.blk[a].no - gDat.BN_EX_X);
				bImg = Assets.PB_SPBB;
			}
			
			pos = new CPoint(BLK_DAT.BP_X(a) + gm.blk[a].mvx, BLK_DAT.BP_Y(a) + gm.blk[a].mvy);
			
			
			// mvc runs down from MVC_DEL (60). From 59 to 30 the burst image's last argument is 1
			// + f * (1 - (mvc-30)/30) with f = 1 + chain/20 capped at 2, so chain 4 at mvc 45
			// gives 1.6. Below 30 both images get s = mvc/30 and an angle of 360 * s, and the
			// burst factor grows to at most 3.
			if(gm.blk[a].flg == BF_DEL){
			// ブロック消去
				if(gm.blk[a].mvc >= MVC_DEL){
					gDat.picBlock(nImg, pos);
			
				}else if(gm.blk[a].mvc >= MVC_DEL/2){
					gDat.picBlock(sImg, pos);
					
					float f = 1.0f+gm.chain*1.00f/20.00f;

					if(f >= 2.0f) f = 2.0f;
					
					float sc = f*(1-((float)(gm.blk[a].mvc-MVC_DEL/2)/(MVC_DEL/2)));

					gDat.picBlock(bImg, pos, 1.0f, 0.0f, 1.0f+sc);
					
				}else{
					
					float s = (float)gm.blk[a].mvc / (MVC_DEL/2);
					
					float f = 2.0f+gm.chain*1.00f/20.00f;
					if(f >= 3.0f) f = 3.0f;
					float sc = f * s;
					float sc2 = 360.0f*gm.blk[a].mvc/(MVC_DEL/2);
					
					
					gDat.picBlock(sImg, pos, s, sc2,s);
					gDat.picBlock(bImg, pos, s, sc2, sc);
				}
			}else if(gm.blk[a].flg == BF_GOVER){
				// s falls from 1 at MVC_EXACT to 0 as the game-over countdown ends.
				float s = gm.blk[a].mvc*1.0f/MVC_EXACT;
				gDat.picBlock(sImg, pos, s);
				
			}else if(gm.blk[a].flg == BF_CLEAR){
				float sc2 = 360.0f*gm.blk[a].mvc/(MVC_DEL/2);
				gDat.picBlock(sImg, pos, gm.blk[a].mvc*1.0f/MVC_EXACT, sc2, 1.0f);
			}
			
		}		

	}

	@Override
	public void	renderEx(GL10 gl){
		
		// tick advances once per render and wraps at 256.
		++tick;
		
		int n;
		boolean pb = gm.pausef;
		
		if(tick >= 256){
			tick = 0;
		}
		
		// 背景
		gDat.picParts(Assets.PTS_BLACK, new CPoint(160, 240), new CPoint(164, 164), 1.0f);
		for(n=0; n<BL_H; n++){
			gDat.picBlock(Assets.PB_GBGM, new CPoint(160, BL_S*n+96));
		}
		
		// While paused the board and its effects are not drawn.
		if(pb == false) picBlock();
		
		// These bands and frame parts are drawn after the blocks, so they cover blocks that are
		// still above the board rows, such as new ones falling in, or below them while dropping
		// out.
		gDat.picParts(Assets.PTS_BLACK, new CPoint(160.0f, -8.0f), new CPoint(164, 84), 1.0f);
		gDat.picParts(Assets.PTS_BLACK, new CPoint(160.0f, 488.0f), new CPoint(164, 92), 1.0f);
		gDat.picBlock(Assets.PB_GBGU, new CPoint(160.0f, 74.0f));
		gDat.picBlock(Assets.PB_GBGD, new CPoint(160.0f, 398.0f));
		
		gDat.picParts(Assets.PTS_WLINE, new CPoint(160.0f, 72.0f), new CPoint(164, 1), 1.0f);
		gDat.picParts(Assets.PTS_WLINE, new CPoint(160.0f, 400.0f), new CPoint(164, 1), 1.0f);


		// パラメータ描画
		picParam(pb);
		
		if(pb == false) picEfcBlock();
		
		// Only one overlay shows, in this priority: pause, mission banner, no more moves, cleared,
		// game over, level up.
		if(gm.pausef){
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_P, new CPoint(60.0f, 176.0f));
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_A, new CPoint(100.0f, 176.0f));
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_U, new CPoint(140.0f, 176.0f));
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_S, new CPoint(180.0f, 176.0f));
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_E, new CPoint(220.0f, 176.0f));
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_D, new CPoint(260.0f, 176.0f));
	
			gDat.picParts((btnb == 2) ? Assets.PTS_BCONT_Y : Assets.PTS_BCONT_N, btnPos(2));
			gDat.picParts((btnb == 3) ? Assets.PTS_BTITLE_Y : Assets.PTS_BTITLE_N, btnPos(3));
			
		}else if(gm.gstate == ST_MISSION){
			
			if(timeMode()){
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_G, new CPoint(100.0f, 216.0f));
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_A, new CPoint(140.0f, 216.0f));
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_M, new CPoint(180.0f, 216.0f));
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_E, new CPoint(220.0f, 216.0f));

				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_S, new CPoint(80.0f, 256.0f));
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_T, new CPoint(120.0f, 256.0f));
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_A, new CPoint(160.0f, 256.0f));
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_R, new CPoint(200.0f, 256.0f));
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_T, new CPoint(240.0f, 256.0f));
			}else{
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_M, new CPoint(40.0f, 136.0f));
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_I, new CPoint(80.0f, 136.0f));
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_S, new CPoint(120.0f, 136.0f));
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_S, new CPoint(160.0f, 136.0f));
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_I, new CPoint(200.0f, 136.0f));
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_O, new CPoint(240.0f, 136.0f));
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_N, new CPoint(280.0f, 136.0f));

				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_L, new CPoint(100.0f, 176.0f));
				gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_V, new CPoint(140.0f, 176.0f));
				gDat.picParts(Assets.PTS_BNUMP, new CPoint(180.0f, 176.0f));
				gDat.picParts(Assets.PTS_BNUM + (gm.gmlv+1), new CPoint(220.0f, 176.0f));

				picMission(batcher);
			}
			
		}else if(gm.nomoremov){
			gDat.picParts(Assets.PTS_NOMORE_N, new CPoint(160.0f, 216.0f));
			gDat.picParts(Assets.PTS_NOMORE_M, new CPoint(160.0f, 256.0f));
			
		}else if(gm.gmclear){
			
			// ALPHA
			float alp = gm.gresctt*1.0f/GAMEEND_CTT;
			
			// Fades in over GAMEEND_CTT updates with gresctt.
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_C, new CPoint(40.0f, 216.0f),alp);
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_L, new CPoint(80.0f, 216.0f),alp);
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_E, new CPoint(120.0f, 216.0f),alp);
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_A, new CPoint(160.0f, 216.0f),alp);
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_R, new CPoint(200.0f, 216.0f),alp);
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_E, new CPoint(240.0f, 216.0f),alp);
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_D, new CPoint(280.0f, 216.0f),alp);
			
			if(gm.gresctt >= GAMEEND_CTT){
				gDat.picTParts(btnb == 5 ? Assets.PTT_OK_Y : Assets.PTT_OK_N, btnPos(5));
			}
			
		}else if(gm.gendflg){
			
			// ALPHA
			float alp2 = gm.gresctt*1.0f/GAMEEND_CTT;
			
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_G, new CPoint(100.0f, 176.0f),alp2);
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_A, new CPoint(140.0f, 176.0f),alp2);
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_M, new CPoint(180.0f, 176.0f),alp2);
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_E, new CPoint(220.0f, 176.0f),alp2);

			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_O, new CPoint(100.0f, 216.0f),alp2);
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_V, new CPoint(140.0f, 216.0f),alp2);
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_E, new CPoint(180.0f, 216.0f),alp2);
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_R, new CPoint(220.0f, 216.0f),alp2);
			
			if(gm.gresctt >= GAMEEND_CTT){
				gDat.picTParts(btnb == 5 ? Assets.PTT_OK_Y : Assets.PTT_OK_N, btnPos(5));
			}
			
		}else if(gm.misclr){
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_L, new CPoint(80.0f, 216.0f));
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_E, new CPoint(120.0f, 216.0f));
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_V, new CPoint(160.0f, 216.0f));
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_E, new CPoint(200.0f, 216.0f));
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_L, new CPoint(240.0f, 216.0f));

			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_U, new CPoint(140.0f, 256.0f));
			gDat.picParts(Assets.PTS_ALPHA + Assets.ALP_P, new CPoint(180.0f, 256.0f));
		}
	}



	/*********************************************************************************
	 * One row of a mode's mission table: colours in play, clock, time bonus, target count and
	 * the eight mission colour slots
	 ********************************************************************************/
	static class MISSION_INFO
	{
		/**
		 * stagecol is what RetNewBlk draws colours from; tmax is the full clock in TimeLoop units;
		 * tpls multiplies every time bonus; misnum is the count each listed colour must reach.
		 */
		int stagecol, tmax, tpls, misnum;
		int[] miscol;

		MISSION_INFO(int stagecol, int tmax, int tpls, int misnum,
				int c0, int c1, int c2, int c3, int c4, int c5, int c6, int c7)
		{
			this.stagecol = stagecol;
			this.tmax = tmax;
			this.tpls = tpls;
			this.misnum = misnum;
			// -1 marks an unused slot.
			this.miscol = new int[]{c0, c1, c2, c3, c4, c5, c6, c7};
		}
	}

	/*********************************************************************************
	 * One board cell: block number, state flag, move flag, counter, draw offset and the
	 * colour block's cycle
	 ********************************************************************************/
	static class BLK_DAT
	{
		/**
		 * no is the block number or gDat.BN_NO; flg the BF_ state; mvf and mvc the motion kind and
		 * its counter; mvx and mvy the draw offset from the cell centre; exf the colour block's
		 * cycle position.
		 */
		int no, flg, mvf, mvc, mvx, mvy, exf;

		BLK_DAT()
		{
			init();
		}

		// Centre of cell n on the layout.
		static int BP_X(int n)
		{
			// Cell 10 is column 2, row 1: (100, 136).
			return BL_S / 2 + BL_S * (n % BL_W);
		}

		static int BP_Y(int n)
		{
			return 96 + BL_S * (n / BL_W);
		}

		void init()
		{
			no = gDat.BN_NO;
			flg = BF_NO;
			mvf = MVF_N;
			mvc = 0;
			mvx = 0;
			mvy = 0;
			exf = 0;
		}

		// A new block falling in from y0 above its cell.
		void New(int no, int y0)
		{
			init();
			this.no = no;
			flg = BF_NEW;
			mvf = MVF_F;
			mvy = y0;
		}

		// A block dropped into a lower cell, falling from dy above it.
		void Fall(int dy)
		{
			flg = BF_FALL;
			mvf = MVF_F;
			mvc = 0;
			mvx = 0;
			mvy = dy;
		}

		// A swap slide: it starts one cell back toward where the block came from and GsnMvChk
		// steps it home. Every call passes b false.
		void Mvf(int f, boolean b)
		{
			flg = BF_MOVE;
			mvf = f;
			mvc = MVC_NUM;
			mvx = 0;
			mvy = 0;
			if(f == MVF_R || f == MVF_RB) mvx = BL_S;
			if(f == MVF_L || f == MVF_LB) mvx = -BL_S;
			if(f == MVF_U || f == MVF_UB) mvy = BL_S;
			if(f == MVF_D || f == MVF_DB) mvy = -BL_S;
		}

		// Cleared: GsnEfcChk counts the delete effect down and then empties the cell.
		void Del(int chain)
		{
			flg = BF_DEL;
			mvf = MVF_N;
			mvc = MVC_DEL;
		}

		// Sent out of the board when no move is left.
		void Out()
		{
			flg = BF_OUT;
			mvf = MVF_O;
			mvc = 0;
			mvx = 0;
			mvy = 0;
		}

		// Level clear or game over: the block fades over MVC_EXACT frames.
		void SetEx(int f)
		{
			flg = f;
			mvf = MVF_N;
			mvc = MVC_EXACT;
			mvx = 0;
			mvy = 0;
		}

		void Hint()
		{
			flg = BF_HINT;
			// Lasts 210 GsnEfcChk calls, then the block is BF_NORMAL again; mvf is left as it was.
			mvc = HINT_TIME / 2;
		}
	}

	/*********************************************************************************
	 * One game's data
	 ********************************************************************************/
	class GM_DAT
	{
		int mode;
		/**
		 * Starts at ST_NEW, so the first updateEx loads level 0.
		 */
		int gstate = ST_NEW;
		/**
		 * Always 64 live objects; GsnChg only reorders them and init empties one in place.
		 */
		BLK_DAT[] blk = new BLK_DAT[BL_MAX];
		int[] chkb = new int[BL_MAX];
		/**
		 * Selected cell or TP_NO; tpos is where that selection was pressed.
		 */
		int tpno = TP_NO;
		CPoint tpos = new CPoint(0, 0);
		/**
		 * gmlv is 0-based; gmlvmax is the row count of the mode's table; gmtime and gmtmax are in
		 * TimeLoop units.
		 */
		int gmlv, gmlvmax, stagecol, gmtime, gmtmax, tpls, misnum, mispc;
		int[] miscol = new int[gDat.BN_MAX];
		int[] misctt = new int[gDat.BN_MAX];
		/**
		 * pscore is the displayed score; chain counts clearing passes since the board last settled
		 * and maxchain its highest value; hintc counts toward HINT_TIME; gresctt counts the end
		 * banner.
		 */
		int score, pscore, chain, maxchain, blkctt, hintc, gresctt;
		boolean pausef, misclr, gmclear, gendflg, nomoremov;

		GM_DAT(int mode)
		{
			this.mode = mode;
			// Uses gDat.modeNum(), the same index MissionNew reads the table with.
			gmlvmax = gmission[gDat.modeNum()].length;
			for(int n=0; n<BL_MAX; n++) blk[n] = new BLK_DAT();
		}

		void SetChkbInit()
		{
			// Clears every mark before a new scan.
			for(int n=0; n<BL_MAX; n++) chkb[n] = CHKB_N;
		}
	}
}
