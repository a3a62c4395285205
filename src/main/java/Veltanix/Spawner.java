/*
 * Runs an enemy with 40 hit points that stays hidden until the player passes x 80, emerges, then
 * alternates between pacing toward the player (phase 1) and a routine that fires two shots (phase
 * 2). onPlayerContact advances the phase, takes spear hits with a cooldown and moves the shots,
 * which keep running after the spawner is hidden; draw paints the emergence strip, the shots, then
 * the body.
 */
package Veltanix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Spawner extends Sprite {
    int moveX=0;
    int moveY=0;
    int phase=0;
    int direction=-1;
    int animFrame=0;
    Sprite shots[];
    int cooldown=-5;
    boolean triggered=false;
    int emergeStep=0;
    /**
     * Hit box left edge and width for each shot frame 0-4; shotOffsetY lists spawn heights that
     * spawnShot cycles through up to the -1 end mark.
     */
    int shotLeft[]={33,29,23,18,16};
    int shotWidth[]={8,14,27,36,44};
    int shotOffsetY[]={5,19,0,10,19,18,5,-1};
    int shotIndex=0;

    public Spawner(Image i,int w,int h,int animFlags,int X,int Y) {
        super(i,w,h,animFlags,X,Y);
        shots=new Sprite[2];
        for(int j=0;j<2;j++) {
            shots[j]=new Sprite(i,72,7,8,120,0);
            shots[j].hide();
        }
        setBounds(6,2,12,28);
        activate();
        timer=40;
        x=95;y=121;
    }
    
    public void stop() {
        Stage.playSound(4,true);
    }

    public void onPlayerContact(Player player) {
        moveX=0;
        if(timer>0) {
            switch(phase) { case 0: {
                // Hidden until the player passes x=80. emergeStep then rises every 10 updates, and
                // at 4 the spawner emerges. draw uses emergeStep to pick the emergence frame.
                visible=false;
                if(player.x>80) triggered=true;
                if(triggered && frameCount%10==0)
                    emergeStep++;
                if(emergeStep==4) {
                    phase=1;
                    visible=true;
                    frameCount=0;
                }
            } break;
            // One step cycle is 18 updates with poses 0, 1, 2. moveX is zeroed each update and set
            // to 1 only at tick 12 and at the cycle end, so the enemy moves 2 pixels per cycle;
            // the sign is flipped below for direction -1.
            case 1: {
                if(frameCount==6) animFrame=1;
                if(frameCount==12) {animFrame=2;moveX=1;}
                if(frameCount>=18) {
                    moveX=1;
                    animFrame=0;
                    frameCount=0;
                    // Direction heads for the player but is forced back inside x 8 to 112; coming
                    // closer than 30 pixels starts the firing routine.
                    if(player.x>x) direction=-2;
                    else direction=-1;
                    if(x<8) direction=-2;
                    if(x>112) direction=-1;
                    if(Math.abs(player.x-x)<30) {
                        frameCount=0;
                        phase=2;
                        animFrame=0;
                    }
                }
                if(direction==-1) moveX=-moveX;
                frame=animFrame;
            } break;
            case 2: {
                if(frameCount==6) animFrame=1;
                if(frameCount==12) animFrame=2;
                if(frameCount==18) animFrame=3;
                // Shots leave at ticks 24 and 74, and the routine ends after tick 120, using poses
                // 3 to 6.
                if(frameCount==24) spawnShot(0);
                if(frameCount==54) animFrame=2;
                if(frameCount==64) animFrame=3;
                if(frameCount==74) spawnShot(1);
                if(frameCount>120) {
                    animFrame=0;
                    phase=1;
                    frameCount=0;
                }
                frame=animFrame+3;
            } break;
            }
            if(phase>0) {
                if(player.spear.frameCount<25
                && player.spear.active
                && overlaps(player.spear)) {
                    // cooldown -5 means ready. A hit sets it to 7 and it counts down to -5, so
                    // further hits are ignored for 12 updates and pose 7 shows for the first 7.
                    // The spear is hidden even when the hit is ignored.
                    if(cooldown==-5) {
                        timer--;
                        cooldown=7;
                        if(timer<=0) {
                            stop();
                            if(player.spear.movingRight)
                                direction=-2;
                            else
                                direction=-1;
                        }
                    }
                    player.spear.hide();
                }
            }
            if(cooldown>0) frame=7;
            if(cooldown>-5) cooldown--;
            x+=moveX;
            y+=moveY;
        } else {
            hide();
        }
        for(int i=0;i<2;i++) {
            if(shots[i].active) {
                shots[i].frameCount++;
                // A shot's timer holds its sign, 1 or -1, and x drops by 4 times it each tick. At
                // tick 4 the extra shift gives a net move of zero; at ticks 7, 11 and 15 the frame
                // widens and the net move is 4 times timer the other way.
                if(shots[i].frameCount>0) shots[i].x-=shots[i].timer*4;
                if(shots[i].frameCount== 4) {
                    shots[i].frame=1;
                    shots[i].x+=shots[i].timer*4;
                }
                if(shots[i].frameCount== 7) {
                    shots[i].frame=2;
                    shots[i].x+=shots[i].timer*8;
                }
                if(shots[i].frameCount==11) {
                    shots[i].frame=3;
                    shots[i].x+=shots[i].timer*8;
                }
                if(shots[i].frameCount==15) {
                    shots[i].frame=4;
                    shots[i].x+=shots[i].timer*8;
                }
                // The frame only reaches 0-4, so the bounds tables are never read out of range.
                shots[i].setBounds(shotLeft[shots[i].frame],1,shotWidth[shots[i].frame],3);
                if(shots[i].overlaps(player)) player.timer--;
            }
        }
        frameCount++;
    }

    private void spawnShot(int j) {
        shots[j].activate();
        // Shots start 26 pixels left of the spawner, at the next cycled height.
        shots[j].setLocation(x-26,y+shotOffsetY[shotIndex]);
        shots[j].frameCount=0;
        shots[j].frame=0;
        if(direction==-2) shots[j].timer=-1; else shots[j].timer=1;
        shotIndex++;if(shotOffsetY[shotIndex]==-1) shotIndex=0;
    }

    public void draw(Graphics g) {
        // The emergence strip is drawn even while hidden: a 24 by 39 window at (100, 115) shows
        // cell emergeStep of a row of 24-pixel cells.
        g.setClip(0,0,128,Stage.screenHeight);
        g.clipRect(Stage.cameraX+100,Stage.cameraY+115,24,39);
        g.drawImage(image,Stage.cameraX+100-emergeStep*24,Stage.cameraY+115,20);
        if(!visible) return;
        for(int i=0;i<2;i++) {
            shots[i].draw(g);
        }
        // Direction -2 uses the second row, 31 pixels down. frame is set again on each update in
        // phases 1 and 2, so the +8 does not build up.
        if(direction==-2) frame+=8;

        g.setClip(0,0,128,Stage.screenHeight);
        g.clipRect(Stage.cameraX+x,Stage.cameraY+y,width,height+1);
        if(frame<8)
            g.drawImage(image,Stage.cameraX+x-anchorX-frame*width,Stage.cameraY+y-anchorY,20);
        else
            g.drawImage(image,Stage.cameraX+x-anchorX-(frame-8)*width,Stage.cameraY+y-31-anchorY,20);
    }
}
