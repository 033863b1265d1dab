/*
 * Holds the game's global state as statics and the helpers around it: screen switching, the chosen
 * mode and block set, play counts and unlock flags kept in Settings, the challenge cool-down, the
 * time elapsed since the last save, interstitial ad pacing, and sprite drawing. A screen change
 * takes two steps. pushState records the target and starts a fade, and chgState later builds the
 * matching screen. Counters and unlock flags live in Settings.otherdata at a base offset plus a
 * mode or block number. BlkNoSet fixes blkno, which picks the sprite set that picBlock draws.
 */
package com.eltemex.geoblocksx;

import androidgames.framework.Game;
import androidgames.framework.impl.GLGame;

import lib.ruckygames.CColor;
import lib.ruckygames.CPoint;
import lib.ruckygames.RKGraphic;
import lib.ruckygames.RKLib;

public class gDat {
	public static final int GMSTATE_MAINMENU = 0;
	public static final int GMSTATE_GAME = 1;
	public static final int GMSTATE_SCORE = 2;	
	public static final int GMSTATE_OPTION = 3;
	/**
	 * next_state is the target written by pushState; now_state and bef_state change only inside
	 * chgState.
	 */
	public static int next_state = GMSTATE_MAINMENU;
	public static int bef_state = next_state;
	public static int now_state = next_state;

	public static final int GMODE_EASY = 0;
	public static final int GMODE_NORMAL = 1;
	public static final int GMODE_HARD = 2;
	public static final int GMODE_HARDEST = 3;
	public static final int GMODE_VERYHARD1 = 4;
	public static final int GMODE_VERYHARD2 = 5;
	public static final int GMODE_TIME1 = 6;
	public static final int GMODE_TIME2 = 7;
	public static final int GMODE_EX1 = 8;
	public static final int GMODE_EX2 = 9;
	public static final int GMODE_EX3 = 10;
	public static final int GMODE_CHALLENGE = 11;
	public static final int GMODE_EX5 = 12;
	public static final int GMODE_EX6 = 13;
	/**　モード数　*/
	public static int GMODE_MAX = 14;
	public static int mode = GMODE_EASY;
	
	/**　ブロックタイプ数　*/
	public static final int BTYPE_MAX =3;
	/**　ブロックタイプ　ランダム選択　*/
	public static final int BTYPE_RNDB =3;
	
	public static final int BN_NO = -1;
	/**
	 * The initializers below consume this counter in declaration order: BN_0 to BN_7 get 0 to 7,
	 * BN_MAX gets 8, BN_EX_C to BN_EX6 get 9 to 14, and BN_EMAX ends at 15.
	 */
	public static int BN_EMAX = 0       ;
	public static final int BN_0 = BN_EMAX++    ;
	public static final int BN_1 = BN_EMAX++    ;
	public static final int BN_2 = BN_EMAX++    ;
	public static final int BN_3 = BN_EMAX++    ;
	public static final int BN_4 = BN_EMAX++    ;
	public static final int BN_5 = BN_EMAX++    ;
	public static final int BN_6 = BN_EMAX++    ;
	public static final int BN_7 = BN_EMAX++    ;
	public static final int BN_MAX = BN_EMAX++    ;
	public static final int BN_EX_C = BN_EMAX++    ;
	public static final int BN_EX_X = BN_EMAX++    ;
	public static final int BN_EX_Y = BN_EMAX++    ;
	public static final int BN_EX_Z = BN_EMAX++    ;
	public static final int BN_EX5 = BN_EMAX++    ;
	public static final int BN_EX6 = BN_EMAX++    ;
	
	public static int blkno = 0;

	/**
	 * One hour in milliseconds, counted from Settings.chgtime by challenget_get.
	 */
	public static final int GPLAY_CHALLENGE_TIME= (60*60*1000);	//チャレンジの時間	1時間

	//////////////////////////////////////////////////
	public static void init(){
		BlkNoSet();
	}
	//////////////////////////////////////////////////

	//	次のステート設定のみ
	public static void pushState(int nstate){
		// The screen is not replaced here; it changes only when chgState runs.
		next_state = nstate;
		RKLib.FadeInit();
	}
	//	ステートを切り替え
	public static void chgState(Game game){
		// A state with no matching case keeps the current screen but still shifts now_state into
		// bef_state.
		bef_state = now_state;
		now_state = next_state;
		switch( next_state ){
			case GMSTATE_MAINMENU:
				game.setScreen(new MainMenuScreen(game));
				break;
			case GMSTATE_OPTION:
				game.setScreen(new OptionScreen(game));
				break;
			case GMSTATE_GAME:
				game.setScreen(new GameScreen(game));
				break;
			case GMSTATE_SCORE:
				game.setScreen(new ScoreScreen(game));
				break;
		}
	}
	
	//////////////////////////////////////////////////
	//	データのセーブと呼出など
	public static void dataSave() {
		Settings.save();
	}
	//////////////////////////////////////////////////
	//	ステートを切り替え
	public static void chgState(Game game, int nstate){
		next_state = nstate;
		chgState(game);
	}
	//////////////////////////////////////////////////
	//	インタースティシャル広告表示制御
	public static void adInterPush( GLGame game ){
		// The counter steps by one and is reset at 3, or at 4 with a Japanese locale, so the ad
		// shows when it reaches 1: once every third call, or every fourth.
		Settings.addOther(Settings.OTHERD_AD_INTER, 1);
		if( Settings.otherdata[Settings.OTHERD_AD_INTER] % 5 == 1 ){
			game.showInter();
		}
		if( RKLib.langJp() == true ){
			if( Settings.otherdata[Settings.OTHERD_AD_INTER] >= 4 ){
				Settings.otherdata[Settings.OTHERD_AD_INTER] = 0;
			}
		}else{
			if( Settings.otherdata[Settings.OTHERD_AD_INTER] >= 3 ){
				Settings.otherdata[Settings.OTHERD_AD_INTER] = 0;
			}
		}
		
	}
	
	//////////////////////////////////////////////////
	//	チャレンジモードの時間保存
	public static void timep_save() {
		Settings.timeSave();
		Settings.save();
	}
	//	終了時間チェック
	public static int timep_chk(){
		long tsta = System.currentTimeMillis();
		RKLib.Log(Settings.lasttime + " | " + tsta);
		// If the clock is earlier than the saved time, 0 is returned and lasttime is left
		// unchanged.
		if( Settings.lasttime > tsta ) return (0);
		// Whole seconds times RKLib.gfps gives elapsed frames, capped below. For example, 10,500
		// ms at 60 fps gives 10 s and 600 frames.
		long t = (tsta - Settings.lasttime)/1000;
		t *= RKLib.gfps;
		int tt=0;
		if( t >= 0){
			if( t >= 99999999 )
				tt=99999999;
			else
				tt = (int)t;
		}
		RKLib.Log("tt  " + tt);
		// Restarting the reference point keeps a second call from counting the same interval
		// again.
		Settings.lasttime = System.currentTimeMillis();
		return( tt );
	}
	//	終了時間セット
	public static void timep_set(){
		Settings.lasttime = System.currentTimeMillis();
		timep_save();
	}
	/////////////////////////////////////////////
	//	スコア送信
	public static void scoreSend( int corder, int score, boolean bClear ){
		// The play count rises on every call, the clear count and unlocks only when bClear is
		// true, and the score is saved either way.
		Settings.addOther((Settings.OTHERD_MODEP + corder), 1);
		if( bClear == true){
			Settings.addOther((Settings.OTHERD_MODEC + corder), 1);
			//	カウントによってモードを解放か？？
			if( corder == GMODE_EASY ){
				if( Settings.getOther(Settings.OTHERD_MODEC + GMODE_EASY) >= 1 )
					Settings.setOther(Settings.OTHERD_MODE + GMODE_NORMAL, 1);
			}
			if( corder == GMODE_NORMAL ){
				if( Settings.getOther(Settings.OTHERD_MODEC + GMODE_NORMAL) >= 1 )
					Settings.setOther(Settings.OTHERD_MODE + GMODE_HARD, 1);
			}
			if( corder == GMODE_HARD ){
				if( Settings.getOther(Settings.OTHERD_MODEC + GMODE_HARD) >= 1 )
					Settings.setOther(Settings.OTHERD_MODE + GMODE_HARDEST, 1);
			}
			// Clearing hardest unlocks TIME2 with no count check, skipping TIME1.
			if( corder == GMODE_HARDEST ){
				Settings.setOther(Settings.OTHERD_MODE + GMODE_TIME2, 1);
			}
			// Three or more challenge clears set block type 1's unlock flag to 1, ten or more to 2.
			if( corder == GMODE_CHALLENGE ){
				if( Settings.getOther(Settings.OTHERD_MODEC + corder) >= 10 ){
					Settings.setOther( Settings.OTHERD_BLK + 1, 2);	//	一気に開放
				}
				else if( Settings.getOther(Settings.OTHERD_MODEC + corder) >= 3 ){
					Settings.setOther(Settings.OTHERD_BLK + 1, 1);
				}
			}
		}
		Settings.addScoreSave( corder, score );
	}
	////////////////////////////////////////////////
	//	チャレンジモードの待ち時間取得
	public static int challenget_get(){
		long tnow;
		long tsta;
		tnow = System.currentTimeMillis();
		// Remaining wait in seconds. With chgtime 20 minutes ago this gives 2,400; at or past the
		// hour it gives 0.
		tsta = Settings.chgtime + GPLAY_CHALLENGE_TIME;
		if( tsta <= tnow ){
			return( 0 );			//	この場合はすぐにプレイ可能
		}
		return( (int)((tsta - tnow)/1000) );
	}	
	//	チャレンジ時間設定
	public static void challenget_set(){
		Settings.chgtime = System.currentTimeMillis();
	}
	//	モードの解放チェック
	public static boolean modeOpen(int mod){
		// Challenge has no unlock flag; it is open only while no cool-down is running.
		if( mod == gDat.GMODE_CHALLENGE ){
			if( challenget_get() == 0 )	return( true );
			else						return( false );
		}
		
		if( Settings.getOther(Settings.OTHERD_MODE + mod) > 0 ) return( true );
		return( false );
	}
	//	種類の解放チェック
	public static boolean blkOpen(int no){
		if( no == BTYPE_RNDB ){
			// The random choice has no flag of its own and uses the flag of block type
			// BTYPE_RNDB-1, so it opens with that type.
			if( Settings.getOther(Settings.OTHERD_BLK + BTYPE_RNDB - 1) > 0 ) return( true );
		}
		else{
			if( Settings.getOther(Settings.OTHERD_BLK + no) > 0 ) return( true );
		}
		
		
				
		return( false );
	}
	public static void BlkNoSet(){
		// A stored choice of BTYPE_RNDB or more means random, so a new set is drawn on each call.
		if( Settings.getOther(Settings.OTHERD_BLKT) >= BTYPE_RNDB){
			blkno = RKLib.rand(BTYPE_MAX);
			return;
		}
		blkno = Settings.getOther(Settings.OTHERD_BLKT);
		
	}
	//	モード番号から統計結果を取得するための値を作成
	public static int modeNum(){
		// Maps modes to a compact statistics index 0 to 6. Modes not listed fall through to 0, the
		// same as easy.
		switch( mode ){
			case GMODE_EASY:
			case GMODE_NORMAL:
			case GMODE_HARD:
			case GMODE_HARDEST:
				return( mode );
			case GMODE_TIME1:
				return( 4 );
			case GMODE_TIME2:
				return( 5 );
			case GMODE_CHALLENGE:
				return( 6 );
		}
		return( 0 );
	}
	//	統計結果取得版の番号からモード番号を算出
	public static int numMode( int no ){
		// The reverse of modeNum for 0 to 5 only; 6, the challenge index, is outside the array and
		// throws.
		int[] num = { GMODE_EASY, GMODE_NORMAL, GMODE_HARD, GMODE_HARDEST, GMODE_TIME1, GMODE_TIME2 };
		return( num[no] );
	}
	//////////////////////////////////////////////////
	//	座標に従ってパーツを表示
	public static void picParts( int no, CPoint pt, float percent, float rot, float scale ){
		// Each overload draws the Gparts sprite no at pt; they differ only in the scale, color,
		// transparency and rotation they pass on.
		RKGraphic.drawSprite( 
				Assets.GpartsReg( no ),
				CPoint.center(pt),
				new CPoint( scale, scale ),
				new CColor( percent ),
				rot
		);
	}
	public static void picParts( int no, CPoint pt, CPoint scale, float percent ){
		RKGraphic.drawSprite( 
				Assets.GpartsReg( no ),
				CPoint.center(pt),
				new CPoint( scale ),
				new CColor( percent )
		);
	}
	public static void picParts( int no, CPoint pt, float scaleW, float scaleH ){
		RKGraphic.drawSprite( 
				Assets.GpartsReg( no ),
				CPoint.center(pt),
				new CPoint( scaleW, scaleH )
		);
	}
	public static void picParts( int no, CPoint pt, CColor c ){
		RKGraphic.drawSprite( 
				Assets.GpartsReg( no ),
				CPoint.center(pt),
				c
		);
	}
	public static void picParts( int no, CPoint pt, float percent ){
		RKGraphic.drawSprite( 
				Assets.GpartsReg( no ),
				CPoint.center(pt),
				percent
		);
	}
	public static void picParts( int no, CPoint pt ){
		RKGraphic.drawSprite( 
				Assets.GpartsReg( no ),
				CPoint.center(pt)
		);
	}
	/**
	 * Each block set holds PB_MAX sprites, so blkno 2 and no 1 select PTS_BLK + 2*PB_MAX + 1.
	 */
	public static void picBlock( int no, CPoint pt, float percent, float rot, float scale ){
		RKGraphic.drawSprite( 
			Assets.GpartsReg( Assets.PTS_BLK + (Assets.PB_MAX * blkno) + no ),
			CPoint.center(pt),
			new CPoint( scale, scale ),
			new CColor( percent ),
			rot
		);
	}
	public static void picBlock( int no, CPoint pt, float percent ){
		RKGraphic.drawSprite( 
			Assets.GpartsReg( Assets.PTS_BLK + (Assets.PB_MAX * blkno) + no ),
			CPoint.center(pt),
			percent
		);
	}
	public static void picBlock( int no, CPoint pt ){
		RKGraphic.drawSprite( 
			Assets.GpartsReg( Assets.PTS_BLK + (Assets.PB_MAX * blkno) + no ),
			CPoint.center(pt)
		);
	}
	public static void picSNum( int num, CPoint pt, float percent ){
		// Draws at most eight digits, 8 px apart, from the ones place leftward. Places where num <
		// scale are skipped, so no leading zeros appear, while i==0 always draws so 0 prints. With
		// keta 3, digits land at pt.x+8, pt.x and pt.x-8.
		int keta = RKLib.KetaGet( num );
		int scale=1;
		for( int i=0; i<8; i++,scale*=10){
			if( (i<=0)||(num >= scale) ){
				RKGraphic.drawSprite( 
					Assets.GpartsReg( Assets.PTS_SNUM + ((num/scale) % 10) ),
					CPoint.center(pt.x+((keta-1)*4)-(i*8), pt.y),
					percent
				);
			}
		}
	}
	public static void picBNumC( int num, CPoint pt ){
		int keta = RKLib.KetaGet( num );
		int scale=1;
		// Same layout as picSNum with 20 px steps, looping only over keta places.
		for( int i=0; i<keta; i++,scale*=10){
			if( (i<=0)||(num >= scale) ){
				RKGraphic.drawSprite( 
					Assets.GpartsReg( Assets.PTS_BNUM + ((num/scale) % 10) ),
					CPoint.center(pt.x+((keta-1)*10)-(i*20), pt.y)
				);
			}
		}
	}
	public static void picBNum( int num, CPoint pt ){
		int scale=1;
		// This moves the caller's pt. Six digits are drawn at x+55, +35, +15, -15, -35 and -55,
		// with a separator at x between thousands and units, so pt.x ends 75 below its start.
		// Values above 999,999 show only their last six digits.
		pt.x = pt.x + 50 + 5;
		for( int i=0; i<6; i++,scale*=10){
			// At i==3 the point shifts right 5 for the separator, then left 15, which leaves a 10
			// px gap before the thousands digit.
			if( (i%3)== 0 && i > 0 ){
				pt.x = pt.x + 10 - 5;
				RKGraphic.drawSprite( 
						Assets.GpartsReg( Assets.PTS_BNUMC ),
						CPoint.center(pt.x, pt.y+2)
				);
				pt.x = pt.x - 10 - 5;
			}
			
			// Places above the value's own digits are drawn as 0, which pads the output to six
			// digits.
			if( (i>0)&&(num < scale) ){
				RKGraphic.drawSprite( 
					Assets.GpartsReg( Assets.PTS_BNUM + 0 ),
					CPoint.center(pt)
				);
			}
			else{
				RKGraphic.drawSprite( 
					Assets.GpartsReg( Assets.PTS_BNUM + ((num/scale) % 10) ),
					CPoint.center(pt)
				);
			}
			pt.x-= 20;
		}
	}
	/////////////////////////////////////////////////////////
	//////////////////////////////////////////////////
	//	座標に従ってパーツを表示
	public static void picTParts( int no, CPoint pt, float percent ){
		// Same as picParts, but the sprite comes from the Tparts set.
		RKGraphic.drawSprite( 
				Assets.TpartsReg(no),
				CPoint.center( pt ),
				percent
		);
	}
	public static void picTParts( int no, CPoint pt ){
		RKGraphic.drawSprite( 
				Assets.TpartsReg(no),
				CPoint.center( pt )
		);
	}
}
