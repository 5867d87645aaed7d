package com.installshield.archive.index;

/**
 * A run of entries of an installer archive's index that an install reads, queued on the wizard's
 * services before the install so that resources come from the right part of the archive.
 */
public class ResourceIndexRange
{
    public ResourceIndexRange()
    {
    }
}
