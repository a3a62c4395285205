package Veltanix;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas. Its loop ticks the game and repaints; the menus are drawn by MenuScreen,
 * which returns the state to use next. The game view is 128 by 128, centred on the screen.
 */
public class Stage extends Canvas implements Runnable
{
    /** -1 controls, 0 playing, 1 leave the game, 2 start a game, 3 credits, 4 menu, 5 help, 6 exit. */
    static int              state;
    /** 1 for the title menu, 0 for the in-game menu. */
    static int              mode;
    /** A key press waiting to be handled; it is dropped once pressTimer has run down. */
    static boolean          keyPressed;
    static int              pressTimer;
    static int              key;
    static Image            menuImage;
    static int              screenWidth = 128, screenHeight = 128, hudHeight;
    /** The map's offset in the view: map x is drawn at cameraX + x. */
    static int              cameraX, cameraY;
    static Sprite           sprites[];
    static byte             map[];
    static int              rowCount, columnCount;
    /** Input for the player: walk direction, a jump and a throw waiting, fire held. */
    static int              direction;
    static boolean          jump, fire, attackHeld;

    /** Each level's map columns and rows and the player's start y, in the order they are played. */
    static final int        levels[][] = { { 48, 16, 99 }, { 16, 16, 75 }, { 16, 20, 139 }, { 16, 30, 219 } };
    /**
     * The first level's enemies: 0 for a PatrolEnemy and 1 for a Chaser, then x and y. Their feet
     * stand 2 pixels into the floor, where the player's frames are drawn.
     */
    static final int        enemies[][] = { { 0, 96, 106 }, { 1, 208, 103 }, { 0, 336, 106 } };

    MenuScreen              menu = new MenuScreen();
    TileLayer               tiles = new TileLayer();
    Image                   tileset, playerImage;
    Player                  player;
    int                     level, wonTimer;
    Thread                  thread;

    public Stage()
    {
        setFullScreenMode( true );
        // The controls box over the title picture is the first screen.
        state = -1;
        mode = 1;
        menuImage = loadImage( "/title.png" );
        tileset = loadImage( "/tiles.png" );
        playerImage = loadImage( "/player.png" );
        tiles.setViewSize( 128, 128 );
        Veltanix.sounds = new Sound[7];
        for ( int i = 0 ; i < 7 ; i++ )
            Veltanix.sounds[i] = new Sound( 220 + 110 * i, i == 0 ? 2000 : 100 );
    }

    static Image loadImage( String name )
    {
        try {
            return Image.createImage( name );
        } catch( Exception e ) {
            return null;
        }
    }

    /** Plays one of the game's sounds once, and vibrates the phone when asked to. */
    static void playSound( int index, boolean vibrate )
    {
        if ( Veltanix.soundOn )
            Veltanix.sounds[index].play( 1 );
        if ( vibrate && Veltanix.vibrationOn )
            Veltanix.instance.display.vibrate( 200 );
    }

    /** The kind of the tile under a map pixel; 0 outside the map. */
    static int tileAt( int x, int y )
    {
        if ( x < 0 || y < 0 || x >= columnCount * 8 || y >= rowCount * 8 )
            return 0;
        return map[ ( y / 8 ) * columnCount + x / 8 ];
    }

    /** Turns a key into the game's actions while playing. */
    static void processKey( int keyCode )
    {
        if ( state != 0 )
            return;
        switch ( keyCode )
        {
            case KEY_NUM1: case KEY_NUM2: case KEY_NUM3: case -1:
                jump = true;
                break;
            case KEY_NUM4: case -3:
                direction = -1;
                break;
            case KEY_NUM6: case -4:
                direction = 1;
                break;
            case KEY_NUM5:
                fire = true;
                attackHeld = true;
                break;
            case KEY_STAR: case -6:
                state = 4;
                mode = 0;
                break;
        }
    }

    protected void keyPressed( int keyCode )
    {
        // FIRE chooses and throws as the 5 key does.
        if ( keyCode == -5 )
            keyCode = KEY_NUM5;
        key = keyCode;
        keyPressed = true;
        pressTimer = 5;
        processKey( keyCode );
    }

    protected void keyReleased( int keyCode )
    {
        direction = 0;
        attackHeld = false;
    }

    protected void showNotify()
    {
        if ( thread == null )
        {
            thread = new Thread( this );
            thread.start();
        }
    }

    protected void hideNotify()
    {
        thread = null;
    }

    public void run()
    {
        while ( thread == Thread.currentThread() )
        {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            try {
                Thread.sleep( Math.max( 10, 70 - ( System.currentTimeMillis() - start ) ) );
            } catch( InterruptedException e ) {}
        }
    }

    void tick()
    {
        if ( pressTimer > 0 )
            pressTimer--;
        else
            keyPressed = false;
        switch ( state )
        {
            case 0:
                play();
                break;
            case 1:
                Veltanix.sounds[0].stop();
                player = null;
                state = 4;
                break;
            case 2:
                startLevel( 0 );
                state = 0;
                break;
            case 6:
                thread = null;
                Veltanix.instance.destroyApp( true );
                break;
        }
        jump = false;
        fire = false;
    }

    void startLevel( int n )
    {
        level = n;
        wonTimer = 0;
        columnCount = levels[n][0];
        rowCount = levels[n][1];
        map = new byte[ columnCount * rowCount ];
        StreamUtil.readFully( getClass().getResourceAsStream( "/level" + ( n + 1 ) + ".bin" ), map, map.length );
        tiles.setMap( map, columnCount, rowCount, tileset, 3 );
        player = new Player( playerImage );
        player.timer = 10;
        player.x = 8;
        player.y = levels[n][2];
        if ( n == 0 )
        {
            sprites = new Sprite[ enemies.length ];
            Image patrol = loadImage( "/patrol.png" ), chaser = loadImage( "/chaser.png" );
            for ( int i = 0 ; i < enemies.length ; i++ )
            {
                if ( enemies[i][0] == 0 )
                    sprites[i] = new PatrolEnemy( patrol, 22, 8, 0, 0, 0 );
                else
                    sprites[i] = new Chaser( chaser, 18, 11, 0, 0, 0 );
                sprites[i].x = enemies[i][1];
                sprites[i].y = enemies[i][2];
            }
        }
        else if ( n == 1 )
            sprites = new Sprite[] { new Boss( loadImage( "/boss.png" ), 24, 28, 0, 0, 0 ) };
        else if ( n == 2 )
            sprites = new Sprite[] { new Spawner( loadImage( "/spawner.png" ), 24, 31, 0, 0, 0 ) };
        else
            sprites = new Sprite[] { new VeltanixBoss( loadImage( "/veltanix.png" ), 25, 32, 0, 0, 0 ) };
        Veltanix.sounds[0].stop();
        if ( Veltanix.soundOn )
            Veltanix.sounds[0].play( 0 );
    }

    void play()
    {
        player.update( direction, jump ? -1 : 0, fire );
        tiles.centerClamped( player.x + player.width / 2, player.y + player.height / 2 );
        cameraX = -tiles.scrollX;
        cameraY = -tiles.scrollY;
        boolean won = true;
        for ( int i = 0 ; i < sprites.length ; i++ )
        {
            sprites[i].onPlayerContact( player );
            if ( sprites[i].timer > 0 )
                won = false;
        }
        if ( !player.alive )
            startLevel( level );
        // The next level waits a moment, so that the last defeat shows.
        else if ( won && ++wonTimer > 25 )
        {
            if ( level < 3 )
                startLevel( level + 1 );
            else
            {
                Veltanix.sounds[0].stop();
                player = null;
                state = 3;
                mode = 1;
            }
        }
    }

    protected void paint( Graphics g )
    {
        hudHeight = ( getHeight() - 128 ) / 2;
        int side = ( getWidth() - 128 ) / 2;
        g.translate( -g.getTranslateX(), -g.getTranslateY() );
        g.setClip( 0, 0, getWidth(), getHeight() );
        g.setColor( 0, 0, 0 );
        g.fillRect( 0, 0, getWidth(), getHeight() );
        g.translate( side, hudHeight );
        if ( player != null && mode == 0 || state == 0 )
        {
            tiles.paint( g );
            for ( int i = 0 ; i < sprites.length ; i++ )
                sprites[i].draw( g );
            g.setClip( 0, 0, 128, 128 );
            player.draw( g );
            // The sprites clip to themselves alone, so the screen around the view is blanked again.
            g.setClip( -side, 0, getWidth(), getHeight() );
            g.setColor( 0, 0, 0 );
            g.fillRect( -side, 0, side, 128 );
            g.fillRect( 128, 0, side, 128 );
            g.fillRect( -side, 128, getWidth(), getHeight() );
            // The player's life, one mark a point, in the band above the view.
            g.setClip( 0, -hudHeight, 128, hudHeight );
            g.setColor( 235, 215, 115 );
            for ( int i = 0 ; i < player.timer ; i++ )
                g.fillRect( 2 + 6 * i, 1 - hudHeight, 4, 4 );
        }
        else if ( mode == 1 && menuImage != null )
        {
            g.setClip( 0, 0, 128, 128 );
            g.drawImage( menuImage, 0, 0, Graphics.TOP | Graphics.LEFT );
        }
        if ( state != 0 )
            state = menu.render( g, key, keyPressed, 128, 128 );
    }
}
