/*
 * Registers one command-line option that takes exactly one argument, the path of the options file
 * to write. For template type 1 the file is written at once and the wizard exits with a status
 * that reflects whether the write failed; any other type defers the write to a JVM shutdown hook.
 * write puts a fixed header first, then has addEntries walk the wizard tree depth-first from the
 * root, each bean's entries before those of its children. An entry's documentation is parsed as
 * XML through OptionsTextParser, or wrapped by breakupString when parsing fails.
 */
package com.installshield.wizard.commandline;

import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.file.FileService;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Writes an options file from the options entries of every bean of the wizard tree, as its
 * command-line option asks: a template (type 1, e.g. -options-template FILE) is written at once
 * and the wizard ends; the answers of a run (type 2, e.g. -options-record FILE) are written
 * when the installer ends, and the file replays them with -options. An entry's documentation
 * may hold the markup that OptionsTextParser formats.
 */
public class GenerateOptionsTemplate extends CommandLineBean
{
    /**
     * Frames the file's header and the heading of each entry.
     */
    private static final String RULE = "###############################################################################";

    private String optionName = "options-template";
    private int templateType = 1;
    /**
     * Set by write when the file service throws; only the type 1 path reads it, to choose the exit
     * status.
     */
    private boolean writeFailed = false;

    public String getOptionName()
    {
        return optionName;
    }

    public void setOptionName( String optionName )
    {
        this.optionName = optionName;
    }

    /** 1 a template of the options, 2 the values of this run. */
    public int getTemplateType()
    {
        return templateType;
    }

    public void setTemplateType( int templateType )
    {
        this.templateType = templateType;
    }

    public CommandLineOption getOption()
    {
        return new CommandLineOption( optionName );
    }

    public boolean execute( final Wizard wizard, final String[] args )
    {
        // Any other count, none or several, ends the wizard with status 1 and the usage message;
        // false means the option was not handled.
        if ( args.length != 1 )
        {
            wizard.exit( 1, "-" + optionName + " takes one argument, the options file to write" );
            return false;
        }
        // Only the value 1 writes at once; every other value, 2 included, is treated as a run
        // record and deferred.
        if ( templateType == 1 )
        {
            write( wizard, args[0] );
            wizard.exit( writeFailed ? 1 : 0 );
        }
        else
        {
            // The hook runs on its own thread when the JVM shuts down, so the entries read then
            // carry the values the run ended with; args is final for this capture.
            Runtime.getRuntime().addShutdownHook( new Thread()
            {
                public void run()
                {
                    write( wizard, args[0] );
                }
            } );
        }
        return true;
    }

    private void write( Wizard wizard, String file )
    {
        Vector lines = new Vector();
        lines.addElement( RULE );
        lines.addElement( "#" );
        lines.addElement( "# " + wizard.getTitle() + ( templateType == 1 ? ": options file template" : ": options of a run" ) );
        lines.addElement( "#" );
        lines.addElement( "# Give this file to the installer with -options \"" + file + "\" (with -silent to" );
        lines.addElement( "# install without a user interface). Lines starting with # are comments." );
        lines.addElement( "#" );
        lines.addElement( RULE );
        WizardTree tree = wizard.getWizardTree();
        // Starts the pre-order walk at the root; the header lines are already in place, so entries
        // follow them in tree order.
        addEntries( wizard, tree, tree.getRoot(), lines );
        String[] content = new String[lines.size()];
        lines.copyInto( content );
        try
        {
            ( (FileService)wizard.getServices().getService( "fileService" ) ).createAsciiFile( file, content );
        }
        catch ( Exception e )
        {
            writeFailed = true;
            System.err.println( "cannot write options file " + file + ": " + e.getMessage() );
        }
    }

    private void addEntries( Wizard wizard, WizardTree tree, WizardBean bean, Vector lines )
    {
        // Stays null when the bean throws a RuntimeException; that bean adds no entries, but its
        // children are still visited below.
        OptionsTemplateEntry[] entries = null;
        try
        {
            entries = bean.getOptionsTemplateEntries( templateType );
        }
        catch ( RuntimeException e )
        {
            wizard.getServices().logEvent( this, "err", e );
        }
        for ( int i = 0; entries != null && i < entries.length; i++ )
        {
            // Each entry is two blank lines, a ruled heading with its title, the documentation
            // with "# " in front (a bare "#" for an empty line), two blank lines and then the
            // value.
            lines.addElement( "" );
            lines.addElement( "" );
            lines.addElement( RULE );
            lines.addElement( "#" );
            lines.addElement( "# " + entries[i].getTitle() );
            lines.addElement( "#" );
            String[] doc = formatDocumentation( entries[i].getDocumentation() );
            for ( int j = 0; j < doc.length; j++ )
            {
                lines.addElement( doc[j].length() > 0 ? "# " + doc[j] : "#" );
            }
            lines.addElement( "#" );
            lines.addElement( "" );
            lines.addElement( "" );
            // The value is split at CR and LF; StringTokenizer skips empty tokens, so blank lines
            // inside a value are dropped.
            for ( StringTokenizer t = new StringTokenizer( entries[i].getValue(), "\r\n" ); t.hasMoreTokens(); )
            {
                lines.addElement( t.nextToken() );
            }
        }
        // Children come after the bean's own entries, so a parent's options come before those of
        // its descendants.
        for ( Enumeration e = tree.children( bean ); e.hasMoreElements(); )
        {
            addEntries( wizard, tree, (WizardBean)e.nextElement(), lines );
        }
    }

    /** The documentation as wrapped lines; text that is not well-formed markup is wrapped as it is. */
    private String[] formatDocumentation( String doc )
    {
        if ( doc == null )
        {
            return new String[0];
        }
        try
        {
            // The text gets a single <doc> root, so plain text or several sibling elements still
            // parse as one document.
            OptionsTextParser parser = new OptionsTextParser( this );
            SAXParserFactory.newInstance().newSAXParser().parse( new InputSource( new StringReader( "<doc>" + doc + "</doc>" ) ), parser );
            return parser.getText();
        }
        catch ( Exception e )
        {
            // Any failure, such as malformed markup, falls back to plain wrapping at 78 columns;
            // with "# " in front, a line is at most 80 characters.
            return breakupString( doc, 78 );
        }
    }

    /** The words of text in lines of at most width characters; a longer word stands alone. */
    String[] breakupString( String text, int width )
    {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        for ( StringTokenizer t = new StringTokenizer( text ); t.hasMoreTokens(); )
        {
            String word = t.nextToken();
            // The + 1 counts the joining blank: with width 78, a 75-character line and a 3-word
            // take 79 and break, while a 74-character line takes 78 and the word joins it.
            if ( line.length() > 0 && line.length() + 1 + word.length() > width )
            {
                lines.addElement( line.toString() );
                line.setLength( 0 );
            }
            line.append( line.length() > 0 ? " " : "" ).append( word );
        }
        // Empty or all-blank text gives an empty array.
        if ( line.length() > 0 )
        {
            lines.addElement( line.toString() );
        }
        String[] s = new String[lines.size()];
        lines.copyInto( s );
        return s;
    }
}
