package com.installshield.wizardx.ascii;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.util.Vector;

/**
 * A text file held in memory, one entry a line, while updates change it: it is loaded and
 * written through the file service, the changes are kept for the log, and a backup
 * (file + ".bak") can be made of it first. An existing backup is replaced only when overwriting
 * is allowed, so by default the first backup, the file as it was, is kept.
 */
public class ModifyFile
{
    private AsciiFileUpdateSupport support;
    private String file = "";
    private String commentChar = "";
    private FileService fileService;
    private boolean overwriteExisting;
    private Vector lines = new Vector();
    private Vector changes = new Vector();

    public ModifyFile( AsciiFileUpdateSupport support )
    {
        this.support = support;
    }

    public AsciiFileUpdateSupport getSupport()
    {
        return support;
    }

    public String getFile()
    {
        return file;
    }

    public void setFile( String file )
    {
        this.file = file;
    }

    public String getCommentChar()
    {
        return commentChar;
    }

    public void setCommentChar( String commentChar )
    {
        this.commentChar = commentChar;
    }

    public void setFileService( FileService fileService )
    {
        this.fileService = fileService;
    }

    public void setOverwriteExisting( boolean overwriteExisting )
    {
        this.overwriteExisting = overwriteExisting;
    }

    /** Reads the file; false when there is none yet, which writeFile then creates. */
    public boolean loadFile() throws ServiceException
    {
        lines.removeAllElements();
        changes.removeAllElements();
        if ( !fileService.isFile( file ) )
        {
            return false;
        }
        String[] content = fileService.readAsciiFile( file );
        for ( int i = 0; i < content.length; i++ )
        {
            lines.addElement( content[i] );
        }
        return true;
    }

    public int getLineCount()
    {
        return lines.size();
    }

    public String getLine( int index )
    {
        return (String)lines.elementAt( index );
    }

    public void addLine( String line )
    {
        lines.addElement( line );
        changes.addElement( "added: " + line );
    }

    public void setLine( int index, String line )
    {
        changes.addElement( "changed: " + getLine( index ) + " -> " + line );
        lines.setElementAt( line, index );
    }

    public void removeLine( int index )
    {
        changes.addElement( "removed: " + getLine( index ) );
        lines.removeElementAt( index );
    }

    public void logChanges()
    {
        if ( changes.isEmpty() )
        {
            support.logEvent( this, "msg1", file + ": no change" );
        }
        for ( int i = 0; i < changes.size(); i++ )
        {
            support.logEvent( this, "msg1", file + ": " + changes.elementAt( i ) );
        }
    }

    public void backupFile() throws ServiceException
    {
        String backup = file + ".bak";
        if ( fileService.fileExists( backup ) && !overwriteExisting )
        {
            support.logEvent( this, "msg1", "keeping the existing backup " + backup );
            return;
        }
        fileService.copyFile( file, backup, true );
    }

    public void writeFile() throws ServiceException
    {
        String parent = fileService.getParent( file );
        if ( parent != null && parent.length() > 0 && !fileService.isDirectory( parent ) )
        {
            fileService.createDirectory( parent );
        }
        String[] content = new String[lines.size()];
        lines.copyInto( content );
        fileService.createAsciiFile( file, content );
    }
}
