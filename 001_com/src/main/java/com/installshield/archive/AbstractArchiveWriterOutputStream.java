package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.util.FileAttributes;
import com.installshield.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;
import java.util.zip.Deflater;

/**
 * The common part of the archive streams. An archive is written under its root folder, in one
 * folder per media disk (the media folder name with the disk's number: "disk1", "disk2", ...),
 * each with a media.inf; the application archive, named by the archive name, is on the first.
 * Entries of type 0 (resources kept outside the archive) are written here, as files under the
 * external resource folder of their disk, once; every other entry goes to the subclass's
 * internal archive. finish writes the archive index, when there is one, into the application
 * archive under the index's name, after the fixed resources, and closes the internal archive.
 */
public abstract class AbstractArchiveWriterOutputStream extends ArchiveWriterOutputStream implements ArchiveBuildInfo
{
    private String archiveRootFolder;
    private String mediaFolderName;
    private String archiveName;
    private String externalResourceLocation;
    private ArchiveIndexWriter indexWriter;
    private Deflater deflater = new Deflater();
    private Vector listeners = new Vector();
    private ArchiveWriterEntry currentEntry;
    private OutputStream externalOut;
    private boolean newExternalResource;
    private boolean fixedFinalized;
    private boolean finished;

    /**
     * @param archiveRootFolder the folder the media folders are made in.
     * @param mediaFolderName the name of the media folders, before their numbers.
     * @param archiveName the name of the application archive.
     * @param externalResourceLocation the folder, on each media disk, of resources kept outside
     *        the archive.
     * @param indexWriter the archive's index, or null for an archive without one.
     */
    public AbstractArchiveWriterOutputStream( String archiveRootFolder, String mediaFolderName, String archiveName,
        String externalResourceLocation, ArchiveIndexWriter indexWriter )
    {
        this.archiveRootFolder = archiveRootFolder;
        this.mediaFolderName = mediaFolderName;
        this.archiveName = archiveName;
        this.externalResourceLocation = externalResourceLocation;
        this.indexWriter = indexWriter;
    }

    abstract void closeInternalArchive() throws IOException;

    abstract void closeInternalEntry( ArchiveWriterEntry entry ) throws IOException;

    abstract void flushInternalArchive() throws IOException;

    abstract void putNextInternalEntry( ArchiveWriterEntry entry ) throws IOException;

    abstract void writeToInternalArchive( ArchiveWriterEntry entry, byte[] data, int off, int len ) throws IOException;

    public abstract String getApplicationArchiveName();

    public abstract long getApplicationArchiveSize() throws IOException;

    /** Where the application archive is while it is written: here, its final place. */
    public String getApplicationArchiveHome()
    {
        return getApplicationArchiveName();
    }

    /** Only an archive spanned over media disks keeps room on them. */
    public void reserveMediaDiskSize( int diskNumber, long bytes )
    {
    }

    public void putNextEntry( ArchiveWriterEntry entry ) throws IOException
    {
        if ( entry.getEntryType() == 0 )
        {
            putNextExternalEntry( entry );
        }
        else
        {
            putNextInternalEntry( entry );
        }
        currentEntry = entry;
    }

    public void write( int b ) throws IOException
    {
        write( new byte[] { (byte)b }, 0, 1 );
    }

    public void write( byte[] b, int off, int len ) throws IOException
    {
        if ( currentEntry == null )
        {
            throw new IOException( "No archive entry is open." );
        }
        if ( currentEntry.getEntryType() == 0 )
        {
            writeToExternalArchive( b, off, len );
        }
        else
        {
            writeToInternalArchive( currentEntry, b, off, len );
        }
    }

    public void closeEntry() throws IOException
    {
        ArchiveWriterEntry entry = currentEntry;
        currentEntry = null;
        if ( entry == null )
        {
            return;
        }
        if ( entry.getEntryType() == 0 )
        {
            closeExternalEntry( entry );
        }
        else
        {
            closeInternalEntry( entry );
        }
    }

    public void flush() throws IOException
    {
        flushInternalArchive();
    }

    /** Ends the fixed resources if that is still to do, writes the index and closes the archive. */
    public void finish() throws IOException
    {
        if ( finished )
        {
            return;
        }
        finished = true;
        try
        {
            if ( !fixedFinalized )
            {
                finishFixedResources();
            }
            prepareForArchiveIndex();
            if ( indexWriter != null )
            {
                putNextEntry( new ArchiveWriterEntry( 1, indexWriter.getIndexName() ) );
                indexWriter.write( this );
                closeEntry();
            }
        }
        finally
        {
            closeInternalArchive();
        }
    }

    public void close() throws IOException
    {
        finish();
    }

    /** Ends a write that failed: what the stream keeps outside its output (a temporary file) is deleted. */
    public void discard()
    {
    }

    public void finishFixedResources() throws IOException
    {
        finalizeFixedResources();
        fixedFinalized = true;
    }

    /** Called when the fixed resources are ended; the application archive may still grow. */
    protected void finalizeFixedResources() throws IOException
    {
    }

    /** Called before the index is written into the application archive. */
    protected void prepareForArchiveIndex() throws IOException
    {
    }

    /** Writes the media.inf of a disk, once, when the archive has them. */
    protected void createMediaInf( int mediaNumber ) throws IOException
    {
        if ( !requireMediaInfs() )
        {
            return;
        }
        File file = new File( FileUtils.createFileName( createArchiveFileName( "", mediaNumber ), "media.inf" ) );
        if ( !file.exists() )
        {
            if ( file.getParent() != null )
            {
                createDirs( file.getParent() );
            }
            OutputStream out = new FileOutputStream( file );
            try
            {
                new MediaInf( mediaNumber ).write( out );
            }
            finally
            {
                out.close();
            }
        }
    }

    protected boolean requireMediaInfs()
    {
        return true;
    }

    /**
     * Opens the file of a resource kept outside the archive, on the entry's media disk; one the disk
     * already holds is not written again, nor is a folder (a name ending in a separator).
     */
    protected void putNextExternalEntry( ArchiveWriterEntry entry ) throws IOException
    {
        String fileName = FileUtils.createFileName( createArchiveFileName( getExternalResourceLocation(), entry.getMediaNumber() ), entry.getId() );
        if ( entry.getId().endsWith( "/" ) || entry.getId().endsWith( File.separator ) )
        {
            createDirs( fileName );
            externalOut = new NoopOutputStream();
            newExternalResource = false;
        }
        else if ( new File( fileName ).exists() )
        {
            externalOut = new NoopOutputStream();
            newExternalResource = false;
        }
        else
        {
            createDirsForArchive( fileName );
            externalOut = new FileOutputStream( fileName );
            newExternalResource = true;
        }
        createMediaInf( entry.getMediaNumber() );
    }

    protected void writeToExternalArchive( byte[] b, int off, int len ) throws IOException
    {
        externalOut.write( b, off, len );
    }

    protected void closeExternalEntry( ArchiveWriterEntry entry ) throws IOException
    {
        try
        {
            externalOut.close();
        }
        finally
        {
            externalOut = null;
        }
    }

    public ArchiveIndexEntry addExternalFileToArchiveIndex( URL resourceLocation, int resourceType, String internalName,
        FileAttributes attr, long size, String source, byte[] digest, int startMediaNumber ) throws IOException
    {
        ArchiveIndexEntry entry = createIndexEntry( resourceType, internalName, attr, size, digest );
        entry.source = source;
        entry.startMediaNumber = startMediaNumber;
        return addToArchiveIndex( entry );
    }

    public ArchiveIndexEntry addIndexedFileToArchiveIndex( URL resourceLocation, int resourceType, String internalName,
        FileAttributes attr, long size, byte[] digest ) throws IOException
    {
        return addToArchiveIndex( createIndexEntry( resourceType, internalName, attr, size, digest ) );
    }

    public ArchiveIndexEntry addNormalFileToArchiveIndex( String internalName ) throws IOException
    {
        return addToArchiveIndex( createIndexEntry( 0, internalName, null, 0, null ) );
    }

    private ArchiveIndexEntry createIndexEntry( int resourceType, String internalName, FileAttributes attr, long size, byte[] digest )
    {
        ArchiveIndexEntry entry = new ArchiveIndexEntry();
        entry.resourceType = resourceType;
        entry.fileName = internalName;
        entry.attributes = attr == null ? 0 : attr.getAttributes();
        entry.size = size;
        entry.digest = digest;
        return entry;
    }

    private ArchiveIndexEntry addToArchiveIndex( ArchiveIndexEntry entry ) throws IOException
    {
        if ( indexWriter == null )
        {
            throw new IOException( "The archive " + archiveName + " has no index." );
        }
        entry.indexRef = ArchiveResourceWriterFactory.getIndexRef( entry );
        return indexWriter.addEntry( entry );
    }

    public int getCurrentArchiveIndexOffset() throws IOException
    {
        return indexWriter == null ? 0 : indexWriter.getEntryCount();
    }

    public void addApplicationArchiveListener( ApplicationArchiveListener l )
    {
        listeners.addElement( l );
    }

    public void removeApplicationArchiveListener( ApplicationArchiveListener l )
    {
        listeners.removeElement( l );
    }

    protected void fireApplicationArchiveFinished()
    {
        Vector l = (Vector)listeners.clone();
        for ( int i = 0; i < l.size(); i++ )
        {
            ( (ApplicationArchiveListener)l.elementAt( i ) ).applicationArchiveFinished( this );
        }
    }

    protected Deflater getDeflater()
    {
        return deflater;
    }

    protected void resetDeflater()
    {
        deflater.reset();
    }

    protected String getArchiveRootFolder()
    {
        return archiveRootFolder;
    }

    protected String getArchiveName()
    {
        return archiveName;
    }

    protected String getExternalResourceLocation()
    {
        return externalResourceLocation;
    }

    protected ArchiveIndexWriter getArchiveIndexWriter()
    {
        return indexWriter;
    }

    protected boolean isNewExternalResource()
    {
        return newExternalResource;
    }

    protected boolean isFixedFinalized()
    {
        return fixedFinalized;
    }

    /** The file of a name on a media disk: root folder, media folder and number, name. */
    protected String createArchiveFileName( String name, int mediaNumber )
    {
        return FileUtils.createFileName( FileUtils.createFileName( archiveRootFolder, mediaFolderName + mediaNumber ), name );
    }

    protected void createDirs( String dir ) throws IOException
    {
        FileUtils.createDirs( new File( dir ) );
    }

    /** Creates the folders a file of the archive goes in. */
    protected void createDirsForArchive( String fileName ) throws IOException
    {
        File parent = new File( fileName ).getAbsoluteFile().getParentFile();
        if ( parent != null )
        {
            createDirs( parent.getPath() );
        }
    }
}
