package com.installshield.wizardx.progress;

import com.installshield.wizard.ProgressRenderer;

import java.io.IOException;
import java.net.URL;

/**
 * Shows progress as a run of billboard images (resources the installer carries), the next one
 * as the install goes on, with the status, detail and progress bar where visible. Display mode 2
 * fills the screen (its background a colour expression); the image is aligned vertically (1
 * top, 2 centre, 3 bottom) and horizontally (1 left, 2 centre, 3 right).
 */
public class BillboardProgressRenderer extends ProgressRenderer
{
    private String[] images = new String[0];
    private int displayMode = 1;
    private String fullScreenBackground = "";
    private String imageBackground = "";
    private boolean imageBorderVisible = false;
    private int imageVAlign = 2;
    private int imageHAlign = 2;
    private boolean statusVisible = true;
    private boolean detailVisible = true;
    private boolean progressVisible = true;

    public BillboardProgressRenderer()
    {
    }

    /** The images' resource names, e.g. "/com/sybase/ismp/ase/images/billboard1.png". */
    public String[] getImages()
    {
        return images;
    }

    public void setImages( String[] images )
    {
        this.images = images;
    }

    /** The image of that index among the installer's resources. */
    public URL getImageResource( int index ) throws IOException
    {
        String name = images[index].startsWith( "/" ) ? images[index] : "/" + images[index];
        URL url = BillboardProgressRenderer.class.getResource( name );
        if ( url == null )
        {
            throw new IOException( "resource not found: " + images[index] );
        }
        return url;
    }

    public int getDisplayMode()
    {
        return displayMode;
    }

    public void setDisplayMode( int displayMode )
    {
        this.displayMode = displayMode;
    }

    public String getFullScreenBackground()
    {
        return fullScreenBackground;
    }

    public void setFullScreenBackground( String fullScreenBackground )
    {
        this.fullScreenBackground = fullScreenBackground;
    }

    public String getImageBackground()
    {
        return imageBackground;
    }

    public void setImageBackground( String imageBackground )
    {
        this.imageBackground = imageBackground;
    }

    public boolean isImageBorderVisible()
    {
        return imageBorderVisible;
    }

    public void setImageBorderVisible( boolean imageBorderVisible )
    {
        this.imageBorderVisible = imageBorderVisible;
    }

    public int getImageVAlign()
    {
        return imageVAlign;
    }

    public void setImageVAlign( int imageVAlign )
    {
        this.imageVAlign = imageVAlign;
    }

    public int getImageHAlign()
    {
        return imageHAlign;
    }

    public void setImageHAlign( int imageHAlign )
    {
        this.imageHAlign = imageHAlign;
    }

    public boolean isStatusVisible()
    {
        return statusVisible;
    }

    public void setStatusVisible( boolean statusVisible )
    {
        this.statusVisible = statusVisible;
    }

    public boolean isDetailVisible()
    {
        return detailVisible;
    }

    public void setDetailVisible( boolean detailVisible )
    {
        this.detailVisible = detailVisible;
    }

    public boolean isProgressVisible()
    {
        return progressVisible;
    }

    public void setProgressVisible( boolean progressVisible )
    {
        this.progressVisible = progressVisible;
    }
}
