package com.installshield.archive.index;

/**
 * One resource of an installer archive's index: its number in the index, what kind of resource
 * it is (0 stored under its own name, 1 stored under its content's digest, 2 kept outside the
 * archive in its source), its name, and where the build put it. The media numbers are 0 until
 * the build has placed the resource; a shared entry's bytes are those of another entry with the
 * same reference.
 */
public class ArchiveIndexEntry
{
    public int entryNumber;
    public int resourceType;
    public String fileName;
    public String source;
    public byte[] digest;
    public long size;
    public int attributes;
    public int startMediaNumber;
    public int endMediaNumber;
    public String indexRef;
    public boolean shared;

    public ArchiveIndexEntry()
    {
    }
}
