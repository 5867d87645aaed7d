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

    private File write( String name, String text ) throws Exception
    {
        File f = new File( dir.getRoot(), name );
        f.getParentFile().mkdirs();
        Files.write( f.toPath(), text.getBytes() );
        return f;
    }

    private String read( String name ) throws Exception
    {
        return new String( Files.readAllBytes( new File( dir.getRoot(), name ).toPath() ) ).replace( "\r", "" );
    }

    @Test
    public void copyMoveDeleteIniAndTextEdits() throws Exception
    {
        write( "a.txt", "hello\n" );
        write( "dir/x.txt", "inner\n" );
        write( "del.txt", "gone\n" );
        write( "s.ini", "[server]\nhost=h\nportnum=7\nport=5000\n[other]\nport=1\n" );
        write( "env.sh", "SYBASE=/old\nOLD_VAR=1\n" );
        String d = dir.getRoot().getPath() + File.separator;
        File options = write( "options.txt", "-W copy.source=" + d + "a.txt\n-W copy.destination=" + d + "b.txt\n"
            + "-W copyMissing.source=" + d + "missing.txt\n-W copyMissing.destination=" + d + "c.txt\n"
            + "-W moveDir.source=" + d + "dir\n-W moveDir.destination=" + d + "moved\n-W delete.source=" + d + "del.txt\n"
            + "-W iniReplace.file=" + d + "s.ini\n-W iniAdd.file=" + d + "s.ini\n-W edit.asciiFile=" + d + "env.sh\n" );

        WizardRun r = WizardRun.run( "fileactions", "", "-silent", "-options", options.getPath() );
        assertEquals( r.output, 0, r.exitCode );
        assertEquals( "hello\n", read( "b.txt" ) );
        // The missing source is logged through log4j to the wizard log, as an error.
        assertTrue( r.output, r.output.contains( "err, com.sybase.ismp.ase.wizardbean.Log4jAppender" )
                              && r.output.contains( "missing.txt" ) );
        assertFalse( new File( d + "c.txt" ).exists() );
        assertEquals( "inner\n", read( "moved/x.txt" ) );
        assertFalse( new File( d + "dir" ).exists() || new File( d + "del.txt" ).exists() );
        assertEquals( "[server]\nport=5001\nhost=h\nportnum=7\n[other]\nport=1\n[backup]\nport=5002\n", read( "s.ini" ) );
        assertEquals( "SYBASE=/opt/sybase\n#OLD_VAR=1\nexport SYBASE\n", read( "env.sh" ) );
        assertEquals( "SYBASE=/old\nOLD_VAR=1\n", read( "env.sh.bak" ) );
    }
}
