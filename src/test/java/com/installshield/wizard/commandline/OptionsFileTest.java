/*
 * Checks the wizard's options files end to end on the example definition through WizardRun.run.
 * The first test generates a template, records a console install's answers, and then replays that
 * recording twice: once in the console, where the answers become the panel's defaults, and once
 * silently while recording again. The second test expects a template path that cannot be written
 * to end with exit code 1. Each test gets a fresh TemporaryFolder, so every path used here lives
 * under its root.
 */
package com.installshield.wizard.commandline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OptionsFileTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void templateRecordAndReplay() throws Exception
    {
        String template = new File( dir.getRoot(), "template.txt" ).getPath();
        // Template generation reads no answers, so the input is empty; exit code 0 means the file
        // was written.
        assertEquals( 0, WizardRun.run( WizardRun.EXAMPLE, "", "-options-template", template ).exitCode );
        String t = new String( Files.readAllBytes( new File( template ).toPath() ) );
        // The file's whole text is the failure message, so a missing line shows what was produced
        // instead.
        assertTrue( t, t.contains( "-W server.name=\"SYBASE\"" ) && t.contains( "#    4k - 4 KB pages" ) );

        // The example definition: server name MYSRV, page size 2 (4k), Next; the install directory, Next, Yes to
        // create it; Finish. The answers are recorded.
        String recorded = new File( dir.getRoot(), "recorded.txt" ).getPath();
        // installLocation is set with -P so that the example installs inside the temporary folder.
        WizardRun r = WizardRun.run( WizardRun.EXAMPLE, "MYSRV\n2\n1\n\n1\n1\n3\n", "-console", "-options-record", recorded,
                                     "-P", "installLocation=" + dir.getRoot() + "/example" );
        assertEquals( r.output, 0, r.exitCode );
        String rec = new String( Files.readAllBytes( new File( recorded ).toPath() ) );
        assertTrue( rec, rec.contains( "-W server.name=\"MYSRV\"" ) && rec.contains( "-W server.pageSize=\"4k\"" ) );

        // Replayed, the recorded answers are the panel's defaults (then Cancel, Yes), and a silent run records them again.
        r = WizardRun.run( WizardRun.EXAMPLE, "\n\n3\n1\n", "-console", "-options", recorded );
        // The replayed console shows each recorded answer in brackets as the default; page size 4k
        // appears as its menu number 2.
        assertTrue( r.output, r.output.contains( "Server name [MYSRV]" ) && r.output.contains( "[2]" ) );
        String again = new File( dir.getRoot(), "again.txt" ).getPath();
        assertEquals( 0, WizardRun.run( WizardRun.EXAMPLE, "", "-silent", "-options", recorded, "-options-record", again ).exitCode );
        // Each file's own path is removed before the comparison, so the re-recorded file must
        // match the first recording in everything else.
        assertEquals( rec.replace( recorded, "" ), new String( Files.readAllBytes( new File( again ).toPath() ) ).replace( again, "" ) );
    }

    @Test
    public void templateThatCannotBeWrittenEndsWithAnError() throws Exception
    {
        // Nothing creates the folder "missing", so writing the template into it fails.
        String template = new File( dir.getRoot(), "missing/template.txt" ).getPath();
        WizardRun r = WizardRun.run( WizardRun.EXAMPLE, "", "-options-template", template );
        assertEquals( r.output, 1, r.exitCode );
    }
}
