/*
 * Runs the "serverconfig" wizard in Swing through GuiDriver.run, giving it "class#method" for one
 * of the static driver methods here. Each driver clicks boxes and buttons, types into fields on
 * the event thread and prints what it sees. The matching test checks the exit code in r[0] and
 * looks for those printed lines in the output r[1]. All three tests are skipped, not failed, when
 * no display is available.
 */
package com.sybase.ismp.ase.wizardbean;

import static com.installshield.wizard.swing.GuiDriver.button;
import static com.installshield.wizard.swing.GuiDriver.click;
import static com.installshield.wizard.swing.GuiDriver.find;
import static com.installshield.wizard.swing.GuiDriver.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.swing.GuiDriver;
import com.sybase.ismp.ase.wizardbean.ui.SwingGenericInputLine;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerConfigSwingTest
{
    /**
     * Each test's installLocation, created fresh and deleted after the test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void chooseServersAndRefuseADatabaseLargerThanItsDevice() throws Exception
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        String[] r = GuiDriver.run( "serverconfig", ServerConfigSwingTest.class.getName() + "#configure",
                                    "-P", "installLocation=" + dir.getRoot() );
        // r[0] is the exit code as text; r[1], the captured output, is the failure message.
        assertEquals( r[1], "0", r[0] );
        assertTrue( r[1], r[1].contains( "without the database server, Backup Server enabled false selected false" ) );
        assertTrue( r[1], r[1].contains( "refused: With a 2k page size the master device must be at least 7 MB larger than the master database." ) );
        assertTrue( r[1], r[1].contains( "summary: Database Server name = SWINGASE" ) );
    }

    public static void configure() throws Exception
    {
        // Unticking Database Server and printing Backup Server's state shows whether that box
        // follows it; the test expects disabled and unselected.
        click( box( "Database Server" ) );
        System.out.println( "without the database server, Backup Server enabled " + box( "Backup Server" ).isEnabled()
                            + " selected " + box( "Backup Server" ).isSelected() );
        // The box is ticked again so the Database Server stays chosen before Next.
        click( box( "Database Server" ) );
        click( button( "Next >" ) );
        // The next panel also has a box with this label; ticking it leads to the panel with the
        // Database Server name field.
        click( box( "Database Server" ) );
        click( button( "Next >" ) );

        JTextComponent name = field( "Database Server name" );
        JTextComponent database = field( "Master database size" );
        // Swing components are changed only inside onEdt, which runs the lambda on the event
        // thread; the lambda returns null only because onEdt expects a value.
        onEdt( () -> { name.setText( "SWINGASE" ); database.setText( "40" ); return null; } );
        click( button( "Next >" ) );
        // A 40 MB master database is refused with a dialog; its message is printed for the test to
        // match.
        System.out.println( "refused: " + find( JOptionPane.class, p -> true ).getMessage() );
        click( button( "OK" ) );
        // 6 MB fits the device, so the next Next reaches the summary.
        onEdt( () -> { database.setText( "6" ); return null; } );
        click( button( "Next >" ) );

        // The summary is told apart from other tables by having more than 10 rows; row 0 holds the
        // server name and its value.
        JTable ase = find( JTable.class, t -> t.getRowCount() > 10 );
        System.out.println( "summary: " + ase.getValueAt( 0, 0 ) + " = " + ase.getValueAt( 0, 1 ) );
        click( button( "Finish" ) );
    }

    @Test
    public void aSessionCountThatIsNoWholeNumberKeepsTheTextServerPanel() throws Exception
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        // The Full-Text Search Server's custom panel is switched on by a preset, so it is among
        // the panels reached.
        String[] r = GuiDriver.run( "serverconfig", ServerConfigSwingTest.class.getName() + "#sessions", "-P", "installLocation=" + dir.getRoot(),
                                    "-W", "customServers.customConfigureTextServer=true" );
        assertEquals( r[1], "0", r[0] );
        assertTrue( r[1], r[1].contains( "refused: Full-Text Search Server: Please enter a whole number." ) );
        assertTrue( r[1], r[1].contains( "summary shown" ) );
    }

    public static void sessions() throws Exception
    {
        click( button( "Next >" ) );
        // The test waits until the wizard's current bean is customServers, so the next click acts
        // on that panel.
        GuiDriver.waitFor( () -> GuiDriver.wizard.getCurrentBean().getBeanId().equals( "customServers" ) );
        click( button( "Next >" ) );
        JTextComponent maximum = field( "Maximum sessions" );
        // 99999999999 is above Integer.MAX_VALUE (2,147,483,647), a number the panel refuses.
        onEdt( () -> { maximum.setText( "99999999999" ); return null; } );
        click( button( "Next >" ) );
        JOptionPane refusal = find( JOptionPane.class, p -> true );
        // The refusal's dialog title names the server panel, so title and message are printed
        // together.
        System.out.println( "refused: " + ( (Dialog)SwingUtilities.getWindowAncestor( refusal ) ).getTitle() + ": " + refusal.getMessage() );
        click( button( "OK" ) );
        onEdt( () -> { maximum.setText( "100" ); return null; } );
        click( button( "Next >" ) );
        // Any table with rows means the summary was reached, that is, the panel accepted 100 and
        // moved on.
        find( JTable.class, t -> t.getRowCount() > 0 );
        System.out.println( "summary shown" );
        click( button( "Finish" ) );
    }

    /** The agent's panels: a login module's properties open in a dialog of their size and keep what was typed; an emptied port keeps the agent's. */
    @Test
    public void aModulesPropertiesOpenSizedAndKeepATypedValueAndAnEmptiedPortKeepsItsValue() throws Exception
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        // The agent panels read the files copied here; the same folder is checked afterwards for
        // the flag typed in the properties dialog.
        File conf = ServerConfigTest.agentConf( dir.getRoot() );
        String[] r = GuiDriver.run( "serverconfig", ServerConfigSwingTest.class.getName() + "#agent", "-P", "installLocation=" + dir.getRoot() );
        assertEquals( r[1], "0", r[0] );
        assertTrue( r[1], r[1].contains( "properties sized true" ) );
        // 4160 is the agent's port from agent-config.xml, kept after the field was emptied.
        assertTrue( r[1], r[1].contains( "summary shown, port 4160" ) );
        assertTrue( new String( Files.readAllBytes( new File( conf, "csi.properties" ).toPath() ) ).contains( "controlFlag=required" ) );
    }

    public static void agent() throws Exception
    {
        click( button( "Next >" ) );
        GuiDriver.waitFor( () -> GuiDriver.wizard.getCurrentBean().getBeanId().equals( "customServers" ) );
        click( button( "Next >" ) );
        JTable modules = find( JTable.class, t -> true );
        // Row 0 is selected before the double-click so the properties opened are that module's.
        onEdt( () -> { modules.setRowSelectionInterval( 0, 0 ); return null; } );
        Rectangle cell = modules.getCellRect( 0, 0, true );
        // A double-click (click count 2) five pixels inside cell (0,0) is posted with invokeLater,
        // so the test thread goes on without waiting for the handler.
        EventQueue.invokeLater( () -> modules.dispatchEvent( new MouseEvent( modules, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                                                                             cell.x + 5, cell.y + 5, 2, false ) ) );
        JDialog properties = find( JDialog.class, d -> true );
        // The dialog counts as sized when its height is at least its preferred height.
        System.out.println( "properties sized " + ( properties.getHeight() >= properties.getPreferredSize().height ) );
        // The table and OK button are searched only within the properties dialog, so the wizard's
        // own table and buttons don't match.
        JTable values = find( JTable.class, t -> SwingUtilities.getWindowAncestor( t ) == properties );
        JButton ok = find( JButton.class, b -> b.getText().equals( "OK" ) && SwingUtilities.getWindowAncestor( b ) == properties );
        // a flag typed and not yet entered, then OK: a mouse press on OK takes the focus first
        onEdt( () -> { values.editCellAt( 1, 1 ); ( (JTextComponent)values.getEditorComponent() ).setText( "required" ); return null; } );
        onEdt( () -> ok.requestFocusInWindow() );
        // The 300 ms pause lets the focus change settle before the click.
        Thread.sleep( 300 );
        click( ok );
        click( button( "Next >" ) );
        JTextComponent port = field( "Port number" );
        // The port field is emptied by replacing the selected text with nothing.
        onEdt( () -> { port.selectAll(); port.replaceSelection( "" ); return null; } );
        click( button( "Next >" ) );
        // A table other than the modules list marks the summary.
        find( JTable.class, t -> t != modules );
        // The port is read from the configSelfDiscovery bean itself, not from the text field left
        // empty.
        System.out.println( "summary shown, port " + ( (ConfigSelfDiscoveryServicePanel)GuiDriver.wizard.getWizardTree().getBean( "configSelfDiscovery" ) ).getPortNumber() );
        click( button( "Finish" ) );
    }

    private static JCheckBox box( String text ) throws Exception
    {
        // Matches a check box whose text equals the label exactly.
        return find( JCheckBox.class, b -> text.equals( b.getText() ) );
    }

    private static JTextComponent field( String label ) throws Exception
    {
        // Finds the input line whose label starts with the given text, so labels with an added
        // suffix still match, and returns its input component as text.
        return (JTextComponent)find( SwingGenericInputLine.class, l -> l.getLabelText().startsWith( label ) ).getInputComponent();
    }
}
