package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.jvm.PureJavaJVMServiceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Resolves the Java runtime that installed programs run with, through the JVM service: one of
 * at least the minimum version found on the system, or else one installed into the JVM
 * directory, which uninstall removes. The program resolved is kept in jvmFile.
 */
public class JVMResolution extends ProductAction
{
    private String minimumVersion = "";
    private String jvmFile = "";
    private String installedDirectory = "";

    public JVMResolution()
    {
    }

    /** The least Java version that will do, e.g. "1.8"; empty for any. */
    public String getMinimumVersion()
    {
        return minimumVersion;
    }

    public void setMinimumVersion( String minimumVersion )
    {
        this.minimumVersion = minimumVersion;
    }

    /** The Java program resolved at install. */
    public String getJvmFile()
    {
        return jvmFile;
    }

    public void setJvmFile( String jvmFile )
    {
        this.jvmFile = jvmFile;
    }

    /** The folder a runtime was installed into, or empty when one was found. */
    public String getInstalledDirectory()
    {
        return installedDirectory;
    }

    public void setInstalledDirectory( String installedDirectory )
    {
        this.installedDirectory = installedDirectory;
    }

    /** Where a runtime is installed when none is found: _jvm under the product's install location. */
    protected String getJVMDirectory()
    {
        ProductTree tree = getProductTree();
        return FileUtils.createFileName( tree.getInstallLocation( tree.getRoot() ), "_jvm" );
    }

    public void install( ProductActionSupport support ) throws ProductException
    {
        String id = getBeanId().length() > 0 ? getBeanId() : getClass().getName();
        try
        {
            PureJavaJVMServiceImpl jvm = (PureJavaJVMServiceImpl)getService( "jvmService" );
            String found = jvm.findJVM( id, resolveString( minimumVersion ) );
            if ( found != null )
            {
                Properties description = new Properties();
                InputStream in = new FileInputStream( found );
                try
                {
                    description.load( in );
                }
                finally
                {
                    in.close();
                }
                jvmFile = description.getProperty( "JVM_EXE", "" );
                installedDirectory = "";
            }
            else
            {
                File dir = new File( getJVMDirectory() );
                String[] created = FileUtils.createDirs( dir );
                for ( int i = 0; i < created.length; i++ )
                {
                    support.getUninstallerArchive().putInstalledFile( created[i] );
                }
                found = jvm.installJVM( id, resolveString( minimumVersion ), dir.getPath() );
                if ( found == null )
                {
                    throw new ProductException( "No Java runtime of version " + minimumVersion + " or later could be found or installed." );
                }
                jvmFile = found;
                installedDirectory = dir.getPath();
            }
            logEvent( this, "msg2", "the Java runtime resolved is " + jvmFile );
        }
        catch ( ServiceException e )
        {
            throw new ProductException( e );
        }
        catch ( IOException e )
        {
            throw new ProductException( e );
        }
    }

    /** Removes the runtime it installed. */
    public void uninstall( ProductActionSupport support ) throws ProductException
    {
        if ( installedDirectory.length() > 0 )
        {
            delete( new File( installedDirectory ) );
            installedDirectory = "";
        }
    }

    private static void delete( File file )
    {
        File[] files = file.listFiles();
        for ( int i = 0; files != null && i < files.length; i++ )
        {
            delete( files[i] );
        }
        file.delete();
    }

    public void build( ProductBuilderSupport support )
    {
        support.putRequiredService( "jvmService" );
    }
}
