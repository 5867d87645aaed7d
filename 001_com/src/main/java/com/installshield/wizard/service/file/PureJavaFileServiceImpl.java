package com.installshield.wizard.service.file;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

/**
 * The file service done with java.io and java.nio, for any system. Partitions are the mount
 * points of the file stores (the root directories where those cannot be told), their format the
 * file store type. File attributes map onto POSIX permissions, or onto the owner's read, write
 * and execute rights where the system has no POSIX permissions.
 */
public class PureJavaFileServiceImpl extends AbstractServiceImplementor implements FileService
{
    /** The permission of each bit of a FileAttributes value, lowest bit first. */
    private static final PosixFilePermission[] PERMISSION_BITS = {
        PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_EXECUTE,
        PosixFilePermission.GROUP_READ, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_EXECUTE,
        PosixFilePermission.OTHERS_READ, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_EXECUTE };

    private static final boolean WINDOWS = File.separatorChar == '\\';

    public String getSeparator() throws ServiceException
    {
        return File.separator;
    }

    /**
     * "os_main": the system's main directory (the Windows directory, "/" elsewhere);
     * "install": where products go by default (Program Files; /opt when this user may write
     * there, else the user's home as the installer started); "temp"; "user_home".
     */
    public String getNamedDirectory( String name ) throws ServiceException
    {
        if ( name.equals( "os_main" ) )
        {
            if ( WINDOWS )
            {
                String root = System.getenv( "SystemRoot" );
                return root != null ? root : "C:\\WINDOWS";
            }
            return File.separator;
        }
        if ( name.equals( "install" ) )
        {
            if ( WINDOWS )
            {
                String programs = System.getenv( "ProgramFiles" );
                return programs != null ? programs : "C:\\Program Files";
            }
            Path opt = Paths.get( "/opt" );
            if ( Files.isDirectory( opt ) && Files.isWritable( opt ) )
            {
                return opt.toString();
            }
            return System.getProperty( "is.user.home", System.getProperty( "user.home" ) );
        }
        if ( name.equals( "temp" ) )
        {
            return normalizeFileName( System.getProperty( "java.io.tmpdir" ) );
        }
        if ( name.equals( "user_home" ) )
        {
            return System.getProperty( "user.home" );
        }
        throw new ServiceException( "Unknown named directory: " + name );
    }

    public void validateFileName( String name ) throws ServiceException
    {
        if ( name == null || name.trim().length() == 0 )
        {
            throw new ServiceException( "The file name is empty." );
        }
        toPath( name );
    }

    /** Removes ".", ".." and doubled or trailing separators, without looking at the disk. */
    public String normalizeFileName( String name ) throws ServiceException
    {
        return toPath( name ).normalize().toString();
    }

    public String normalizeFileName( String name, char separator ) throws ServiceException
    {
        return normalizeFileName( name ).replace( File.separatorChar, separator );
    }

    /** Null when name has no parent. */
    public String getParent( String name ) throws ServiceException
    {
        return new File( name ).getParent();
    }

    public boolean fileExists( String name ) throws ServiceException
    {
        return new File( name ).exists();
    }

    /** True for a regular file (not a directory, device or the like). */
    public boolean isFile( String name ) throws ServiceException
    {
        return new File( name ).isFile();
    }

    public boolean isDirectory( String name ) throws ServiceException
    {
        return new File( name ).isDirectory();
    }

    public boolean isDirectoryWritable( String dir ) throws ServiceException
    {
        Path p = toPath( dir );
        return Files.isDirectory( p ) && Files.isWritable( p );
    }

    /**
     * Kind 1 lists the subdirectories, kind 0 every other entry; a link to a directory is listed
     * as an entry, not as a directory, so walking the lists never leaves the tree. Sorted by name.
     */
    public String[] getDirectoryList( String dir, int kind ) throws ServiceException
    {
        File d = new File( dir );
        String[] names = d.list();
        if ( names == null )
        {
            throw new ServiceException( "Cannot list directory " + dir );
        }
        List<String> list = new ArrayList<String>();
        for ( int i = 0; i < names.length; i++ )
        {
            boolean isDir = Files.isDirectory( new File( d, names[i] ).toPath(), LinkOption.NOFOLLOW_LINKS );
            if ( isDir == ( kind == 1 ) )
            {
                list.add( names[i] );
            }
        }
        Collections.sort( list );
        return list.toArray( new String[list.size()] );
    }

    public void createDirectory( String dir ) throws ServiceException
    {
        createDirectoryReturnNew( dir );
    }

    /** Empty when dir is already a directory. */
    public String[] createDirectoryReturnNew( String dir ) throws ServiceException
    {
        List<File> missing = new ArrayList<File>();
        for ( File f = new File( dir ); f != null && !f.exists(); f = f.getParentFile() )
        {
            missing.add( 0, f );
        }
        if ( missing.isEmpty() && !new File( dir ).isDirectory() )
        {
            throw new ServiceException( "Cannot create directory " + dir + ": a file of that name exists" );
        }
        List<String> created = new ArrayList<String>();
        for ( int i = 0; i < missing.size(); i++ )
        {
            File f = missing.get( i );
            if ( f.mkdir() )
            {
                created.add( f.getPath() );
            }
            else if ( !f.isDirectory() )
            {
                throw new ServiceException( "Cannot create directory " + f.getPath() );
            }
        }
        return created.toArray( new String[created.size()] );
    }

    /**
     * Copies with the file's permissions and times, creating the destination's directory. An
     * existing destination is replaced only when overwrite is set; otherwise this throws.
     */
    public void copyFile( String source, String destination, boolean overwrite ) throws ServiceException
    {
        Path s = toPath( source );
        Path d = toPath( destination );
        if ( !overwrite && Files.exists( d, LinkOption.NOFOLLOW_LINKS ) )
        {
            throw new ServiceException( "Cannot copy " + source + " to " + destination + ": the destination exists" );
        }
        try
        {
            createParent( d );
            Files.copy( s, d, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES );
        }
        catch ( IOException e )
        {
            throw failure( "Cannot copy " + source + " to " + destination, e );
        }
    }

    /**
     * Makes destination a copy of the directory source (its files, and with
     * includeSubdirectories its whole tree), with the files' permissions and times. Links are
     * copied as links. Files already at the destination are replaced only when overwrite is set;
     * otherwise they are kept and the rest is copied.
     */
    public void copyDirectory( String source, String destination, boolean includeSubdirectories, final boolean overwrite ) throws ServiceException
    {
        final Path s = toPath( source );
        final Path d = toPath( destination );
        try
        {
            Files.walkFileTree( s, EnumSet.noneOf( FileVisitOption.class ), includeSubdirectories ? Integer.MAX_VALUE : 1, new SimpleFileVisitor<Path>()
            {
                public FileVisitResult preVisitDirectory( Path dir, BasicFileAttributes attrs ) throws IOException
                {
                    Files.createDirectories( d.resolve( s.relativize( dir ).toString() ) );
                    return FileVisitResult.CONTINUE;
                }

                public FileVisitResult visitFile( Path file, BasicFileAttributes attrs ) throws IOException
                {
                    if ( attrs.isDirectory() )
                    {
                        // a subdirectory below the depth limit
                        return FileVisitResult.CONTINUE;
                    }
                    Path target = d.resolve( s.relativize( file ).toString() );
                    if ( overwrite || !Files.exists( target, LinkOption.NOFOLLOW_LINKS ) )
                    {
                        Files.copy( file, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES, LinkOption.NOFOLLOW_LINKS );
                    }
                    return FileVisitResult.CONTINUE;
                }
            } );
        }
        catch ( IOException e )
        {
            throw failure( "Cannot copy " + source + " to " + destination, e );
        }
    }

    /**
     * Moves (renames, or copies and deletes across partitions), creating the destination's
     * directory. An existing destination is replaced only when overwrite is set; otherwise this
     * throws.
     */
    public void moveFile( String source, String destination, boolean overwrite ) throws ServiceException
    {
        Path s = toPath( source );
        Path d = toPath( destination );
        if ( !overwrite && Files.exists( d, LinkOption.NOFOLLOW_LINKS ) )
        {
            throw new ServiceException( "Cannot move " + source + " to " + destination + ": the destination exists" );
        }
        try
        {
            createParent( d );
            Files.move( s, d, StandardCopyOption.REPLACE_EXISTING );
        }
        catch ( IOException e )
        {
            throw failure( "Cannot move " + source + " to " + destination, e );
        }
    }

    public void deleteFile( String name ) throws ServiceException
    {
        try
        {
            Files.delete( toPath( name ) );
        }
        catch ( IOException e )
        {
            throw failure( "Cannot delete " + name, e );
        }
    }

    public void deleteDirectory( String dir ) throws ServiceException
    {
        deleteDirectory( dir, true, false );
    }

    /**
     * With onlyIfEmpty, a directory that is not empty is kept and this throws. Otherwise the
     * whole tree goes (links are removed, not followed). Without deleteReadOnlyFiles, files this
     * user may not write are kept, and so are the directories that hold them; with it, read-only
     * directories are made writable so that their entries can go.
     */
    public void deleteDirectory( String dir, boolean onlyIfEmpty, boolean deleteReadOnlyFiles ) throws ServiceException
    {
        Path p = toPath( dir );
        if ( !Files.isDirectory( p, LinkOption.NOFOLLOW_LINKS ) )
        {
            throw new ServiceException( "Cannot delete directory " + dir + ": not a directory" );
        }
        try
        {
            if ( onlyIfEmpty )
            {
                Files.delete( p );
            }
            else
            {
                deleteTree( p, deleteReadOnlyFiles );
            }
        }
        catch ( IOException e )
        {
            throw failure( "Cannot delete directory " + dir, e );
        }
    }

    public String[] readAsciiFile( String name ) throws ServiceException
    {
        try
        {
            BufferedReader in = new BufferedReader( new FileReader( name ) );
            try
            {
                List<String> lines = new ArrayList<String>();
                for ( String line = in.readLine(); line != null; line = in.readLine() )
                {
                    lines.add( line );
                }
                return lines.toArray( new String[lines.size()] );
            }
            finally
            {
                in.close();
            }
        }
        catch ( IOException e )
        {
            throw failure( "Cannot read " + name, e );
        }
    }

    public void createAsciiFile( String name, String[] lines ) throws ServiceException
    {
        try
        {
            BufferedWriter out = new BufferedWriter( new FileWriter( name ) );
            try
            {
                for ( int i = 0; i < lines.length; i++ )
                {
                    out.write( lines[i] );
                    out.newLine();
                }
            }
            finally
            {
                out.close();
            }
        }
        catch ( IOException e )
        {
            throw failure( "Cannot write " + name, e );
        }
    }

    public FileAttributes getFileAttributes( String name ) throws ServiceException
    {
        Path p = toPath( name );
        int bits = 0;
        try
        {
            Set<PosixFilePermission> perms = Files.getPosixFilePermissions( p );
            for ( int i = 0; i < PERMISSION_BITS.length; i++ )
            {
                if ( perms.contains( PERMISSION_BITS[i] ) )
                {
                    bits |= 1 << i;
                }
            }
        }
        catch ( UnsupportedOperationException e )
        {
            File f = p.toFile();
            if ( !f.exists() )
            {
                throw new ServiceException( "Cannot read the attributes of " + name + ": no such file" );
            }
            bits = ( f.canRead() ? 1 : 0 ) | ( f.canWrite() ? 2 : 0 ) | ( f.canExecute() ? 4 : 0 );
        }
        catch ( IOException e )
        {
            throw failure( "Cannot read the attributes of " + name, e );
        }
        FileAttributes attributes = new FileAttributes();
        attributes.setAttributes( bits );
        return attributes;
    }

    public void setFileAttributes( String name, FileAttributes attributes ) throws ServiceException
    {
        Path p = toPath( name );
        int bits = attributes.getAttributes();
        try
        {
            Set<PosixFilePermission> perms = EnumSet.noneOf( PosixFilePermission.class );
            for ( int i = 0; i < PERMISSION_BITS.length; i++ )
            {
                if ( ( bits & ( 1 << i ) ) != 0 )
                {
                    perms.add( PERMISSION_BITS[i] );
                }
            }
            Files.setPosixFilePermissions( p, perms );
        }
        catch ( UnsupportedOperationException e )
        {
            File f = p.toFile();
            if ( !( f.setReadable( ( bits & 1 ) != 0 ) & f.setWritable( ( bits & 2 ) != 0 ) & f.setExecutable( ( bits & 4 ) != 0 ) ) )
            {
                throw new ServiceException( "Cannot set the attributes of " + name );
            }
        }
        catch ( IOException e )
        {
            throw failure( "Cannot set the attributes of " + name, e );
        }
    }

    /** Lets the owner, and the group and others where they may read it, run the file. */
    public void setFileExecutable( String name ) throws ServiceException
    {
        Path p = toPath( name );
        try
        {
            Set<PosixFilePermission> perms = new HashSet<PosixFilePermission>( Files.getPosixFilePermissions( p ) );
            perms.add( PosixFilePermission.OWNER_EXECUTE );
            if ( perms.contains( PosixFilePermission.GROUP_READ ) )
            {
                perms.add( PosixFilePermission.GROUP_EXECUTE );
            }
            if ( perms.contains( PosixFilePermission.OTHERS_READ ) )
            {
                perms.add( PosixFilePermission.OTHERS_EXECUTE );
            }
            Files.setPosixFilePermissions( p, perms );
        }
        catch ( UnsupportedOperationException e )
        {
            if ( !p.toFile().setExecutable( true ) )
            {
                throw new ServiceException( "Cannot make " + name + " executable" );
            }
        }
        catch ( IOException e )
        {
            throw failure( "Cannot make " + name + " executable", e );
        }
    }

    /** The mount points of the file stores, or the root directories where those cannot be told. */
    public String[] getPartitionNames() throws ServiceException
    {
        Set<String> names = new LinkedHashSet<String>();
        for ( FileStore store : FileSystems.getDefault().getFileStores() )
        {
            // a store shows itself as "<mount point> (<name>)"
            String text = store.toString();
            String suffix = " (" + store.name() + ")";
            if ( text.endsWith( suffix ) && text.startsWith( File.separator ) )
            {
                names.add( text.substring( 0, text.length() - suffix.length() ) );
            }
        }
        if ( names.isEmpty() )
        {
            for ( Path root : FileSystems.getDefault().getRootDirectories() )
            {
                names.add( root.toString() );
            }
        }
        return names.toArray( new String[names.size()] );
    }

    /**
     * The deepest of partitionNames that holds path. Path need not exist; links in its existing
     * part are followed.
     */
    public String getPartitionName( String path, String[] partitionNames ) throws ServiceException
    {
        Path target = realPath( path );
        String best = null;
        int bestDepth = -1;
        for ( int i = 0; i < partitionNames.length; i++ )
        {
            Path partition;
            try
            {
                partition = Paths.get( partitionNames[i] );
            }
            catch ( InvalidPathException e )
            {
                continue;
            }
            if ( target.startsWith( partition ) && partition.getNameCount() > bestDepth )
            {
                best = partitionNames[i];
                bestDepth = partition.getNameCount();
            }
        }
        if ( best == null )
        {
            throw new ServiceException( "No partition holds " + path );
        }
        return best;
    }

    public String getPartitionFormat( String partition ) throws ServiceException
    {
        try
        {
            return Files.getFileStore( existingPart( partition ) ).type();
        }
        catch ( IOException e )
        {
            throw failure( "Cannot read the format of " + partition, e );
        }
    }

    public long getPartitionFreeSpace( String partition ) throws ServiceException
    {
        try
        {
            return Files.getFileStore( existingPart( partition ) ).getUsableSpace();
        }
        catch ( IOException e )
        {
            throw failure( "Cannot read the free space of " + partition, e );
        }
    }

    /** The free space does not depend on the bytes required; they are not needed here. */
    public long getPartitionFreeSpace( String path, long requiredBytes ) throws ServiceException
    {
        return getPartitionFreeSpace( path );
    }

    private static Path toPath( String name ) throws ServiceException
    {
        try
        {
            return Paths.get( name );
        }
        catch ( InvalidPathException e )
        {
            throw new ServiceException( "Invalid file name " + name + ": " + e.getReason() );
        }
    }

    private static ServiceException failure( String what, IOException e )
    {
        ServiceException se = new ServiceException( what + ": " + e );
        se.initCause( e );
        return se;
    }

    private static void createParent( Path p ) throws IOException
    {
        Path parent = p.toAbsolutePath().getParent();
        if ( parent != null )
        {
            Files.createDirectories( parent );
        }
    }

    /** The deepest existing directory or file on the way to name. */
    private static Path existingPart( String name ) throws ServiceException
    {
        for ( Path p = toPath( name ).toAbsolutePath().normalize(); p != null; p = p.getParent() )
        {
            if ( Files.exists( p ) )
            {
                return p;
            }
        }
        throw new ServiceException( "No part of " + name + " exists" );
    }

    /** name made absolute, with the links of its existing part followed. */
    private static Path realPath( String name ) throws ServiceException
    {
        Path abs = toPath( name ).toAbsolutePath().normalize();
        Path existing = existingPart( name );
        try
        {
            return existing.toRealPath().resolve( existing.relativize( abs ).toString() );
        }
        catch ( IOException e )
        {
            return abs;
        }
    }

    /** Returns whether p went; false when read-only files under it were kept. */
    private static boolean deleteTree( Path p, boolean deleteReadOnlyFiles ) throws IOException
    {
        if ( Files.isDirectory( p, LinkOption.NOFOLLOW_LINKS ) )
        {
            if ( deleteReadOnlyFiles && !Files.isWritable( p ) )
            {
                p.toFile().setWritable( true );
            }
            boolean all = true;
            DirectoryStream<Path> entries = Files.newDirectoryStream( p );
            try
            {
                for ( Path entry : entries )
                {
                    all &= deleteTree( entry, deleteReadOnlyFiles );
                }
            }
            finally
            {
                entries.close();
            }
            if ( all )
            {
                Files.delete( p );
            }
            return all;
        }
        if ( !deleteReadOnlyFiles && Files.isRegularFile( p, LinkOption.NOFOLLOW_LINKS ) && !Files.isWritable( p ) )
        {
            return false;
        }
        if ( WINDOWS && deleteReadOnlyFiles && Files.isRegularFile( p, LinkOption.NOFOLLOW_LINKS ) && !Files.isWritable( p ) )
        {
            p.toFile().setWritable( true );
        }
        Files.delete( p );
        return true;
    }
}
