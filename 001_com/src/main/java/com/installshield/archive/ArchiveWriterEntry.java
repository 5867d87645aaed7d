package com.installshield.archive;

import java.util.Date;

/**
 * An entry as an archive stream writes it. Its type says where it goes: 0 a resource kept outside
 * the archive, 1 the application archive, 2 a resource stored under its name, 3 a resource stored
 * deflated under its content's digest. Types 2 and 3 carry the number and reference of their
 * index entry; a type 3 entry may be split over several media disks. The stream sets its date
 * once it is written.
 */
public class ArchiveWriterEntry
{
    private int entryType;
    private String id;
    private String indexRef;
    private int archiveIndex = -1;
    private int mediaNumber;
    private Date date;
    private boolean spannable;

    public ArchiveWriterEntry( int entryType, String name )
    {
        this( entryType, name, null );
    }

    public ArchiveWriterEntry( int entryType, String name, String indexRef )
    {
        this.entryType = entryType;
        this.id = name;
        this.indexRef = indexRef;
        this.spannable = entryType == 3;
    }

    public int getEntryType()
    {
        return entryType;
    }

    /** The entry's name in the archive. */
    public String getId()
    {
        return id;
    }

    public String getIndexRef()
    {
        return indexRef;
    }

    public int getArchiveIndex()
    {
        return archiveIndex;
    }

    public void setArchiveIndex( int archiveIndex )
    {
        this.archiveIndex = archiveIndex;
    }

    public int getMediaNumber()
    {
        return mediaNumber;
    }

    public void setMediaNumber( int mediaNumber )
    {
        this.mediaNumber = mediaNumber;
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate( Date date )
    {
        this.date = date;
    }

    public boolean isSpannable()
    {
        return spannable;
    }
}
