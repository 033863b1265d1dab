/*
 * Runs the options screen as three pages chosen by selm: 0 holds back, sound-effect off/on and
 * delete; 1 asks to confirm the delete; 2 reports it done. A touch only records a button in btnb
 * and calls waitSet, and a later updateEx applies it. Most actions clear btnb or switch selm,
 * while back saves and pushes the main menu. renderEx draws the current page from the same btnPos
 * layout.
 */
package com.eltemex.geoblocksx;

import androidgames.framework.Game;

import javax.microedition.khronos.opengles.GL10;

import lib.ruckygames.CPoint;
import lib.ruckygames.CRect;
import lib.ruckygames.RKGameState;
import lib.ruckygames.RKLib;

public class OptionScreen extends RKGameState {

    private int btnb;
    /**
     * Page shown: 0 options, 1 delete confirmation, 2 delete finished.
     */
    private int selm;

    public OptionScreen(Game game) {
        super(game);

        btnb=-1;
        selm=0;
    }

    /**
     * OK (12) shares y 274 with yes and no, but it is only tested and drawn on page 2, where they
     * are not. Any unlisted id falls to 160,240.
     */
    private CPoint btnPos(int no){
         if(no==0) return new CPoint(28,18+ RKLib.pHU());

         if(no==1) return new CPoint(92,192);
         if(no==2) return new CPoint(228,192);
         if(no==3) return new CPoint(160,346);

         if(no==10) return new CPoint(92,274);
         if(no==11) return new CPoint(228,274);
         if(no==12) return new CPoint(160,274);

         return new CPoint(160,240);
    }

    /**
     * Id 0 gets a 56×36 box and every other id a 128×36 box, each passed as the point minus half
     * the size.
     */
    private boolean btnTouch(int no){
        CPoint pt=btnPos(no);

        if(no>=1) return touchCheck(CRect.center(pt.x-64,pt.y-18,128,36));

        return touchCheck(CRect.center(pt.x-28,pt.y-18,56,36));
    }

    public void updateEx() {
        if(btnb!=-1){
            // Back writes the data before leaving, and btnb stays 0.
            if(btnb==0){
                gDat.dataSave();
                gDat.pushState(gDat.GMSTATE_MAINMENU);
            }
            else {
                // Off and on already changed the volume at touch time, so applying them only
                // clears btnb and the page stays.
                if ((btnb == 1) || (btnb == 2)) {
                    btnb = -1;
                }
                else {
                    if (btnb == 3) {
                        selm = 1;
                        btnb=-1;
                    }
                    else{
                        // Confirming resets blkno, deletes the stored settings and saves again,
                        // then moves to the done page.
                        if ((btnb == 10) ) {
                            gDat.blkno = 0;
                            Settings.dataDelete();
                            gDat.dataSave();

                            selm = 2;
                            btnb=-1;
                        }
                        else{
                            if ((btnb == 11) ) {
                                selm = 0;
                                btnb=-1;
                            }
                            else{
                                if ((btnb == 12) ) {
                                    selm = 0;
                                    btnb=-1;
                                }
                            }
                        }
                    }
                }
            }
            return;
        }

         // On page 0 the tests are chained, so one touch picks at most one button, in the order
         // back, off, on, delete.
         if(selm==0){
             if(touchDown()){
                 if(btnTouch(0)){
                     Assets.playSound(Assets.GSOUND_BACK);
                     btnb=0;
                     waitSet(5);
                 }
                 else {
                     if(btnTouch(1)){
                         // Off plays no sound. On stores VOLUME_SET before playing its sound.
                         Settings.setOther(Settings.OTHERD_OPT_SEVOL, 0);
                         btnb = 1;
                         waitSet(2);
                     }
                     else {
                         if(btnTouch(2)){
                             Settings.setOther(Settings.OTHERD_OPT_SEVOL, Settings.VOLUME_SET);
                             Assets.playSound(Assets.GSOUND_OKN);
                             btnb = 2;
                             waitSet(2);
                         }
                         else {
                             if(btnTouch(3)){
                                 Assets.playSound(Assets.GSOUND_OKN);
                                 btnb=3;
                                 waitSet(2);
                             }
                         }
                     }
                 }
             }

            return;
         }

         // Only yes and no react on the confirmation page. Both go through waitSet(5) before being
         // applied.
         if(selm==1) {
             if(touchDown()){
                 if(btnTouch(10)){
                     Assets.playSound(Assets.GSOUND_OKN);
                     btnb=10;
                     waitSet(5);
                 }
                 else{
                     if(btnTouch(11)){
                         Assets.playSound(Assets.GSOUND_OKN);
                         btnb=11;
                         waitSet(5);
                     }
                 }
             }

             return;
         }

         if(selm==2) {
             if(touchDown()){
                 if(btnTouch(12)){
                         Assets.playSound(Assets.GSOUND_OKN);
                         btnb=12;
                         waitSet(5);
                 }
             }

             return;
         }
    }

    public void renderEx(GL10 gl) {
        gDat.picTParts(Assets.PTT_BG, new CPoint(160,74+ RKLib.pHU()));

        if(selm==0) {
            gDat.picTParts(Assets.PTT_OPTION, new CPoint(160, 48));

            gDat.picTParts((btnb == 0) ? Assets.PTT_BACK_Y : Assets.PTT_BACK_N, btnPos(0));

            gDat.picTParts(Assets.PTT_SE, new CPoint(160, 142));
            gDat.picTParts(Assets.PTT_DELETE, new CPoint(160, 290));

            // Off and on are highlighted from the stored volume rather than from btnb, so the
            // current setting stays lit.
            gDat.picTParts((Settings.getOther(Settings.OTHERD_OPT_SEVOL)==0) ? Assets.PTT_OFF_Y : Assets.PTT_OFF_N, btnPos(1));
            gDat.picTParts((Settings.getOther(Settings.OTHERD_OPT_SEVOL)==Settings.VOLUME_SET) ? Assets.PTT_ON_Y : Assets.PTT_ON_N, btnPos(2));
            gDat.picTParts((btnb == 3) ? Assets.PTT_DELETE_Y : Assets.PTT_DELETE_N, btnPos(3));
        } else{
            // The confirmation page draws two message lines above the yes and no buttons.
            if(selm==1) {
                gDat.picTParts(Assets.PTT_DELMSG1,new CPoint(160,180));
                gDat.picTParts(Assets.PTT_DELMSG2,new CPoint(160,200));
               gDat.picTParts((btnb == 10)? Assets.PTT_YES_Y : Assets.PTT_YES_N,btnPos(10));
               gDat.picTParts((btnb == 11)? Assets.PTT_NO_Y : Assets.PTT_NO_N,btnPos(11));
            }else{
                if(selm == 2) {
                    gDat.picTParts(Assets.PTT_DELMSG3,new CPoint(160,192));
                    gDat.picTParts((btnb == 12)? Assets.PTT_OK_Y : Assets.PTT_OK_N,btnPos(12));
                }
            }
        }
    }
}
