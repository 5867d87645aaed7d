package com.installshield.archive.index;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * The index of an installer archive as the build makes it: the resources are added as their
 * writers are made, the build then records on which media each one lies, and the index is
 * written into the archive under its name. Every number is written at its full width and each
 * entry's reference is known when it is added, so the index keeps the size it had once all
 * resources are added; the build reserves that size on the first media before it writes them.
 * read gives back the entries of a written index.
 */
public class ArchiveIndexWriter
{
    private String indexName;
    private Vector entries = new Vector();

    /** indexName is the index's name in the archive, e.g. "ase.installer/archive.idx". */
    public ArchiveIndexWriter( String indexName )
    {
        this.indexName = indexName;
    }

    public String getIndexName()
    {
        return indexName;
    }

    /** Adds an entry at the end and gives it its number. */
    public synchronized ArchiveIndexEntry addEntry( ArchiveIndexEntry entry )
    {
        entry.entryNumber = entries.size();
        entries.addElement( entry );
        return entry;
    }

    public synchronized int getEntryCount()
    {
        return entries.size();
    }

    public synchronized ArchiveIndexEntry getEntry( int entryNumber )
    {
        return (ArchiveIndexEntry)entries.elementAt( entryNumber );
    }

    /** The number of bytes write writes. */
    public long getArchiveIndexSize()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try
        {
            write( bytes );
        }
        catch ( IOException e )
        {
            throw new IllegalStateException( e.getMessage() );
        }
        return bytes.size();
    }

    /** Records the media on which an entry the build wrote starts and ends. */
    public void setPostBuildProperties( int archiveIndex, int startMedia, int endMedia )
    {
        ArchiveIndexEntry entry = getEntry( archiveIndex );
        entry.startMediaNumber = startMedia;
        entry.endMediaNumber = endMedia;
    }

    /**
     * Records the media of an entry whose bytes the archive already held, by its reference; shared
     * says they are another entry's.
     */
    public void setPostBuildProperties( int archiveIndex, int startMedia, int endMedia, String indexRef, boolean shared )
    {
        ArchiveIndexEntry entry = getEntry( archiveIndex );
        if ( utfLength( indexRef ) != utfLength( entry.indexRef ) )
        {
            throw new IllegalArgumentException( "reference length differs from the one the entry was added with: " + indexRef );
        }
        setPostBuildProperties( archiveIndex, startMedia, endMedia );
        entry.indexRef = indexRef;
        entry.shared = shared;
    }

    /** Writes the index; the stream is flushed, not closed. */
    public synchronized void write( OutputStream out ) throws IOException
    {
        DataOutputStream data = new DataOutputStream( out );
        data.writeInt( entries.size() );
        for ( int i = 0; i < entries.size(); i++ )
        {
            ArchiveIndexEntry e = (ArchiveIndexEntry)entries.elementAt( i );
            data.writeInt( e.entryNumber );
            data.writeInt( e.resourceType );
            data.writeUTF( text( e.fileName ) );
            data.writeUTF( text( e.source ) );
            byte[] digest = e.digest == null ? new byte[0] : e.digest;
            data.writeInt( digest.length );
            data.write( digest );
            data.writeLong( e.size );
            data.writeInt( e.attributes );
            data.writeInt( e.startMediaNumber );
            data.writeInt( e.endMediaNumber );
            data.writeUTF( text( e.indexRef ) );
            data.writeBoolean( e.shared );
        }
        data.flush();
    }

    /** The entries of an index that write wrote. */
    public static ArchiveIndexEntry[] read( InputStream in ) throws IOException
    {
        DataInputStream data = new DataInputStream( in );
        ArchiveIndexEntry[] entries = new ArchiveIndexEntry[data.readInt()];
        for ( int i = 0; i < entries.length; i++ )
        {
            ArchiveIndexEntry e = new ArchiveIndexEntry();
            e.entryNumber = data.readInt();
            e.resourceType = data.readInt();
            e.fileName = data.readUTF();
            e.source = data.readUTF();
            e.digest = new byte[data.readInt()];
            data.readFully( e.digest );
            e.size = data.readLong();
            e.attributes = data.readInt();
            e.startMediaNumber = data.readInt();
            e.endMediaNumber = data.readInt();
            e.indexRef = data.readUTF();
            e.shared = data.readBoolean();
            entries[i] = e;
        }
        return entries;
    }

    private static String text( String s )
    {
        return s == null ? "" : s;
    }

    private static int utfLength( String s )
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try
        {
            new DataOutputStream( bytes ).writeUTF( text( s ) );
        }
        catch ( IOException e )
        {
            throw new IllegalArgumentException( e.getMessage() );
        }
        return bytes.size();
    }
}
