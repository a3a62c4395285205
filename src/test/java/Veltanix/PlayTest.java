/*
 * Checks play on a stopped stage: Phone.level stops the loop and starts a level, then each test
 * ticks and paints by hand. Tests move the player and sprites by setting their fields and set the
 * static inputs Stage reads. tick clears jump and fire after each tick, so setting one before
 * ticking acts once, while direction and attackHeld stay until a test changes them. The numbers
 * follow the level maps read from resources, so a change to a map changes them. A few tests
 * instead press keys on the running loop through Phone.at and Phone.press.
 */
package Veltanix;

import org.junit.Test;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PlayTest
{
    /** Level 1 with its enemies moved off the map, where they neither move nor hurt. */
    static Stage emptyLevelOne()
    {
        // Level 1's map is 48 columns, 384 pixels wide, so x 1000 lies off it.
        Stage stage = Phone.level( 0 );
        for ( int i = 0 ; i < Stage.sprites.length ; i++ )
            Stage.sprites[i].x = 1000;
        return stage;
    }

    static void throwSpear( Stage stage, Player p, boolean right )
    {
        // fire has to be set for a tick of its own, because tick clears it; the wait then lasts
        // until the throw ends.
        p.facingRight = right;
        Stage.fire = true;
        Phone.ticks( stage, 1 );
        Phone.tickUntil( stage, () -> !p.throwing );
    }

    @Test
    public void startFromTheTitleMenuPlaysLevelOne()
    {
        Stage stage = Phone.at( 4, 1 );
        // 53 is KEY_NUM5 and should choose row 0, giving state 2. The next tick turns that into
        // startLevel(0) and state 0.
        Phone.press( stage, 53 );
        Phone.waitFor( () -> Stage.state == 0 && stage.player != null );
        assertEquals( 0, stage.level );
        assertEquals( 48, Stage.columnCount );
        assertTrue( Stage.sprites[0] instanceof PatrolEnemy );
        assertTrue( Stage.sprites[1] instanceof Chaser );
        // startLevel gives every new player a timer of 10, which paint shows as life marks.
        assertEquals( 10, stage.player.timer );
    }

    @Test
    public void playerWalksScrollsStopsAtTheWallAndJumpsOntoALedge()
    {
        Stage stage = emptyLevelOne();
        Player p = stage.player;
        // direction stays at 1 across ticks, because only keyReleased clears it.
        Stage.direction = 1;
        Phone.ticks( stage, 60 );
        assertTrue( p.x > 100 );
        // play sets cameraX to minus the scroll that centerClamped works out from the player's
        // middle. Away from the map's edges that gives 64 - width/2 - x.
        assertEquals( 64 - p.width / 2 - p.x, Stage.cameraX );
        // The gap from x 176 is jumped, and the high wall at x 240 stops the player.
        Phone.tickUntil( stage, () -> p.x >= 162 );
        Stage.jump = true;
        Phone.tickUntil( stage, () -> p.x > 200 );
        // 99 is level 1's start y, standing on the floor, so the jump must clear the gap without
        // dropping into it.
        assertEquals( 99, p.y );
        Phone.ticks( stage, 40 );
        assertEquals( 228, p.x );
        assertEquals( 99, p.y );
        Stage.direction = -1;
        Phone.tickUntil( stage, () -> p.x < 210 );
        assertEquals( 99, p.y );
        // The ledge at y 96 over x 64 to 95.
        p.x = 70;
        Stage.direction = 0;
        Stage.jump = true;
        Phone.ticks( stage, 30 );
        assertEquals( 83, p.y );
    }

    @Test
    public void spearSticksInTheWallAndLiftsThePlayerOverIt()
    {
        Stage stage = emptyLevelOne();
        Player p = stage.player;
        // At x 228 the player stands against the wall that starts at x 240.
        p.x = 228;
        throwSpear( stage, p, true );
        int spearX = p.spear.x;
        Phone.ticks( stage, 5 );
        assertTrue( p.spear.active );
        assertEquals( spearX, p.spear.x );
        // A jump from the floor falls back onto the spear, and a jump from there clears the wall.
        Stage.jump = true;
        // After the jump, verticalSpeed turns positive on the way down and returns to 0 on
        // landing.
        Phone.tickUntil( stage, () -> p.verticalSpeed > 0 );
        Phone.tickUntil( stage, () -> p.verticalSpeed == 0 );
        assertEquals( p.spear.y - 11, p.y );
        Stage.jump = true;
        Phone.ticks( stage, 5 );
        Stage.direction = 1;
        Phone.tickUntil( stage, () -> p.x >= 238 );
        Stage.direction = 0;
        Phone.ticks( stage, 10 );
        // The top of the wall is at y 80, so standing on it puts the player's top at 80 less its
        // height.
        assertEquals( 80 - p.height, p.y );
    }

    @Test
    public void enemiesWalkTurnHurtAndDieFromOneSpear()
    {
        // The same checks run for the PatrolEnemy and then the Chaser, each time moving the other
        // two enemies off the map.
        for ( int kind = 0 ; kind < 2 ; kind++ )
        {
            Stage stage = Phone.level( 0 );
            Player p = stage.player;
            Sprite enemy = Stage.sprites[kind];
            Stage.sprites[1 - kind].x = 1000;
            Stage.sprites[2].x = 1000;
            // Walking toward the gap, which starts at x 176, it turns back before the edge.
            p.x = 60;
            enemy.x = 150;
            if ( kind == 0 )
                ( (PatrolEnemy) enemy ).facingRight = true;
            else
                ( (Chaser) enemy ).facing = Chaser.DIR_RIGHT;
            int farthest = 0;
            for ( int i = 0 ; i < 40 ; i++ )
            {
                Phone.ticks( stage, 1 );
                farthest = Math.max( farthest, enemy.x );
            }
            // A farthest x above 151 shows the enemy walked right, and one under 176 shows it
            // stopped before the gap. The last check shows it then walked back more than 10
            // pixels.
            assertTrue( farthest > 151 && farthest < 176 );
            assertTrue( enemy.x < farthest - 10 );
            // Contact takes life, also from an enemy whose feet are level with the player's.
            enemy.y = 112 - enemy.height;
            p.x = enemy.x + 4;
            Phone.ticks( stage, 3 );
            assertTrue( p.timer < 10 );
            // One spear kills. Contact had left the player standing on the enemy.
            p.x = enemy.x - 30;
            p.y = 99;
            p.timer = 10;
            throwSpear( stage, p, true );
            Phone.tickUntil( stage, () -> !p.spear.active );
            // A timer of 0 is what play counts as a defeated sprite.
            assertEquals( 0, enemy.timer );
        }
    }

    @Test
    public void aMapIsReadWholeFromAStreamThatGivesOneByteAReadOrNotAtAll()
    {
        // The anonymous stream hands out at most one byte a call, so readFully has to keep reading
        // until all 4 bytes are in.
        byte data[] = { 1, 0, 2, 1 }, map[] = new byte[4];
        StreamUtil.readFully( new ByteArrayInputStream( data )
        {
            public synchronized int read( byte b[], int off, int len )
            {
                return super.read( b, off, Math.min( len, 1 ) );
            }
        }, map, 4 );
        assertArrayEquals( data, map );
        try
        {
            // The stream holds 4 bytes but 5 are asked for, so readFully must fail with a
            // RuntimeException rather than return a short map.
            StreamUtil.readFully( new ByteArrayInputStream( data ), new byte[5], 5 );
            fail();
        }
        catch( RuntimeException e )
        {
        }
    }

    @Test
    public void bossLeapsDropsSparksAndIsBeatenBySpears()
    {
        Stage stage = Phone.level( 1 );
        Player p = stage.player;
        Boss boss = (Boss) Stage.sprites[0];
        // attackHeld is set as though the 5 key were held, for the whole fight.
        Stage.attackHeld = true;
        p.x = 35;
        throwSpear( stage, p, true );
        Phone.tickUntil( stage, () -> !p.spear.active );
        assertEquals( 39, boss.timer );
        Phone.tickUntil( stage, () -> boss.phase == Boss.ACTIVE && boss.y < 50 );
        Phone.tickUntil( stage, () -> boss.sparks[0].active && boss.sparks[0].y > 30 );
        Phone.tickUntil( stage, () -> boss.phase == Boss.IDLE );
        // With its timer at 1, the next spear that hits takes the boss down. The level then moves
        // on once play has counted enough won ticks.
        boss.timer = 1;
        p.x = boss.x - 30;
        throwSpear( stage, p, true );
        Phone.tickUntil( stage, () -> !boss.visible );
        Phone.tickUntil( stage, () -> stage.level == 2 );
    }

    @Test
    public void spawnerWakesWalksShootsAndIsBeatenBySpears()
    {
        Stage stage = Phone.level( 2 );
        Player p = stage.player;
        Spawner spawner = (Spawner) Stage.sprites[0];
        Stage.attackHeld = true;
        // Left alone with the player at the start x 8, the spawner stays in phase 0; moving the
        // player to x 81 wakes it.
        Phone.ticks( stage, 30 );
        assertEquals( 0, spawner.phase );
        p.x = 81;
        Phone.tickUntil( stage, () -> spawner.phase == 1 );
        p.x = 8;
        Phone.tickUntil( stage, () -> spawner.x < 90 );
        Phone.tickUntil( stage, () -> spawner.shots[0].active );
        p.x = spawner.x - 30;
        throwSpear( stage, p, true );
        Phone.tickUntil( stage, () -> !p.spear.active );
        assertEquals( 39, spawner.timer );
        spawner.timer = 1;
        Phone.ticks( stage, 12 );
        p.x = spawner.x - 30;
        throwSpear( stage, p, true );
        Phone.tickUntil( stage, () -> spawner.timer == 0 );
        Phone.tickUntil( stage, () -> stage.level == 3 );
    }

    @Test
    public void veltanixSpeaksFightsAndItsDefeatEndsInTheCredits()
    {
        Stage stage = Phone.level( 3 );
        Player p = stage.player;
        VeltanixBoss boss = (VeltanixBoss) Stage.sprites[0];
        Stage.attackHeld = true;
        p.x = 20;
        Phone.ticks( stage, 10 );
        assertEquals( 0, boss.phase );
        Phone.tickUntil( stage, () -> boss.phase == 2 && boss.fireballs[0].active );
        Phone.tickUntil( stage, () -> boss.phase == 1 && boss.y < 180 );
        // Landing with the player behind it, it lunges.
        Phone.tickUntil( stage, () -> boss.phase != 1 );
        // The player is put behind the boss, on the side it does not face. Setting phase 1 and
        // frameCount 0 then has it land again, which should set off the lunge.
        p.x = boss.facing == -1 ? boss.x + 40 : boss.x - 40;
        boss.phase = 1;
        boss.frameCount = 0;
        Phone.tickUntil( stage, () -> boss.phase == 3 );
        // At low health it speaks again, then walks at the player.
        boss.phase = 2;
        boss.timer = 20;
        Phone.tickUntil( stage, () -> boss.phase == 4 );
        Phone.tickUntil( stage, () -> boss.phase == 5 );
        int x = boss.x;
        // The player is put on the far side of the view's middle from the boss, so the walk toward
        // the player covers at least 6 pixels in 3 ticks.
        p.x = x > 64 ? 8 : 110;
        Phone.ticks( stage, 3 );
        assertTrue( Math.abs( boss.x - x ) >= 6 );
        p.x = boss.x - 30;
        throwSpear( stage, p, true );
        Phone.tickUntil( stage, () -> boss.phase == 6 );
        Phone.tickUntil( stage, () -> boss.timer == 0 );
        assertEquals( 28, boss.frame3 );
        // After the last level play stops the music, drops the player, and sets state 3 with title
        // mode.
        Phone.tickUntil( stage, () -> Stage.state == 3 );
        assertEquals( 1, Stage.mode );
    }

    @Test
    public void runningOutOfLifePlaysTheDeathAndRestartsTheLevel()
    {
        Stage stage = Phone.level( 0 );
        Player p = stage.player;
        // Standing inside the first patrol enemy, the player loses life on every contact until its
        // timer reaches 0.
        p.x = Stage.sprites[0].x + 4;
        Phone.tickUntil( stage, () -> p.timer <= 0 );
        Phone.tickUntil( stage, () -> p.frame >= 24 );
        // Once the player is no longer alive, play calls startLevel with the same level, which
        // makes a new Player.
        Phone.tickUntil( stage, () -> stage.player != p );
        assertEquals( 0, stage.level );
        assertEquals( 10, stage.player.timer );
        assertEquals( 8, stage.player.x );
    }

    @Test
    public void inGameMenuContinuesOrLeavesForTheTitleMenu()
    {
        Stage stage = Phone.level( 0 );
        Player p = stage.player;
        // Phone.level left thread null, so showNotify starts the loop again for the key presses.
        stage.showNotify();
        // 42 is KEY_STAR. In play, processKey turns it into the menu state 4 with in-game mode 0.
        Phone.press( stage, 42 );
        Phone.waitFor( () -> Stage.state == 4 && Stage.mode == 0 );
        MenuScreen.selection = 0;
        Phone.press( stage, 53 );
        Phone.waitFor( () -> Stage.state == 0 );
        // Continuing goes back to state 0 without startLevel, so the same player is kept.
        assertSame( p, stage.player );
        Phone.press( stage, -6 );
        Phone.waitFor( () -> Stage.state == 4 );
        // Help's two pages lead back to the in-game menu.
        MenuScreen.selection = 1;
        Phone.press( stage, 53 );
        // The first press chooses help, and the next two turn its two pages.
        Phone.press( stage, 53 );
        Phone.press( stage, 53 );
        Phone.waitFor( () -> Stage.state == 4 && Stage.mode == 0 );
        MenuScreen.selection = 4;
        // Row 4 should give state 1. tick then drops the player and sets state 4, and the test
        // expects title mode as well.
        Phone.press( stage, 53 );
        Phone.waitFor( () -> Stage.state == 4 && Stage.mode == 1 );
        assertNull( stage.player );
    }

    @Test
    public void tilesAreReadByKindAndBothKindsHoldUp()
    {
        Stage stage = emptyLevelOne();
        Player p = stage.player;
        // For pixel (70, 96), tileAt reads row 12 and column 8, which is entry 12 * 48 + 8 = 584:
        // the ledge's kind 2. 384 is 48 * 8, the first x past the map, so tileAt returns 0 there,
        // as it does for -1.
        assertEquals( 2, Stage.tileAt( 70, 96 ) );
        assertEquals( 1, Stage.tileAt( 240, 100 ) );
        assertEquals( 0, Stage.tileAt( 70, 95 ) );
        assertEquals( 0, Stage.tileAt( -1, 120 ) );
        assertEquals( 0, Stage.tileAt( 384, 120 ) );
        // Dropped over the ledge at y 96 it lands there; beside it, on the floor at y 112.
        p.x = 70;
        p.y = 20;
        Phone.ticks( stage, 30 );
        assertEquals( 83, p.y );
        p.x = 30;
        Phone.ticks( stage, 30 );
        assertEquals( 99, p.y );
    }

    @Test
    public void spearSticksOnlyInSolidTiles()
    {
        Stage stage = emptyLevelOne();
        Player p = stage.player;
        // Thrown from the ledge at y 96, it flies through the ledge at x 104 to 127 and falls
        // until it meets the floor.
        p.x = 70;
        p.y = 83;
        throwSpear( stage, p, true );
        // 35 ticks carry the spear past x 127, where the ledge ends, and below y 104. Its x then
        // holds still once it sticks.
        Phone.ticks( stage, 35 );
        assertTrue( p.spear.x > 127 );
        assertTrue( p.spear.y > 104 );
        int x = p.spear.x;
        Phone.ticks( stage, 5 );
        assertEquals( x, p.spear.x );
    }

    @Test
    public void aLevelIsWonOnceEverySpriteIsDownAndAMomentHasPassed()
    {
        Stage stage = emptyLevelOne();
        Stage.sprites[0].timer = 0;
        Stage.sprites[1].timer = 0;
        // While one sprite still has a timer, won stays false and ++wonTimer is never reached, so
        // 40 ticks change nothing.
        Phone.ticks( stage, 40 );
        assertEquals( 0, stage.level );
        Stage.sprites[2].timer = 0;
        // Once all three are down, each tick raises wonTimer. After 25 ticks it is 25, which is
        // not above 25; the 26th tick makes it 26 and starts level 2.
        Phone.ticks( stage, 25 );
        assertEquals( 0, stage.level );
        Phone.ticks( stage, 1 );
        assertEquals( 1, stage.level );
        assertTrue( Stage.sprites[0] instanceof Boss );
    }

    @Test
    public void theViewStaysInsideAMapAsWideAsItself()
    {
        Stage stage = Phone.level( 1 );
        // Level 2's map is 16 by 16 tiles, 128 pixels each way, the view's own size, so any centre
        // gives a scroll of 0.
        stage.tiles.centerClamped( 200, 300 );
        assertEquals( 0, stage.tiles.scrollX );
        assertEquals( 0, stage.tiles.scrollY );
        stage = Phone.level( 0 );
        stage.tiles.centerClamped( 1000, 64 );
        // Level 1's largest scroll is its 384 pixels less the view's 128.
        assertEquals( 48 * 8 - 128, stage.tiles.scrollX );
        assertFalse( stage.tiles.scrollX < 0 );
    }
}
