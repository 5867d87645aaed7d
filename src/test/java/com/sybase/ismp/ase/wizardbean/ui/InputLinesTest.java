/*
 * Runs a three-line console form in a child JVM through this class's main. From the answers fed
 * in, it checks that bad numbers are asked again and that the accepted values come out.
 */
package com.sybase.ismp.ase.wizardbean.ui;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class InputLinesTest
{
    /** A form of a text, a number and a choice row, asked on the console of its own JVM. */
    @Test
    public void aFormOnTheConsoleRefusesABadNumber() throws Exception
    {
        Process p = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(), "-cp",
                                        System.getProperty( "java.class.path" ), InputLinesTest.class.getName() )
            .redirectErrorStream( true ).start();
        try ( OutputStream in = p.getOutputStream() )
        {
            // Answers in order: MYSRV for the name, abc (not a number) and 80 (below 1025) for the
            // port, then 6000, then 4k for the choice row.
            in.write( "MYSRV\nabc\n80\n6000\n4k\n".getBytes() );
        }
        String out = new String( p.getInputStream().readAllBytes() );
        // waitFor with a time limit returns false if the child is still running after 30 seconds.
        assertTrue( out, p.waitFor( 30, TimeUnit.SECONDS ) );
        assertTrue( out, out.contains( "Please enter a whole number." ) && out.contains( "Port: enter a whole number from 1025 to 65535." ) );
        assertTrue( out, out.contains( "Server name=MYSRV|Port=6000|Page size=4k|" ) );
    }

    public static void main( String[] args )
    {
        // The port line accepts 1025 to 65535 and defaults to 5000.
        MultiLabelFieldForm form = new MultiLabelFieldForm( new GenericInputLine[] {
            new GenericInputLine( "Server name", "SYBASE", GenericInputLine.FIELD_SIZE_MEDIUM ),
            new IntegerInputLine( "Port", "5000", 1025, 65535, GenericInputLine.FIELD_SIZE_SMALL, '\0', null ),
            new ComboBoxInputLine( "Page size", new String[] { "2k", "4k" }, GenericInputLine.FIELD_SIZE_SMALL ) } );
        form.consoleInteraction();
        StringBuilder contents = new StringBuilder();
        for ( Properties line : form.getFormContents() )
        {
            // Each line's contents come as Properties keyed by the label and field keys, printed
            // as label=value|.
            contents.append( line.get( MultiLabelFieldForm.CONTENTS_LABEL_KEY ) ).append( '=' )
                    .append( line.get( MultiLabelFieldForm.CONTENTS_FIELD_KEY ) ).append( '|' );
        }
        System.out.println( contents );
    }
}
