/*
 * Runs the main menu. Each updateEx call either applies a button picked earlier or, when none is
 * pending, hit-tests a touch in this order: open block types (ids 0–3), open modes (10–15), the
 * challenge (19), then score and options (20, 21). The first hit goes into btnb, with a sound and
 * a waitSet call, and a later updateEx applies it. btnPos gives the shared layout that btnTouch
 * tests and renderEx draws, so ids must agree across all three.
 */
package com.eltemex.geoblocksx;

import androidgames.framework.Game;

import javax.microedition.khronos.opengles.GL10;

import lib.ruckygames.CPoint;
import lib.ruckygames.CRect;
import lib.ruckygames.RKGameState;
import lib.ruckygames.RKLib;

public class MainMenuScreen extends RKGameState {
    /**
     * Id of the pressed button, or -1 when none is pending.
     */
    private int btnb;

    public MainMenuScreen(Game game) {
        super(game);
        btnb=-1;

        glGame.ShowAd(true);
    }

    /**
     * Ids 0–3 sit in one row 76 px apart from x 46, so id 2 gives 198,152. Ids 10–15 form a
     * four-wide grid from 46,226 with rows 40 px apart, so id 13 gives 274,226 and id 14 wraps to
     * 46,266. Any other unlisted id gets x 160 and y no*48+264.
     */
    private CPoint btnPos(int no){
        if((no>=0)&&(no<=3)) {
            return new CPoint((0+no)*76+46,152);
        }

        if((no>=10)&&(no<=15)) {
            no-=10;

            return new CPoint(46+76*(no%4),226+40*(no/4));
        }

        switch(no){
            case 19:
                return new CPoint(236,266);

            case 20:
                return new CPoint(84,328);

            case 21:
                return new CPoint(236,328);

            case 22:
                return new CPoint(160,394);

        }

        return new CPoint(160,(no)*48+264);
    }

    /**
     * Each box is passed as the point minus half the size, then the size: 72×56 for blocks, 72×36
     * for modes, 144×36 for the challenge, 152×34 for score and options, and 168×40 for anything
     * else.
     */
    private boolean btnTouch(int no){
        CPoint pt=btnPos(no);

        if((no==0)||(no==1)||(no==2)||(no==3)){
            return touchCheck(CRect.center(pt.x-36,pt.y-28,72,56));
        }

        if((no>=10)&&(no<=15)){
            return touchCheck(CRect.center(pt.x-36,pt.y-18,72,36));
        }

        if(no==19){
            return touchCheck(CRect.center(pt.x-72,pt.y-18,144,36));
        }

        if((no==20)||(no==21)){
            return touchCheck(CRect.center(pt.x-76,pt.y-17,152,34));
        }

         return touchCheck(CRect.center(pt.x-84,pt.y-20,168,40));
    }

    public void updateEx() {
         // A pending button is applied and the method returns, so no touch is read on that call.
         if(btnb!=-1){
             // Block buttons clear btnb so the menu keeps taking touches, because the choice was
             // already written to Settings when touched.
             if((btnb>=0)&&(btnb<=3)){
                 btnb=-1;
                 gDat.BlkNoSet();
             }

             // The chosen mode is saved before the game state is pushed, and btnb is left set.
             if((btnb>=10)&&(btnb<=15)){
                 gDat.mode= gDat.numMode(btnb-10);
                 gDat.dataSave();

                 gDat.pushState(gDat.GMSTATE_GAME);
             }

             if(btnb==19){
                 gDat.mode=gDat.GMODE_CHALLENGE;
                 gDat.challenget_set();
                 gDat.dataSave();

                 gDat.pushState(gDat.GMSTATE_GAME);
             }

             if(btnb==20){
                 gDat.pushState(gDat.GMSTATE_SCORE);
             }

             if(btnb==21){
                 gDat.pushState(gDat.GMSTATE_OPTION);
             }

             if((btnb==22)||(btnb==23)){
                 btnb=-1;
                 RKLib.serverRKPush(glGame);
             }

             return;
         }

        if(this.touchDown()){
             // Only unlocked block types react, and a hit waits 2 where the other buttons wait 5.
             for(int i=0;i<4;i++){
                 if(gDat.blkOpen(i)){
                     if(btnTouch(i)){
                         if(btnb!=i){
                             btnb=i;
                             Settings.setOther(Settings.OTHERD_BLKT,i);
                             Assets.playSound(Assets.GSOUND_OKN);
                             waitSet(2);
                         }
                         return;
                     }
                 }
             }

             // A locked mode ignores the touch, which then falls through to the later buttons.
             for(int i=10;i<16;i++){
                 if(gDat.modeOpen(gDat.numMode(i-10))){
                     if(btnTouch(i)){
                         btnb=i;
                         Assets.playSound(Assets.GSOUND_OK);
                         waitSet(5);
                         return;
                     }
                 }
             }

             if(gDat.modeOpen(gDat.GMODE_CHALLENGE)){
                 if(btnTouch(19)){
                     btnb=19;
                     Assets.playSound(Assets.GSOUND_OK);
                     waitSet(5);
                     return;
                 }
             }

             for(int i=20;i<22;i++){
                 if(btnTouch(i)){
                     btnb=i;
                     Assets.playSound(Assets.GSOUND_OK);
                     waitSet(5);
                     return;
                 }
             }
         }
    }

    /**
     * An unlocked, selected button uses the part id one above blkNo; a locked one shows
     * PTT_BLKNOT.
     */
    private void blkPic(int blkNo,boolean okb,boolean selb,CPoint pt){
        if(okb){
            if(selb) blkNo++;
            gDat.picTParts(blkNo ,pt);
            return;
        }

        gDat.picTParts(Assets.PTT_BLKNOT ,pt);
    }

    /**
     * Same scheme as blkPic, with PTT_MODENOT for a locked mode.
     */
    private void modePic(int modeNo,boolean okb,boolean selb,CPoint pt){
        if(okb){
            if(selb) modeNo++;
            gDat.picTParts(modeNo ,pt);
            return;
        }

        gDat.picTParts(Assets.PTT_MODENOT ,pt);
    }

    public void renderEx(GL10 gl) {
         gDat.picTParts(Assets.PTT_TITLEB,new CPoint(160,74+ RKLib.pHU()));
         gDat.picTParts(Assets.PTT_DESIGN,new CPoint(160,112));

         gDat.picTParts(Assets.PTT_MODE,new CPoint(160,194));
         gDat.picTParts(Assets.PTT_BUBBLE,new CPoint(160,298));
         gDat.picTParts(Assets.PTT_BUBBLE,new CPoint(160,358));

         // Block highlights come from the saved OTHERD_BLKT value, so the choice stays lit after
         // btnb is cleared. The random button (id 3) takes block 2's lock state.
         blkPic(Assets.PTT_BLK1_N,true, Settings.getOther(Settings.OTHERD_BLKT)==0 ,btnPos(0));
         blkPic(Assets.PTT_BLK2_N,gDat.blkOpen(1), Settings.getOther(Settings.OTHERD_BLKT)==1 ,btnPos(1));
         blkPic(Assets.PTT_BLK3_N,gDat.blkOpen(2), Settings.getOther(Settings.OTHERD_BLKT)==2 ,btnPos(2));
         blkPic(Assets.PTT_BLKR_N,gDat.blkOpen(2), Settings.getOther(Settings.OTHERD_BLKT)==gDat.BTYPE_RNDB ,btnPos(3));

         // Mode highlights follow btnb, so one shows only while its press is pending.
         modePic(Assets.PTT_EASY_N,true,btnb==10,btnPos(10));
         modePic(Assets.PTT_NORMAL_N,gDat.modeOpen(gDat.GMODE_NORMAL),btnb==11,btnPos(11));
         modePic(Assets.PTT_HARD_N,gDat.modeOpen(gDat.GMODE_HARD),btnb==12,btnPos(12));
         modePic(Assets.PTT_HARDEST_N,gDat.modeOpen(gDat.GMODE_HARDEST),btnb==13,btnPos(13));
         modePic(Assets.PTT_1MIN_N,gDat.modeOpen(gDat.GMODE_TIME1),btnb==14,btnPos(14));
         modePic(Assets.PTT_10MIN_N,gDat.modeOpen(gDat.GMODE_TIME2),btnb==15,btnPos(15));

         // The challenge is drawn unlocked while btnb is 19, even when modeOpen reports it closed.
         if((gDat.modeOpen(gDat.GMODE_CHALLENGE))||(btnb==19)){
             modePic(Assets.PTT_CHG_N,true,btnb==19,btnPos(19));
         }
         else{
             gDat.picTParts(Assets.PTT_CHG_Z,btnPos(19));
         }

         gDat.picTParts((btnb==20)? Assets.PTT_HSCORE_Y : Assets.PTT_HSCORE_N,btnPos(20));
         gDat.picTParts((btnb==21)? Assets.PTT_OPTION_Y : Assets.PTT_OPTION_N,btnPos(21));

         gDat.picTParts(Assets.PTT_RUCKY ,btnPos(22));

         // While the challenge is closed, challenget_get() is shown as MM:SS, so 125 shows 02:05. Minutes
         // wrap at 60.
         if(!gDat.modeOpen(gDat.GMODE_CHALLENGE)){
             int sec = gDat.challenget_get();

             int mm = (sec / 60) % 60;
             int ss = sec % 60;

             // The digits sit at x 122 ±6 and ±14, leaving the middle for the colon.
             CPoint bp= new CPoint(160-38,32);

             gDat.picParts(Assets.PTS_SNUM+(mm /10),new CPoint(bp.x-14,bp.y));
             gDat.picParts(Assets.PTS_SNUM+(mm %10),new CPoint(bp.x-6,bp.y));
             // The colon is drawn only on odd seconds, so it is shown at 02:05 and hidden at
             // 02:06.
             if((ss%2)>0){
                 gDat.picParts(Assets.PTS_SNUMH,new CPoint(bp.x,bp.y));
             }
             gDat.picParts(Assets.PTS_SNUM+(ss /10),new CPoint(bp.x+6,bp.y));
             gDat.picParts(Assets.PTS_SNUM+(ss %10),new CPoint(bp.x+14,bp.y));
         }
    }
}
