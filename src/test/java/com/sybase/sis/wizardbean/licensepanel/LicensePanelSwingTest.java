/*
 * Drives the license panel in a graphical run. Each test hands a static script method to
 * GuiDriver.run, which gives back the exit code in r[0] and the output in r[1], then checks the
 * lines the script printed. agree steps through loading a country's license, agreeing, disagreeing
 * and the placeholder choice; synthLook takes the shorter path under Nimbus.
 */
package com.sybase.sis.wizardbean.licensepanel;

import static com.installshield.wizard.swing.GuiDriver.button;
import static com.installshield.wizard.swing.GuiDriver.click;
import static com.installshield.wizard.swing.GuiDriver.find;
import static com.installshield.wizard.swing.GuiDriver.onEdt;
import static com.installshield.wizard.swing.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.swing.GuiDriver;
import com.installshield.wizard.swing.JFlowLabel;
import com.sybase.sis.util.swing.LinkLauncher;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.UIManager;

import org.junit.Assume;
import org.junit.Test;

public class LicensePanelSwingTest
{
    @Test
    public void licenseOfTheChosenCountryLoadsAndNextNeedsAgreement() throws Exception
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        String[] r = GuiDriver.run( "license", LicensePanelSwingTest.class.getName() + "#agree" );
        // r[1] is the message shown when the exit code is not 0.
        assertEquals( r[1], "0", r[0] );
        assertTrue( r[1], r[1].contains( "start: Please select a country or region agree=false next=false" ) );
        assertTrue( r[1], r[1].contains( "loaded: agree=true next=false" ) );
        assertTrue( r[1], r[1].contains( "agreed: next=true; disagreed: next=false; placeholder: agree=false next=false" ) );
        assertTrue( r[1], r[1].contains( "notes open links=true" ) );
        assertTrue( r[1], r[1].contains( "next panel: AFTER LICENSE" ) );
    }

    @Test
    public void licensePanelShowsUnderASynthSystemLook() throws Exception
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        String[] r = GuiDriver.run( "license", LicensePanelSwingTest.class.getName() + "#synthLook" );
        assertEquals( r[1], "0", r[0] );
        assertTrue( r[1], r[1].contains( "look: Nimbus" ) );
        assertTrue( r[1], r[1].contains( "next panel: AFTER LICENSE" ) );
    }

    /** The license pane built in a Synth look (Nimbus; GTK, a GNOME desktop's system look, is Synth too). */
    public static void synthLook() throws Exception
    {
        // The look is set on the event thread before OK is clicked, so the panes built afterwards
        // take the Nimbus look.
        onEdt( () -> { UIManager.setLookAndFeel( "javax.swing.plaf.nimbus.NimbusLookAndFeel" ); return null; } );
        click( button( "OK" ) );
        // The country list is told apart as the combo box with more than two items.
        JComboBox<?> countries = find( JComboBox.class, c -> c.getItemCount() > 2 );
        AbstractButton agree = find( AbstractButton.class, b -> b.getText().contains( "install location" ) );
        System.out.println( "look: " + UIManager.getLookAndFeel().getName() );
        onEdt( () -> { countries.setSelectedIndex( 2 ); return null; } );
        // Polls until agree is enabled rather than reading it right after the selection.
        waitFor( () -> agree.isEnabled() );
        click( agree );
        click( button( "Next >" ) );
        System.out.println( "next panel: " + find( JFlowLabel.class, l -> l.getText().startsWith( "AFTER" ) ).getText() );
        click( button( "Finish" ) );
    }

    public static void agree() throws Exception
    {
        click( button( "OK" ) );
        JComboBox<?> countries = find( JComboBox.class, c -> c.getItemCount() > 2 );
        AbstractButton agree = find( AbstractButton.class, b -> b.getText().contains( "install location" ) );
        AbstractButton disagree = find( AbstractButton.class, b -> b.getText().contains( "not agree" ) );
        AbstractButton next = button( "Next >" );
        // At the start the placeholder is selected, and the test expects both agree and Next to be
        // disabled.
        System.out.println( "start: " + countries.getSelectedItem() + " agree=" + agree.isEnabled() + " next=" + next.isEnabled() );

        // Index 2 is the United States; the selection is changed on the event dispatch thread,
        // where Swing components are meant to be touched.
        onEdt( () -> { countries.setSelectedIndex( 2 ); return null; } );
        waitFor( () -> agree.isEnabled() );
        // Finding a pane with the United States text shows that the chosen country's license was
        // loaded.
        find( JEditorPane.class, p -> p.getText().contains( "SAMPLE LICENSE AGREEMENT - UNITED STATES" ) );
        System.out.println( "loaded: agree=" + agree.isEnabled() + " next=" + next.isEnabled() );

        click( agree );
        // Next follows the agree and disagree buttons: it is enabled after agreeing and disabled
        // after disagreeing.
        String s = "agreed: next=" + next.isEnabled();
        click( disagree );
        s += "; disagreed: next=" + next.isEnabled();
        click( agree );
        // Going back to the placeholder at index 0 after agreeing disables both agree and Next
        // again.
        onEdt( () -> { countries.setSelectedIndex( 0 ); return null; } );
        System.out.println( s + "; placeholder: agree=" + agree.isEnabled() + " next=" + next.isEnabled() );

        JEditorPane notes = find( JEditorPane.class, p -> p.getText().contains( "Note:" ) );
        // The notes pane must carry the shared LinkLauncher listener for its links to open.
        System.out.println( "notes open links=" + Arrays.asList( notes.getHyperlinkListeners() ).contains( LinkLauncher.global ) );

        // Index 1 is another country; its license must load and be agreed to before Next leads to
        // the panel whose label starts with AFTER.
        onEdt( () -> { countries.setSelectedIndex( 1 ); return null; } );
        waitFor( () -> agree.isEnabled() );
        click( agree );
        click( next );
        System.out.println( "next panel: " + find( JFlowLabel.class, l -> l.getText().startsWith( "AFTER" ) ).getText() );
        // Finish ends the run so the exit code can be checked.
        click( button( "Finish" ) );
    }
}
