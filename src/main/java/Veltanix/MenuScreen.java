/*
 * Draws the menu screens, a controls card, scrolling credits and two help pages, and turns key
 * presses into a new screen state. Each call to render reads Stage.state and Stage.mode, draws the
 * screen for that state and returns the state. The returned value differs from Stage.state only
 * when a key chose another screen. The fields scrollY, helpPage and the static selection keep
 * their values between calls, so the scroll position, the help page and the menu cursor carry
 * across frames. After a press is handled, the code resets Stage.pressTimer so one press acts
 * once, and every state except the credits also clears Stage.keyPressed.
 */
package Veltanix;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuScreen
{
    Graphics                graphics;
    /**
     * Credits start at y 128 and move up one pixel per frame; line i sits at scrollY + 12 * i.
     */
    int                     scrollY = 128;
    /**
     * Cursor index into menus[mode], kept in 0..4 by the up and down keys; being static, it
     * survives when a new MenuScreen is made.
     */
    static int              selection = 0;
    /**
     * Help page shown in state 5, either 0 or 1; it wraps back to 0 after the second page.
     */
    int                     helpPage = 0;
    /**
     * Rows 0 and 1 are the menu lists picked by Stage.mode, and row 2 is the controls card drawn
     * in state -1. Slots 2 and 3 of the menu rows are rewritten every frame with sound and
     * vibration labels, and the chosen entry is matched with == against string literals.
     */
    String				   menus[][] = {
    	{
    	"Continue" , 
    	"Help" , 
    	"" , 
    	"" , 
    	"Menu" },
    	{
    	"Start" , 
    	"Help" , 
    	"" , 
    	"" , 
    	"Exit" },
    	{
    	" Controls Menu" , 
    	"* = menu" , 
    	"2 = up option" , 
    	"8 = down option" , 
    	"5 = to select" },
    };
    
    /**
     * Row i is drawn at scrollY + 12 * i. Empty rows are skipped but still take up their 12
     * pixels.
     */
    String credits[] = 
    {
        "",
        " The Wrath Of Veltanix",
        "",        
        "  Programmed by",
        "      Jordi Vidal",        
        "",
        "  Graphs by",
        "      Marc Soler",
        "",
        "  Produced by",
        "      Acme Games",
        "",
        "",
        "",
        "",
        "",
        "      games.example",
        "",
        "          2002, 2003",        
    };
    
    /**
     * Ten lines shown five per page: indices 0-4 on page 0 and 5-9 on page 1.
     */
    String helps[] =
    {
    	"1,2,3 = Jump",
    	"4 = Left",
    	"6 = Right",
    	"5 = Shoot",
    	"* = Menu",
    	"Use the spear",
    	"to climb ",
    	"when the walls ",
    	"are very high.",
    	"",
    };


    /** Constructor. */
    public MenuScreen()
    {
    	
    	
    }

    // ===================================================================================================================
    // === PUBLIC METHODS ================================================================================================
    // ===================================================================================================================


    public int render( Graphics g , int keyCode , boolean keyPressed , int w , int h )
    {
    DirectUtils.getDirectGraphics( g );
    // Initialize local references to often-used data.
    int     state   = Stage.state;
	int mode = Stage.mode;
	
    // Set clipping region to stage dimensions.
    g.setClip( 0, 0, w + 1 , h + 1 );

    // Set font to small proportional.
    g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );

    // Only states -1, 3, 4 and 5 draw anything; any other state is returned unchanged.
    switch( state )
    {
        case -1:
        	
        g.setColor( 247 , 214 , 132 );
        g.fillRect( 6 , 25 , w - 14 , 77 );
        g.setColor( 145 , 32 , 0 );
        g.drawRect( 5 , 24 , w - 13 , 77 );
        
        g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );
        	for ( int i = 0 ; i < menus[2].length ; i++ )
        	{
        		
        	g.drawString(menus[2][i] , 9 , 27+i*14 , Graphics.TOP | Graphics.LEFT );
        	}
        	
        if(keyPressed)
        	{
            // '*' key
            if( keyCode == Canvas.KEY_STAR )
            {               
                 // '*' or key code -6 opens the menu (state 4), and '#' opens the credits (state
                 // 3).
                 state = 4;
            }
        	    		
            if( keyCode ==  -6 )
            {               
            	state = 4;
            }
            // '#' key
            if( keyCode == Canvas.KEY_POUND )
            {
               state = 3;
            }
        	Stage.pressTimer = 0;
            Stage.keyPressed = false;
        }
            break;
            
	case 3:
	// SHOW THE CREDITS

	// SCROLL THE CREDITS
	if( scrollY > -143 )
	{            
        // Scrolling runs from scrollY 128 down to -142, one pixel per frame. After that nothing is
        // redrawn and the last picture stays on screen.
        g.drawImage( Stage.menuImage, 0, 0 , Graphics.TOP | Graphics.LEFT );
        g.setColor( 85, 12, 0 );
	        for ( int i = 0 ; i < credits.length ; i++ )
	        {
	        // Bold is used for rows above 2 with i % 3 == 1, that is rows 4, 7, 10, 13 and 16;
	        // these are the heading rows.
	        if ( i > 2 && i%3 == 1 )
	        	{
	            g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );
	        	}
	        else
	        	{
	        	g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
	        	}
	        // A row is drawn only while its y lies between -10 and 128. For example, at scrollY 0
	        // only rows 0 to 10 are drawn, the last at y 120.
	        if ( scrollY + i*12 > -10 && scrollY + i*12 < 128 && credits[i] != "" )
			g.drawString( credits[i] , 3 , scrollY + i*12 , Graphics.TOP | Graphics.LEFT );
			
			
	        }
	        // Scrolling stops once scrollY reaches -143; the state stays 3 until a key is pressed.
	        scrollY--;
	}
    

	// Any non-zero key returns to the menu. scrollY is reset so the next visit starts again from
	// the bottom; Stage.keyPressed is not cleared here.
	if( keyPressed && keyCode != 0 )            
        {
		state = 4;
		scrollY         = 128;
		
		Stage.pressTimer = 0;
        }        
            break;
            
    case 4:
    	
    g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM ) );
        g.setColor( 247 , 214 , 132 );
        g.fillRect( 6 , 25 , w - 14 , 77 );
        g.setColor( 145 , 32 , 0 );
        
        
        // Labels are rebuilt from the Veltanix flags on every frame, so a toggle shows up on the
        // next frame. Rows 0 and 1 then share the same two labels.
        if ( Veltanix.soundOn )
        	menus[0][2] = "Sound on";
        else
        	menus[0][2] = "Sound off";
        if ( Veltanix.vibrationOn )
        	menus[0][3] = "Vibration on";
        else
        	menus[0][3] = "Vibration off";
        menus[1][2] = menus[0][2];
        menus[1][3] = menus[0][3];
        	
        	
        	for ( int i = 0 ; i < menus[mode].length ; i++ )
        	{
        		
        		String s;
        		if ( selection ==  i )
        			s = "> ";
        		else
        			s = "   ";
        		
        		// The selected row gets a "> " prefix and the others get spaces, so the text of
        		// all rows stays aligned.
        		g.drawString(s+menus[mode][i] , 9 , 27+i*14 , Graphics.TOP | Graphics.LEFT );
        		
        		
        		
        		
        		
        	}
        	

        
        g.drawRect( 5 , 24 , w - 13 , 77 );

		if( keyPressed )
		{
			// Stage.processKey sees the key before the menu handles it.
			Stage.processKey( keyCode );

			// check keypress for direction first
			if( keyCode == Canvas.KEY_NUM2 || keyCode == -1 )
			{
				if ( selection > 0 )
					selection--;
			}
			if( keyCode == Canvas.KEY_NUM8 || keyCode == -2 )
			{
				// 4 is the last index of a five-entry row.
				if ( selection < 4 )
					selection++;
			}
			
			// '#' opens the credits only from the start menu (mode 1).
			if( keyCode == Canvas.KEY_POUND && mode == 1)
            {
               state = 3;
            }

			// check keypress for selection
			
			if( keyCode == Canvas.KEY_NUM5 || keyCode == -7 )
			{
				
				if (menus[mode][selection] == "Start" )
				{
					// The loading box is drawn at once in this frame, before the caller acts on
					// state 2.
					state = 2;
					g.setColor( 247 , 214 , 132 );
					g.fillRect( 6 , 25 , w - 14 , 77 );
					g.setColor( 145 , 32 , 0 );
					g.drawRect( 5 , 24 , w - 13 , 77 );
					g.drawString( "..LOADING..", 22 , 53 , Graphics.TOP | Graphics.LEFT );
				}
				if (menus[mode][selection] == "Continue" )
				{
					// "Continue" exists only in row 0, so mode is 0 here and the returned state is
					// 0. The whole screen is cleared to black.
					state = mode;
					g.setClip( 0 , 0 , w , h );
					g.setColor( 0 , 0 , 0 );
					g.fillRect( 0 , 0 , w , h );
				}
				if (menus[mode][selection] == "Menu" )
				{
					// Setting Stage.mode to 1 makes the next menu show row 1 (Start, Help, Exit).
					// The local mode stays 0 for the rest of this frame.
					state = 1;
					Stage.mode = 1;
				}
				
				if (menus[mode][selection] == "Exit" )
					state = 6;

				if (menus[mode][selection] == "Help" )
					state = 5;
					
				if (menus[mode][selection] == "Sound on" )
					{
						// Turning sound off also stops sounds[0] in case it is still playing.
						Veltanix.soundOn = false;
						Veltanix.sounds[0].stop();
					}
				if (menus[mode][selection] == "Sound off" )
					{
					Veltanix.soundOn = true;
					}
				if (menus[mode][selection] == "Vibration on" )
					Veltanix.vibrationOn = false;
				if (menus[mode][selection] == "Vibration off" )
					Veltanix.vibrationOn = true;
			}

			
				
			Stage.pressTimer = 0;
			Stage.keyPressed = false;
		}

            break;
            
        case 5:
        
        g.setColor( 247 , 214 , 132 );
        g.fillRect( 0 , 0 , w , h );
        g.setColor( 145 , 32 , 0 );
        g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM ) );
        
        if (helpPage == 0)
        {
	        for (int i = 0 ; i < 5 ; i++ )
	        {
	            g.drawString( helps[i], 4 , 14+16*i, Graphics.TOP | Graphics.LEFT );
	        }
        }
        else if (helpPage == 1)
        {
	        for (int i = 5 ; i < 10 ; i++ )
	        {
	            g.drawString( helps[i], 4 , 14+16*(i-5), Graphics.TOP | Graphics.LEFT );
	        }
		}

		if( keyPressed && keyCode != 0 )            
        {
        	helpPage++;
        	// After the second page, mode 1 goes to the credits and mode 0 goes back to the
        	// in-game menu.
        	if ( helpPage == 2 )
        		{
        		helpPage = 0;	
        		state = 3;
        		if ( mode == 0 )
        			state = 4;
        		}
		Stage.pressTimer = 0;
		Stage.keyPressed = false;
        }
            break;

        default:
            break;
}
    // Return the new state.
    return( state );
}


}
