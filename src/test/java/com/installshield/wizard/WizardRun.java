package com.installshield.wizard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the installer's start in a new JVM, as a user would, with the given input and the user's
 * home in a new temporary folder; a test resource folder (or a folder given by its path) put
 * first on the class path may hold another wizard.xml.
 */
public class WizardRun
{
    public final int exitCode;
    public final String output;
    public final File home;

    private WizardRun( int exitCode, String output, File home )
    {
        this.exitCode = exitCode;
        this.output = output;
        this.home = home;
    }

    /** The example definition that the README starts. */
    public static final String EXAMPLE = "examples/definition";

    /** The folder of that path under the project (EXAMPLE), else the test resource folder of that name. */
    public static File definition( String folder ) throws Exception
    {
        File f = new File( folder );
        return f.isDirectory() ? f.getAbsoluteFile() : new File( WizardRun.class.getResource( "/" + folder ).toURI() );
    }

    public static WizardRun run( String definitionFolder, String input, String... args ) throws Exception
    {
        String cp = System.getProperty( "java.class.path" );
        if ( definitionFolder != null )
        {
            cp = definition( definitionFolder ) + File.pathSeparator + cp;
        }
        File home = Files.createTempDirectory( "home" ).toFile();
        List<String> command = new ArrayList<>( Arrays.asList(
            new File( System.getProperty( "java.home" ), "bin/java" ).getPath(), "-Duser.home=" + home, "-cp", cp, Wizard.class.getName() ) );
        command.addAll( Arrays.asList( args ) );
        Process p = new ProcessBuilder( command ).redirectErrorStream( true ).start();
        try ( OutputStream in = p.getOutputStream() )
        {
            in.write( input.getBytes( "UTF-8" ) );
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream o = p.getInputStream();
        Thread reader = new Thread( () -> { try { o.transferTo( out ); } catch ( Exception e ) { } } );
        reader.start();
        if ( !p.waitFor( 60, TimeUnit.SECONDS ) )
        {
            p.destroyForcibly();
            reader.join( 5000 );
            throw new AssertionError( "the installer did not end; it printed:\n" + out.toString( "UTF-8" ) );
        }
        reader.join( 5000 );
        return new WizardRun( p.exitValue(), out.toString( "UTF-8" ), home );
    }
}
