package com.installshield.archive;

import com.installshield.util.FileUtils;

import java.io.IOException;

/**
 * The writer factory of an archive whose resources are in the application archive: classes go
 * there under their own names, definitions and files under the resource root, the folder named
 * after the archive's installer (e.g. "ase.installer/wizard.xml"). Subclasses say how an
 * application resource is written.
 */
public abstract class DefaultResourceWriterFactory implements ResourceWriterFactory
{
    private String resourceRoot;

    public DefaultResourceWriterFactory( String archiveName ) throws IOException
    {
        resourceRoot = archiveName;
    }

    /** The folder of the installer's own resources in the archive. */
    public String getResourceRoot()
    {
        return resourceRoot;
    }

    public String createFileName( String dir, String name )
    {
        return FileUtils.createFileName( dir, name );
    }

    /** A resource of the application archive under exactly this name. */
    public abstract ResourceWriter createApplicationResourceWriter( String name );

    public ResourceWriter createClassResourceWriter( String name ) throws IOException
    {
        return createApplicationResourceWriter( name );
    }

    public ResourceWriter createDefinitionWriter( String name ) throws IOException
    {
        return createApplicationResourceWriter( createFileName( getResourceRoot(), name ) );
    }

    public ResourceWriter createFileResourceWriter( String name ) throws IOException
    {
        return createApplicationResourceWriter( createFileName( getResourceRoot(), name ) );
    }
}
