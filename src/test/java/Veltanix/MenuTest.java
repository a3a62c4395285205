/*
 * Drives the menus of the game running in the emulator. Each test uses Phone to put the stage on a
 * state and mode, presses keys through the keyPressed and keyReleased the phone calls, and waits
 * for the state the menu's render returns. Stage's fields are static and the emulator stays up
 * between tests, so each test sets state, mode and selection itself. Keys act here only through
 * the menu during paint, because processKey ignores them outside play.
 */
package Veltanix;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

public class MenuTest
{
    @Test
    public void controlsScreenOpensTheMenuOrTheCredits()
    {
        // 42 is KEY_STAR; from the controls box in title mode it should open the title menu, as -6
        // does, while 35, KEY_POUND, goes to the credits.
        Stage stage = Phone.at( -1, 1 );
        Phone.press( stage, 42 );
        Phone.waitFor( () -> Stage.state == 4 && Stage.mode == 1 );
        stage = Phone.at( -1, 1 );
        Phone.press( stage, -6 );
        Phone.waitFor( () -> Stage.state == 4 );
        stage = Phone.at( -1, 1 );
        Phone.press( stage, 35 );
        Phone.waitFor( () -> Stage.state == 3 );
    }

    @Test
    public void titleMenuMovesTheHighlightAndChooses()
    {
        // From row 0 these five presses should leave row 1 highlighted; keyPressed turns -5 into
        // KEY_NUM5, and -7 also chooses the row.
        Stage stage = Phone.at( 4, 1 );
        Phone.press( stage, 56 );
        Phone.press( stage, -2 );
        Phone.press( stage, -2 );
        Phone.press( stage, 50 );
        Phone.press( stage, -1 );
        assertEquals( 1, MenuScreen.selection );
        Phone.press( stage, -5 );
        Phone.waitFor( () -> Stage.state == 5 );
        stage = Phone.at( 4, 1 );
        MenuScreen.selection = 1;
        Phone.press( stage, -7 );
        Phone.waitFor( () -> Stage.state == 5 );
    }

    @Test
    public void helpShowsTwoPagesThenTheScrollingCredits()
    {
        Stage stage = Phone.at( 5, 1 );
        Phone.press( stage, 53 );
        assertEquals( 5, Stage.state );
        assertEquals( 1, stage.menu.helpPage );
        Phone.press( stage, 53 );
        Phone.waitFor( () -> Stage.state == 3 );
        Phone.waitFor( () -> stage.menu.scrollY < 100 );
        Phone.press( stage, 53 );
        Phone.waitFor( () -> Stage.state == 4 && stage.menu.scrollY == 128 );
    }

    @Test
    public void soundAndVibrationAreKeptAcrossARestart()
    {
        boolean sound = Veltanix.soundOn, vibration = Veltanix.vibrationOn;
        Stage stage = Phone.at( 4, 1 );
        MenuScreen.selection = 2;
        Phone.press( stage, 53 );
        assertEquals( !sound, Veltanix.soundOn );
        Phone.waitFor( () -> stage.menu.menus[1][2].equals( sound ? "Sound off" : "Sound on" ) );
        MenuScreen.selection = 3;
        Phone.press( stage, 53 );
        assertEquals( !vibration, Veltanix.vibrationOn );
        MenuScreen.selection = 4;
        Phone.press( stage, 53 );
        Phone.waitFor( () -> MIDletBridge.getCurrentMIDlet() != Veltanix.instance );
        // The flags are put back to their old values, so flipped values after the restart can only
        // come from the record store that destroyApp wrote.
        Veltanix.soundOn = sound;
        Veltanix.vibrationOn = vibration;
        Phone.stage();
        assertEquals( !sound, Veltanix.soundOn );
        assertEquals( !vibration, Veltanix.vibrationOn );
        assertEquals( -1, Stage.state );
    }

    @Test
    public void exitEndsTheMidlet()
    {
        Stage stage = Phone.at( 4, 1 );
        Veltanix midlet = Veltanix.instance;
        MenuScreen.selection = 4;
        Phone.press( stage, 53 );
        Phone.waitFor( () -> MIDletBridge.getCurrentMIDlet() != midlet );
        assertNull( stage.thread );
        assertNotSame( stage, Phone.stage() );
    }
}
