package Veltanix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames are stacked vertically in the image; a frame is shown by shifting the image up and
 * clipping to one frame.
 */
class Sprite
{
    protected Image         image;
    int                     frameOffset;
    int                     frame;
    int                     x, y;
    int                     width, height;
    
    int                     velocityX, velocityY;
    /**
     * Position in hundredths of a pixel; velocities use the same unit, so 400 moves 4 pixels per
     * step.
     */
    int                     xFine, yFine;
    int                     anchorX, anchorY;
    int                     left, top, right, bottom;
    
    int                     timer               = 0;

    long                    frameCount          = 0;
    boolean                 visible         = false;
    boolean                 active         = false;

    /**
     * Constructor. Takes the image for the sprite, the width and height
     * of each image in it, a frame offset, and the anchor points
     * to use for x-y positioning.
     */
    public Sprite( Image image , int width, int height, int frameOffset, int anchorX, int anchorY )
    {
        this.image       = image;
        this.frameOffset = frameOffset;
        this.width  = width;
        this.height = height;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        // Collision box defaults to the whole frame, relative to x and y.
        setBounds(0, 0, width, height);
        // New sprites start visible and active.
        activate();
    }

    // ===================================================================================================================
    // === PUBLIC METHODS ================================================================================================
    // ===================================================================================================================


    public void setMotion( int x, int y, int velocityX, int velocityY )
    {
        this.x       = x;
        this.y       = y;
        xFine        = x * 100;
        yFine        = y * 100;
        
        this.velocityX  = velocityX;
        this.velocityY  = velocityY;
    }
    // ===================================================================================================================
    // === BEHAVIOR ======================================================================================================
    // ===================================================================================================================

    public void hide()
    {
        visible = false;
        active = false;
    }

    public void activate()
    {
        this.frameCount = 0;
        visible = true;
        active = true;
        frame = 0;
        
    }

    /** Updates sprite's physical position. Override for specific behavior. */
    public void step()
    {
        xFine += velocityX; 
        yFine += velocityY;
        
        // Integer division truncates toward zero: -150 gives -1, not -2.
        x = xFine / 100;
        y = yFine / 100;        
    }

    /**
     * Updates sprite. This will call the step() method so that objects are moved, then counts the tick.
     * If you need very specific behaviour override this one instead of step.
     */
    public void tick(int stage_left, int stage_top)
    {
    	step();
    	frameCount ++;
    }

    /**
     * step() overwrites x and y from xFine and yFine, so a location set here lasts only until the
     * next step; setMotion updates both.
     */
    public void setLocation(int x, int y)
    {
        this.x = x;
        this.y = y;
        
    }

    public void setFrame(int frame)
    {
        this.frame = frame;
    }

    /** Override me! Response method for when sprite comes into contact with player. */
    public void onPlayerContact(Player player)
    {
    }


    public void draw(Graphics gDraw)
    {
    	if ( active == false )
    		return;
    		
        // Skips sprites entirely outside a 128 by 128 view.
        if ( Stage.cameraX + x < -width || Stage.cameraY + y < -height || Stage.cameraX + x > 128 
		|| Stage.cameraY + y > 128 )
        	return;
        	
        // clipRect intersects with the current clip, so the clip is reset to the screen first.
        gDraw.setClip( 0 , 0 , Stage.screenWidth , Stage.screenHeight );
        gDraw.clipRect( Stage.cameraX + x , Stage.cameraY + y , width , height );
        // Frame 2 with height 13 draws the image 26 pixels higher, bringing row 2 into the clip.
        gDraw.drawImage(image , Stage.cameraX + x - anchorX , Stage.cameraY + y -  frame * height - anchorY ,
        Graphics.TOP | Graphics.LEFT );
    }

    /**
     * True when the two boxes overlap, also when one encloses the other; touching edges do not
     * count.
     */
    public boolean overlaps( Sprite sprite)
    {
    	
        if ( sprite.x +  sprite.left > x + left  &&  sprite.x + sprite.left < x + right &&
        sprite.y + sprite.top > y + top && sprite.y + sprite.top < y + bottom )
        	return true;
        if ( sprite.x + sprite.right > x + left  && sprite.x + sprite.right < x + right &&
        sprite.y + sprite.top > y + top && sprite.y + sprite.top < y + bottom )
        	return true;
        if ( sprite.x +  sprite.left > x + left  &&  sprite.x + sprite.left < x + right &&
        sprite.y + sprite.bottom > y + top && sprite.y + sprite.bottom < y + bottom )
        	return true;
        if ( sprite.x + sprite.right > x + left  && sprite.x + sprite.right < x + right &&
        sprite.y + sprite.bottom > y + top && sprite.y + sprite.bottom < y + bottom )
        	return true;
         	
    
    	return sprite.x + sprite.left < x + right && sprite.x + sprite.right > x + left &&
    	sprite.y + sprite.top < y + bottom && sprite.y + sprite.bottom > y + top;
    }

    public void setBounds(int left, int top, int width, int height)
    {
        this.left = left;
        this.top = top;
        this.right = left + width;
        this.bottom = top + height;
    }

}
