package Veltanix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PatrolEnemy extends Sprite {

    static final boolean FLAG_OFF = false;
    static final boolean FLAG_ON = true;
    static final int MODE_IDLE = 0;
    static final int MODE_CHASE = 1;
    static final int MODE_ATTACK = 2;
    int direction = 0;
    int fallSpeed = 0;
    int stepTimer;
	//true while falling
    boolean falling = false;
    int mode = MODE_CHASE;
	//walking-direction flag - true steps by +1 each tick
    boolean facingRight = false;
    int animTick = 0;

    /**
     * One spear hit kills, since timer starts at 1. direction starts at 0, so the first
     * turnAtWalls call skips the probes and takes its step from facingRight.
     */
    public PatrolEnemy(Image image, int width, int height, int frameOffset, int anchorX, int anchorY, boolean right) {
        super(image, width, height, frameOffset, anchorX, anchorY);
        setBounds(7, 0, 8, 8);
        timer = 1;
        facingRight = right;
    }

    public PatrolEnemy(Image image, int width, int height, int frameOffset, int anchorX, int anchorY) {
        super(image, width, height, frameOffset, anchorX, anchorY);
        setBounds(7, 0, 8, 8);
        timer = 1;
    }

	//This code animates the enemy - when it walks
    public void updateFrame() {
        // Walk frames are 0 to 4 when facingRight is true and 5 to 9 otherwise, advancing every
        // tick. The wrap also catches animTick 5 left over from the six-step attack cycle.
        if (animTick >= 5) {
            animTick = 0;
        }
		//pick the walk frames for the current direction
        if (facingRight) {
            frame = animTick;
        } else {
            frame = animTick + 5;
        }
    }

	//code to check if we hit a wall or a ledge and need to turn around
    public void turnAtWalls() {
        // Probes sit 4 px either side of the centre. At foot level a 0 tile means no floor, and at
        // mid height a 1 tile means a wall. With direction 0 no probe runs and the step is rebuilt
        // from facingRight.
        if (direction != 0) {
			//horizontal mid point
            int centerX = x + width / 2;
			//moving left with no floor ahead - turn around
            if (Stage.tileAt(centerX - 4, y + height) == 0 && direction < 0) {
                facingRight = true;
            }
			//moving right with no floor ahead - turn around
            if (Stage.tileAt(centerX + 4, y + height) == 0 && direction > 0) {
                facingRight = false;
            }
			//moving left into a wall - turn around
            if (Stage.tileAt(centerX - 4, y + height / 2) == 1 && direction < 0) {
                facingRight = true;
            }
			//moving right into a wall - turn around
            if (Stage.tileAt(centerX + 4, y + height / 2) == 1 && direction > 0) {
                facingRight = false;
            }
        }
		//turn the flag into a step of +1 or -1
        if (facingRight) {
            direction = 1;
        } else {
            direction = -1;
        }
    }

	//play the hit sound and stop moving
    public void stop() {
        Stage.playSound(2, true);
        direction = 0;
    }

	//per-frame update against the player
    public void onPlayerContact(Player p) {
		//checks if we are visible on screen and in active area
        if (Stage.cameraX + x + 40 < -width || Stage.cameraY + y < -height || Stage.cameraX + x > 168 || Stage.cameraY + y > 128) {
			//if not visible
            visible = false;
            return;
        }
        visible = true;
		//check if enemy has been hit
        if (timer > 0 && p.spear.frameCount < 25L && p.spear.active && overlaps(p.spear)) {
			//reduce enemy life by one
            timer--;
			//deactivate spear
            p.spear.hide();
			//stop the enemy
            stop();
			//take over the spear's direction
            facingRight = p.spear.movingRight;
        }
		//apply gravity so the enemy falls when there is no floor under it
        applyGravity();
        animTick++;
		//if we are active
        if (timer > 0) {
			//if overlap with player
            if (overlaps(p)) {
				//reduce one health from player
                p.timer--;
            }
			//check what enemy modes we use - chase and attack
            mode = MODE_CHASE;
			//switch to ATTACK if we are close to player - range of 20 x 10 px
            if (Math.abs(p.x - x) < 20 && Math.abs(p.y - y) < 10) {
                mode = MODE_ATTACK;
            }
			//execute CHASE animation code
            if (mode == MODE_CHASE) {
                updateFrame();
            }
			//execute ATTACK animation code
            if (mode == MODE_ATTACK) {
				//face the player
                if (p.x > x) {
                    facingRight = true;
                } else {
                    facingRight = false;
                }
                if (animTick >= 6) {
                    animTick = 0;
                }
                if (facingRight) {
                    frame = animTick + 16;
                } else {
                    frame = animTick + 10;
                }
            }
			//turn the enemy around at walls and ledges
            turnAtWalls();
        } else {
			//if we are gone/dead - then play the death animation
            if (animTick >= 5) {
                animTick = 4;
            }
            if (facingRight) {
                frame = animTick + 22;
            } else {
                frame = animTick + 27;
            }
        }
		//enemy is moved by set direction (-1, 0 or +1)
        x = x + direction;
		//if enemy is falling then use the fallSpeed variable to apply gravity
        y = y + fallSpeed;
    }

    public void applyGravity() {
		//this method makes the enemy fall when there is no floor under it
        int centerX = x + width / 2;
        // Falling needs both probes, 2 px either side of the centre, over empty tiles, so an enemy
        // half over a ledge stays up.
        if (Stage.tileAt(centerX - 2, y + height) == 0 && Stage.tileAt(centerX + 2, y + height) == 0) {
			//no floor under either side - falling
            falling = true;
			//accelerate the fall every few ticks, capped at 7
            if (stepTimer > 0 && fallSpeed < 7) {
                fallSpeed++;
            }
			//stepTimer cycles through 0, 1, 2
            stepTimer++;
            if (stepTimer == 3) {
                stepTimer = 0;
            }
        } else if (fallSpeed > 0) {
			//landed - stop falling and snap to the tile grid
            fallSpeed = 0;
            // The feet snap to the 8 px grid. With height 8 and y 45, the feet at 53 round down to
            // 48 and y becomes 40. Because fallSpeed is then 0, this runs only on the tick of
            // landing.
            y = (y + height) / 8 * 8 - height;
            falling = false;
        }
    }

    public void draw(Graphics graphics) {
        if (!visible) {
            return;
        }
        graphics.setClip(Stage.cameraX + x, Stage.cameraY + y, width - 1, height);
        // Frames are stacked one height apart, so frame 3 is drawn 3 * height up. Frames 17 and
        // later restart at row 0, so attack frames 16 to 21 span both columns.
        if (frame < 17) {
			//anchor x and y used to align the enemy with the tiles on the ground
            graphics.drawImage(image, Stage.cameraX + x - anchorX, Stage.cameraY + y - frame * height - anchorY, 16 | 4);
        } else {
			//frames from 17 on sit in a second column 23 px further left
            graphics.drawImage(image, -23 + Stage.cameraX + x - anchorX, Stage.cameraY + y - (frame - 17) * height - anchorY, 16 | 4);
        }
    }
}
