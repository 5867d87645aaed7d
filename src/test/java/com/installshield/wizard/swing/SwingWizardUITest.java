/*
 * Runs the Swing wizard in its own JVM through GuiDriver.run, with a script method of this class
 * executing inside that JVM. The scripts navigate, chooseGerman and cancelLanguage find
 * components, click them and print lines, and the tests match those lines in the returned output.
 * Each test is skipped without a display, because the scripts need real windows. GuiDriver.find
 * waits up to 20 seconds for a component to show, so each find also waits for the panel or dialog
 * it looks for.
 */
package com.installshield.wizard.swing;

import static com.installshield.wizard.swing.GuiDriver.button;
import static com.installshield.wizard.swing.GuiDriver.click;
import static com.installshield.wizard.swing.GuiDriver.find;
import static com.installshield.wizard.swing.GuiDriver.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.util.UserInputRequest;

import java.awt.GraphicsEnvironment;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class SwingWizardUITest
{
    @Before
    public void needsDisplay()
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
    }

    @Test
    public void buttonsMoveThroughTheTreeCancelAsksAndMessagesAreDialogs() throws Exception
    {
        String[] r = GuiDriver.run( "twopanels", SwingWizardUITest.class.getName() + "#navigate" );
        // The script ends by cancelling and confirming, and the expected exit code for that is 1;
        // the output is the failure message.
        assertEquals( r[1], "1", r[0] );
        // The mnemonics printed are Back, Next and Cancel in that order, so "BNC" means each takes
        // its caption's first letter.
        assertTrue( r[1], r[1].contains( "title=Two panels mnemonics=BNC back=false" ) );
        assertTrue( r[1], r[1].contains( "second: next=false finish=true back=true" ) );
        assertTrue( r[1], r[1].contains( "after No: FIRST PANEL" ) );
        assertTrue( r[1], r[1].contains( "message shown, answer=Bl&ue" ) );
    }

    public static void navigate() throws Exception
    {
        JFrame frame = find( JFrame.class, f -> true );
        AbstractButton back = button( "< Back" );
        AbstractButton next = button( "Next >" );
        AbstractButton cancel = button( "Cancel" );
        // getMnemonic returns a key code, and the cast turns it into the printable letter.
        System.out.println( "title=" + frame.getTitle() + " mnemonics=" + (char)back.getMnemonic() + (char)next.getMnemonic()
                            + (char)cancel.getMnemonic() + " back=" + back.isEnabled() );
        find( JFlowLabel.class, l -> l.getText().startsWith( "FIRST PANEL" ) );
        click( next );
        find( JFlowLabel.class, l -> l.getText().startsWith( "SECOND PANEL" ) );
        System.out.println( "second: next=" + next.isEnabled() + " finish=" + button( "Finish" ).isEnabled() + " back=" + back.isEnabled() );
        click( back );
        find( JFlowLabel.class, l -> l.getText().startsWith( "FIRST PANEL" ) );
        // Cancel asks first, and answering No must leave the wizard on the same first panel, which
        // the next line prints.
        click( button( "Cancel" ) );
        click( button( "No" ) );
        System.out.println( "after No: " + find( JFlowLabel.class, l -> true ).getText() );

        // The message is shown from a separate thread so that this script stays free to find the
        // dialog and press OK.
        new Thread( () -> GuiDriver.wizard.getUI().displayUserMessage( "Note", "A MESSAGE", 4 ) ).start();
        find( JOptionPane.class, p -> "A MESSAGE".equals( p.getMessage() ) );
        click( button( "OK" ) );
        // The ampersand marks a mnemonic, so the button reads "Blue", while the response recorded
        // is the option string itself, "Bl&ue".
        UserInputRequest question = new UserInputRequest( "Question", "PICK ONE", 4, new String[] { "&Red", "Bl&ue" }, "&Red" );
        new Thread( () -> GuiDriver.wizard.getUI().userInputRequested( question ) ).start();
        click( button( "Blue" ) );
        System.out.println( "message shown, answer=" + question.getResponse() );
        // Cancel followed by Yes ends the wizard, which produces the exit code 1 that the test
        // checks.
        click( button( "Cancel" ) );
        click( button( "Yes" ) );
    }

    @Test
    public void languageIsChosenInADialogAndCancelKeepsTheDefault() throws Exception
    {
        // The license definition starts with a language dialog; the first run picks German and the
        // second cancels that dialog.
        String[] r = GuiDriver.run( "license", SwingWizardUITest.class.getName() + "#chooseGerman" );
        assertTrue( r[1], r[1].contains( "languages=[Deutsch, English] locale=de" ) );
        r = GuiDriver.run( "license", SwingWizardUITest.class.getName() + "#cancelLanguage" );
        assertTrue( r[1], r[1].contains( "kept=true" ) );
    }

    public static void chooseGerman() throws Exception
    {
        // The first showing combo box is taken as the language list.
        JComboBox<?> languages = find( JComboBox.class, c -> true );
        // The items are read and the selection changed on the event thread, through onEdt.
        String items = onEdt( () -> {
            String s = "[" + languages.getItemAt( 0 ) + ", " + languages.getItemAt( 1 ) + "]";
            languages.setSelectedItem( "Deutsch" );
            return s;
        } );
        click( button( "OK" ) );
        find( JFrame.class, f -> f.getTitle().equals( "License" ) );
        System.out.println( "languages=" + items + " locale=" + Locale.getDefault() );
        // The script exits the JVM itself once it has printed, instead of waiting for the wizard
        // to finish.
        System.exit( 0 );
    }

    public static void cancelLanguage() throws Exception
    {
        // The default locale is saved before Cancel, so the printed result shows whether the
        // dialog left it unchanged.
        Locale before = Locale.getDefault();
        click( button( "Cancel" ) );
        find( JFrame.class, f -> f.getTitle().equals( "License" ) );
        System.out.println( "kept=" + before.equals( Locale.getDefault() ) );
        System.exit( 0 );
    }
}
