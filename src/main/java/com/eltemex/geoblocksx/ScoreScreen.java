/*
 * Shows the saved high scores: up to five entries for each of seven modes, where -1 marks an empty
 * slot, plus their sum. The back button is the only touch target. Pressing it sets btnb and calls
 * waitSet, and a later updateEx pushes the main menu. renderEx draws every column heading first
 * and then every column's numbers, through two helpers keyed by the same column points.
 */
package com.eltemex.geoblocksx;

import androidgames.framework.Game;

import javax.microedition.khronos.opengles.GL10;

import lib.ruckygames.CPoint;
import lib.ruckygames.CRect;
import lib.ruckygames.RKGameState;
import lib.ruckygames.RKLib;

public class ScoreScreen extends RKGameState {
    private int btnb;
    private int selb;
    private int total;

    public ScoreScreen(Game game) {
        super(game,512);

        btnb=-1;
        selb=-1;
        total=0;
    }

    /**
     * Only id 0 is tested for touch. Any unlisted id falls to 160,240.
     */
    private CPoint btnPos(int no){
        if(no==0) return new CPoint(28,18+ RKLib.pHU());
        if(no==1) return new CPoint(302,18+ RKLib.pHU());

        if(no==2) return new CPoint(21,90);
        if(no==3) return new CPoint(99,90);
        if(no==4) return new CPoint(177,90);
        if(no==5) return new CPoint(255,90);

        if(no==6) return new CPoint(75,268);
        if(no==7) return new CPoint(153,268);
        if(no==8) return new CPoint(231,268);

        return new CPoint(160,240);
    }

    private boolean btnTouch(int no){
        CPoint pt=btnPos(no);

        // The back button gets a 56×36 box, and ids from 1 up get 32×32.
        if(no>=1) return touchCheck(CRect.center(pt.x-16,pt.y-16,32,32));

        return touchCheck(CRect.center(pt.x-28,pt.y-18,56,36));
    }

    public void updateEx() {
        // Once back is pending, touches are no longer read.
        if(btnb!=-1){
            if(btnb==0){
                gDat.pushState(gDat.GMSTATE_MAINMENU);
            }

            return;
        }

        if(this.touchDown()){
            if(btnTouch(0)){
                Assets.playSound(Assets.GSOUND_BACK);
                btnb=0;
                waitSet(5);
            }

            return;
        }
    }

    /**
     * Draws num as six zero-padded digits, right to left from pt.x+28 and 10 px apart. The
     * separator before the fourth digit adds 4 px of gap, so 1234 shows as 001,234 with digits at
     * offsets 28, 18, 8, -6, -16 and -26. Only the lowest six digits appear.
     */
    private void picMNum(final int num, final CPoint pt){
        CPoint bp = new CPoint(pt.x,pt.y);

        bp.x+=25;
        bp.x+=3;

        int dv=1;

        for(int i=0;i<6;i++){
            if((((i%3)==0))&&(i>0)){
                bp.x += 5;
                bp.x -= 2;
                gDat.picParts(Assets.PTS_MNUMC,new CPoint(bp.x,bp.y+2));
                bp.x -= 5;
                bp.x -= 2;
            }
            if((num<dv)&&(i>0)) gDat.picParts(Assets.PTS_MNUM+0,bp);
            else gDat.picParts(Assets.PTS_MNUM+(num/dv)%10,bp);

            bp.x -= 10;
            dv*=10;
        }
     }

    /**
     * Totals use the same scheme with seven digits 8 px apart from pt.x+26. Separators come before
     * the fourth and seventh digits, each adding 2 px, so 12345 shows as 0,012,345 at offsets 26,
     * 18, 10, 0, -8, -16, -26.
     */
    private void picSNum(final int num, final CPoint pt){
        CPoint bp = new CPoint(pt.x,pt.y);

        bp.x+=24;
        bp.x+=2;

        int dv=1;

        for(int i=0;i<7;i++){
            if((((i%3)==0))&&(i>0)){
                bp.x += 4;
                bp.x -= 1;
                gDat.picParts(Assets.PTS_SNUMC,new CPoint(bp.x,bp.y+1));
                bp.x -= 4;
                bp.x -= 1;
            }
            if((num<dv)&&(i>0)) gDat.picParts(Assets.PTS_SNUM+0,bp);
            else gDat.picParts(Assets.PTS_SNUM+(num/dv)%10,bp);

            bp.x -= 8;
            dv*=10;
        }
    }

    /**
     * Draws a column heading: the name and icon when the mode is open, locked art otherwise. The
     * total label at y+118 appears once any of the five slots holds a score.
     */
    private void picModeScoreT(int modeNo,int NameNo,boolean selb,CPoint pt){
        // The challenge's title always shows, even while the mode is closed.
        if((gDat.modeOpen(modeNo))||(modeNo==gDat.GMODE_CHALLENGE)){
            gDat.picTParts(NameNo, new CPoint(pt.x + 14, pt.y));
            gDat.picTParts(Assets.PTT_LD_Y,new CPoint(pt.x-23,pt.y));

        }
        else{
             gDat.picTParts(Assets.PTT_B_NOT, new CPoint(pt.x + 14, pt.y));
             gDat.picTParts(Assets.PTT_LD_Z,new CPoint(pt.x-23,pt.y));
       }

        boolean okb=false;

        for(int i=0;i<5;i++){
            if(Settings.getScore(modeNo,i)!=-1) okb=true;
        }

        if(okb){
            gDat.picTParts(Assets.PTT_B_TOTAL, new CPoint(pt.x, pt.y + 118));
        }
     }

    /**
     * Entries are drawn 16 px apart from y+28, with a blank mark for an empty slot. The sum of the
     * filled ones goes at y+132, under the label, and is left out when all slots are empty.
     */
    private void picModeScoreN(int modeNo,int NameNo,boolean okb,CPoint pt){
        boolean okb1=false;
        int total = 0;
        int no;

        for(int i=0;i<5;i++){
            no = Settings.getScore(modeNo,i);

            if(no!=-1){
                okb1 = true;

                total += no;

                picMNum(no, new CPoint(pt.x, pt.y + 28 + (i * 16)));
            } else {
                gDat.picParts(Assets.PTS_MNUMN, new CPoint(pt.x, pt.y + 28 + (i * 16)));
            }
        }

        if(okb1){
            picSNum(total, new CPoint(pt.x, pt.y + 132));
        }
    }

    public void renderEx(GL10 gl) {
          gDat.picTParts(Assets.PTT_BG,new CPoint(160,74+ RKLib.pHU()));
          gDat.picTParts(Assets.PTT_HIGHSCORE,new CPoint(160,48));

          gDat.picTParts((btnb==0)?Assets.PTT_BACK_Y : Assets.PTT_BACK_N,btnPos(0));

          // The top row of columns sits at y 90 and the bottom row at y 268.
          picModeScoreT(gDat.GMODE_EASY,Assets.PTT_B_EASY,btnb==2,new CPoint(40,90));
          picModeScoreT(gDat.GMODE_NORMAL,Assets.PTT_B_NORMAL,btnb==3,new CPoint(120,90));
          picModeScoreT(gDat.GMODE_HARD,Assets.PTT_B_HARD,btnb==4,new CPoint(200,90));
          picModeScoreT(gDat.GMODE_HARDEST,Assets.PTT_B_HARDEST,btnb==5,new CPoint(280,90));
          picModeScoreT(gDat.GMODE_TIME1,Assets.PTT_B_1MIN,btnb==6,new CPoint(80,268));
          picModeScoreT(gDat.GMODE_TIME2,Assets.PTT_B_10MIN,btnb==7,new CPoint(160,268));
          picModeScoreT(gDat.GMODE_CHALLENGE,Assets.PTT_B_CHALLENGE,btnb==8,new CPoint(240,268));

          picModeScoreN(gDat.GMODE_EASY,Assets.PTT_B_EASY,btnb==2,new CPoint(40,90));
          picModeScoreN(gDat.GMODE_NORMAL,Assets.PTT_B_NORMAL,btnb==3,new CPoint(120,90));
          picModeScoreN(gDat.GMODE_HARD,Assets.PTT_B_HARD,btnb==4,new CPoint(200,90));
          picModeScoreN(gDat.GMODE_HARDEST,Assets.PTT_B_HARDEST,btnb==5,new CPoint(280,90));
          picModeScoreN(gDat.GMODE_TIME1,Assets.PTT_B_1MIN,btnb==6,new CPoint(80,268));
          picModeScoreN(gDat.GMODE_TIME2,Assets.PTT_B_10MIN,btnb==7,new CPoint(160,268));
          picModeScoreN(gDat.GMODE_CHALLENGE,Assets.PTT_B_CHALLENGE,btnb==8,new CPoint(240,268));
    }
}
