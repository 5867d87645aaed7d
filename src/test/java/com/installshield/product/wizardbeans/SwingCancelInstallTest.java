/*
 * Checks that stopping a Swing install midway, by closing the window or by pressing Cancel,
 * removes what had already been copied. Each of the two static scripts runs in turn through
 * GuiDriver with its own new temporary location. Each script starts the install, waits until the
 * README appears, prints that, then stops and confirms. The test then requires exit 0, the printed
 * line, and no README afterwards.
 */
package com.installshield.product.wizardbeans;

import static com.installshield.wizard.swing.GuiDriver.button;
import static com.installshield.wizard.swing.GuiDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.swing.GuiDriver;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Test;

public class SwingCancelInstallTest
{
    @Test
    public void closingTheWindowOrCancelDuringTheInstallRollsItBack() throws Exception
    {
        Assume.assumeFalse( GraphicsEnvironment.isHeadless() );
        for ( String script : new String[] { "closeWhileInstalling", "cancelWhileInstalling" } )
        {
            // A new directory per script, so a README left by the first run cannot hide a failure
            // in the second.
            File location = Files.createTempDirectory( "slow" ).toFile();
            String[] r = GuiDriver.run( "swingcancel", SwingCancelInstallTest.class.getName() + "#" + script,
                                        "-P", "installLocation=" + location );
            assertEquals( r[1], "0", r[0] );
            assertTrue( r[1], r[1].contains( "installed=true" ) );
            // installed=true shows the README existed before the stop, so its absence now means
            // the rollback removed it.
            assertTrue( r[1], !new File( location, "README.txt" ).exists() );
        }
    }

    /** Next, waits for the first component's files, closes the window, confirms, and finishes. */
    public static void closeWhileInstalling() throws Exception
    {
        click( button( "Next >" ) );
        // the location is known once the wizard has taken its -P options
        GuiDriver.waitFor( () -> readme().exists() );
        System.out.println( "installed=" + readme().exists() );
        Frame frame = ( (SwingWizardUI)GuiDriver.wizard.getUI() ).getFrame();
        // The closing event is posted to the event queue, so this thread returns at once and can
        // press Yes on the question that closing raises.
        EventQueue.invokeLater( () -> frame.dispatchEvent( new WindowEvent( frame, WindowEvent.WINDOW_CLOSING ) ) );
        click( button( "Yes" ) );
        click( button( "Finish" ) );
    }

    /** As closeWhileInstalling, with the Cancel button. */
    public static void cancelWhileInstalling() throws Exception
    {
        click( button( "Next >" ) );
        GuiDriver.waitFor( () -> readme().exists() );
        System.out.println( "installed=" + readme().exists() );
        click( button( "Cancel" ) );
        click( button( "Yes" ) );
        click( button( "Finish" ) );
    }

    private static File readme()
    {
        // Resolved through the running wizard's services, so the path follows the -P option given
        // to that run.
        return new File( GuiDriver.wizard.getServices().resolveString( "$P(installLocation)" ), "README.txt" );
    }
}
