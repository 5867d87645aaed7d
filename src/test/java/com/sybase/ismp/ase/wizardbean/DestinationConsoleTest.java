/*
 * Runs the destination definition on the console. A path containing a space must be refused, then
 * a path that does not exist yet must be reported as missing and accepted after Yes. The run must
 * end with exit code 0.
 */
package com.sybase.ismp.ase.wizardbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DestinationConsoleTest
{
    @Test
    public void badDestinationIsRefusedAndAMissingOneAcceptedAfterYes() throws Exception
    {
        // A fresh temporary parent guarantees that the sybase folder under it does not exist yet.
        File parent = Files.createTempDirectory( "dest" ).toFile();
        File good = new File( parent, "sybase" );
        // a path with a space, Next: refused; the new path, Next, Yes (the install creates it); Finish
        WizardRun r = WizardRun.run( "destination", new File( parent, "a b" ) + "\n1\n" + good + "\n1\n1\n3\n", "-console" );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( r.output, r.output.contains( "contains spaces" ) );
        assertTrue( r.output, r.output.contains( "does not exist" ) );
        // Either final text is accepted.
        assertTrue( r.output, r.output.contains( "NOT INSTALLED" ) || r.output.contains( "DONE" ) );
    }
}
