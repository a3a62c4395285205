/*
 * Drives the level's boss as a phase machine that onPlayerContact advances once per tick, using
 * frameCount as the clock within each phase. Every phase change resets or reuses that counter.
 * Phase 0 runs an intro and then enters a loop of jump (1) and fire (2), which branches to a melee
 * lunge (3) or a low-health speech (4). Both of those lead to walking (5), and spear hits in phase
 * 5 lead to the defeat phase 6. draw reads the same state: frame3 picks the pose, facing picks the
 * mirrored frames, and phase and frameCount decide the extra overlays and dialog.
 */
package Veltanix;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class VeltanixBoss extends Sprite {

    final int STAGE_ONE = 1;
    final int STAGE_TWO = 2;
    final int STAGE_THREE = 3;
    final int STAGE_FOUR = 4;
    final int STAGE_FIVE = 5;
    /**
     * Flips between 0 and 1 every fourth tick; draw uses it only in phase 6 to pick between two 16
     * px image columns.
     */
    int flickerPhase = 0;
    /**
     * Horizontal movement for the current tick, cleared at the start of each update and only set
     * non-zero by phase 5.
     */
    int shiftX = 0;
    int phase = 0;
    /**
     * Holds -1 or -2. Phases 1 and 2 read it to pick the jump and fire direction, and draw adds an
     * offset to the frame when it is -2.
     */
    int facing = -1;
    /**
     * Logical pose index; draw copies it into frame and then adds the facing offset.
     */
    int frame3 = 0;
    /**
     * Remembers which fire pattern phase 2 started, so later ticks step one fireball (1) or all
     * four (2).
     */
    int attackMode = 0;
    Sprite[] fireballs;
    Image sheet;
    Random random;

    public VeltanixBoss(Image image, int width, int height, int frameOffset, int anchorX, int anchorY) {
        super(image, width, height, frameOffset, anchorX, anchorY);
        random = new Random();
        setBounds(6, 2, 12, 24);
        // Boss health; the spear check takes one per hit, and phase 3 adds 200.
        timer = 60;
        x = 72;
        y = 201;
        // Phase 0 counts this pose down through the intro.
        frame3 = 23;
        // Fireballs live for the boss's whole life and are only re-activated and hidden, so the
        // pool always holds four.
        fireballs = new Sprite[4];
        for (int i = 0; i < 4; i++) {
            fireballs[i] = new Sprite(image, 10, 8, 5, 79, 83);
            fireballs[i].setBounds(3, 2, 4, 4);
            fireballs[i].hide();
        }
        try {
            sheet = Image.createImage("/sek1.png");
        } catch (Exception e) {
        }
    }

    public void onPlayerContact(Player p) {
		//phase selects the current attack stage
        //frame3 holds the boss animation frame
		
        shiftX = 0;
        // With timer at zero the whole phase machine is skipped, but flickerPhase, shiftX and
        // frameCount below still update.
        if (timer > 0) {
            if (overlaps(p)) {
                p.timer--;
            }
            switch (phase) {
                default:
                    break;
				//stage zero - intro
				//boss waits while the dialog is shown before it begins the attack sequence
                case 0:
                    // Every third tick after 130, frame3 goes 23, 22, 21, 20, 19, then jumps to 6
                    // and counts down to 0. That is eleven steps, ending near tick 162.
                    if (frameCount > 130L && frameCount % 3L == 0L) {
                        if (frame3 < 7 && frame3 > 0) {
                            frame3--;
                        }
                        if (frame3 == 19) {
                            frame3 = 6;
                        }
                        if (frame3 > 19) {
                            frame3--;
                        }
                    }
                    // The intro goes straight to the fire phase, not the jump.
                    if (frameCount > 200L) {
						//after 200 frames - move to state 2
                        frameCount = 0L;
                        phase = STAGE_TWO;
                        frame3 = 0;
                    }
					break;
				//stage one - boss jumps across screen
                case STAGE_ONE:
                    // The first tick only sets the launch motion. From tick 2 on, velocityY is
                    // overwritten by the line below, so the two start speeds differ only for that
                    // first step.
                    if (frameCount <= 1L) {
						//boss jumps with a fixed start velocity
						//the vertical velocity grows every frame so the boss falls back onto the ground
                        if (facing == -1) {
							//facing left
                            setMotion(x, y, -200, -320);
                        } else {
							//facing right
                            setMotion(x, y, 200, -400);
                        }
                        frame3 = 5;
                        break;
                    }
                    // Example: at frameCount 17 the value is -320 + 306 = -14 (rising). At 18 it
                    // is -320 + 324 = 4, so the falling pose 4 starts there.
                    int jumpVelocity = -320 + 18 * (int) frameCount;
                    if (jumpVelocity > 0) {
                        frame3 = 4;
                    }
                    velocityY = jumpVelocity;
                    step();
                    if (y > 191) {
						//close to the ground - landing frame
                        frame3 = 3;
                    }
                    if (y > 201) {
						//landed - clamp to the ground and turn around
                        y = 201;
                        frame3 = 0;
                        frameCount = 0L;
						//move to stage two
                        phase = STAGE_TWO;
						
                        // Each landing toggles facing and shifts x by 10. If the player is now on
                        // the side being checked, the fire phase is replaced by the melee lunge.
                        if (facing == -2) {
                            facing = -1;
							//if the player is now behind the boss - melee attack
                            x -= 10;
                            if (p.x > x) {
                                phase = STAGE_THREE;
                            }
                        } else {
                            facing = -2;
                            x += 10;
                            if (p.x < x) {
                                phase = STAGE_THREE;
                            }
                        }
                    }
					break;
				//stage two - fire attack against player
                case STAGE_TWO:
                    // Fire is live for ticks 18 to 89; outside that window the else branch
                    // advances the casting pose every sixth tick.
                    if (frameCount >= 18L && frameCount < 90L) {
                        if (frameCount == 18L) {
                            // Odd health gives the four-way spread, and even health gives one
                            // homing fireball.
                            if (timer % 2 != 0) {
                                attackMode = 2;
                                for (int j = 0; j < 4; j++) {
									//each fireball gets a random speed of 100 to 199 and a random vertical speed
                                    fireballs[j].activate();
                                    fireballs[j].anchorX = 80;
                                    // Java's remainder keeps the sign, so each term lies between
                                    // -119 and 119 or between -79 and 79. vy is therefore between
                                    // -198 and 198.
                                    int vy = random.nextInt() % 120 - random.nextInt() % 80;
                                    // The absolute value makes the speed between 100 and 199, and
                                    // the sign is set from facing just below.
                                    int vx = 100 + Math.abs(random.nextInt() % 100);
                                    int startX;
                                    if (facing == -2) {
                                        startX = x + 16;
                                    } else {
                                        startX = x;
                                        vx = -vx;
                                    }
                                    fireballs[j].setMotion(startX, y + 4, vx, vy);
                                }

                            } else {
                                attackMode = 1;
                                fireballs[0].activate();
                                fireballs[0].anchorX = 80;
                                if (facing == -2) {
                                    fireballs[0].setMotion(x + 16, y, 150, 0);
                                } else {
                                    fireballs[0].setMotion(x, y, -150, 0);
                                }
                            }
                        }
                        if (attackMode == 1) {
                            fireballs[0].step();
                            // Adding the width of 10 each tick makes anchorX run 80, 90, 100, 110,
                            // 120, 130. After that the wrap keeps it cycling through 100, 110 and
                            // 120.
                            fireballs[0].anchorX = fireballs[0].anchorX + fireballs[0].width;
                            if (fireballs[0].anchorX > 120) {
                                fireballs[0].anchorX = 100;
                            }
							//if player is higher up on screen - steer the fire upwards by 50
                            if (p.y < fireballs[0].y) {
								//negative is going up - positive is going down
                                fireballs[0].velocityY -= 50;
                            }
							//if player is lower down on screen - steer the fire downwards by 50
                            if (p.y > fireballs[0].y) {
                                fireballs[0].velocityY += 50;
                            }
                            if (fireballs[0].overlaps(p)) {
                                p.timer--;
                            }
                        } else {
                            // Spread fireballs steer by only 1 per tick, against 50 for the single
                            // fireball.
                            for (int j = 0; j < 4; j++) {
                                fireballs[j].step();
                                if (p.y < fireballs[j].y) {
                                    fireballs[j].velocityY--;
                                }
                                if (p.y > fireballs[j].y) {
                                    fireballs[j].velocityY++;
                                }
                                if (fireballs[j].overlaps(p)) {
                                    p.timer--;
                                }
                            }

                        }
                    } else if (frameCount > 0L && frameCount % 6L == 0L) {
                        // frame3 enters at 0, so ticks 6 and 12 raise it to 2 and ticks 90 to 108
                        // raise it to 6. The phase then ends at tick 114.
                        if (frame3 < 6) {
							//boss casting animation
                            frame3++;
                        } else {
							//after the animation ends - hide the fireballs
                            for (int k = 0; k < 4; k++) {
                                fireballs[k].hide();
                            }

                            // Below 25 health the boss goes to the speech phase 4 instead of
                            // jumping again.
                            if (timer < 25) {
                                phase = STAGE_FOUR;
                            } else {
								//If boss timer isn't that low - move back to stage one
                                phase = STAGE_ONE;
                            }
                            frameCount = 0L;
                        }
                    }
                    break;
				//stage three - melee attack
                case STAGE_THREE:
                    // frameCount is not reset when this phase is entered from a landing, so the
                    // check is against the value left by phase 1. That value is zero, so the lunge
                    // starts on the next tick.
                    if (frameCount <= 1L) {
						//boss lunges when the player got behind it
                        frame3 = 14;
                    } else if (frame3 < 18) {
                        frame3++;
                    } else {
						//animation done - move to stage five
                        frame3 = 24;
                        phase = STAGE_FIVE;
                        // Phase 5 ends the fight once health drops below 200. After this bonus, a
                        // boss with 40 health reaches 240 and needs 41 more hits.
                        timer = timer + 200;
                    }
                    break;
					//stage four - low health
                case STAGE_FOUR:
					//turn towards the player and play the animation
                    if (p.x > x) {
                        facing = -1;
                    } else {
                        facing = -2;
                    }
                    // frameCount was reset to 0 when phase 2 ended, and it is incremented at the
                    // end of each update, so this phase begins on tick 1. No damage is taken here,
                    // and the dialog in draw shows until tick 140.
                    if (frameCount == 1L) {
                        frame3 = 14;
                    }
                    if (frameCount == 60L) {
                        frame3 = 15;
                    }
                    if (frameCount == 140L) {
                        frame3 = 16;
                    }
                    if (frameCount == 146L) {
                        frame3 = 17;
                    }
                    if (frameCount == 148L) {
                        frame3 = 18;
                    }
                    // Entering from here adds no bonus, so health is already under 25. The first
                    // spear hit in phase 5 starts the defeat.
                    if (frameCount == 152L) {
                        frameCount = 0L;
                        phase = STAGE_FIVE;
                        frame3 = 24;
                    }
                    break;
				//stage five - walking
                case STAGE_FIVE:
					//enemy walking forward at player
                    if (frameCount % 3L == 0L) {
                        // Cycles the walk poses 24, 25 and 26, one step every third tick.
                        frame3++;
                    }
                    if (frame3 > 26) {
                        frame3 = 24;
                    }
                    // shiftX is applied at the end of the update, so the boss closes on the player
                    // by 2 px per tick.
                    if (p.x > x) {
                        facing = -1;
                        shiftX = 2;
                    } else {
                        facing = -2;
                        shiftX = -2;
                    }
                    break;
				//stage six - defeat animation, then level end
                case 6:
                    if (frameCount % 3L == 0L) {
                        frame3++;
                        // Zeroing timer stops the phase machine from the next tick. That means
                        // this clamp and its sound run only once.
                        if (frame3 > 28) {
                            frame3 = 28;
                            shiftX = 0;
                            timer = 0;
                            Stage.playSound(4, true);
                        }
                    }
                    break;
            }
			//spear hits veltanix
            if (p.spear.frameCount < 25L && p.spear.active && overlaps(p.spear)) {
				//dont hurt veltanix if in stage 0 or stage 4
                if (phase != 0 && phase != STAGE_FOUR) {
                    // A hit still hides the spear in phases 0 and 4, even though it does no damage
                    // there.
                    timer--;
					//if veltanix health lower than 200 - move to final state
                    if (phase == STAGE_FIVE && timer < 200) {
                        phase = 6;
                    }
                }
                p.spear.hide();
            }
        }
		//toggles every 4 frames - used by the stage six drawing
        if (frameCount % 4L == 0L) {
            flickerPhase = 1 - flickerPhase;
        }
        // Applied after the phase code, so a phase's own x changes and this shift add together.
        x = x + shiftX;
        // Counts up every tick, so a phase that waits for one exact value gets it exactly once.
        frameCount++;
    }

    public void draw(Graphics graphics) {
        // Fireballs are drawn before the boss, so the boss covers them where they overlap.
        for (int j = 0; j < 4; j++) {
            fireballs[j].draw(graphics);
        }

        // The boss clip is reset to the full screen first, because each fireball's draw may leave
        // its own clip set.
        graphics.setClip(0, 0, Stage.screenWidth, Stage.screenHeight);
        frame = frame3;
        // Poses below 14 come from sheet in a 21x29 cell. A facing of -2 moves them to 7 to 13,
        // and the larger poses move up by 5.
        if (frame < 14) {
            graphics.clipRect(Stage.cameraX + x, Stage.cameraY + y + 2, 21, 29);
            if (facing == -2) {
                frame += 7;
            }
        } else {
            graphics.clipRect(Stage.cameraX + x, Stage.cameraY + y + 11, width, 21);
            if (facing == -2) {
                frame += 5;
            }
        }
        int firstFrame;
        int offsetY;
        // Each band of five frames is one strip of 25 px cells with its own vertical offset. For
        // example, pose 26 with facing -2 becomes 31 and falls in the last band, so it is drawn 50
        // px left and 49 px up.
        if (frame < 19) {
            firstFrame = 14;
            offsetY = -11;
        } else if (frame < 24) {
            firstFrame = 19;
            offsetY = 9;
        } else if (frame < 29) {
            firstFrame = 24;
            offsetY = 29;
        } else {
            firstFrame = 29;
            offsetY = 49;
        }
        if (frame >= 14) {
            graphics.drawImage(image, Stage.cameraX + x - (frame - firstFrame) * 25, Stage.cameraY + y - offsetY, 16 | 4);
        } else if (facing == -1) {
            // Poses 0 to 6 sit in the first column of sheet, each 29 px tall; the mirrored 7 to 13
            // use a second column 21 px to the left.
            graphics.drawImage(sheet, Stage.cameraX + x, 2 + Stage.cameraY + y - frame * 29, 16 | 4);
        } else {
            graphics.drawImage(sheet, Stage.cameraX + x - 21, 2 + Stage.cameraY + y - (frame - 7) * 29, 16 | 4);
        }
        // During defeat, two 16x41 patches are drawn at fixed world positions, switching columns
        // with flickerPhase.
        if (phase == 6) {
            graphics.setClip(0, 0, Stage.screenWidth, Stage.screenHeight);
            graphics.clipRect(Stage.cameraX + 16, Stage.cameraY + 192, 16, 41);
            graphics.drawImage(image, Stage.cameraX + 16 - 125 - flickerPhase * 16, Stage.cameraY + 192 - 0, 16 | 4);
            graphics.setClip(0, 0, Stage.screenWidth, Stage.screenHeight);
            graphics.clipRect(Stage.cameraX + 96, Stage.cameraY + 56, 16, 41);
            graphics.drawImage(image, Stage.cameraX + 96 - 125 - flickerPhase * 16, Stage.cameraY + 56 - 39, 16 | 4);
        }
		//dialog for stage zero and stage four
        if (phase == 0 && frameCount < 140L || phase == STAGE_FOUR && frameCount < 140L) {
            // The dialog has its own fixed clip and uses negative y coordinates. It is drawn in
            // phase 0 and phase 4 only while frameCount is under 140.
            graphics.setClip(0, -40, 128, 64);
            // Anchor 20, like 16 | 4 above, is TOP | LEFT.
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, -40, 128, Stage.hudHeight);
            graphics.setColor(235, 215, 115);
            if (phase == 0) {
                graphics.drawString("VELTANIX: Simple", 4, -36, 20);
                graphics.drawString(" mortal! I will finish ", 4, -27, 20);
                graphics.drawString(" with you immediately!", 4, -18, 20);
            }
            if (phase == STAGE_FOUR) {
                graphics.drawString("VELTANIX: Agh!... You ...", 4, -36, 20);
                graphics.drawString(" will not be able to defeat me!", 4, -24, 20);
            }
        }
    }
}
