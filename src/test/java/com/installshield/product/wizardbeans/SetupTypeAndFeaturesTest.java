/*
 * Drives the setup type, feature tree and summary through the console, silent and Swing front
 * ends, and checks which feature directories end up on disk. The console and silent cases start
 * the installer in a separate JVM through WizardRun, with scripted answers on standard input and
 * options on the command line. The Swing case gives GuiDriver the name of the custom method, which
 * clicks through the panels and prints lines the test then searches for. Each case installs inside
 * the per-test folder, where the client's files must exist and the server's directory must not.
 */
package com.installshield.product.wizardbeans;

import static com.installshield.wizard.swing.GuiDriver.button;
import static com.installshield.wizard.swing.GuiDriver.click;
import static com.installshield.wizard.swing.GuiDriver.find;
import static com.installshield.wizard.swing.GuiDriver.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;
import com.installshield.wizard.swing.GuiDriver;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTree;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The setup type, feature and summary panels of the installer, as a user meets them.
 */
public class SetupTypeAndFeaturesTest
{
    /**
     * JUnit creates a new folder before each test and deletes it afterwards, so every run installs
     * into an empty location and no options file carries over between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void consoleCustomSetupWithoutTheServer() throws Exception
    {
        File location = new File( dir.getRoot(), "sybase" );
        // license; destination, create it; Custom; clear the server, continue, Next; the two
        // summaries; Finish
        File record = new File( dir.getRoot(), "options.txt" );
        // The answers go one per line in the order the comment above gives; the location is its
        // own answer, and -options-record makes the installer write the choices it took into
        // options.txt for the replay below.
        WizardRun r = WizardRun.run( null, "1\n2\ny\n1\n" + location + "\n1\n1\n3\n1\n1\n\n1\n1\n1\n3\n", "-console",
                                     "-options-record", record.getPath() );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( r.output, r.output.contains( "3. [ ] Custom: Choose the features to install." ) );
        // The client is listed checked and required; the unchecked server line comes from the menu
        // printed after the answer that clears it.
        assertTrue( r.output, r.output.contains( "[x] Open Client (required)" ) && r.output.contains( "[ ] Database Server" ) );
        String summary = r.output.substring( r.output.indexOf( "will be installed in the following location" ) );
        assertTrue( summary, summary.contains( location.getPath() ) && summary.contains( "Open Client" ) );
        // Only the text before Installing is searched for an indented server line, so only the
        // pre-install summary's feature list is judged.
        assertFalse( summary, summary.substring( 0, summary.indexOf( "Installing" ) ).contains( "    Database Server" ) );
        assertTrue( r.output, r.output.contains( "has been installed in the following location" ) );
        // isql under the client's directory is a concrete copied file, and the absent server
        // directory shows the cleared feature was not installed.
        assertTrue( new File( location, "OCS-15_0/bin/isql" ).isFile() );
        assertFalse( new File( location, "ASE-15_0" ).exists() );

        // the recorded run: the custom setup type is left empty, so the recorded features stand
        String options = new String( Files.readAllBytes( record.toPath() ) );
        // Both entries are matched with their surrounding newlines, so each must be a whole line
        // of the file, not part of a longer one.
        assertTrue( options, options.contains( "\n-W setupType.selectedSetupTypeId=\n" ) && options.contains( "\n-P server.active=false\n" ) );
        File again = new File( dir.getRoot(), "again" );
        // The replay takes the recorded options plus the license agreement and a different
        // location from the command line, so its files are kept apart from the first install's.
        r = WizardRun.run( null, "", "-silent", "-options", record.getPath(), "-W", "SybaseLicense.agreeToLicense=true", "-P", "installLocation=" + again );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( new File( again, "OCS-15_0" ).isDirectory() && !new File( again, "ASE-15_0" ).exists() );
    }

    @Test
    public void silentSetupTypeFromTheCommandLine() throws Exception
    {
        File location = new File( dir.getRoot(), "sybase" );
        WizardRun r = WizardRun.run( null, "", "-silent", "-W", "SybaseLicense.agreeToLicense=true", "-P", "installLocation=" + location,
                                     "-W", "setupType.selectedSetupTypeId=client" );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( new File( location, "OCS-15_0/bin/isql" ).isFile() );
        assertFalse( new File( location, "ASE-15_0" ).exists() );
        // The shell script written into the location must set the client's directory variable and
        // must not mention the server's variable at all.
        String sh = new String( Files.readAllBytes( new File( location, "SYBASE.sh" ).toPath() ) );
        assertTrue( sh, sh.contains( "SYBASE_OCS=\"OCS-15_0\"" ) && !sh.contains( "SYBASE_ASE" ) );
    }

    @Test
    public void swingCustomSetupWithoutTheServer() throws Exception
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        File location = new File( dir.getRoot(), "sybase" );
        // The script is named as class, hash and static method. The first element of the result is
        // compared with the exit code, and the second holds what the script printed.
        String[] r = GuiDriver.run( "setuptype", SetupTypeAndFeaturesTest.class.getName() + "#custom", "-P", "installLocation=" + location );
        assertEquals( r[1], "0", r[0] );
        // In these lines locked means a disabled check box, so the client cannot be cleared; only
        // the server's entry is expected to change after the click.
        assertTrue( r[1], r[1].contains( "before: Open Client checked locked, Database Server checked" ) );
        assertTrue( r[1], r[1].contains( "after: Open Client checked, Database Server unchecked" ) );
        assertTrue( r[1], r[1].contains( "summary: client only" ) );
        assertTrue( new File( location, "OCS-15_0/bin/isql" ).isFile() );
        assertFalse( new File( location, "ASE-15_0" ).exists() );
    }

    public static void custom() throws Exception
    {
        click( button( "Next >" ) );
        click( button( "Yes" ) );
        click( find( JRadioButton.class, b -> b.getText().equals( "Custom" ) ) );
        click( button( "Next >" ) );
        // The tree is recognised by its three rows: the root and the two features.
        JTree tree = find( JTree.class, t -> t.getRowCount() == 3 );
        System.out.println( "before: " + rows( tree ) );
        Rectangle server = onEdt( () -> tree.getRowBounds( 2 ) );
        onEdt( () -> {
            // The click is sent straight to the tree, near the left edge of row 2 and halfway down
            // it, with no press or release; the after line shows it toggled the server's check
            // box.
            tree.dispatchEvent( new MouseEvent( tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, server.x + 4, server.y + server.height / 2, 1, false ) );
            return null;
        } );
        System.out.println( "after: " + rows( tree ) );
        click( button( "Next >" ) );
        String summary = find( JTextArea.class, a -> a.getText().contains( "will be installed" ) ).getText();
        // Features are listed on lines indented by four spaces. Client without server prints a
        // short verdict; otherwise the whole summary is printed, so a failing assertion shows it.
        System.out.println( "summary: " + ( summary.contains( "    Open Client" ) && !summary.contains( "    Database Server" ) ? "client only" : summary ) );
        click( button( "Next >" ) );
        // Waiting for the completion text means Finish is clicked only after the install has
        // ended.
        find( JTextArea.class, a -> a.getText().contains( "has been installed" ) );
        click( button( "Finish" ) );
    }

    /** Each feature row as the tree draws it: its caption, whether checked, whether locked. */
    private static String rows( JTree tree ) throws Exception
    {
        return onEdt( () -> {
            StringBuffer b = new StringBuffer();
            // Row 0, the root, is skipped, so two entries result, for example the client checked
            // and locked, then the server checked.
            for ( int i = 1; i < tree.getRowCount(); i++ )
            {
                Object node = tree.getPathForRow( i ).getLastPathComponent();
                // The renderer is asked for row i as an expanded leaf, not selected and without
                // focus; its panel's first child is the check box read below.
                JPanel row = (JPanel)tree.getCellRenderer().getTreeCellRendererComponent( tree, node, false, true, true, i, false );
                JCheckBox box = (JCheckBox)row.getComponent( 0 );
                // The caption comes from the check box's accessible name with the required suffix
                // removed, so it reads the same whether or not the feature is required.
                String caption = box.getAccessibleContext().getAccessibleName().replace( " (required)", "" );
                b.append( i > 1 ? ", " : "" ).append( caption ).append( box.isSelected() ? " checked" : " unchecked" )
                 .append( box.isEnabled() ? "" : " locked" );
            }
            return b.toString();
        } );
    }
}
