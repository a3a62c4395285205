/*
 * Moves a sprite along a set arc from (50, 158) while it is active, changing its motion on fixed
 * ticks, until a tile of value 1 at its leading corner halts it.
 */
package Veltanix;

import javax.microedition.lcdui.Image;

class Walker extends Sprite {
    static final boolean FLAG_OFF=false;
    static final boolean FLAG_ON=true;
    
    public boolean movingRight; //true if walking to the right, false for left

    public Walker(Image image,int frameW,int frameH,int animFlags) {
        super(image,frameW,frameH,animFlags,50,158);
    }

    public boolean checkLanding() {
        if(
            (movingRight && Stage.tileAt(x+width,y)==1) ||
            (!movingRight && Stage.tileAt(x,y)==1)
        ) {
            // Snaps the sprite onto the 8-pixel grid: y 100 with height 7 becomes 98.
            y=((y+height+2)/8)*8-height+1;
            frame=2;
            return FLAG_ON;
        }
        return FLAG_OFF;
    }

    public void update() {
        if(!active) return;
        frameCount++;
        int dDir=1;
        if(!movingRight) dDir=-1;
        if(!checkLanding()) {
            step();
            // The horizontal argument falls from 400 to 300 and the vertical one rises from 0 to
            // 180 as the ticks pass.
            if(frameCount==5) {
                setMotion(x,y,dDir*400,0);
                frame+=dDir;
            }
            if(frameCount==10) {
                setMotion(x,y+1,dDir*400,40);
                frame+=dDir;
            }
            if(frameCount==14)
                setMotion(x,y,dDir*400,80);
            if(frameCount==16) {
                setMotion(x,y+1,dDir*400,120);
                frame+=dDir;
            }
            if(frameCount==20)
                setMotion(x,y,dDir*300,180);
        }
    }
}
