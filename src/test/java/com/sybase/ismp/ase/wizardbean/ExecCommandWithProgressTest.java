/*
 * Tests the bean that runs a command with progress, in three ways. watch runs inside a Swing
 * installer process that GuiDriver.run starts for serverbuild, and prints what the window shows
 * while and after the command runs. A console run makes extracting the bundled executable fail.
 * watchExample follows the example definition's billboard and image progress renderers in Swing.
 * The GUI helpers report back only through the lines they print, so the strings they print must
 * match those the test methods look for.
 */
package com.sybase.ismp.ase.wizardbean;

import static com.installshield.wizard.swing.GuiDriver.button;
import static com.installshield.wizard.swing.GuiDriver.click;
import static com.installshield.wizard.swing.GuiDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;
import com.installshield.wizard.swing.GuiDriver;
import com.installshield.wizard.swing.JFlowLabel;
import com.installshield.wizardx.progress.BillboardProgressRendererSwingImpl;
import com.installshield.wizardx.progress.GIFProgressRendererSwingImpl;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A command run with its arguments, environment and work directory: its lines are shown in the
 * Swing progress view as they come, its bar follows the percent they tell, and its exit code and
 * lines end up in the bean.
 */
public class ExecCommandWithProgressTest
{
    /**
     * This gives each test its own folder, which the example test uses as its install location.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void swingShowsTheOutputAndTheBeanKeepsExitCodeAndLines() throws Exception
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        String[] r = GuiDriver.run( "serverbuild", ExecCommandWithProgressTest.class.getName() + "#watch" );
        assertEquals( r[1], "0", r[0] );
        // These strings must match, character for character, what watch prints.
        assertTrue( r[1], r[1].contains( "shown: title=Building bar=true at the output's 50%=true" ) );
        assertTrue( r[1], r[1].contains( "after: DONE 3 hello=true two=true" ) );
    }

    public static void watch() throws Exception
    {
        click( button( "Next >" ) );
        // shown while the command still runs (it waits 2 seconds after its lines)
        find( JTextArea.class, a -> a.getText().contains( "hello from /" ) && a.getText().contains( "two" ) );
        JProgressBar bar = find( JProgressBar.class, b -> b.getValue() >= 50 );
        System.out.println( "shown: title=" + find( JFlowLabel.class, l -> l.getText().equals( "Building" ) ).getText()
                            + " bar=" + bar.isShowing() + " at the output's 50%=" + ( bar.getValue() >= 50 && bar.getValue() < 100 ) );
        // The test expects this label to read exactly DONE 3.
        String done = find( JFlowLabel.class, l -> l.getText().startsWith( "DONE" ) ).getText();
        // The bean named build keeps the command's lines in errorMessages, including ordinary
        // output such as the hello line.
        String lines = ( (ExecCommandWithProgress)GuiDriver.wizard.getWizardTree().getBean( "build" ) ).getErrorMessages();
        System.out.println( "after: " + done + " hello=" + lines.contains( "hello from /" ) + " two=" + lines.contains( "two" ) );
        click( button( "Finish" ) );
    }

    @Test
    public void aCommandThatCannotBeMadeEndsTheStepWithAFailure() throws Exception
    {
        // the bundled executable is not in the installer: START, Next; the build fails with why; Finish
        WizardRun r = WizardRun.run( "serverbuild", "1\n3\n", "-console", "-W", "build.bundleExecutable=true",
                                     "-W", "done.description=DONE $W(build.returnValue) $W(build.errorMessages)" );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( r.output, r.output.contains( "DONE 3 cannot extract executable sh" ) );
    }

    /**
     * The example definition in Swing: the install shows a billboard image, the command (made to
     * take a while) its image and title, then the property list; the command's output is in its file.
     */
    @Test
    public void exampleShowsBillboardAndImageProgress() throws Exception
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        // this.dir is needed because the local variable of the same name hides the field.
        File dir = this.dir.getRoot();
        String[] r = GuiDriver.run( WizardRun.EXAMPLE, ExecCommandWithProgressTest.class.getName() + "#watchExample", "-P", "installLocation=" + dir,
                                    "-P", "listServers.arguments=-c,sleep 3; ASE-15_0/bin/showserver > showserver.out",
                                    "-W", "showServer.command=/bin/sh", "-W", "showServer.arguments=-c,sleep 3; echo listed" );
        assertEquals( r[1], "0", r[0] );
        assertTrue( r[1], r[1].contains( "billboard: image=true" ) );
        assertTrue( r[1], r[1].contains( "gif: Listing the running servers image=true" ) );
        // This line comes from the dialog message that watchExample prints, a property list padded
        // with dashes.
        assertTrue( r[1], r[1].contains( "example.W.connections.status---------------------true" ) );
        assertEquals( "listed\n", new String( Files.readAllBytes( new File( dir, "log/exec.out" ).toPath() ) ) );
    }

    public static void watchExample() throws Exception
    {
        // The first Next leads to the second, which starts the install.
        click( button( "Next >" ) );
        click( button( "Next >" ) );
        BillboardProgressRendererSwingImpl billboard = find( BillboardProgressRendererSwingImpl.class, b -> true );
        // An image counts as shown when a label with an icon sits inside the billboard renderer.
        System.out.println( "billboard: image=" + ( find( JLabel.class, l -> l.getIcon() != null && SwingUtilities.isDescendingFrom( l, billboard ) ) != null ) );
        GIFProgressRendererSwingImpl gif = find( GIFProgressRendererSwingImpl.class, g -> true );
        // The title label must lie inside the image renderer, so a Listing label elsewhere in the
        // window does not count.
        String title = find( JFlowLabel.class, l -> l.getText().startsWith( "Listing" ) && SwingUtilities.isDescendingFrom( l, gif ) ).getText();
        System.out.println( "gif: " + title + " image="
                            + ( find( JLabel.class, l -> l.getIcon() != null && SwingUtilities.isDescendingFrom( l, gif ) ) != null ) );
        // The property list appears as a dialog; its message is printed, then OK closes it before
        // Finish.
        System.out.println( find( JOptionPane.class, p -> true ).getMessage() );
        click( button( "OK" ) );
        click( button( "Finish" ) );
    }
}
