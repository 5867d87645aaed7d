package com.installshield.beans.editors;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

class ImagePanel extends JPanel{
    ImagePanel(){
        super();
        image = null;
    }

    /**
     * The preview is skipped by keyboard focus traversal.
     */
    public boolean isFocusTraversable(){
        return false;
    }

    public void paintComponent(Graphics g){
        super.paintComponent(g);

        if (image != null) {

	        boolean fitsWidth, fitsHeight;
	        // The image "fits" only if strictly smaller than the panel in both dimensions.
	        fitsWidth = (getWidth() > image.getWidth(this));
	        fitsHeight = (getHeight() > image.getHeight(this));

	        setBackground(Color.white);

    	    if(!fitsWidth || !fitsHeight){

    	    	// The preview image is too large. We need to scale it.
	            // Find the ratio of image to panel.

	            int  pWidth   = getWidth();
	            int  pHeight  = getHeight();
	            int  iWidth   = image.getWidth(this);
	            int  iHeight  = image.getHeight(this);

	            int scaleWidth = 0;
	            int scaleHeight = 0;

	            // Keeps the aspect ratio and fills the limiting side. For a 200x100 panel and a
	            // 400x100 image, 2.0 is not above 4.0, so the image is drawn at 200x50.
	            if( (float)pWidth / (float)pHeight > (float)iWidth / (float)iHeight ){
	                scaleHeight = pHeight;
	                scaleWidth  = (int)((float)scaleHeight * (float)iWidth / (float)iHeight);
	            }else{
	                scaleWidth  = pWidth;
	                scaleHeight = (int)( (float)scaleWidth * (float)iHeight / (float)iWidth );
	            }

	            g.drawImage(image, 0, 0, scaleWidth, scaleHeight, this); 

	    	}else{

    	        // the image fits in the panel; draw it at its original size
    	        // with a margin of 10

        	    g.drawImage(
            	    image,
                	10, // x start
                	10, // y start
                	fitsWidth  ? image.getWidth(this)  : getWidth(),
                	fitsHeight ? image.getHeight(this) : getHeight(),
                	this
            	);

        	}

        }
        else{
            // With no image, a notice is centered horizontally at half height.
            String s = "Cannot display image";
            FontMetrics m = g.getFontMetrics();
            int x = m.stringWidth(s);
            g.drawString(s, (getWidth()-x)/2, getHeight()/2);
        }
    }

    /**
     * null clears the image. Either way the panel repaints.
     */
    void setImage(ImageIcon image){
        if ( image != null)
            this.image = ((ImageIcon)image).getImage();
        else
            this.image = null;
        repaint();
    }

    Image image;
}
