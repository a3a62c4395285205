/*
 * Keeps the view of a wrapping tile map in an off-screen buffer used as a ring. setViewSize sizes
 * the buffer and must run before setMap. setScroll and its clamping and centring forms move the
 * view and call refresh, which redraws only the cells whose tile byte changed. paint copies the
 * buffer to the screen in up to four pieces around the seam.
 */
package Veltanix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileLayer {
    int scrollX,scrollY;
    int viewWidth,viewHeight;

    byte mapData[];
    int mapWidth;
    int mapHeight;
    int tileOffsetX;
    int tileOffsetY;

    Image buffer;
    Graphics bufferGraphics;
    int cache[];
    int columns;
    int rows;
    int subOffsetX;
    int subOffsetY;

    Image tileset;
    int tilesPerRow;

    public void setViewSize(int w,int h) {
        scrollX=0;scrollY=0;
        viewWidth=w;viewHeight=h;
        // One or two spare tiles cover partial tiles at the edges: a width of 128 gives 17
        // columns, and 130 gives 18.
        columns=w/8+(w%8==0?1:2);
        rows=h/8+(h%8==0?1:2);
        cache=new int[columns*rows];
        buffer=Image.createImage(columns*8,rows*8);
        bufferGraphics=buffer.getGraphics();
    }

    public void setMap(byte m[],int mw,int mh,Image ts,int perRow) {
        mapData=m;mapWidth=mw;mapHeight=mh;tileset=ts;tilesPerRow=perRow;
        tileOffsetX=0;tileOffsetY=0;subOffsetX=0;subOffsetY=0;
        // Marks every cached cell as stale, so refresh draws the new map. No map byte equals 256.
        for(int i=0;i<cache.length;i++) cache[i]=256;
        refresh();
    }

    public void setScroll(int x,int y) {
        while(x<0) x+=mapWidth*8;
        while(y<0) y+=mapHeight*8;
        while(x>=mapWidth*8) x-=mapWidth*8;
        while(y>=mapHeight*8) y-=mapHeight*8;
        scrollX=x;
        scrollY=y;
        tileOffsetX=x/8;
        tileOffsetY=y/8;
        // subOffset marks where the seam sits in the ring: x 200 with 17 columns gives tileOffsetX
        // 25, held in buffer column 8.
        subOffsetX=(x/8)%columns;
        subOffsetY=(y/8)%rows;
        refresh();
    }

    public void clampScroll(int x,int y) {
        // Keeps the whole view inside the map instead of wrapping.
        if(x<0) x=0;
        else if (x>=mapWidth*8-viewWidth) x=mapWidth*8-viewWidth;
        if(y<0) y=0;
        else if (y>=mapHeight*8-viewHeight) y=mapHeight*8-viewHeight;
        setScroll(x,y);
    }

    public void centerOn(int x,int y) {
        setScroll(x-viewWidth/2,y-viewHeight/2);
    }

    public void centerClamped(int x,int y) {
        clampScroll(x-viewWidth/2,y-viewHeight/2);
    }

    public void refresh() {
        bufferGraphics.setClip(0,0,columns*8,rows*8);
        int p=0,row,mx,my,col,colEnd,tile,pass;
        // Buffer column 0 holds map column tileOffsetX + columns - subOffsetX, so after the first
        // pass of a row, stepping back by columns lands on tileOffsetX at buffer column
        // subOffsetX; rows before subOffsetY are handled the same way.
        mx=tileOffsetX+(columns-subOffsetX);
        my=tileOffsetY+(rows-subOffsetY);
        if(my<0) my+=mapHeight;
        if(my>=mapHeight) my-=mapHeight;
        if(mx<0) mx+=mapWidth;
        if(mx>=mapWidth) mx-=mapWidth;
        for(row=0;row<rows;row++) {
            if(row==subOffsetY) { if((my-=rows)<0) my+=mapHeight; }
            col=0;colEnd=subOffsetX;
            // buffer columns before subOffsetX first, then the remaining ones
            for(pass=0;pass<2;pass++) {
                for(;col<colEnd;col++) {
                    tile=my*mapWidth+mx;
                    mx++;if(mx>=mapWidth) mx-=mapWidth;
                    // Cells whose cached byte matches the map are skipped.
                    if(cache[p++]==mapData[tile]) continue;
                    cache[p-1]=mapData[tile];
                    // Negative bytes become tiles 128-255.
                    tile=mapData[tile];if(tile<0) tile+=256;
                    bufferGraphics.setClip(col*8,row*8,8,8);
                    bufferGraphics.drawImage(tileset,
                        col*8-(tile%tilesPerRow)*8,
                        row*8-(tile/tilesPerRow)*8,
                        20);
                }
                if(pass==0) { if((mx-=columns)<0) mx+=mapWidth; colEnd=columns; }
                else { my++;if(my>=mapHeight) my-=mapHeight; }
            }
        }
    }

    public void paintTo(Image img) {
        paint(img.getGraphics());
    }
    
    public void paint(Graphics graphics) {
        // The part from the seam to the buffer end is drawn first, then the rest: with 17 columns,
        // subOffsetX 8 and sx 3, w1 is 69, buffer column 8 lands at x -3 and buffer column 0 at x
        // 69.
        int sx=scrollX%8,sy=scrollY%8;
        int w1=(columns-subOffsetX)*8-sx;
        int h1=(rows-subOffsetY)*8-sy;
        int w2=viewWidth-w1;
        int h2=viewHeight-h1;
        int x1=-(subOffsetX*8)-sx;
        int y1=-(subOffsetY*8)-sy;
        if(subOffsetY==0) {
            if(subOffsetX==0) {
                graphics.setClip(0,0,viewWidth,viewHeight);
                graphics.drawImage(buffer,x1,y1,20);
            } else {
                graphics.setClip(0,0,w1,viewHeight);
                graphics.drawImage(buffer,x1,y1,20);
                graphics.setClip(w1,0,w2,viewHeight);
                graphics.drawImage(buffer,w1,y1,20);
            }
        } else {
            if(subOffsetX==0) {
                graphics.setClip(0,0,viewWidth,h1);
                graphics.drawImage(buffer,x1,y1,20);
                graphics.setClip(0,h1,viewWidth,h2);
                graphics.drawImage(buffer,x1,h1,20);
            } else {
                graphics.setClip(0,0,w1,h1);
                graphics.drawImage(buffer,x1,y1,20);
                graphics.setClip(w1,0,w2,h1);
                graphics.drawImage(buffer,w1,y1,20);
                graphics.setClip(0,h1,w1,h2);
                graphics.drawImage(buffer,x1,h1,20);
                graphics.setClip(w1,h1,w2,h2);
                graphics.drawImage(buffer,w1,h1,20);
            }
        }
    }

    /**
     * After this, refresh and paint need setViewSize and setMap again.
     */
    public void release() {
        mapData=null;
        cache=null;
        tileset=null;
        bufferGraphics=null;
        buffer=null;
    }

    /**
     * Draws the w by h part of img at (x, y) to map position (X, Y), converted to view coordinates
     * and clipped to the view.
     */
    public void drawClipped(Image img,
            int x,int y,int w,int h,Graphics G,int X,int Y) {
        G.setClip(0,0,viewWidth,viewHeight);
        G.clipRect(X-scrollX,Y-scrollY,w,h);
        G.drawImage(img,X-x-scrollX,Y-y-scrollY,20);
    }
}
