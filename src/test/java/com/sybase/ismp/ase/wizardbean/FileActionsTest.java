package com.sybase.ismp.ase.wizardbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.WizardRun;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileActionsTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String read( String name ) throws Exception
    {
        return new String( Files.readAllBytes( new File( dir.getRoot(), name ).toPath() ) ).replace( "\r", "" );
    }

    /**
     * The example definition: after the install, its file actions copy, edit and move what it
     * installed, and its command writes its output under log.
     */
    @Test
    public void copyMoveDeleteIniTextEditsAndCommand() throws Exception
    {
        WizardRun r = WizardRun.run( WizardRun.EXAMPLE, "", "-silent", "-P", "installLocation=" + dir.getRoot() );
        assertEquals( r.output, 0, r.exitCode );
        String cfg = new String( getClass().getResourceAsStream( "/dist/ASE-15_0/server.cfg" ).readAllBytes() );
        assertEquals( cfg, read( "ASE-15_0/server.cfg.orig" ) );
        assertEquals( cfg.replace( "number of user connections = 25\n", "" ).replace( "[General]\n", "[General]\nnumber of user connections=50\n" )
                         .replace( "max memory = 98304", "max memory = 131072" ).replace( "tcp no delay", "#tcp no delay" )
                      + "# updated by the example installer\n", read( "ASE-15_0/server.cfg" ) );
        // the edit's backup is deleted, the scripts copied, the product's command output moved
        assertFalse( new File( dir.getRoot(), "ASE-15_0/server.cfg.bak" ).exists() || new File( dir.getRoot(), "showserver.out" ).exists() );
        assertEquals( read( "ASE-15_0/bin/showserver" ), read( "backup/bin/showserver" ) );
        assertEquals( "No database server is running.\n", read( "log/showserver.out" ) );
        assertEquals( "No database server is running.\n", read( "log/exec.out" ) );
        assertEquals( "", read( "log/exec.err" ) );
    }

    /** An INI key matches by its whole name: "number of user" is added beside "number of user connections". */
    @Test
    public void iniKeyMatchesItsWholeName() throws Exception
    {
        WizardRun r = WizardRun.run( WizardRun.EXAMPLE, "", "-silent", "-P", "installLocation=" + dir.getRoot(),
                                     "-W", "connections.name=number of user" );
        assertEquals( r.output, 0, r.exitCode );
        String cfg = read( "ASE-15_0/server.cfg" );
        assertTrue( cfg, cfg.contains( "[General]\nnumber of user=50\n" ) && cfg.contains( "number of user connections = 25\n" ) );
    }
}
