package com.sybase.ismp.ase.wizardbean;

import static com.installshield.wizard.swing.GuiDriver.button;
import static com.installshield.wizard.swing.GuiDriver.click;
import static com.installshield.wizard.swing.GuiDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.swing.GuiDriver;
import com.installshield.wizard.swing.JFlowLabel;

import java.awt.GraphicsEnvironment;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.junit.Assume;
import org.junit.Test;

/**
 * A command run with its arguments, environment and work directory: its lines are shown in the
 * Swing progress view as they come, its bar follows the percent they tell, and its exit code and
 * lines end up in the bean.
 */
public class ExecCommandWithProgressTest
{
    @Test
    public void swingShowsTheOutputAndTheBeanKeepsExitCodeAndLines() throws Exception
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        String[] r = GuiDriver.run( "serverbuild", ExecCommandWithProgressTest.class.getName() + "#watch" );
        assertEquals( r[1], "0", r[0] );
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
        String done = find( JFlowLabel.class, l -> l.getText().startsWith( "DONE" ) ).getText();
        String lines = ( (ExecCommandWithProgress)GuiDriver.wizard.getWizardTree().getBean( "build" ) ).getErrorMessages();
        System.out.println( "after: " + done + " hello=" + lines.contains( "hello from /" ) + " two=" + lines.contains( "two" ) );
        click( button( "Finish" ) );
    }
}
