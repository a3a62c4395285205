/*
 * Moves a ground enemy that walks along ledges, turns at gaps and walls, and turns toward a nearby
 * player. onPlayerContact runs the whole update only while the enemy is near the screen: spear
 * check, applyGravity, pose choice, then updateFacing, which turns the facing into moveX. One
 * spear hit (timer 1) kills it.
 */
package Veltanix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Chaser extends Sprite {
    /**
     * facing DIR_RIGHT moves +1 in x, and STILL stops. Poses 3 and 4 are the two turning
     * animations.
     */
    static final int DIR_LEFT=-2;
    static final int DIR_RIGHT =-1;

    static final int STILL=0;
    static final int WALK =1;
    static final int RUN  =2;


    int moveX=0;
    int moveY=0;
    int                  poses=WALK;
    int airTicks;    int facing=DIR_LEFT;
    boolean              falling =false;
    int                     frameCounter =0;
    
    public Chaser(Image theImage,int frameW,int frameH,int animFlags,int X,int Y) {
        super(theImage,frameW,frameH,animFlags,X,Y);
        setBounds(3,4,10,7);
        timer=1;
    }

    public void animateWalk() {
        if(frameCounter>=5) frameCounter=0;
        if(facing==DIR_RIGHT)
            frame=frameCounter;
        else
            frame=5+frameCounter;
    }

    /**
     * Probes tiles 4 pixels ahead of the centre on the moving side: a 0 at foot level reverses the
     * facing, and a 1 at mid-height stops it in turning pose 3 or 4.
     */
    public void updateFacing() {
        if(moveX!=0) {
            int cX=x+width/2;
            if(Stage.tileAt(cX-4,y+height)==0 && moveX<0)
                facing=DIR_RIGHT;
            if(Stage.tileAt(cX-4,y+height/2)==1 && moveX<0) {
                facing=STILL;
                poses=3;
                frameCounter=0;
            }
            if(Stage.tileAt(cX+4,y+height)==0 && moveX>0)
                facing=DIR_LEFT;
            if(Stage.tileAt(cX+4,y+height/2)==1 && moveX>0) {
                facing=STILL;
                poses=4;
                frameCounter=0;
            }
        }
        if(facing==DIR_RIGHT)  moveX= 1;
        else                moveX=-1;
        if(facing==STILL) moveX= 0;
    }

    public void stop() {
        Stage.playSound(2,true);
        moveX=0;
    }

    public void onPlayerContact(Player player) {
        // Outside a window from 40 plus width pixels left of the view to x 168, and from y -height
        // to 128, the enemy is hidden and nothing else is updated.
        if(Stage.cameraX+x+40>=-width && Stage.cameraY+y>=-height
        && Stage.cameraX+x<=168 && Stage.cameraY+y<=128) {
            visible=true;
        } else {
            visible=false;
            return;
        }
        if(timer>0) {
            if(player.spear.frameCount<25
            && player.spear.active
            && overlaps(player.spear)) {
                timer--;
                player.spear.hide();
                stop();
                // The spear's direction picks the death row, 22 or 26.
                if(player.spear.movingRight)
                    facing=DIR_RIGHT;
                else
                    facing=DIR_LEFT;
            }
        }
        applyGravity();
        frameCounter++;
        if(timer>0) {
            if(this.overlaps(player))
                player.timer--;
            if(poses!=3 && poses!=4) {
                // Within 30 pixels across and 20 up or down the enemy runs; RUN differs from WALK
                // only in starting a turn when the player is behind it.
                if(Math.abs(player.x-x)<30 && Math.abs(player.y-y)<20) poses=RUN;
                else poses=WALK;
            }
            if(poses==WALK) {
                animateWalk();
            }
            if(poses==RUN) {
                if(player.x>x) {
                    if(moveX<0) {
                        facing=STILL;
                        poses=3;
                        frameCounter=0;
                    }
                } else {
                    if(moveX>0) {
                        facing=STILL;
                        poses=4;
                        frameCounter=0;
                    }
                }
                animateWalk();
            }
            // A turn lasts until frameCounter reaches 5: it was zeroed on entry, so poses 16-21
            // show (10-15 for pose 4), and then walking resumes in the new direction.
            if(poses==3) {
                if(frameCounter>=5) {
                    poses=WALK;
                    facing=DIR_RIGHT;
                }
                frame=16+frameCounter;
            }
            if(poses==4) {
                if(frameCounter>=5) {
                    poses=WALK;
                    facing=DIR_LEFT;
                }
                frame=10+frameCounter;
            }
            updateFacing();
        } else {
            // frameCounter stops at 3, holding the last of four death poses.
            if(frameCounter>=4) frameCounter=3;
            if(facing==DIR_RIGHT)
                frame=22+frameCounter;
            else
                frame=26+frameCounter;
        }
        x+=moveX;
        y+=moveY;
    }

    public void applyGravity() {
        int cx=x+width/2;
        // Falling needs tile 0 under both points 2 pixels either side of the centre. moveY grows
        // by 1 on two of every three ticks, up to 7. On landing the bottom snaps to the 8-pixel
        // grid: y 39 with height 11 becomes 37.
        if(Stage.tileAt(cx-2,y+height)==0 && Stage.tileAt(cx+2,y+height)==0) {
            falling=true;
            if(airTicks>0) {
                if(moveY<7) moveY++;
            }
            if(++airTicks==3) airTicks=0;
        } else {
            if(moveY>0) {
                moveY=0;
                y=((y+height)/8)*8-height;
                falling=false;
            }
        }
    }

    /**
     * Poses are stacked down the sheet one height apart; poses from 22 on come from a second
     * column 18 pixels to the right.
     */
    public void draw(Graphics g) {
        if(!visible) return;
        g.setClip(Stage.cameraX+x,Stage.cameraY+y,width,height);
        if(frame<22)
            g.drawImage(image,Stage.cameraX+x-anchorX,Stage.cameraY+y-frame*height-anchorY,20);
        else
            g.drawImage(image,-18+Stage.cameraX+x-anchorX,Stage.cameraY+y-(frame-22)*height-anchorY,20);
    }
}
