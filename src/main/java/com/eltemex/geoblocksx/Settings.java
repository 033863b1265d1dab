/*
 * Holds the game's settings, ten high scores for each of twenty modes, a 256-slot table of other
 * integers and several timestamps, all in static fields. Call initload first: it stores the
 * Activity and SharedPreferences and then runs load. load reads prm.dat through LoadSave and falls
 * back to dataInit, which reads SharedPreferences with defaults; the times come from tim.dat or
 * are reset to zero. save writes the same values to SharedPreferences and to prm.dat, then
 * timeSave writes tim.dat.
 */
package com.eltemex.geoblocksx;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import lib.ruckygames.RKLib;

/**
 *
 * 設定を保持クラス
 *
 */
public class Settings {
    public static boolean soundEnabled = true;
	public static final int VOLUME_SET = 2;
	public static final int VOLUME_MAX = 5;

	// 各モードでのハイスコア情報を保持
	private static final int SCORE_DAT_MAX = 10; // スコアのデータ数
	private static final int SCORE_MODE_MAX = 20; // モードの最大数

	/**
	 * A value of -1 marks an empty slot. dataInit uses it as the default, and addScore treats it
	 * as lower than any score.
	 */
	private static final int[][] highscores = new int[SCORE_MODE_MAX][SCORE_DAT_MAX];

	//その他データ
	private static final int OTHER_DAT_MAX = 256;
	/**
	 * Each index below takes the running counter, and the += forms reserve a block. This gives
	 * BLKT=2, PLAY=3, BLK=4..13, MODE=14..37, MODEP=38..61, MODEC=62..85, BLKCTT=86..213 and
	 * EX1=214 up to AD_INTER=221. The counter ends at 222, inside OTHER_DAT_MAX.
	 */
	private static int other_d_num = 0;
	public static int OTHERD_OPT_SEVOL = other_d_num++; //効果音
	public static int OTHERD_OPT_BGMVOL = other_d_num++; //BGM
	public static int OTHERD_BLKT = other_d_num++; //選択ブロック
	public static int OTHERD_PLAY = other_d_num++; //プレイ数
	public static int OTHERD_BLK = (other_d_num += 10) - 10; //ブロック選択
	public static int OTHERD_MODE = (other_d_num += 24) - 24; //モード選択
	public static int OTHERD_MODEP = (other_d_num += 24) - 24; //モードプレイ数
	public static int OTHERD_MODEC = (other_d_num += 24) - 24; //モードクリア数
	public static int OTHERD_BLKCTT = (other_d_num += 128) - 128; //ブロック種類データ
	public static final int OTHERD_EX1 = other_d_num++; //予備
	public static final int OTHERD_EX2 = other_d_num++;
	public static final int OTHERD_EX3 = other_d_num++;
	public static final int OTHERD_SERVER_DAILY = other_d_num++;
	public static final int OTHERD_SERVER_FLG = other_d_num++;
	public static final int OTHERD_SERVER_EFC = other_d_num++;
	public static final int OTHERD_GCENTER = other_d_num++;
	public static final int OTHERD_AD_INTER = other_d_num++;
	public static int[] otherdata = new int[OTHER_DAT_MAX];

	//各種時刻
	public static long lasttime,tptime1,tptime2,tptime3,chgtime;

    private static SharedPreferences sharedpre=null;
	private static Activity activity = null;

	private static final String filename = "prm.dat";
	private static final String filenameT = "tim.dat";

	/**
	 * 初期化
	 */
	public static void init(Activity a) {
		activity = a;
	}

	/**
	 * This must run before load, save or dataDelete, because they use activity and sharedpre.
	 * Otherwise those fields are still null.
	 */
	public static void initload(Activity a, SharedPreferences s){
		activity = a;
		sharedpre = s;
		load();
	}

	/**
	 * データクリア
	 */
	public static void dataDelete(){
		// The preferences are cleared and committed first, so that dataInit below reads only the
		// defaults.
		SharedPreferences.Editor editor = sharedpre.edit();
		editor.clear();
		editor.commit();

		dataInit();

		lasttime=0;
		tptime1=0;tptime2=0;tptime3=0;
	}

	public static void dataInit(){
		soundEnabled = true;

		for(int i = 0; i < SCORE_MODE_MAX; i++) {
			for(int j = 0; j < SCORE_DAT_MAX; j++){
				// The keys are "highscores" followed by the mode and the rank, so mode 3, rank 0
				// is "highscores3_0".
				highscores[i][j] = sharedpre.getInt("highscores" +i +"_" +j, -1);
			}
		}

		//その他データ
		for(int i=0; i<OTHER_DAT_MAX; i++){
			otherdata[i] = sharedpre.getInt("otherdata" +i,0);
		}
		// The sound-effect volume is read again so that a missing key gives VOLUME_SET (2) instead
		// of the loop's 0.
		otherdata[OTHERD_OPT_SEVOL]=sharedpre.getInt("otherdata" +OTHERD_OPT_SEVOL,VOLUME_SET);
		for( int i=0; i<1; i++){
			otherdata[OTHERD_BLK+i]=sharedpre.getInt("otherdata" +(OTHERD_BLK+i),1);
			otherdata[OTHERD_MODE+i]=sharedpre.getInt("otherdata" +(OTHERD_MODE+i),1);
		}
		// The selection slots for these two modes default to 1 instead of 0.
		otherdata[OTHERD_MODE+gDat.GMODE_TIME1]=sharedpre.getInt("otherdata" +(OTHERD_MODE+gDat.GMODE_TIME1),1);
		otherdata[OTHERD_MODE+gDat.GMODE_CHALLENGE]=sharedpre.getInt("otherdata" +(OTHERD_MODE+gDat.GMODE_CHALLENGE),1);
		//時刻データ
		chgtime = sharedpre.getLong("chgtime", 0);
	}

	//読み込み
	public static void load(){
		final Context c = activity;
		boolean ok = false;

		try {
			FileInputStream fis = c.openFileInput(filename);
			ok = LoadSave(new InputStreamReader(fis), false);
		} catch(IOException e) {
		} catch(NumberFormatException e) {}
		// A missing file, a short file or a bad number makes LoadSave return false. dataInit then
		// replaces any values that were partly read.
		if(ok == false) dataInit();

		ok = false;

		//時刻情報
		BufferedReader br = null;
		try {
			FileInputStream fis = c.openFileInput(filenameT);
			br = new BufferedReader(new InputStreamReader(fis));
			String line;

			line = br.readLine();
			// If the file has fewer than four lines, readLine returns null and parseLong throws
			// NumberFormatException. The catch below handles it, and the times are zeroed.
			lasttime = Long.parseLong(line);
			line = br.readLine();
			tptime1 = Long.parseLong(line);
			line = br.readLine();
			tptime2 = Long.parseLong(line);
			line = br.readLine();
			tptime3 = Long.parseLong(line);
			ok = true;

		} catch (IOException e) {
		} catch (NumberFormatException e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {}
			}
		}

		if(ok == false) {
			lasttime=0;
			tptime1=0;tptime2=0;tptime3=0;
		}
	}

	/**
	 * 保存
	 */
	public static void save() {
		SharedPreferences.Editor editor = sharedpre.edit();
		editor.putBoolean("soundEnabled", soundEnabled);
		for(int i = 0; i < SCORE_MODE_MAX; i++) {
			for(int j = 0; j < SCORE_DAT_MAX; j++){
				// The keys match those that dataInit reads, so the preferences mirror the file.
				editor.putInt("highscores" +i +"_" +j, highscores[i][j]);
			}
		}

		for(int i = 0; i < OTHER_DAT_MAX; i++){
			editor.putInt("otherdata" +i, otherdata[i]);
		}
		editor.putLong("chgtime", chgtime);
		// commit writes synchronously before the files are written.
		editor.commit();

		final Context c = activity;
		try {
			FileOutputStream fos = c.openFileOutput(filename, Context.MODE_PRIVATE);
			WriteSave(new OutputStreamWriter(fos), false);
		} catch(IOException e) {}
		timeSave();
	}
	public static void timeSave(){
		final Context c = activity;
		BufferedWriter bw = null;
		try {
			FileOutputStream fos = c.openFileOutput(filenameT, Context.MODE_PRIVATE);
			bw = new BufferedWriter(new OutputStreamWriter(fos));
			bw.write(Long.toString(lasttime));bw.write("\n");
			bw.write(Long.toString(tptime1));bw.write("\n");
			bw.write(Long.toString(tptime2));bw.write("\n");
			bw.write(Long.toString(tptime3));bw.write("\n");
		} catch(IOException e) {
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {}
			}
		}
	}



	//ライタ
	private static void WriteSave(Writer wr, boolean isbest){
		//isbest時はチェックデータも書き込む
		int cs = checksum();
		BufferedWriter bw = null;

		try {
			bw = new BufferedWriter(wr);
			bw.write(Boolean.toString(soundEnabled));bw.write("\n");
			if(isbest){
				// With isbest, four check lines follow the sound flag. For cs=1644825:
				// 4825*1000+164=4825164, then 1644825, then 1644000 plus a value from
				// RKLib.rand(1000), then 4825000 plus another such value.
				bw.write(Integer.toString((cs % 10000) *1000 +cs /10000));bw.write("\n");
				bw.write(Integer.toString(cs));bw.write("\n");
				bw.write(Integer.toString((cs /1000) *1000 +RKLib.rand(1000)));bw.write("\n");
				bw.write(Integer.toString((cs % 10000) *1000 +RKLib.rand(1000)));bw.write("\n");
			}

			// The values are written row by row in the order that LoadSave reads them back.
			// Changing the order or the counts on one side breaks reading files already saved.
			for(int i = 0; i < SCORE_MODE_MAX; i++) {
				for(int j = 0; j < SCORE_DAT_MAX; j++){
					bw.write(Integer.toString(highscores[i][j]));bw.write("\n");
				}
			}

			for(int i = 0; i < OTHER_DAT_MAX; i++){
				bw.write(Integer.toString(otherdata[i]));bw.write("\n");
			}
			bw.write(Long.toString(chgtime));bw.write("\n");

		} catch(IOException e) {
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {}
			}
		}
	}

	//リーダ
	private static boolean LoadSave(Reader rd, boolean isbest){
		BufferedReader br = null;
		String line;
		boolean b = false;
		int i, j;
		int bestcs[] = new int[] {0,0,0,0};

		try {
			br = new BufferedReader(rd);

			line = br.readLine();
			soundEnabled = Boolean.parseBoolean(line);

			// The four check lines are read only when the writer also wrote them (isbest).
			if(isbest) for(i=0; i<4; i++){//チェックデータ
				line = br.readLine();
				bestcs[i] = Integer.parseInt(line);
			}

			for(i = 0; i < SCORE_MODE_MAX; i++) {
				for(j = 0; j < SCORE_DAT_MAX; j++){
					line = br.readLine();
					highscores[i][j] = Integer.parseInt(line);
				}
			}

			for(i = 0; i < OTHER_DAT_MAX; i++){
				line = br.readLine();
				otherdata[i] = Integer.parseInt(line);
			}
			line = br.readLine();
			chgtime = Long.parseLong(line);
			b = true;

		} catch(IOException e) {
			e.printStackTrace();
		} catch(NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {}
			}
		}

		// A complete read is still rejected when the second check line differs from checksum().
		// The other three check lines are not verified.
		if(b && isbest && checksum() != bestcs[1])return false;
		return b;
	}

	/**
	 * スコアを追加
	 */
	public static void addScore(int mode, int score) {

		// スコアを入れ替え
		for(int i = 0; i < SCORE_DAT_MAX; i++) {
			// The new score is inserted before the first lower or empty entry, and lower entries
			// shift down while the last one drops off. For example, [90,70,50,-1,…] plus 60 gives
			// [90,70,60,50,-1,…]. An equal score goes after the existing one, and a score lower
			// than all ten full entries is discarded.
			if (highscores[mode][i] < score || highscores[mode][i] == -1) {
				for(int j = SCORE_DAT_MAX - 1; j > i; j--) {
					highscores[mode][j] = highscores[mode][j - 1];
				}
				highscores[mode][i] = score;
				break;
			}
		}
	}
	public static void addScoreSave(int mode, int score) {
		addScore(mode, score);
		save();
	}

	public static int getScore(int mode, int order){
		return highscores[mode][order];
	}

	//その他データ
	public static void addOther(int i, int d){
		// An index of 256 or more is ignored here, while getOther does no check and throws
		// ArrayIndexOutOfBoundsException.
		if(OTHER_DAT_MAX>i) otherdata[i] += d;
	}
	public static void setOther(int i, int d){
		if(OTHER_DAT_MAX>i) otherdata[i] = d;
	}
	public static int getOther(int i){
		return otherdata[i];
	}

    //チェックサム(固定値)
	private static int checksum() {
		// The check value depends only on this constant, not on the saved data.
		return 1644825;
	}
}
