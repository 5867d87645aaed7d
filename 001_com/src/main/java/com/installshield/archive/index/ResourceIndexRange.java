package com.installshield.archive.index;

/**
 * A run of entries of an installer archive's index that an install reads, queued on the wizard's
 * services before the install so that resources come from the right part of the archive: the
 * first and last entry numbers, and the first and last media disks they lie on (0 when the
 * index does not say).
 */
public class ResourceIndexRange
{
    public int startEntry;
    public int endEntry;
    public int startMediaNumber;
    public int endMediaNumber;

    public ResourceIndexRange()
    {
    }

    public ResourceIndexRange( int startEntry, int endEntry, int startMediaNumber, int endMediaNumber )
    {
        this.startEntry = startEntry;
        this.endEntry = endEntry;
        this.startMediaNumber = startMediaNumber;
        this.endMediaNumber = endMediaNumber;
    }
}
