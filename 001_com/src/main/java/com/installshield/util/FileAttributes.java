package com.installshield.util;

/**
 * The access attributes of a file, as the file service reads and sets them. The value is a set
 * of flags, three for each class of user, read = 1, write = 2, execute = 4 within a class:
 * owner bits 0-2 (1, 2, 4), group bits 3-5 (8, 16, 32), others bits 6-8 (64, 128, 256).
 * So 3 is owner read/write (POSIX 600) and 75 is owner read/write, group and others read
 * (POSIX 644).
 */
public class FileAttributes
{
    private int attributes;

    public FileAttributes()
    {
    }

    public void setAttributes( int attributes )
    {
        this.attributes = attributes;
    }

    public int getAttributes()
    {
        return attributes;
    }
}
