/*
 * End-to-end tests of the installer build command, run in child JVMs. Each test writes wizard and
 * product definitions into a temporary folder and runs InstallerBuilder with that folder first on
 * the class path. It then reads the archive, index and media that the build wrote, and often runs
 * the resulting setup.zip as a user would. Every child run shares the test's temporary root as
 * user.home and its tmp folder as java.io.tmpdir, so the tests can check that no temporary files
 * are left. Each run returns its exit code, a newline and everything it printed, and the
 * assertions match against that string.
 */
package com.installshield.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.archive.index.ArchiveIndexWriter;
import com.installshield.util.MD5;
import com.installshield.wizard.WizardRun;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The build command as a user runs it: it builds an installer archive from the definitions first
 * on its class path, and the archive it writes starts the installer.
 */
public class InstallerBuilderTest
{
    /**
     * JUnit gives each test a new folder and deletes it afterwards; every child process also uses
     * it as its home.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A definition folder: a wizard of the given beans, and a product of one component with the given content. */
    private File definitions( String wizardBeans, String component ) throws Exception
    {
        // The wizard is a root sequence of the given beans followed by an install action;
        // installerId test.installer is the folder name the assertions later look for in the
        // archive.
        File defs = dir.newFolder();
        Files.write( new File( defs, "wizard.xml" ).toPath(), ( "<wizard title='T' installerId='test.installer'>"
            + "<bean class='com.installshield.wizard.WizardSequence' id='root'>" + wizardBeans
            + "<bean class='com.installshield.product.wizardbeans.InstallAction' id='install'/></bean></wizard>" ).getBytes() );
        // The component text is placed inside the single component bean, so a test can add files
        // or conditions there.
        Files.write( new File( defs, "product.xml" ).toPath(), ( "<product><bean class='com.installshield.product.Product' id='p'>"
            + "<displayName>Test Product</displayName><installLocation>$D(install)/test</installLocation>"
            + "<key class='com.installshield.product.SoftwareObjectKey'><UID>test.p</UID><version>1.0</version></key>"
            + "<bean class='com.installshield.product.ProductComponent' id='c'>"
            + "<key class='com.installshield.product.SoftwareObjectKey'><UID>test.c</UID><version>1.0</version></key>"
            + component + "</bean></bean></product>" ).getBytes() );
        return defs;
    }

    private String java( String... args ) throws Exception
    {
        // Empty input: the child's standard input is closed at once.
        return javaWithInput( "", args );
    }

    /**
     * Runs java with the arguments and the input, its temporary files in the folder tmp; the exit
     * code, a new line, then what it printed.
     */
    private String javaWithInput( String input, String... args ) throws Exception
    {
        // A folder of its own, so a test can assert that a run left it empty.
        File tmp = new File( dir.getRoot(), "tmp" );
        tmp.mkdir();
        // The child runs on the same Java installation as the tests, and setting user.home keeps
        // it from writing into the real home folder.
        List<String> command = new ArrayList<>( Arrays.asList( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(),
                                                               "-Duser.home=" + dir.getRoot(), "-Djava.io.tmpdir=" + tmp ) );
        command.addAll( Arrays.asList( args ) );
        // Standard error is merged into standard output, so error messages appear in the returned
        // text.
        Process p = new ProcessBuilder( command ).redirectErrorStream( true ).start();
        // Closing standard input after writing lets console prompts reach end of input instead of
        // waiting for more.
        try ( java.io.OutputStream in = p.getOutputStream() )
        {
            in.write( input.getBytes() );
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A separate thread drains the output while the test waits; without it, a child filling
        // the pipe buffer would block and never end. Read errors are ignored.
        Thread reader = new Thread( () -> { try { p.getInputStream().transferTo( out ); } catch ( Exception e ) { } } );
        reader.start();
        assertTrue( "the command did not end", p.waitFor( 120, TimeUnit.SECONDS ) );
        // Waits up to 5 seconds for the reader to copy the last output before it is returned.
        reader.join( 5000 );
        // The exit code comes first, so the assertions test startsWith("0\n") for success and
        // "1\n" for failure.
        return p.exitValue() + "\n" + out;
    }

    /** The build command with the definition folder (or none) first on the class path. */
    private String build( File defs, String... args ) throws Exception
    {
        // The definitions come before the test's own class path, so their wizard.xml and
        // product.xml are found first; with null, the build uses whatever definitions the class
        // path already holds.
        String cp = ( defs == null ? "" : defs + File.pathSeparator ) + System.getProperty( "java.class.path" );
        List<String> command = new ArrayList<>( Arrays.asList( "-cp", cp, InstallerBuilder.class.getName() ) );
        command.addAll( Arrays.asList( args ) );
        return java( command.toArray( new String[0] ) );
    }

    @Test
    public void errorsTheBeansLogStopTheBuild() throws Exception
    {
        // The component has one condition whose class does not exist and one checksum condition
        // whose template file does not exist; both must fail the build.
        File defs = definitions( "", "<condition class='com.example.NoSuchCondition'/>"
            + "<condition class='com.sybase.ismp.ase.productbean.condition.FileCheckSumCondition'><templateFiles>/no/such.cfg</templateFiles></condition>" );
        File out = new File( dir.getRoot(), "out" );
        String r = build( defs, "zip", out.getPath() );
        assertTrue( r, r.startsWith( "1\n" ) );
        assertTrue( r, r.contains( "Product condition place holders must be resolved before building" ) );
        assertTrue( r, r.contains( "The build was canceled by com.sybase.ismp.ase.productbean.condition.FileCheckSumCondition: "
                                   + "Can't calculate CRC, file /no/such.cfg not exist." ) );
        // A failed build may create the output folder but must not write anything into it.
        assertTrue( !out.exists() || out.list().length == 0 );

        // media too small for the installer: nothing is written, nor left in the temporary folder
        r = build( definitions( "", "" ), "span", out.getPath(), "-media", "100000" );
        assertTrue( r, r.startsWith( "1\n" ) && r.contains( "Not enough space on media disk (1)" ) && !r.contains( "is written" ) );
        assertEquals( 0, out.list().length );
        assertEquals( 0, new File( dir.getRoot(), "tmp" ).list().length );
    }

    @Test
    public void writesADirectoryAZipAndSpannedMediaWithTheirIndex() throws Exception
    {
        File defs = definitions( "", "<bean class='com.installshield.product.actions.Files' id='f'><source>/media</source><files>big.bin,small.txt</files></bean>" );
        // 2,500,000 random bytes from a fixed seed: repeatable from run to run, and random data
        // does not compress away, so the file must span several disks.
        byte[] big = new byte[2500000];
        new Random( 1 ).nextBytes( big );
        new File( defs, "media" ).mkdir();
        Files.write( new File( defs, "media/big.bin" ).toPath(), big );
        Files.write( new File( defs, "media/small.txt" ).toPath(), "small\n".getBytes() );

        File span = new File( dir.getRoot(), "span" );
        // The media size is 1,000,000 bytes and the block size 512.
        String r = build( defs, "span", span.getPath(), "-media", "1000000", "-block", "512" );
        assertTrue( r, r.startsWith( "0\n" ) );
        ArchiveIndexEntry bigEntry = null;
        ArchiveIndexEntry uninstallerEntry = null;
        try ( ZipFile setup = new ZipFile( new File( span, "disk1/setup.zip" ) ) )
        {
            // Reads the archive index stored in setup.zip and keeps the entries for the big file
            // and for the uninstaller's definition.
            for ( ArchiveIndexEntry e : ArchiveIndexWriter.read( setup.getInputStream( setup.getEntry( "test.installer/archive.idx" ) ) ) )
            {
                bigEntry = e.fileName.equals( "/media/big.bin" ) ? e : bigEntry;
                uninstallerEntry = e.fileName.equals( "/uninstaller.xml" ) ? e : uninstallerEntry;
            }
        }
        assertEquals( 1, bigEntry.startMediaNumber );
        // 2.5 MB spread over disks of 1 MB needs at least three disks.
        assertTrue( bigEntry.endMediaNumber >= 3 );
        long parts = 0;
        for ( int n = 1; n <= bigEntry.endMediaNumber; n++ )
        {
            assertEquals( "media=" + n + "\n", new String( Files.readAllBytes( new File( span, "disk" + n + "/media.inf" ).toPath() ) ) );
            // Each disk stores its piece of the big file under a name formed from the hex MD5
            // digest; the lengths of the pieces are summed.
            parts += new File( span, "disk" + n + "/data/test.installer/md5/" + MD5.toHex( bigEntry.digest ) ).length();
        }
        // A loose check that the pieces hold real data, e.g. with three disks the pieces must
        // total more than 1,000,000 bytes.
        assertTrue( parts > 1000000 * ( bigEntry.endMediaNumber - 1 ) / 2 );

        // without the disk of the uninstaller's definition an install stops before it makes or copies anything, naming
        // the disk, also one without files (the uninstaller's definition is read to write the uninstaller); with it, it installs
        File location = new File( dir.getRoot(), "installed" );
        int n = uninstallerEntry.startMediaNumber;
        File away = new File( dir.getRoot(), "away" );
        // n > 1 ensures that the moved disk is not disk1, which holds setup.zip.
        assertTrue( n > 1 && new File( span, "disk" + n ).renameTo( away ) );
        // Runs once with the Files bean active and once with it inactive, so the missing disk must
        // be noticed even when no files are copied.
        for ( String active : new String[] { "f.active=true", "f.active=false" } )
        {
            r = java( "-jar", new File( span, "disk1/setup.zip" ).getPath(), "-silent", "-P", active, "-P", "installLocation=" + location );
            assertTrue( r, r.startsWith( "1\n" ) && r.contains( "Disk " + n + " of the installer is missing" ) );
            // Neither the install location nor any temporary file may exist after the refused
            // install.
            assertFalse( location.exists() );
            assertEquals( 0, new File( dir.getRoot(), "tmp" ).list().length );
        }
        assertTrue( away.renameTo( new File( span, "disk" + n ) ) );
        r = java( "-jar", new File( span, "disk1/setup.zip" ).getPath(), "-silent", "-P", "installLocation=" + location );
        assertTrue( r, r.startsWith( "0\n" ) );
        // The installed file must match the source byte for byte after being put back together
        // from its disks.
        assertArrayEquals( big, Files.readAllBytes( new File( location, "big.bin" ).toPath() ) );

        File folder = new File( dir.getRoot(), "dir" );
        // The dir format writes the setup unpacked into folders instead of a zip.
        r = build( defs, "dir", folder.getPath() );
        assertTrue( r, r.startsWith( "0\n" ) );
        assertTrue( new File( folder, "disk1/media.inf" ).isFile() );
        assertTrue( new File( folder, "disk1/setup/test.installer/wizard.xml" ).isFile() );
        // the two files and the uninstaller's definition
        assertEquals( 3, new File( folder, "disk1/setup/test.installer/md5" ).list().length );

        File zip = new File( dir.getRoot(), "zip" );
        r = build( defs, "zip", zip.getPath() );
        assertTrue( r, r.startsWith( "0\n" ) );
        try ( ZipFile setup = new ZipFile( new File( zip, "disk1/setup.zip" ) ) )
        {
            // the class archives merged in (reload4j's jar, ...) keep their manifests out
            assertEquals( 1, setup.stream().filter( e -> e.getName().toLowerCase().endsWith( "manifest.mf" ) ).count() );
            String manifest = new String( setup.getInputStream( setup.getEntry( "META-INF/MANIFEST.MF" ) ).readAllBytes() );
            // The manifest's main class is what lets java -jar setup.zip start the installer.
            assertTrue( manifest, manifest.contains( "Main-Class: com.installshield.wizard.Wizard" ) );
        }
    }

    @Test
    public void theZipStartsTheInstallerAndInstallsWithItsProgressGauge() throws Exception
    {
        File zip = new File( dir.getRoot(), "zip" );
        // Uses the definitions already on the test's class path.
        String r = build( null, "zip", zip.getPath() );
        assertTrue( r, r.startsWith( "0\n" ) );
        File location = new File( dir.getRoot(), "installed" );
        // language, country, agree; the destination, create it; Typical, the summaries, the servers' defaults, Finish
        r = javaWithInput( "1\n2\ny\n1\n" + location + "\n1\n1\n\n1\n1\n" + "\n".repeat( 12 ), "-jar", new File( zip, "disk1/setup.zip" ).getPath(), "-console" );
        // This row of dashes is the console progress gauge.
        assertTrue( r, r.startsWith( "0\n" ) && r.contains( "|-----------|-----------|-----------|------------|" ) );
        // The installed file must equal the copy of it on the test's class path.
        assertArrayEquals( getClass().getResourceAsStream( "/dist/ASE-15_0/bin/showserver" ).readAllBytes(),
                           Files.readAllBytes( new File( location, "ASE-15_0/bin/showserver" ).toPath() ) );
        assertTrue( new File( location, "_uninst/uninstall.jar" ).isFile() );
    }

    @Test
    public void beansDoTheirBuildTimeWork() throws Exception
    {
        File templates = dir.newFolder();
        // The same bytes go into the template file and into the CRC32, so the test knows which
        // checksum the build must record.
        Files.write( new File( templates, "template.cfg" ).toPath(), "[General]\n".getBytes() );
        CRC32 crc = new CRC32();
        crc.update( "[General]\n".getBytes() );
        File defs = definitions( "<bean class='com.sybase.ismp.ase.wizardbean.InstallerCommandLineOption' id='version'/>",
            "<condition class='com.sybase.ismp.ase.productbean.condition.FileCheckSumCondition'><templateFiles>$A(TEMPLATES)/template.cfg</templateFiles></condition>" );
        File zip = new File( dir.getRoot(), "zip" );
        // Each -A NAME=value sets a build alias: TEMPLATES resolves $A(TEMPLATES) in the
        // condition, and the others are build variables.
        String r = build( defs, "zip", zip.getPath(), "-A", "TEMPLATES=" + templates, "-A", "BUILD_OS=plan9", "-A", "BUILD_EBF=E1",
                          "-A", "BUILD_DATE=2026-12-17" );
        assertTrue( r, r.startsWith( "0\n" ) );
        File setupZip = new File( zip, "disk1/setup.zip" );
        try ( ZipFile setup = new ZipFile( setupZip ) )
        {
            String wizard = new String( setup.getInputStream( setup.getEntry( "test.installer/wizard.xml" ) ).readAllBytes() );
            // BUILD_OS is written into wizard.xml as its os element.
            assertTrue( wizard, wizard.contains( "<os>plan9</os>" ) );
            // The command line option bean adds its startup bean to the wizard at build time.
            assertTrue( wizard, wizard.contains( "<startup><bean class=\"com.sybase.ismp.ase.wizardbean.VersionOption\"/></startup>" ) );
            String product = new String( setup.getInputStream( setup.getEntry( "test.installer/product.xml" ) ).readAllBytes() );
            // The checksum condition gets the template's CRC at build time.
            assertTrue( product, product.contains( "<fileCrc>" + crc.getValue() + "</fileCrc>" ) );
            assertTrue( setup.getEntry( "com/installshield/wizard/service/initialize/WizardInitializeServiceBuilder.class" ) != null );
        }
        // -v runs the version option added at build time.
        r = java( "-jar", setupZip.getPath(), "-v" );
        // the build variables -A gives, and for the others what the build knows (the platform's data model) or a build naming none
        assertTrue( r, r.startsWith( "0\n" ) && r.contains( "/E1/GA/plan9/main/1/" + System.getProperty( "sun.arch.data.model" ) + "/2026-12-17" ) );
    }

    /** The example definition built: the classes and the startup bean its build-time beans name are in the archive. */
    @Test
    public void theExampleCarriesWhatItsBeansAdd() throws Exception
    {
        File zip = new File( dir.getRoot(), "zip" );
        // Builds from the example definition folder that WizardRun provides.
        String r = build( WizardRun.definition( WizardRun.EXAMPLE ), "zip", zip.getPath() );
        assertTrue( r, r.startsWith( "0\n" ) );
        File setupZip = new File( zip, "disk1/setup.zip" );
        try ( ZipFile setup = new ZipFile( setupZip ) )
        {
            assertTrue( setup.getEntry( "com/installshield/wizardx/progress/BillboardProgressRendererSwingImpl.class" ) != null );
            assertTrue( setup.getEntry( "com/installshield/wizardx/progress/GIFProgressRendererSwingImpl.class" ) != null );
        }
        // the -font option's startup bean refuses the console
        r = java( "-jar", setupZip.getPath(), "-font", "Dialog", "-console" );
        // Exit code 255 and that message show that the startup bean rejected -font together with
        // -console.
        assertTrue( r, r.startsWith( "255\n" ) && r.contains( "font option does not support console" ) );
    }
}
