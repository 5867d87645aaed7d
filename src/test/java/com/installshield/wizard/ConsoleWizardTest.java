/*
 * Tests the console front end by running the wizard in a separate JVM through WizardRun with
 * scripted answers, then reading its combined output and exit code. Counting how often a panel's
 * title is printed shows which panels were visited; exit 0 means finished and 1 means cancelled.
 * The last tests cover input that runs out before the wizard ends.
 */
package com.installshield.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ConsoleWizardTest
{
    @Test
    public void nextBackRedisplayAndFinish() throws Exception
    {
        // Next, Back to the first panel, Redisplay, Next, then Finish on the last panel.
        WizardRun r = WizardRun.run( "twopanels", "1\n2\n4\n1\n3\n", "-console" );
        assertEquals( r.output, 0, r.exitCode );
        String o = r.output;
        // The prompts depend on position: the first panel offers Next with default 1, and the last
        // offers Previous and Finish with default 3.
        assertTrue( o, o.contains( "Press 1 for Next, 3 to Cancel or 4 to Redisplay [1]" ) );
        assertTrue( o, o.contains( "Press 2 for Previous, 3 to Finish or 4 to Redisplay [3]" ) );
        // split with limit -1 keeps trailing empty pieces, so n occurrences give n+1 pieces. With
        // answers 1, 2, 4, 1, 3 the first panel prints at start, after Previous and on Redisplay,
        // three times; the second prints after each Next, twice.
        assertEquals( o, 3, o.split( "FIRST PANEL", -1 ).length - 1 );
        assertEquals( o, 2, o.split( "SECOND PANEL", -1 ).length - 1 );
    }

    @Test
    public void backOntoASkippedPanelStaysOnTheShownOne() throws Exception
    {
        WizardRun r = WizardRun.run( "skipped", "2\n1\n3\n", "-console" );
        assertEquals( r.output, 0, r.exitCode );
        // Previous from the first shown panel prints that panel again rather than leaving it, so
        // its title appears twice before Next reaches the second.
        assertEquals( r.output, 2, r.output.split( "FIRST PANEL", -1 ).length - 1 );
        assertTrue( r.output, r.output.contains( "SECOND PANEL" ) );
    }

    @Test
    public void invalidChoiceIsAskedAgain() throws Exception
    {
        // 7 is not on offer, so the wizard complains and reads again; 1 and 3 then finish
        // normally.
        WizardRun r = WizardRun.run( "twopanels", "7\n1\n3\n", "-console" );
        assertTrue( r.output, r.output.contains( "That is not a valid choice" ) );
        assertEquals( 0, r.exitCode );
    }

    @Test
    public void cancelAsksAndExits() throws Exception
    {
        // Cancel, No: the panel again; Cancel, Yes: the wizard ends with 1.
        WizardRun r = WizardRun.run( "twopanels", "3\n2\n3\n1\n", "-console" );
        assertEquals( r.output, 1, r.exitCode );
        assertTrue( r.output, r.output.contains( "Are you sure you want to cancel" ) );
        // The first panel prints at start and again after No; the second is never reached.
        assertEquals( r.output, 2, r.output.split( "FIRST PANEL", -1 ).length - 1 );
        assertTrue( r.output, !r.output.contains( "SECOND PANEL" ) );
    }

    @Test
    public void noInputEndsTheInstallerAsIfCancelled() throws Exception
    {
        File location = new File( Files.createTempDirectory( "install" ).toFile(), "sybase" );
        long start = System.currentTimeMillis();
        WizardRun r = WizardRun.run( null, "", "-console", "-P", "installLocation=" + location );
        assertEquals( r.output, 1, r.exitCode );
        // Well under WizardRun's 60-second limit, so empty input must cancel promptly rather than
        // wait.
        assertTrue( r.output, System.currentTimeMillis() - start < 20000 );
        assertFalse( location.exists() );
    }

    @Test
    public void answersThatEndEarlyCancelOnAPanelOrAQuestionAndFinishOnTheLast() throws Exception
    {
        File location = new File( Files.createTempDirectory( "install" ).toFile(), "sybase" );
        // language and country, but no answer to the license's question
        WizardRun r = WizardRun.run( null, "1\n2\n", "-console", "-P", "installLocation=" + location );
        assertEquals( r.output, 1, r.exitCode );
        // The license question is printed only once: at the end of input it is not asked again.
        assertEquals( r.output, 1, r.output.split( "I agree to the terms", -1 ).length - 1 );
        // up to the destination's Next: no answer whether to create it
        r = WizardRun.run( null, "1\n2\ny\n1\n" + location + "\n1\n", "-console" );
        assertEquals( r.output, 1, r.exitCode );
        assertTrue( r.output, r.output.contains( "Do you want to create it?" ) );
        assertFalse( location.exists() );
        // Next, then no answer on the last panel: Finish
        assertEquals( 0, WizardRun.run( "twopanels", "1\n", "-console" ).exitCode );
    }
}
