/*
 * Tests the AWT front end in two ways. Most tests start the installer with -awt in its own JVM
 * through GuiDriver, naming one of the static methods here as the script; the script presses
 * buttons and prints what it sees, and the test then searches that output and the install
 * location. Two tests build a silent Wizard in this JVM and exercise the splash handling and the
 * progress views directly. The nested panel classes provide a panel with an AWT view and one
 * without, and their printed lines show how the wizard treats each.
 */
package com.installshield.wizard.awt;

import static com.installshield.wizard.swing.GuiDriver.find;
import static com.installshield.wizard.swing.GuiDriver.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.util.Progress;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.swing.GuiDriver;
import com.installshield.wizardx.progress.StandardProgressRenderer;
import com.installshield.wizardx.progress.StandardProgressRendererAWTImpl;
import com.sybase.ismp.ase.wizardbean.SybaseDestinationPanel;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ResourceBundle;

import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** The AWT interface (-awt), driven as a user would in its own JVM, and its parts directly. */
public class AWTWizardUITest
{
    /**
     * Runs before each test and marks it skipped, not failed, without a display; even the in-JVM
     * tests open AWT windows.
     */
    @Before
    public void needsDisplay()
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
    }

    /**
     * The label is trimmed before comparing, so padding around it does not prevent a match.
     */
    private static Button button( String label ) throws Exception
    {
        return find( Button.class, b -> label.equals( b.getLabel().trim() ) );
    }

    private static void press( Button b ) throws Exception
    {
        // The action is posted to the event queue and this thread returns at once, so a press that
        // opens a modal question does not block the script.
        EventQueue.invokeLater( () -> b.dispatchEvent( new ActionEvent( b, ActionEvent.ACTION_PERFORMED, b.getActionCommand() ) ) );
        // Gives the handler time to run before the next lookup, though nothing checks that it has
        // finished.
        Thread.sleep( 300 );
    }

    /** A panel with an AWT view of its own. */
    public static class Shown extends WizardPanel
    {
    }

    /**
     * AWT view for Shown, adding nothing to the default panel view.
     */
    public static class ShownAWTImpl extends DefaultAWTWizardPanelImpl
    {
    }

    /** A panel without an AWT view; it tells what the wizard does with it. */
    public static class Unshown extends WizardPanel
    {
        public boolean queryEnter( WizardBeanEvent event )
        {
            // The navigate test requires that this line never appears.
            System.out.println( "unshown entered" );
            return true;
        }

        public void execute( WizardBeanEvent event )
        {
            // The navigate test expects exactly one such line, with a null interface.
            System.out.println( "unshown executed, interface=" + event.getUserInterface() );
        }
    }

    @Test
    public void withoutAgreementTheWizardEndsWithTheLicenseMessageAndInstallsNothing() throws Exception
    {
        File location = new File( Files.createTempDirectory( "install" ).toFile(), "sybase" );
        // No agreement is given, so the run must end with 1 and print the message stored under
        // agree_license_missing in the license panel's bundle.
        String[] r = GuiDriver.run( null, AWTWizardUITest.class.getName() + "#refused", "-awt", "-P", "installLocation=" + location );
        assertEquals( r[1], "1", r[0] );
        String missing = ResourceBundle.getBundle( "com/sybase/sis/lang/SybaseLicensePanel" ).getString( "agree_license_missing" );
        assertTrue( r[1], r[1].contains( "message: " + missing ) );
        // A refused license must leave the location uncreated.
        assertFalse( location.exists() );
    }

    public static void refused() throws Exception
    {
        // The refusal shows as a label mentioning agreeToLicense; its text is printed for
        // comparison with the bundle's.
        System.out.println( "message: " + find( FlowLabel.class, l -> l.getText().contains( "agreeToLicense" ) ).getText() );
        press( button( "OK" ) );
    }

    @Test
    public void withAgreementTheDestinationComesFirstAndTheProductInstalls() throws Exception
    {
        File location = new File( Files.createTempDirectory( "install" ).toFile(), "sybase" );
        String[] r = GuiDriver.run( null, AWTWizardUITest.class.getName() + "#agreed", "-awt", "-W", "SybaseLicense.agreeToLicense=true",
                                    "-P", "installLocation=" + location );
        assertEquals( r[1], "0", r[0] );
        // The field must show the -P location, and Back must be disabled because the destination
        // is the first panel the script meets.
        assertTrue( r[1], r[1].contains( "destination: " + location + " back=false" ) );
        assertTrue( new File( location, "README.txt" ).isFile() );
        // Besides the README, an uninstaller jar must be written under _uninst.
        assertTrue( new File( location, "_uninst/uninstall.jar" ).isFile() );
    }

    public static void agreed() throws Exception
    {
        // The first text field found is taken as the destination's.
        JTextField field = find( JTextField.class, f -> true );
        System.out.println( "destination: " + field.getText() + " back=" + button( "< Back" ).isEnabled() );
        press( button( "Next >" ) );
        press( button( "Yes" ) );
    }

    @Test
    public void cancelDuringTheInstallRollsItBackAndEndsTheWizard() throws Exception
    {
        File location = Files.createTempDirectory( "install" ).toFile();
        String[] r = GuiDriver.run( "awtcancel", AWTWizardUITest.class.getName() + "#cancelInstall", "-awt", "-W",
                                    "SybaseLicense.agreeToLicense=true", "-P", "installLocation=" + location );
        // Cancelling the install must end the run with 1.
        assertEquals( r[1], "1", r[0] );
        // installed=true shows the README existed before Cancel, so its absence afterwards means
        // it was removed.
        assertTrue( r[1], r[1].contains( "installed=true" ) );
        // rolled back, and the server builds after the install did not run
        assertFalse( r[1], new File( location, "README.txt" ).exists() || new File( location, "ase.rs" ).exists() );
    }

    public static void cancelInstall() throws Exception
    {
        press( button( "Next >" ) );
        // Resolved through the wizard's services, so it follows the -P option of that run.
        File readme = new File( GuiDriver.wizard.getServices().resolveString( "$P(installLocation)" ), "README.txt" );
        // Cancel is pressed only once the first file exists, so the rollback has something to
        // undo.
        GuiDriver.waitFor( () -> readme.exists() );
        System.out.println( "installed=" + readme.exists() );
        press( button( "Cancel" ) );
        press( button( "Yes" ) );
    }

    @Test
    public void splashThenButtonsMoveThroughTheShownPanelsAndCancelAsks() throws Exception
    {
        String[] r = GuiDriver.run( "awtpanels", AWTWizardUITest.class.getName() + "#navigate", "-awt" );
        // The run ends with Cancel and Yes, so 1 is expected even though every panel was shown.
        assertEquals( r[1], "1", r[0] );
        assertTrue( r[1], r[1].contains( "splash 400x240 centred=true" ) );
        assertTrue( r[1], r[1].contains( "first: back=false next=true" ) );
        assertTrue( r[1], r[1].contains( "second: next=false finish=true back=true" ) );
        assertTrue( r[1], r[1].contains( "after No: FIRST PANEL" ) );
        // the panel without a view, between them, is only executed, once, with no interface
        assertFalse( r[1], r[1].contains( "unshown entered" ) );
        // split with limit -1 gives one more piece than occurrences, so exactly one line yields
        // two pieces.
        assertEquals( r[1], 1, r[1].split( "unshown executed, interface=null", -1 ).length - 1 );
    }

    public static void navigate() throws Exception
    {
        // The splash is looked up while it is still shown, before the first panel.
        Window splash = find( AWTWizardUI.SplashWindow.class, w -> true );
        // Centred means the left edge sits at half the free width, e.g. a 1280-wide screen and a
        // 400-wide splash give 440.
        int left = ( Toolkit.getDefaultToolkit().getScreenSize().width - splash.getWidth() ) / 2;
        System.out.println( "splash " + splash.getWidth() + "x" + splash.getHeight() + " centred=" + ( splash.getX() == left ) );
        find( FlowLabel.class, l -> l.getText().startsWith( "FIRST PANEL" ) );
        // The same Button objects are reused after the panel changes, so these buttons persist
        // while the panels behind them change.
        Button back = button( "< Back" );
        Button next = button( "Next >" );
        System.out.println( "first: back=" + back.isEnabled() + " next=" + next.isEnabled() );
        press( next );
        find( FlowLabel.class, l -> l.getText().startsWith( "SECOND PANEL" ) );
        // On the last panel Next is disabled and a separate Finish button is enabled.
        System.out.println( "second: next=" + next.isEnabled() + " finish=" + button( "Finish" ).isEnabled() + " back=" + back.isEnabled() );
        press( back );
        find( FlowLabel.class, l -> l.getText().startsWith( "FIRST PANEL" ) );
        press( button( "Cancel" ) );
        press( button( "No" ) );
        // The first non-empty label is printed; the test expects the first panel's text, which
        // shows No kept the wizard there.
        System.out.println( "after No: " + find( FlowLabel.class, l -> l.getText().length() > 0 ).getText() );
        press( button( "Cancel" ) );
        press( button( "Yes" ) );
    }

    @Test
    public void aMissingSplashImageIsLoggedAndTheWizardGoesOn() throws Exception
    {
        // A silent wizard supplies services and the log without a UI of its own; the log goes to a
        // byte buffer so it can be searched.
        Wizard wizard = new Wizard( new String[] { "-silent" } );
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        wizard.getServices().getWizardLog().setOutput( new PrintStream( log, true ) );
        // Only the splash image path changes, to one that cannot be found.
        DefaultAWTWizardUI ui = new DefaultAWTWizardUI()
        {
            public String getSplashImage()
            {
                return "/no/such/splash.gif";
            }
        };
        long start = System.currentTimeMillis();
        ui.initialize( wizard );
        ui.waitForSplash();
        // The duration is in seconds, hence the factor of 1000; the wait must last that long even
        // though no image was shown.
        assertTrue( System.currentTimeMillis() - start >= 1000 * ui.getSplashDuration() );
        assertTrue( ui.isInitialized() );
        // After the failure the splash reports disabled, and no splash window may be left showing.
        assertFalse( ui.isSplashEnabled() );
        for ( Window w : Window.getWindows() )
        {
            assertFalse( w instanceof AWTWizardUI.SplashWindow && w.isShowing() );
        }
        // The log must carry the err tag with the splash controller's class name, and the missing
        // path.
        assertTrue( log.toString(), log.toString().contains( "err, com.installshield.wizard.awt.SplashScreenController" )
                                    && log.toString().contains( "/no/such/splash.gif" ) );
        ui.shutdown();
    }

    @Test
    public void destinationRefusesABadDirectoryTakesAGoodOneAndAltDFocusesIt() throws Exception
    {
        File dir = new File( System.getProperty( "java.io.tmpdir" ), "awt-dest-test" );
        // Removed first so the wizard finds it absent; delete does nothing if it is missing or not
        // empty.
        dir.delete();
        String[] r = GuiDriver.run( "destination", AWTWizardUITest.class.getName() + "#destination", "-awt" );
        assertEquals( r[1], "0", r[0] );
        // The space must cause a refusal, with the bad text left in the field.
        assertTrue( r[1], r[1].contains( "refused: contains spaces, kept /tmp/a b" ) );
        assertTrue( r[1], r[1].contains( "Alt+D from Next: focus in the field" ) );
        assertTrue( r[1], r[1].contains( "release=" + dir ) );
    }

    public static void destination() throws Exception
    {
        JTextField field = find( JTextField.class, f -> true );
        // Set on the event thread; the space is what makes this path bad.
        onEdt( () -> { field.setText( "/tmp/a b" ); return null; } );
        press( button( "Next >" ) );
        FlowLabel message = find( FlowLabel.class, l -> l.getText().contains( "/tmp/a b" ) );
        press( button( "OK" ) );
        // Only the phrase contains spaces is printed when present, so the test need not match the
        // full message.
        System.out.println( "refused: " + ( message.getText().contains( "contains spaces" ) ? "contains spaces" : message.getText() )
                            + ", kept " + field.getText() );

        Button next = button( "Next >" );
        // Next may still be disabled as the message closes. Focus is requested only once Next is
        // enabled, and keys are sent only once Next really owns focus.
        GuiDriver.waitFor( () -> next.isEnabled() );
        onEdt( () -> { next.requestFocus(); return null; } );
        GuiDriver.waitFor( () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == next );
        // Robot sends real key events through the system, 100 ms apart, so the mnemonic is handled
        // as a typed Alt+D would be.
        Robot robot = new Robot();
        robot.setAutoDelay( 100 );
        robot.keyPress( KeyEvent.VK_ALT );
        robot.keyPress( KeyEvent.VK_D );
        robot.keyRelease( KeyEvent.VK_D );
        robot.keyRelease( KeyEvent.VK_ALT );
        GuiDriver.waitFor( () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == field );
        // Reports the actual focus owner if it is not the field, so a failure shows where focus
        // went.
        System.out.println( "Alt+D from Next: " + ( KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == field
                                                    ? "focus in the field" : "focus on " + KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() ) );

        File dir = new File( System.getProperty( "java.io.tmpdir" ), "awt-dest-test" );
        // A valid directory without spaces, removed by the test beforehand.
        onEdt( () -> { field.setText( dir.getPath() ); return null; } );
        press( next );
        Button yes = button( "Yes" );
        // Read while the question after Next is still open, so the release shows the value taken
        // from the field at Next.
        System.out.println( "release=" + ( (SybaseDestinationPanel)GuiDriver.wizard.getWizardTree().findWizardBean( "destination" ) ).getRelease() );
        press( yes );
    }

    @Test
    public void progressViewsShowDescriptionDetailAndPercent() throws Exception
    {
        // A silent wizard gives the renderers their services; the Progress stub returns fixed
        // values, among them 40 percent.
        Wizard wizard = new Wizard( new String[] { "-silent" } );
        Progress progress = new Progress()
        {
            public String getTitle() { return "Install"; }
            public String getStatusDescription() { return "Copying"; }
            public String getStatusDetail() { return "a.jar"; }
            public String getLastMessage() { return ""; }
            public int getPercentComplete() { return 40; }
            public boolean getRedisplayProgress() { return false; }
            public void setRedisplayProgress( boolean redisplay ) { }
        };
        Frame frame = new Frame();
        // AWT components take their font from their container when none is set, so this font gives
        // the labels something to derive bold from.
        frame.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );

        StandardProgressRendererAWTImpl standard = new StandardProgressRendererAWTImpl();
        StandardProgressRenderer renderer = new StandardProgressRenderer();
        // The colour is given by name; the bar must end up Color.red.
        renderer.setProgressForeground( "red" );
        standard.setProgressRenderer( renderer, wizard );
        frame.add( standard );
        // Called in the order initialize, startProgress, updateProgress, after the view is already
        // in the frame.
        standard.initialize();
        standard.startProgress();
        standard.updateProgress( progress );
        // Children are fetched by position: 0 the bold description, 2 the detail, 4 the bar, so
        // any change in the view's layout order breaks these casts.
        FlowLabel caption = (FlowLabel)standard.getComponent( 0 );
        ISProgressBar bar = (ISProgressBar)standard.getComponent( 4 );
        assertEquals( "Copying", caption.getText() );
        assertTrue( caption.getFont().isBold() );
        assertEquals( "a.jar", ( (FlowLabel)standard.getComponent( 2 ) ).getText() );
        assertEquals( 40, bar.getProgress() );
        assertEquals( java.awt.Color.red, bar.getForeground() );

        DefaultProgressRendererAWTImpl plain = new DefaultProgressRendererAWTImpl();
        plain.setProgressRenderer( new ProgressRenderer(), wizard );
        // The standard view is removed before the plain one takes its place in the same frame.
        frame.removeAll();
        frame.add( plain );
        plain.initialize();
        plain.startProgress();
        plain.updateProgress( progress );
        // The plain view shows description and detail in one label inside its second child, joined
        // by a line break.
        FlowLabel text = (FlowLabel)( (java.awt.Container)plain.getComponent( 1 ) ).getComponent( 0 );
        assertEquals( "Copying\na.jar", text.getText() );
        frame.dispose();
    }

    @Test
    public void theFontOptionSetsTheFramesFont() throws Exception
    {
        String name = null;
        for ( Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts() )
        {
            // canDisplayUpTo returns -1 when every character can be drawn; the first font that
            // draws the phrase in plain and bold at 12 points is used.
            if ( new Font( f.getFontName(), Font.PLAIN, 12 ).canDisplayUpTo( "Install directory" ) == -1
                 && new Font( f.getFontName(), Font.BOLD, 12 ).canDisplayUpTo( "Install directory" ) == -1 )
            {
                name = f.getFontName();
                break;
            }
        }
        // Skipped when no installed font qualifies.
        Assume.assumeTrue( "no font", name != null );
        String[] r = GuiDriver.run( "awtfont", AWTWizardUITest.class.getName() + "#font", "-awt", "-font", name );
        // Only the printed font line is checked, not the exit code.
        assertTrue( r[1], r[1].contains( "frame font=" + name + " 12" ) );
    }

    public static void font() throws Exception
    {
        // Waiting for the only panel ensures the frame exists with its font applied.
        find( FlowLabel.class, l -> l.getText().equals( "ONLY PANEL" ) );
        Frame frame = find( Frame.class, f -> f.getTitle().equals( "Font" ) );
        System.out.println( "frame font=" + frame.getFont().getName() + " " + frame.getFont().getSize() );
        // Ends the JVM with 0 at once instead of finishing the wizard through its buttons.
        System.exit( 0 );
    }
}
