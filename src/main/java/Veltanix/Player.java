/*
 * Moves and animates the player character, and controls the spear it throws. update runs once per
 * frame in a fixed order: jump, walk and wall stop (only while timer is positive), then gravity,
 * then moving and clamping to the map, then starting a throw, animation and the spear's own
 * update. Solid ground comes from Stage.tileAt on an 8-pixel grid, where any non-zero tile holds
 * the feet and tile 1 blocks walls and heads. Members of Stage.sprites act as moving platforms,
 * and the active spear also works as a foothold. When timer is 0 or below, control stops and
 * updateAnimation plays the death frames until alive becomes false.
 */
package Veltanix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Player extends Sprite
{
    /**
     * Hidden at construction and activated at throw frame 2. Player also stands on it through
     * touchesSpear.
     */
    protected Walker spear;
    static final boolean debugMode      = false;    // Debug Mode 
    static final boolean gravityEnabled = true;
    
    // Physics data
    int                 speedX; //left or right speed
    /**
     * Added to y each frame; negative is up. A jump sets it to -5, and gravity caps it at 7.
     */
    int                 verticalSpeed; //up speed
    
    boolean             facingRight  = true;
    boolean         	falling      = false;
    boolean         	throwing     = false;
    boolean         	alive        = true;
    /**
     * Cycles 0, 1, 2 while airborne. Gravity adds speed only when it is above 0, so falling speed
     * grows on 2 frames out of every 3.
     */
    int                 airTicks;
    int                 walkFrame          = 0;
    /**
     * Step within the throw animation (0-5), and later within the death animation (0-6).
     */
    int                 throwFrame;    
    /**
     * Horizontal carry from a platform; it is cleared at the start of each update and set by
     * landOnPlatform.
     */
    int                 platformDx;
    
    
    /** Constructor. */
    public Player(Image image )
    {        
    	super(image, 16, 13, 38, 0, 0);
    	spear = new Walker( image , 10, 10 , 8 );
        spear.hide();
        // Hit box is 6 by 10 at offset (5, 3) inside the 16 by 13 frame; Sprite.overlaps uses it.
        setBounds(5, 3, 6, 10);


    }

    // ===================================================================================================================
    // === PUBLIC METHODS ================================================================================================
    // ===================================================================================================================

	public void tryJump(int keyCode) 
	{
        // Only key code -1 jumps. The feet are tested at two points 2 pixels either side of the
        // centre.
        if(keyCode == -1)
        {
        	
	        int centerX = x + width / 2;
	        if (Stage.tileAt(centerX - 2, y + height) > 0 || Stage.tileAt(centerX + 2, y + height) > 0) 
	        {
	            verticalSpeed = -5;
	            airTicks = 0;
	        }
	        else if (touchesSpear() || landOnPlatform()|| y >= Stage.rowCount * 8 - height )
	        {
	        	verticalSpeed = -5;
	            airTicks = 0;
	        }
        }    
			
	           
	}
	
	public void move(int direction) 
	{
	    switch (direction)
	    {
	        case -1:
	            speedX = -2;
	            facingRight = false;
	            walkFrame ++ ;
	            if(walkFrame >= 6)
	            	walkFrame = 0;
	            
	                
	            break;
	
	        case 0:
	            // On the ground the speed decays by 1 per frame toward 0. In the air it decays
	            // only on frames where airTicks is 0 and never below magnitude 1, so a jump at
	            // speed 2 keeps drifting at 1.
	            if (!falling)
	            {
		            if (speedX > 0) speedX--;
		            if (speedX < 0) speedX++;	            
	            }
	            else if( airTicks == 0 )
	            {	            	
		            if (speedX > 1) speedX--;	            	
		            if (speedX < -1) speedX++;
	            } 	            
	            
	            break;
	
	        case 1:
	            speedX = 2;
	            facingRight = true;
	            walkFrame ++ ;
	            if(walkFrame >= 6)
	            	walkFrame = 0;
	            
	            break;
	    }

}
    
    public void stopAtWall() 
    {
        if (speedX == 0) return;
        int centerX = x + width / 2;
        // Walls are probed 4 pixels either side of the centre at mid-body (y + 8). Only tile 1
        // blocks, and only in the direction of travel.
        if (Stage.tileAt(centerX - 4, y + 8) == 1 && speedX < 0) 
        {
            speedX = 0;
        }
        if (Stage.tileAt(centerX + 4, y + 8) == 1 && speedX > 0) 
        {
            speedX = 0;
        }
    }
    
    public boolean touchesSpear() 
    {
        if (!spear.active) return false;
        // The spear's top line is spear.y - 10, and it must fall strictly inside y..y+8. For
        // example, with spear.y 50, y must be 33 to 39, with x between spear.x - 8 and spear.x +
        // 6.
        if( x >  spear.x - 9 && x < spear.x + 7 &&
        y < spear.y - 10 && y + 8 > spear.y - 10 )
        	return true;    	         	
        return false;
    }
    
    public boolean landOnPlatform() 
    {
        int centerX = x + width / 2;
        boolean landed = false;
        

        if (Stage.sprites == null) return landed;
        for (int index = 0; index < Stage.sprites.length; index++)
        {
            Sprite sprite = Stage.sprites[index] ;            
            // A sprite is a platform when the player is not rising, the centre lies over its span,
            // and the feet are less than 7 pixels from its top while above it. Every sprite is
            // checked, and the last match sets the position.
            if (verticalSpeed >= 0 && centerX >= sprite.x && centerX <= sprite.x + sprite.width 
             && Math.abs(y + height - sprite.y) < 7 && y < sprite.y ) 
            {
            	
                landed = true;
                // Sprite velocities are in hundredths of a pixel (see Sprite.step), so a platform
                // with velocityX 150 carries the player 1 pixel per frame.
                y = sprite.y - height + 1;
                falling = false;
                airTicks = 0;
                verticalSpeed = 0;
                platformDx = sprite.velocityX / 100;
            }
        }

        return landed;
    }
    
    public void applyGravity() 
    {
        int centerX = x + width / 2;
        // Airborne only when both foot tiles are empty and neither the spear nor a platform holds
        // the player. The landOnPlatform call may already snap y.
        if (Stage.tileAt(centerX - 2, y + height) == 0 && Stage.tileAt(centerX + 2, y + height) == 0
        && touchesSpear() == false && landOnPlatform() == false)
        {
        	
            falling = true;

            if (airTicks > 0 && verticalSpeed < 7) 
            {
                verticalSpeed++;
            }
            airTicks++;
            if (airTicks == 3) 
            {
                airTicks = 0;
            }
        }
        else if(verticalSpeed >= 0)
        {
            verticalSpeed = 0;
            if ( touchesSpear() )
            {            	
            	y = spear.y - 11;
            }
            // no spear and no platform: snap to the tile grid
            else if ( !(landOnPlatform() ) )
            {
            // Grid snap: with height 13 and y 20, the feet at 33 round down to 32, so y becomes
            // 19.
            y = (y + height) / 8 * 8 - height;
            }
            falling = false;
        }
            
        

        // ouch!
        if (verticalSpeed < 0 && (Stage.tileAt(centerX - 2, y - 3) == 1 || Stage.tileAt(centerX + 2, y - 3) == 1))
        {
            verticalSpeed = 1;
        }
    }

    public void updateAnimation() 
    {
        if (!throwing) 
        {
        	
        	  	
            // Sheet rows: 0-5 walk left, 6-11 walk right, 12-17 throw left, 18-23 throw right.
            if (!facingRight )
            {
            	setFrame(walkFrame);
            }
            else
            {
            	setFrame(6 + walkFrame);// the start is in the line 2

            }
        }
        else
        {
            if( !facingRight)
            	setFrame(12 + throwFrame);
            else
            	setFrame(18 + throwFrame);
            	
            if (throwFrame < 5) 
            {
                throwFrame++;
                // The spear leaves at throw frame 2, 4 pixels ahead and 3 down. It moves 4 pixels
                // per frame sideways with a slight upward drift, since velocities are in
                // hundredths.
                if (throwFrame == 2)
                {
                    spear.activate();
                    spear.movingRight = facingRight;
                    	
                    // the spear is thrown here
                    if( !facingRight )
                    {
	                    spear.setMotion( x - 4, y + 3, -400, -30);
	                    spear.setFrame(3);                    	
                    }
                    else
	                    {
	                    spear.setMotion( x + 4, y + 3 , 400, -30);
	                    spear.setFrame(1);
	                    }
                }
            }
            else
                throwing = false;
        }
        
        // Death overrides any frame set above. Frames are 24-30 facing left and 31-37 facing
        // right, and alive turns false one call after throwFrame reaches 6.
        if(timer <= 0 )
        {
	        Stage.playSound(6 , true );     
	
			if( timer == 0)
			{
				// start dying
				timer = -1;
				throwFrame = 0;
			}
						
			if( !facingRight )
            	setFrame(24 + throwFrame);
            else
            	setFrame(31 + throwFrame);
						
			
			if ( throwFrame < 6)
				throwFrame++;
			else
				alive = false;
		}    
}
    
    public void update(int direction, int keyCode, boolean fire)
    {
    	
        // While Stage.attackHeld is true, timer is held at 10, so control never lapses.
        if( Stage.attackHeld == true )
        	timer = 10;
		
		// Cleared first so the carry applies only on frames where applyGravity finds a platform.
		platformDx = 0;
		
		if( timer > 0)
		{
			tryJump(keyCode);
	        move(direction);
	        stopAtWall();
    	}
        applyGravity();        
    
    	/* Update x and y */
    	if( timer > 0)
        	x += speedX;
        	
        x += platformDx;
        y += verticalSpeed;
        
        // stops at the right of the map
        if ( x > Stage.columnCount*8 - 12 )
        	x = Stage.columnCount*8 - 12;
        
        // stops the down of the map        	
        if ( y > Stage.rowCount*8 - 13 )
        	y = Stage.rowCount*8 - 13;

        // stops a the left     
        if ( x < 0 )
			x = 0;        	
        
        if( timer > 0 && fire ) 
        {    
            // A new throw needs the spear inactive, or in flight for at least 25 ticks, and no
            // throw already running.
            if( !spear.active || spear.frameCount >= 25 )
            if ( !throwing )
            {
            	Stage.playSound(1 , false);        
            	throwing = true;
            	throwFrame = 0;                
            }
        }
        
        updateAnimation();
        spear.update();           
    }
    
    public void draw(Graphics graphics)
    {    	
		// Clip is intersected with the player box, so only one frame of the vertical strip shows.
		// Frames 19 and up come from a second strip 16 pixels to the right, restarting at its top.
		graphics.clipRect( Stage.cameraX + x , Stage.cameraY + y , width , height );

		if ( frame < 19)
	    	graphics.drawImage(image , Stage.cameraX + x , 2 + Stage.cameraY + y -  frame * height ,
	        Graphics.TOP | Graphics.LEFT );
		else
	    	graphics.drawImage(image , Stage.cameraX + x -16, 2 + Stage.cameraY + y - (frame -19) * height ,
	        Graphics.TOP | Graphics.LEFT );
		
		spear.draw(graphics);              
    }

}
