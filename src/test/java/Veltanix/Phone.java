package Veltanix;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Runs the game on MicroEmulator headless, in the tests' own JVM, and drives its Stage. */
class Phone
{
    static Stage stage()
    {
        if ( Veltanix.instance == null )
        {
            System.setProperty( "java.awt.headless", "true" );
            Headless.main( new String[] { "--appclassloader", "system", "Veltanix.Veltanix" } );
        }
        else if ( MIDletBridge.getCurrentMIDlet() != Veltanix.instance )
            // Starts the MIDlet again in the same emulator, which keeps its record stores.
            ( (Common) MIDletBridge.getMicroEmulator() ).initMIDlet( true );
        waitFor( () -> Veltanix.instance.display != null && Veltanix.instance.display.getCurrent() instanceof Stage );
        Stage stage = (Stage) Veltanix.instance.display.getCurrent();
        stage.showNotify();
        return stage;
    }

    /** Waits, for ten seconds at the most, until the condition holds. */
    static void waitFor( java.util.function.BooleanSupplier condition )
    {
        long end = System.currentTimeMillis() + 10000;
        while ( !condition.getAsBoolean() )
        {
            if ( System.currentTimeMillis() > end )
                throw new AssertionError( "timed out in state " + Stage.state );
            try {
                Thread.sleep( 10 );
            } catch( InterruptedException e ) {}
        }
    }

    /** Presses and releases a key on the running game, and waits until a screen has handled it. */
    static void press( Stage stage, int keyCode )
    {
        stage.keyPressed( keyCode );
        stage.keyReleased( keyCode );
        waitFor( () -> !Stage.keyPressed );
    }

    /** Stops the game's own loop, so that a test ticks it. */
    static Stage stopped()
    {
        Stage stage = stage();
        Thread loop = stage.thread;
        stage.thread = null;
        try {
            loop.join();
        } catch( InterruptedException e ) {}
        return stage;
    }

    /** Shows a screen of the running game, with the first menu row highlighted. */
    static Stage at( int state, int mode )
    {
        Stage stage = stopped();
        Stage.state = state;
        Stage.mode = mode;
        MenuScreen.selection = 0;
        stage.showNotify();
        return stage;
    }

    /** Starts a level on the stopped game, with no key held. */
    static Stage level( int n )
    {
        Stage stage = stopped();
        Stage.state = 0;
        Stage.direction = 0;
        Stage.attackHeld = false;
        stage.startLevel( n );
        return stage;
    }

    /** Ticks the stopped game until the condition holds, for 1000 ticks at the most. */
    static void tickUntil( Stage stage, java.util.function.BooleanSupplier condition )
    {
        for ( int i = 0 ; !condition.getAsBoolean() ; i++ )
        {
            if ( i == 1000 )
                throw new AssertionError( "not reached in 1000 ticks" );
            ticks( stage, 1 );
        }
    }

    static Graphics screen;

    /** Ticks and paints the stopped game, as its loop does. */
    static void ticks( Stage stage, int count )
    {
        if ( screen == null )
            screen = Image.createImage( 176, 220 ).getGraphics();
        for ( int i = 0 ; i < count ; i++ )
        {
            stage.tick();
            stage.paint( screen );
        }
    }
}
