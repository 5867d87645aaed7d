/*
 * Installs a test product with the silent wizard in a separate JVM, then runs the uninstall.jar
 * that the install leaves in the product folder. Each test checks the jar's entries, the registry
 * file and which files are removed or kept. Every child JVM has user.home set to the rule's
 * temporary folder, so login-script edits and the registry land there and are deleted with it. The
 * install and uninstall helpers assert that the child's text starts with exit code 0. The read and
 * entry helpers treat a missing file as empty and a missing entry as null.
 */
package com.installshield.product.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The uninstaller an install writes (test folder uninstall: a client feature with a file, a
 * login-script variable and the SYBASE.* scripts, a server feature with a file and a script variable), started as a user starts it:
 * java -jar LOCATION/_uninst/uninstall.jar.
 */
public class UninstallerTest
{
    /**
     * A new folder for each test method; it serves as the fake home and as the parent of the
     * install location.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Runs java in a new JVM with the user's home in the test folder; exit code, a new line, output. */
    private String java( String input, String... args ) throws Exception
    {
        // The child runs the java binary of the running JVM, so both sides use the same Java.
        List<String> command = new ArrayList<>( Arrays.asList( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(),
                                                               "-Duser.home=" + dir.getRoot() ) );
        command.addAll( Arrays.asList( args ) );
        // Standard error is merged into standard output so that one reader sees everything.
        Process p = new ProcessBuilder( command ).redirectErrorStream( true ).start();
        // Closing stdin after the answers are written gives the child end-of-input, so a console
        // run cannot wait for more.
        try ( OutputStream in = p.getOutputStream() )
        {
            in.write( input.getBytes( "UTF-8" ) );
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is drained on its own thread so that a full pipe cannot stall the child while
        // waitFor is pending. Read errors are dropped, since the output only feeds assertions.
        Thread reader = new Thread( () -> { try { p.getInputStream().transferTo( out ); } catch ( Exception e ) { } } );
        reader.start();
        assertTrue( "the command did not end", p.waitFor( 120, TimeUnit.SECONDS ) );
        reader.join( 5000 );
        // The result looks like "0\n" followed by the output, which lets callers check success
        // with startsWith("0\n").
        return p.exitValue() + "\n" + out;
    }

    private String install( File location, String... options ) throws Exception
    {
        // The /uninstall test resource folder is placed ahead of the test class path, so its
        // resources are found before any with the same name.
        String cp = new File( getClass().getResource( "/uninstall" ).toURI() ) + File.pathSeparator + System.getProperty( "java.class.path" );
        List<String> args = new ArrayList<>( Arrays.asList( "-cp", cp, "com.installshield.wizard.Wizard", "-silent", "-P", "installLocation=" + location ) );
        args.addAll( Arrays.asList( options ) );
        String r = java( "", args.toArray( new String[0] ) );
        assertTrue( r, r.startsWith( "0\n" ) );
        return r;
    }

    private String uninstall( File location, String input, String... options ) throws Exception
    {
        List<String> args = new ArrayList<>( Arrays.asList( "-jar", new File( location, "_uninst/uninstall.jar" ).getPath() ) );
        args.addAll( Arrays.asList( options ) );
        String r = java( input, args.toArray( new String[0] ) );
        assertTrue( r, r.startsWith( "0\n" ) );
        return r;
    }

    private static String read( File file ) throws Exception
    {
        // A missing file reads as the empty string, so contains checks fail rather than throw.
        return file.exists() ? new String( Files.readAllBytes( file.toPath() ) ) : "";
    }

    private static String entry( File jar, String name ) throws Exception
    {
        try ( ZipFile zip = new ZipFile( jar ) )
        {
            // Returns null when the entry is absent, which lets a caller assert that the entry was
            // left out.
            return zip.getEntry( name ) == null ? null : new String( zip.getInputStream( zip.getEntry( name ) ).readAllBytes() );
        }
    }

    @Test
    public void installWritesTheUninstallerAndAnInstallOverItUpdatesIt() throws Exception
    {
        File location = new File( dir.getRoot(), "product" );
        // With server.active false, the first install puts only the client in place.
        install( location, "-P", "server.active=false" );
        File jar = new File( location, "_uninst/uninstall.jar" );
        assertTrue( entry( jar, "META-INF/MANIFEST.MF" ).contains( "Main-Class: com.installshield.wizard.Wizard" ) );
        assertTrue( entry( jar, "wizard.xml" ).contains( "UninstallFeaturePanel" ) );
        // The jar holds the uninstall wizard but none of the product's payload files.
        assertEquals( null, entry( jar, "dist/README.txt" ) );
        assertTrue( read( new File( location, "vpd.properties" ) ).contains( "uninstaller=_uninst uninstall.jar uninstall.jar" ) );
        // no Java 99 here: the launcher installed one for the uninstaller
        assertTrue( new File( location, "_jvm/bin/java" ).canExecute() );

        // the server alone over it: the uninstaller knows both features, and removes them
        install( location, "-P", "client.active=false" );
        String tree = entry( jar, "product.xml" );
        // Splitting with limit -1 gives one more piece than there are matches, so subtracting one
        // counts exactly five nodes with install status 3 after the second install.
        assertEquals( tree, 5, tree.split( "<installStatus>3</installStatus>", -1 ).length - 1 );
        assertTrue( read( new File( location, "SYBASE.sh" ) ).contains( "TEST_HOME" ) );
        // my.db is a user file that no install wrote, and a silent uninstall must leave it.
        Files.write( new File( location, "my.db" ).toPath(), "data".getBytes() );
        String r = uninstall( location, "", "-silent" );
        assertTrue( r, r.contains( "Uninstall test was uninstalled." ) );
        assertFalse( new File( location, "README.txt" ).exists() || new File( location, "ASE-15_0" ).exists() );
        assertFalse( new File( location, "SYBASE.sh" ).exists() || new File( location, "SYBASE.env" ).exists() );
        assertFalse( new File( location, "_jvm" ).exists() || new File( location, "_uninst" ).exists() );
        assertTrue( new File( location, "my.db" ).exists() );
    }

    @Test
    public void uninstallerRemovesTheChosenFeaturesThenTheRestAndTheUserFilesAsAnswered() throws Exception
    {
        File location = new File( dir.getRoot(), "product" );
        install( location );
        File profile = new File( dir.getRoot(), ".profile" );
        assertTrue( read( profile ).contains( "TEST_HOME" ) );
        Files.write( new File( location, "my.db" ).toPath(), "data".getBytes() );

        // keep the client
        uninstall( location, "", "-silent", "-P", "client.activeForUninstall=false" );
        assertFalse( new File( location, "ASE-15_0/server.cfg" ).exists() );
        assertTrue( new File( location, "README.txt" ).exists() && read( profile ).contains( "TEST_HOME" ) );
        assertTrue( read( new File( location, "SYBASE.sh" ) ).contains( "TEST_HOME" ) );
        String vpd = read( new File( location, "vpd.properties" ) );
        assertTrue( vpd, vpd.contains( "test.client.files" ) && !vpd.contains( "test.server" ) );

        // the rest, in the console: English, all chosen, Next, delete the user files, Next, Finish
        String r = uninstall( location, "\n\n\n2\n\n\n", "-console" );
        // The console lists the client as chosen and names my.db by its full path as a user file.
        assertTrue( r, r.contains( "[x] Client" ) && r.contains( location + File.separator + "my.db" ) );
        assertFalse( new File( location, "README.txt" ).exists() || read( profile ).contains( "TEST_HOME" ) );
        assertFalse( new File( location, "vpd.properties" ).exists() || new File( location, "_uninst" ).exists() );
        // Answering 2 at the user-files prompt deletes my.db along with everything else.
        assertFalse( new File( location, "my.db" ).exists() );
    }
}
