package Veltanix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Chaser extends Sprite {
    /**
     * facing DIR_LEFT moves +1 in x, and STILL stops. Poses 3 and 4 are the two turning
     * animations.
     */
    static final int DIR_RIGHT=-2;
    static final int DIR_LEFT =-1;

    static final int STILL=0;
    static final int WALK =1;
    static final int RUN  =2;


    int velocityX3=0;
    int velocityY3=0;
    int                  poses=WALK;
    int startupDelay;    int facing=DIR_RIGHT;
    boolean              grounded =false;
    int                     frameCounter =0;
    
    public Chaser(Image theImage,int frameW,int frameH,int animFlags,int X,int Y) {
        super(theImage,frameW,frameH,animFlags,X,Y);
        setBounds(3,4,10,7);
        timer=1;
    }

    public void animateWalk() {
        if(frameCounter>=5) frameCounter=0;
        if(facing==DIR_LEFT)
            frame=frameCounter;
        else
            frame=5+frameCounter;
    }

    public void updateFacing() {
        if(velocityX3!=0) {
            int cX=x+width/2;
            // Tile 0 under the leading foot means no floor. Facing flips, so the chaser turns back
            // at the ledge.
            if(Stage.tileAt(cX-4,y+height)==0 && velocityX3<0)
                facing=DIR_LEFT;
            // Tile 1 at mid height ahead is a wall. The chaser stops and plays a turning pose.
            if(Stage.tileAt(cX-4,y+height/2)==1 && velocityX3<0) {
                facing=STILL;
                poses=3;
                frameCounter=0;
            }
            if(Stage.tileAt(cX+4,y+height)==0 && velocityX3>0)
                facing=DIR_RIGHT;
            if(Stage.tileAt(cX+4,y+height/2)==1 && velocityX3>0) {
                facing=STILL;
                poses=4;
                frameCounter=0;
            }
        }
        if(facing==DIR_LEFT)  velocityX3= 1;
        else                velocityX3=-1;
        if(facing==STILL) velocityX3= 0;
    }

    public void stop() {
        Stage.playSound(2,true);
        velocityX3=0;
    }

    public void onPlayerContact(Player player) {
        // Off screen nothing updates, so there is no movement, gravity or damage.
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
                if(player.spear.movingRight)
                    facing=DIR_LEFT;
                else
                    facing=DIR_RIGHT;
            }
        }
        applyGravity();
        frameCounter++;
        if(timer>0) {
            if(this.overlaps((Sprite)player))
                player.timer--;
            if(poses!=3 && poses!=4) {
                // Runs when the player is within 30 pixels across and 20 pixels up or down.
                // Otherwise it walks.
                if(Math.abs(player.x-x)<30 && Math.abs(player.y-y)<20) poses=RUN;
                else poses=WALK;
            }
            if(poses==WALK) {
                animateWalk();
            }
            // When running, the chaser turns toward the player if it is moving away.
            if(poses==RUN) {
                if(player.x>x) {
                    if(velocityX3<0) {
                        facing=STILL;
                        poses=3;
                        frameCounter=0;
                    }
                } else {
                    if(velocityX3>0) {
                        facing=STILL;
                        poses=4;
                        frameCounter=0;
                    }
                }
                animateWalk();
            }
            if(poses==3) {
                // A turn lasts 5 updates, then the walk resumes in the new direction.
                if(frameCounter>=5) {
                    poses=WALK;
                    facing=DIR_LEFT;
                }
                frame=16+frameCounter;
            }
            if(poses==4) {
                if(frameCounter>=5) {
                    poses=WALK;
                    facing=DIR_RIGHT;
                }
                frame=10+frameCounter;
            }
            updateFacing();
        } else {
            // Once beaten, the animation stops on the last of its 4 frames.
            if(frameCounter>=4) frameCounter=3;
            if(facing==DIR_LEFT)
                frame=22+frameCounter;
            else
                frame=26+frameCounter;
        }
        x+=velocityX3;
        y+=velocityY3;
    }

    public void applyGravity() {
        int cx=x+width/2;
        // Both feet over tile 0 means falling. Fall speed rises on 2 of every 3 updates, up to 7.
        if(Stage.tileAt(cx-2,y+height)==0 && Stage.tileAt(cx+2,y+height)==0) {
            grounded=true;
            if(startupDelay>0) {
                if(velocityY3<8-1) velocityY3++;
            }
            if(++startupDelay==3) startupDelay=0;
        } else {
            if(velocityY3>0) {
                velocityY3=0;
                // Snaps the feet to the top of the tile. For example, y=50 with height 11 gives
                // (61/8)*8-11 = 45.
                y=((y+height)/8)*8-height;
                grounded=false;
            }
        }
    }

    public void draw(Graphics g) {
        if(!visible) return;
        g.setClip(Stage.cameraX+x,Stage.cameraY+y,width,height);
        // Frames are stacked down the sheet by height. Frames 22 and up are in a second column, 18
        // pixels across.
        if(frame<22)
            g.drawImage(image,Stage.cameraX+x-anchorX,Stage.cameraY+y-frame*height-anchorY,20);
        else
            g.drawImage(image,-18+Stage.cameraX+x-anchorX,Stage.cameraY+y-(frame-22)*height-anchorY,20);
    }
}
