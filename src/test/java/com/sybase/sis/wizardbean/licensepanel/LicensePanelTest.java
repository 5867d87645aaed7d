/*
 * Runs the license panel on the console and silently through WizardRun, checking exit codes and
 * output. Agreeing leads on to the next panel, and declining then confirming ends with code 1. A
 * silent run needs the agreement given on the command line or in an options file.
 */
package com.sybase.sis.wizardbean.licensepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class LicensePanelTest
{
    @Test
    public void chosenCountryLicenseIsShownAndAgreementGoesOn() throws Exception
    {
        // English, then country 2 (United States), agree, Next, Finish.
        WizardRun r = WizardRun.run( "license", "1\n2\ny\n1\n3\n", "-console" );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( r.output, r.output.contains( "2)  United States - English" ) );
        assertTrue( r.output, r.output.contains( "SAMPLE LICENSE AGREEMENT - UNITED STATES" ) );
        // No NUL character may reach the printed license.
        assertFalse( r.output, r.output.contains( "\0" ) );
        assertTrue( r.output, r.output.contains( "AFTER LICENSE" ) );
    }

    @Test
    public void decliningAndConfirmingEndsTheInstaller() throws Exception
    {
        // Answers: language 2, country 1, N to decline, then Y to confirm ending.
        WizardRun r = WizardRun.run( "license", "2\n1\nN\nY\n", "-console" );
        assertEquals( 1, r.exitCode );
        assertTrue( r.output, r.output.contains( "Deutsch" ) );
        assertFalse( r.output, r.output.contains( "AFTER LICENSE" ) );
    }

    @Test
    public void silentNeedsAgreement() throws Exception
    {
        WizardRun refused = WizardRun.run( "license", "", "-silent" );
        assertEquals( 1, refused.exitCode );
        // The refusal message names the option that gives agreement.
        assertTrue( refused.output, refused.output.contains( "-W SybaseLicense.agreeToLicense=true" ) );

        File options = File.createTempFile( "options", ".txt" );
        options.deleteOnExit();
        try ( FileWriter w = new FileWriter( options ) )
        {
            // The options file holds a comment line and the value in quotes, and both forms are
            // accepted.
            w.write( "# answers\n-W SybaseLicense.agreeToLicense=\"true\"\n" );
        }
        assertEquals( 0, WizardRun.run( "license", "", "-silent", "-options", options.getPath() ).exitCode );
        assertEquals( 0, WizardRun.run( "license", "", "-silent", "-W", "SybaseLicense.agreeToLicense=true" ).exitCode );
    }
}
