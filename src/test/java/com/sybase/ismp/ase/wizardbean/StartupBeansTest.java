package com.sybase.ismp.ase.wizardbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardRun;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartupBeansTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Runs the wizard with a definition folder first on the class path, a JVM option and an environment variable. */
    private String run( String folder, String jvmOption, String variable, String value, String... args ) throws Exception
    {
        String cp = new File( getClass().getResource( "/" + folder ).toURI() ) + File.pathSeparator + System.getProperty( "java.class.path" );
        java.util.List<String> command = new java.util.ArrayList<>( java.util.Arrays.asList(
            new File( System.getProperty( "java.home" ), "bin/java" ).getPath(), jvmOption, "-cp", cp, Wizard.class.getName() ) );
        command.addAll( java.util.Arrays.asList( args ) );
        ProcessBuilder pb = new ProcessBuilder( command ).redirectErrorStream( true );
        pb.environment().put( variable, value );
        Process p = pb.start();
        p.getOutputStream().close();
        String out = new String( p.getInputStream().readAllBytes() );
        return p.waitFor() + "\n" + out;
    }

    @Test
    public void versionOptionPrintsTheVersionAndEnds() throws Exception
    {
        WizardRun r = WizardRun.run( null, "", "-v", "-console" );
        assertEquals( r.output, 0, r.exitCode );
        assertTrue( r.output, r.output.matches( "(?s)\\s*Adaptive Server Enterprise/[0-9.]+/XXXXX/GA/any/main/1/64/unknown\\s*" ) );
    }

    @Test
    public void log4jTakesItsConfigurationFileFromTheEnvironment() throws Exception
    {
        File log = new File( dir.getRoot(), "install.log" );
        File cfg = dir.newFile( "log4j.properties" );
        Files.write( cfg.toPath(), ( "log4j.rootCategory=ERROR, file\nlog4j.appender.file=org.apache.log4j.FileAppender\n"
            + "log4j.appender.file.File=" + log.getPath().replace( '\\', '/' ) + "\nlog4j.appender.file.layout=org.apache.log4j.PatternLayout\n"
            + "log4j.appender.file.layout.ConversionPattern=%p %c - %m%n\n" ).getBytes() );
        String out = run( "log4j", "-Dx=y", "SYBASE_LOG4J_CFG", cfg.getPath(), "-silent" );
        assertTrue( out, out.startsWith( "0\n" ) && out.contains( "log4j.configuration=" + cfg.getPath() ) );
        String logged = new String( Files.readAllBytes( log.toPath() ) );
        assertTrue( logged, logged.contains( "ERROR com.sybase.ismp.ase.wizardbean.CopyFileWizardAction - " ) && logged.contains( "no-such-file" ) );
    }
}
