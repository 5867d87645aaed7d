package com.installshield.archive;

/**
 * An entry of an archive that is merged into the archive being written: its name, the reader of
 * its bytes, and the writer that will write them (none until a filter gives one).
 */
public class ArchiveEntry
{
    private String name;
    private ResourceReader reader;
    private ResourceWriter writer;

    public ArchiveEntry( String name, ResourceReader reader )
    {
        this.name = name;
        this.reader = reader;
    }

    public String getName()
    {
        return name;
    }

    public ResourceReader getReader()
    {
        return reader;
    }

    public ResourceWriter getWriter()
    {
        return writer;
    }

    public void setWriter( ResourceWriter writer )
    {
        this.writer = writer;
    }
}
