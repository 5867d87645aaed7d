package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductTreeSource;
import com.installshield.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * The uninstaller of a product tree, kept under the product's install location (install location
 * relative to it). It records the files and directories the install created, takes the uninstall
 * resources the install gathered, and on install writes the installed product tree there
 * (product.xml), from which the product is uninstalled.
 */
public class UninstallerArchive extends ProductAction
{
    /** The name of the installed tree under the uninstaller's location. */
    public static final String TREE_FILE = "product.xml";

    private String installLocation = "_uninst";
    private String uninstallerResId = "uninstaller";
    private String[] resourceExclusions = new String[0];
    private String[] classUpdateExclusions = new String[0];
    private Vector installedFiles = new Vector();
    private transient String uninstallResources;

    public UninstallerArchive()
    {
    }

    public String getInstallLocation()
    {
        return installLocation;
    }

    public void setInstallLocation( String installLocation )
    {
        this.installLocation = installLocation;
    }

    /** The folder of the uninstaller's own resources in the installer. */
    public String getUninstallerResId()
    {
        return uninstallerResId;
    }

    public void setUninstallerResId( String uninstallerResId )
    {
        this.uninstallerResId = uninstallerResId;
    }

    public String[] getResourceExclusions()
    {
        return resourceExclusions;
    }

    public void setResourceExclusions( String[] resourceExclusions )
    {
        this.resourceExclusions = resourceExclusions;
    }

    public String[] getClassUpdateExclusions()
    {
        return classUpdateExclusions;
    }

    public void setClassUpdateExclusions( String[] classUpdateExclusions )
    {
        this.classUpdateExclusions = classUpdateExclusions;
    }

    /** The files and directories the install created, in the order it created them. */
    public String[] getInstalledFiles()
    {
        String[] files = new String[installedFiles.size()];
        installedFiles.copyInto( files );
        return files;
    }

    public void setInstalledFiles( String[] files )
    {
        installedFiles.removeAllElements();
        for ( int i = 0; i < files.length; i++ )
        {
            putInstalledFile( files[i] );
        }
    }

    public void putInstalledFile( String file )
    {
        if ( !installedFiles.contains( file ) )
        {
            installedFiles.addElement( file );
        }
    }

    /** The temporary archive of resources the install gathered for the uninstall. */
    public void setUninstallResources( String archive )
    {
        uninstallResources = archive;
    }

    /** The directory of the uninstaller. */
    public String getAbsoluteInstallLocation()
    {
        ProductTree tree = getProductTree();
        return FileUtils.createFileName( tree.getInstallLocation( tree.getRoot() ), resolveString( installLocation ) );
    }

    /** Creates the uninstaller's directory and writes the installed tree into it. */
    public void install( ProductActionSupport support ) throws ProductException
    {
        try
        {
            File dir = new File( getAbsoluteInstallLocation() );
            String[] created = FileUtils.createDirs( dir );
            for ( int i = 0; i < created.length; i++ )
            {
                putInstalledFile( created[i] );
            }
            File file = new File( dir, TREE_FILE );
            putInstalledFile( file.getAbsolutePath() );
            OutputStream out = new FileOutputStream( file );
            try
            {
                new ProductTreeSource( getServices() ).write( getProductTree(), out );
            }
            finally
            {
                out.close();
            }
            if ( uninstallResources != null )
            {
                FileUtils.deleteTempFile( uninstallResources );
            }
        }
        catch ( IOException e )
        {
            throw new ProductException( e );
        }
    }
}
