/*
 * Starts installer JVMs and checks their exit codes and output. The -v option prints a version
 * line, and -font is refused on the console with exit code 255. A font.ini naming a missing font
 * ends the graphical run, and the log4j configuration file is taken from an environment variable.
 * The run helper builds the class path, property and variable itself, while the other tests go
 * through WizardRun.run.
 */
package com.sybase.ismp.ase.wizardbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardRun;
import com.installshield.wizard.swing.GuiDriver;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartupBeansTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Exit code and output of a JVM with a definition folder (or null; see WizardRun.definition) before the test class path, a system property
     * and an environment variable.
     */
    private String run( String folder, String property, String variable, String value, String... mainAndArgs ) throws Exception
    {
        String cp = System.getProperty( "java.class.path" );
        if ( folder != null )
        {
            // With a folder, its definition entry goes ahead of the test class path, so classes
            // there are found first.
            cp = WizardRun.definition( folder ) + File.pathSeparator + cp;
        }
        List<String> command = new ArrayList<>( Arrays.asList( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(),
                                                               property, "-cp", cp ) );
        command.addAll( Arrays.asList( mainAndArgs ) );
        ProcessBuilder pb = new ProcessBuilder( command ).redirectErrorStream( true );
        pb.environment().put( variable, value );
        Process p = pb.start();
        // Closing the child's input gives it end of input at once, so a prompt does not wait for
        // answers.
        p.getOutputStream().close();
        // Reading all output before waitFor keeps the child from blocking on a full pipe. Standard
        // error is merged in, and the result is the exit code, a newline, then the output, for
        // example 255 followed by the messages.
        String out = new String( p.getInputStream().readAllBytes() );
        return p.waitFor() + "\n" + out;
    }

    @Test
    public void versionOptionPrintsTheVersionAndEnds() throws Exception
    {
        // No definition folder and no input; the installer gets only -v and -console.
        WizardRun r = WizardRun.run( null, "", "-v", "-console" );
        assertEquals( r.output, 0, r.exitCode );
        // no installer build resolved the build variables: the day of the jar's build (the time it left on the definition), the platform
        assertTrue( r.output, r.output.matches( "(?s)\\s*[^/\n]+/[0-9.]+/XXXXX/GA/[a-z0-9]+/main/1/[0-9]+/[0-9]{4}-[0-9]{2}-[0-9]{2}\\s*" ) );
    }

    @Test
    public void fontOptionRefusesTheConsole() throws Exception
    {
        WizardRun r = WizardRun.run( null, "", "-font", "Dialog", "-console" );
        assertEquals( r.output, 255, r.exitCode );
        assertTrue( r.output, r.output.contains( "font option does not support console" ) );
    }

    @Test
    public void fontIniNamingAMissingFontEndsTheInstaller() throws Exception
    {
        Assume.assumeFalse( "no display", GraphicsEnvironment.isHeadless() );
        Files.write( new File( dir.getRoot(), "font.ini" ).toPath(), "# the installer's font\npath\nfont=NoSuchFont\n".getBytes() );
        // font.ini sits in the folder given as is.external.home. The variable X with an empty
        // value only fills the helper's environment slot, and GuiDriver's main is given this class
        // and its dismissMessage method.
        String out = run( null, "-Dis.external.home=" + dir.getRoot(), "X", "", GuiDriver.class.getName(),
                          StartupBeansTest.class.getName(), "dismissMessage" );
        // The exit code leads the helper's text, so the run must end with 255; the error text
        // shows up because dismissMessage prints the dialog's message.
        assertTrue( out, out.startsWith( "255\n" ) && out.contains( "Error: Unable to find NoSuchFont font." ) );
    }

    public static void dismissMessage() throws Exception
    {
        // Prints the message of the option pane found, then closes it with OK.
        System.out.println( GuiDriver.find( JOptionPane.class, p -> true ).getMessage() );
        GuiDriver.click( GuiDriver.button( "OK" ) );
    }

    @Test
    public void log4jTakesItsConfigurationFileFromTheEnvironment() throws Exception
    {
        File log = new File( dir.getRoot(), "install.log" );
        File cfg = dir.newFile( "log4j.properties" );
        // Backslashes become forward slashes because a properties file reads a backslash as an
        // escape. The pattern writes each line as level, category, a dash and the message.
        Files.write( cfg.toPath(), ( "log4j.rootCategory=ERROR, file\nlog4j.appender.file=org.apache.log4j.FileAppender\n"
            + "log4j.appender.file.File=" + log.getPath().replace( '\\', '/' ) + "\nlog4j.appender.file.layout=org.apache.log4j.PatternLayout\n"
            + "log4j.appender.file.layout.ConversionPattern=%p %c - %m%n\n" ).getBytes() );
        // the example definition, its copy given a missing source
        String out = run( WizardRun.EXAMPLE, "-Dis.external.home=" + dir.getRoot(), "SYBASE_LOG4J_CFG", cfg.getPath(), Wizard.class.getName(), "-silent",
                          "-P", "installLocation=" + dir.getRoot() + "/example", "-W", "keepConfig.source=" + dir.getRoot() + "/no-such-file" );
        // Exit code 0, and the output echoes the configuration path taken from SYBASE_LOG4J_CFG.
        assertTrue( out, out.startsWith( "0\n" ) && out.contains( "log4j.configuration=" + cfg.getPath() ) );
        String logged = new String( Files.readAllBytes( log.toPath() ) );
        // The failed copy of the missing source is logged at ERROR by CopyFileWizardAction into
        // the file the configuration names.
        assertTrue( logged, logged.contains( "ERROR com.sybase.ismp.ase.wizardbean.CopyFileWizardAction - " ) && logged.contains( "no-such-file" ) );
    }
}
