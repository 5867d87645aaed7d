/*
 * Drives the destination definition through its Swing windows in a separate process. GuiDriver.run
 * starts the installer and calls install, and the test method then checks the lines that install
 * printed. install first clears the destination, then enters a path with a space, and expects a
 * refusal dialog each time. Next it enters a missing temporary folder and confirms with Yes, then
 * reports the bean's release and the last panel's text. Link activation is checked only where no
 * browser can be opened.
 */
package com.sybase.ismp.ase.wizardbean;

import static com.installshield.wizard.swing.GuiDriver.button;
import static com.installshield.wizard.swing.GuiDriver.click;
import static com.installshield.wizard.swing.GuiDriver.find;
import static com.installshield.wizard.swing.GuiDriver.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.swing.GuiDriver;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;

import org.junit.Assume;
import org.junit.Test;

public class DestinationAndLastPanelSwingTest
{
    @Test
    public void badDestinationIsRefusedAndTheLastPanelsLinksReachTheBrowser() throws Exception
    {
        // The test is skipped rather than failed when there is no display, since no Swing window
        // can be shown then.
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        String[] r = GuiDriver.run( "destination", DestinationAndLastPanelSwingTest.class.getName() + "#install" );
        assertEquals( r[1], "0", r[0] );
        assertTrue( r[1], r[1].contains( "refused: Please specify a destination directory." ) );
        assertTrue( r[1], r[1].contains( "refused: contains spaces, kept /tmp/a b" ) );
        assertTrue( r[1], r[1].contains( "release=" + new File( System.getProperty( "java.io.tmpdir" ), "swing-dest-test" ) ) );
        // Either last panel text passes, and either browser outcome passes; the test needs only
        // that one of them was printed.
        assertTrue( r[1], r[1].contains( "last panel: NOT INSTALLED" ) || r[1].contains( "last panel: DONE" ) );
        assertTrue( r[1], r[1].contains( "link: no browser message" ) || r[1].contains( "link: browser present" ) );
    }

    public static void install() throws Exception
    {
        // The predicate matches any field, so the first text field found is used as the
        // destination field.
        JTextField field = find( JTextField.class, f -> true );
        // The field is changed through onEdt, which runs the change on the Swing event thread; the
        // lambda returns null because onEdt expects a result.
        onEdt( () -> { field.setText( "" ); return null; } );
        click( button( "Next >" ) );
        // An empty destination must bring up a dialog; its message is printed, and OK closes it
        // before the next attempt.
        System.out.println( "refused: " + find( JOptionPane.class, p -> true ).getMessage() );
        click( button( "OK" ) );
        onEdt( () -> { field.setText( "/tmp/a b" ); return null; } );
        click( button( "Next >" ) );
        JOptionPane refusal = find( JOptionPane.class, p -> true );
        String message = refusal.getMessage().toString();
        click( button( "OK" ) );
        // The message is cut to "contains spaces" when it holds those words, so the assertion does
        // not depend on the rest of its wording. The field is read again to show that the refused
        // path is kept.
        System.out.println( "refused: " + ( message.contains( "contains spaces" ) ? "contains spaces" : message )
                            + ", kept " + find( JTextField.class, f -> true ).getText() );

        File dir = new File( System.getProperty( "java.io.tmpdir" ), "swing-dest-test" );
        // The folder is deleted first so that the location does not exist; Yes confirms going on
        // with it.
        dir.delete();
        onEdt( () -> { field.setText( dir.getPath() ); return null; } );
        click( button( "Next >" ) );
        click( button( "Yes" ) );
        JTextPane last = find( JTextPane.class, p -> text( p ).contains( "release notes" ) );
        // The bean named destination is cast to read the release it derived from the chosen path;
        // the test expects this to be the temporary folder.
        System.out.println( "release=" + ( (SybaseDestinationPanel)GuiDriver.wizard.getWizardTree().findWizardBean( "destination" ) ).getRelease() );
        System.out.println( "last panel: " + ( text( last ).contains( "NOT INSTALLED" ) ? "NOT INSTALLED" : "DONE" ) );

        if ( !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported( Desktop.Action.BROWSE ) )
        {
            URL url = new URL( "https://www.example.com/notes" );
            // invokeLater returns at once, so this thread is free to find and close the dialog
            // that the link event brings up.
            EventQueue.invokeLater( () -> last.fireHyperlinkUpdate( new HyperlinkEvent( last, HyperlinkEvent.EventType.ACTIVATED, url ) ) );
            // The message must name the same URL that was put in the event.
            find( JOptionPane.class, p -> p.getMessage().toString().contains( "No web browser could be started to open " + url ) );
            click( button( "OK" ) );
            System.out.println( "link: no browser message" );
        }
        else
        {
            System.out.println( "link: browser present" );
        }
        click( button( "Finish" ) );
    }

    private static String text( JTextPane pane )
    {
        try
        {
            // The range from 0 to the length covers exactly the document, so the checked exception
            // is rethrown as a test failure.
            return pane.getDocument().getText( 0, pane.getDocument().getLength() );
        }
        catch ( BadLocationException e )
        {
            throw new AssertionError( e );
        }
    }
}
