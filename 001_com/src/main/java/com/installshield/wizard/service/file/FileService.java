package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

/**
 * The file service: files, directories, named directories and partitions of the target system,
 * looked up as "fileService".
 */
public interface FileService
{
    String getSeparator() throws ServiceException;

    /** A directory the system names, e.g. "os_main", "install", "temp" or "user_home". */
    String getNamedDirectory( String name ) throws ServiceException;

    /** Throws a ServiceException, whose message says why, if name cannot name a file here. */
    void validateFileName( String name ) throws ServiceException;

    String normalizeFileName( String name ) throws ServiceException;

    /** Normalizes name and writes it with separator in place of the system's separator. */
    String normalizeFileName( String name, char separator ) throws ServiceException;

    String getParent( String name ) throws ServiceException;

    boolean fileExists( String name ) throws ServiceException;

    boolean isFile( String name ) throws ServiceException;

    boolean isDirectory( String name ) throws ServiceException;

    boolean isDirectoryWritable( String dir ) throws ServiceException;

    /**
     * The names (not paths) of the entries of dir of one kind: 0 the entries that are not
     * directories, 1 the subdirectories.
     */
    String[] getDirectoryList( String dir, int kind ) throws ServiceException;

    /** Creates dir and any missing parents. */
    void createDirectory( String dir ) throws ServiceException;

    /** Creates dir and any missing parents; returns the directories created, parents first. */
    String[] createDirectoryReturnNew( String dir ) throws ServiceException;

    void copyFile( String source, String destination, boolean overwrite ) throws ServiceException;

    void copyDirectory( String source, String destination, boolean includeSubdirectories, boolean overwrite ) throws ServiceException;

    void moveFile( String source, String destination, boolean overwrite ) throws ServiceException;

    void deleteFile( String name ) throws ServiceException;

    /** Deletes dir only if it is empty. */
    void deleteDirectory( String dir ) throws ServiceException;

    void deleteDirectory( String dir, boolean onlyIfEmpty, boolean deleteReadOnlyFiles ) throws ServiceException;

    String[] readAsciiFile( String name ) throws ServiceException;

    /** Writes lines to name, each ended by the system's line separator, replacing the file. */
    void createAsciiFile( String name, String[] lines ) throws ServiceException;

    FileAttributes getFileAttributes( String name ) throws ServiceException;

    void setFileAttributes( String name, FileAttributes attributes ) throws ServiceException;

    void setFileExecutable( String name ) throws ServiceException;

    String[] getPartitionNames() throws ServiceException;

    /** The one of partitionNames that holds path. */
    String getPartitionName( String path, String[] partitionNames ) throws ServiceException;

    /** The file system type of the partition, e.g. "ext4". */
    String getPartitionFormat( String partition ) throws ServiceException;

    /** Bytes free to this user on the partition. */
    long getPartitionFreeSpace( String partition ) throws ServiceException;

    /** Bytes free to this user on the partition that holds path. */
    long getPartitionFreeSpace( String path, long requiredBytes ) throws ServiceException;
}
