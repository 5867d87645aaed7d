package com.sybase.ismp.ase.productbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardRun;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer's product actions and product conditions, installed from the demo product in
 * the test folder productbeans; each test installs only some of its features.
 */
public class ProductBeansTest
{
    private static final String[] FEATURES = { "scripts", "variables", "failing", "canceling", "actions" };

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void environmentScriptsSetAddAndUnsetOneVariable() throws Exception
    {
        String[] r = install( "scripts", "", "-silent" );
        assertEquals( r[1], "0", r[0] );
        String home = dir.getRoot().getPath();
        // SET is taken out again by UNSET of the same value; ADD stays. $(COMPID) is the component's
        // name, $(VERSION) its version.
        assertEquals( "#!/bin/sh\nDEMO_HOME=\"" + home + "/2.0.1.0\":$DEMO_HOME\nexport DEMO_HOME\n", read( "SYBASE.sh" ) );
        assertEquals( "#!/bin/csh\nif ( $?DEMO_HOME == \"0\" ) then\n    setenv DEMO_HOME \"\"\nendif\nsetenv DEMO_HOME " + home
                      + "/2.0.1.0:$DEMO_HOME\n", read( "SYBASE.csh" ) );
        assertEquals( "DEMO_HOME=" + home + "/DEMO\nDEMO_HOME=" + home + "/2.0.1.0:$DEMO_HOME\n", read( "SYBASE.env" ) );

        // installed again over it, each line is there once
        String sh = read( "SYBASE.sh" );
        r = install( "scripts", "", "-silent" );
        assertEquals( r[1], "0", r[0] );
        assertEquals( sh, read( "SYBASE.sh" ) );
        assertEquals( "DEMO_HOME=" + home + "/DEMO\nDEMO_HOME=" + home + "/2.0.1.0:$DEMO_HOME\n", read( "SYBASE.env" ) );
    }

    @Test
    public void environmentVariablesKeptInTheProfileAndRestoredWhenTheInstallFails() throws Exception
    {
        String home = dir.getRoot().getPath();
        String[] r = install( "variables", "", "-silent" );
        assertEquals( r[1], "0", r[0] );
        String profile = read( ".profile" );
        assertTrue( profile, profile.contains( "\nDEMO_PATH=\"" + home + "/bin:/usr/demo:/opt/x\"\nexport DEMO_PATH\n" ) );
        assertTrue( profile, profile.contains( "\nDEMO_LIST=\"a:b\"\nexport DEMO_LIST\n" ) );

        // the failing component's prepend is undone with the value saved before it
        assertTrue( new File( dir.getRoot(), ".profile" ).delete() );
        // the install location is not empty now: Next, Yes to install into it; Finish
        r = install( "failing", dir.getRoot() + "\n1\n1\n3\n", "-console" );
        assertTrue( read( ".profile" ).contains( "\nDEMO_PATH=\"/usr/demo:/opt/x\"\nexport DEMO_PATH\n" ) );
        assertTrue( r[1], r[1].contains( "The installation of Demo Product did not complete successfully.\n\n"
                                         + "   The failing component could not be installed." ) );
        assertTrue( r[1], r[1].contains( "Press 3 to Finish or 4 to Redisplay" ) );
    }

    @Test
    public void profileWithNonAsciiTextKeepsItsLinesAndGetsTheVariables() throws Exception
    {
        String home = dir.getRoot().getPath();
        String mine = "# Réglages de l'utilisateur: éàüö\nexport EDITOR=vi\n";
        Files.write( new File( dir.getRoot(), ".profile" ).toPath(), mine.getBytes( "UTF-8" ) );
        List<String> args = new ArrayList<>( Arrays.asList( "-silent", "-P", "installLocation=" + home ) );
        for ( String f : FEATURES )
        {
            args.addAll( Arrays.asList( "-P", f + ".active=" + f.equals( "variables" ) ) );
        }
        String[] r = run( "productbeans", dir.getRoot(), Map.of( "DEMO_PATH", "/usr/demo:/opt/x", "DEMO_LIST", "a:old:b", "LC_ALL", "C.UTF-8" ),
                          "", args.toArray( new String[0] ) );
        assertEquals( r[1], "0", r[0] );
        String profile = new String( Files.readAllBytes( new File( dir.getRoot(), ".profile" ).toPath() ), "UTF-8" );
        assertTrue( profile, profile.startsWith( mine + "# Begin INSTALLSHIELD" ) );
        assertTrue( profile, profile.contains( "\nDEMO_PATH=\"" + home + "/bin:/usr/demo:/opt/x\"\nexport DEMO_PATH\n" ) );
        assertTrue( profile, profile.contains( "\nDEMO_LIST=\"a:b\"\nexport DEMO_LIST\n" ) );
        assertTrue( profile, profile.endsWith( "# End INSTALLSHIELD Environment Variable Section\n" ) );
    }

    @Test
    public void canceledInstallIsShownAsSuch() throws Exception
    {
        String[] r = install( "scripts,canceling", dir.getRoot() + "\n1\n3\n", "-console" );
        assertTrue( r[1], r[1].contains( "The installation of Demo Product was canceled." ) );
        // the rollback took the scripts away
        assertEquals( "[]", Arrays.toString( dir.getRoot().list( ( d, name ) -> name.startsWith( "SYBASE." ) ) ) );
    }

    @Test
    public void desktopItemRemoved() throws Exception
    {
        write( ".local/share/applications/Demo/Old Server.desktop", "[Desktop Entry]\n" );
        String[] r = install( "actions", "", "-silent" );
        assertEquals( r[1], "0", r[0] );
        assertFalse( new File( dir.getRoot(), ".local/share/applications/Demo" ).exists() );
    }

    /**
     * The example definition's product: a file moved over one kept aside, a command run in the
     * install location, and the configuration written only where none is (see FileActionsTest)
     * or the one there has the checksum of this release's; a move that fails puts the target back.
     */
    @Test
    public void moveRunAndChecksumCondition() throws Exception
    {
        write( "ASE-15_0/README.txt", "old\n" );
        write( "ASE-15_0/server.cfg", "[General]\nmine\n" );
        String[] r = run( WizardRun.EXAMPLE, dir.getRoot(), Map.of(), "", "-silent", "-P", "installLocation=" + dir.getRoot() );
        assertEquals( r[1], "0", r[0] );
        assertTrue( read( "ASE-15_0/README.txt" ).startsWith( "Stand-in distribution" ) );
        assertFalse( new File( dir.getRoot(), "ASE-15_0/README.txt.tmp" ).exists() || new File( dir.getRoot(), "README.txt" ).exists() );
        // written by the command in the install location, then moved by a file action
        assertEquals( "No database server is running.\n", read( "log/showserver.out" ) );
        // the changed configuration is kept (and edited by the file actions)
        assertTrue( read( "ASE-15_0/server.cfg" ).startsWith( "[General]\nnumber of user connections=50\nmine\n" ) );

        write( "b/ASE-15_0/README.txt", "mine\n" );
        r = run( WizardRun.EXAMPLE, dir.getRoot(), Map.of(), "", "-silent", "-P", "installLocation=" + dir.getRoot() + "/b", "-P", "moveReadme.source=/proc/version" );
        assertEquals( r[1], "0", r[0] );
        assertEquals( "mine\n", read( "b/ASE-15_0/README.txt" ) );
        assertFalse( new File( dir.getRoot(), "b/ASE-15_0/README.txt.tmp" ).exists() );
    }

    /** Installs the named features of the demo product into the test folder. */
    private String[] install( String features, String input, String ui ) throws Exception
    {
        List<String> args = new ArrayList<>( Arrays.asList( ui, "-P", "installLocation=" + dir.getRoot() ) );
        for ( String f : FEATURES )
        {
            args.addAll( Arrays.asList( "-P", f + ".active=" + Arrays.asList( features.split( "," ) ).contains( f ) ) );
        }
        return run( "productbeans", dir.getRoot(), Map.of( "DEMO_PATH", "/usr/demo:/opt/x", "DEMO_LIST", "a:old:b" ), input, args.toArray( new String[0] ) );
    }

    /** Exit code and output of the installer run with a definition folder (see WizardRun.definition; null: the shipped one), the user's home, the environment and input. */
    public static String[] run( String folder, File home, Map<String, String> env, String input, String... args ) throws Exception
    {
        String cp = System.getProperty( "java.class.path" );
        if ( folder != null )
        {
            cp = WizardRun.definition( folder ) + File.pathSeparator + cp;
        }
        List<String> command = new ArrayList<>( Arrays.asList( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(),
                                                               "-Duser.home=" + home, "-cp", cp, Wizard.class.getName() ) );
        command.addAll( Arrays.asList( args ) );
        ProcessBuilder builder = new ProcessBuilder( command ).redirectErrorStream( true );
        builder.environment().putAll( env );
        Process p = builder.start();
        try ( OutputStream in = p.getOutputStream() )
        {
            in.write( input.getBytes( "UTF-8" ) );
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread reader = new Thread( () -> { try { p.getInputStream().transferTo( out ); } catch ( Exception e ) { } } );
        reader.start();
        if ( !p.waitFor( 60, TimeUnit.SECONDS ) )
        {
            p.destroyForcibly();
        }
        reader.join( 5000 );
        return new String[] { p.isAlive() ? "timeout" : String.valueOf( p.exitValue() ), out.toString( "UTF-8" ) };
    }

    private void write( String name, String text ) throws Exception
    {
        File f = new File( dir.getRoot(), name );
        f.getParentFile().mkdirs();
        Files.write( f.toPath(), text.getBytes() );
    }

    private String read( String name ) throws Exception
    {
        return new String( Files.readAllBytes( new File( dir.getRoot(), name ).toPath() ) ).replace( "\r", "" );
    }
}
