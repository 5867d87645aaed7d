/*
 * Install moves the resolved source to the resolved target through the file service. Uninstall
 * swaps the two names and moves the file back only if it is still at the target and nothing has
 * taken the source. replace ignores the old action and reruns install only when enableOnReinstall
 * is set. A ServiceException becomes a ProductException.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

/**
 * Moves a file (source and target are resolved, e.g. "$P(absoluteInstallLocation)/a.cfg") over
 * whatever the target holds. Uninstall moves it back when the source is free again. On a
 * reinstall it moves the file again only when enableOnReinstall is set.
 */
public class MoveFile extends ProductAction
{
    private String source = "";
    private String target = "";
    private boolean enableOnReinstall = false;

    public MoveFile()
    {
    }

    public String getSource()
    {
        return source;
    }

    public void setSource( String source )
    {
        this.source = source;
    }

    public String getTarget()
    {
        return target;
    }

    public void setTarget( String target )
    {
        this.target = target;
    }

    public boolean getEnableOnReinstall()
    {
        return enableOnReinstall;
    }

    public void setEnableOnReinstall( boolean enableOnReinstall )
    {
        this.enableOnReinstall = enableOnReinstall;
    }

    public void install( ProductActionSupport support ) throws ProductException
    {
        try
        {
            ( (FileService)getService( "fileService" ) ).moveFile( resolveString( source ), resolveString( target ), true );
        }
        catch ( ServiceException e )
        {
            throw new ProductException( e );
        }
    }

    public void uninstall( ProductActionSupport support ) throws ProductException
    {
        try
        {
            FileService fileService = (FileService)getService( "fileService" );
            // The names are swapped from install: the file goes from the target back to the
            // source.
            String from = resolveString( target );
            String to = resolveString( source );
            // If the file is gone from the target or the source is occupied, uninstall does
            // nothing and raises no error, so it never moves anything onto an existing file.
            if ( fileService.fileExists( from ) && !fileService.fileExists( to ) )
            {
                fileService.moveFile( from, to, false );
            }
        }
        catch ( ServiceException e )
        {
            throw new ProductException( e );
        }
    }

    /**
     * When enableOnReinstall is false, a reinstall leaves the file alone.
     */
    public void replace( ProductAction oldAction, ProductActionSupport support ) throws ProductException
    {
        if ( enableOnReinstall )
        {
            install( support );
        }
    }
}
