/*
 * Drives a boss with 40 hit points through a loop of three phases, one onPlayerContact call per
 * update: IDLE faces the player, ACTIVE jumps in an arc and lands back at y 60, and PHASE_TWO
 * launches four sparks. frameCount is the phase clock and is zeroed at each change, while
 * frameCounter picks the pose within a phase. draw paints the sparks first, then the boss.
 */
package Veltanix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Boss extends Sprite {
    static final int DIR_LEFT=-1;
    static final int DIR_RIGHT=-2;
    
    static final int IDLE     =0;
    static final int ACTIVE   =1;
    static final int PHASE_TWO=2;
    static final int PHASE_FOUR =4;

    int moveX=0;
    int moveY=0;
    int phase=IDLE;
    int direction=DIR_LEFT;
    int frameCounter=0;
    Sprite sparks[];
    int sparkIndex=0;
    
    /**
     * All four sparks are cut from the same image and start hidden. frameCount starts at -40, so
     * the first IDLE phase, which ends at frameCount 20, lasts 60 updates.
     */
    public Boss(Image i,int w,int h,int animFlags,int X,int Y) {
        super(i,w,h,animFlags,X,Y);
        sparks=new Sprite[4];
        for(int j=0;j<4;j++) {
            sparks[j]=new Sprite(i,15,11,8,0,0);
            sparks[j].setBounds(5,2,7,7);
            sparks[j].hide();
        }
        setBounds(4,1,16,20);
        timer=40; //life
        x=65;y=60; //position
        frameCount=-40L; //starting delay
    }

    /**
     * Only ACTIVE moves the boss sideways, one pixel per update in its direction; every other
     * phase zeroes moveX.
     */
    public void updateFacing() {
        if(direction==DIR_RIGHT) moveX=1;
        else moveX=-1;
        if(phase!=ACTIVE) moveX=0;
    }

    public void onDefeat() {
        Stage.playSound(4,true);
        frameCounter=0;
        moveX=0;
    }

    public void onPlayerContact(Player player) {
        if(timer>0) {
            // A spear counts only while its frameCount is below 25, and hiding it after a hit
            // keeps one throw from costing several points.
            if(player.spear.frameCount<25
            && player.spear.active
            && overlaps(player.spear)) {
                timer--;
                player.spear.hide();
                if(timer<=0) {
                    onDefeat();
                    if(player.spear.movingRight)
                        direction=DIR_RIGHT;
                    else
                        direction=DIR_LEFT;
                }
            }
        }
        if(timer>0) {
            if(this.overlaps(player))
                player.timer--;
            switch(phase) {
            case IDLE: {
                // frameCounter alternates 0 and 1, giving poses 6-7 when facing right or 0-1 when
                // facing left.
                frameCounter++;
                if(player.x>x)
                    direction=DIR_RIGHT;
                else
                    direction=DIR_LEFT;
                if(frameCounter>=2) frameCounter=0;
                if(direction==DIR_RIGHT)
                    frame=6+frameCounter;
                else
                    frame=frameCounter;
                if(frameCount==20) {
                    phase=ACTIVE;
                    frameCount=0;
                    frameCounter=0;
                }
            } break;
            case ACTIVE: {
                // Direction is fixed on the first tick of the jump and forced back toward the
                // middle when x is outside 40 to 110.
                if(frameCount==1) {
                    if(x<40) direction=DIR_RIGHT;
                    if(x>110) direction=DIR_LEFT;
                }
                if(frameCount==2) frameCounter++;
                if(frameCount==4) frameCounter++;
                if(frameCount>=4) {
                    // r rises 6 per tick from -76 at frameCount 4 and first turns positive at
                    // frameCount 17 (r = 2), which switches to pose 3.
                    int r=-100+6*(int)frameCount;
                    if(r>0) frameCounter=3;
                    setMotion(x,y,0,r);
                    step();
                    if(y>60) {
                        y=60;
                        phase=PHASE_TWO;
                        frameCounter=0;
                        frameCount=0;
                    }
                }
                if(direction==DIR_RIGHT)
                    frame=frameCounter+8;
                else
                    frame=frameCounter+2;
            } break;
            case PHASE_TWO: {
                frameCounter++;
                if(player.x>x)
                    direction=DIR_RIGHT;
                else
                    direction=DIR_LEFT;
                if(frameCounter>=2) frameCounter=0;
                if(direction==DIR_RIGHT)
                    frame=14+frameCounter;
                else
                    frame=12+frameCounter;
                if(frameCount==10)
                    launchSpark(0);
                if(frameCount==15)
                    launchSpark(1);
                if(frameCount==23)
                    launchSpark(2);
                if(frameCount==35)
                    launchSpark(3);
                if(frameCount==70) {
                    phase=IDLE;
                    frameCount=0;
                }
            } break;
            }
            updateFacing();
        } else {
            hide();
        }
        // Sparks keep updating after the boss is hidden. For 30 ticks a spark moves, hurts the
        // player on contact and steps its frame every 10 ticks; after that its frame rises each
        // update until it is hidden at 8.
        for(int i=0;i<4;i++) {
            if(sparks[i].frameCount<=30) {
                sparks[i].step();
                sparks[i].frameCount++;
                if(sparks[i].frameCount%10==0)
                    sparks[i].frame++;
                if(sparks[i].overlaps(player))
                    player.timer--;
            } else {
                sparks[i].frame++;
                if(sparks[i].frame==8)
                    sparks[i].hide();
            }
        }
        x+=moveX;
        y+=moveY;
        frameCount++;
    }

    /**
     * Spark x positions come from a -1 terminated table with one index shared by all four sparks,
     * so successive launches take 35, 60, 50 and so on, wrapping after 11 launches.
     */
    private void launchSpark(int index) {
        int sx[]={35,60,50,80,23,101,62,85,119,44,75,-1};
        sparks[index].setMotion(sx[sparkIndex],16,0,200);
        sparks[index].activate();
        sparkIndex++;
        if(sx[sparkIndex]==-1) sparkIndex=0;
    }

    /**
     * Each 30-pixel row of the sheet holds four poses: pose f is shifted left by f%4 widths and up
     * by 30 times f/4, so pose 9 comes from row 2, column 1. The clip exposes one cell, and anchor
     * 20 is TOP|LEFT.
     */
    public void draw(Graphics g) {
        for(int i=0;i<4;i++) sparks[i].draw(g);
        if(!visible) return;
        g.setClip(Stage.cameraX+x,Stage.cameraY+y,width,height);
        if(frame<4)
            g.drawImage(image,Stage.cameraX+x-anchorX-frame*width,Stage.cameraY+y-anchorY,20);
        else if(frame<8)
            g.drawImage(image,Stage.cameraX+x-anchorX-(frame-4)*width,Stage.cameraY+y-30-anchorY,20);
        else if(frame<12)
            g.drawImage(image,Stage.cameraX+x-anchorX-(frame-8)*width,Stage.cameraY+y-60-anchorY,20);
        else
            g.drawImage(image,Stage.cameraX+x-anchorX-(frame-12)*width,Stage.cameraY+y-90-anchorY,20);
    }
}
