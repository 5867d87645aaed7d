package com.installshield.wizard.swing;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardRun;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;

/**
 * Drives the Swing installer as a user would, in its own JVM: main starts the wizard (as
 * Wizard.main does) and runs a script, a static method of a test class that finds components
 * on the screen, clicks them and prints what it sees; run starts that JVM with a test wizard
 * definition and returns what it printed and its exit code.
 */
public class GuiDriver
{
    public static Wizard wizard;

    public static void main( String[] args ) throws Exception
    {
        wizard = new Wizard( Arrays.copyOfRange( args, 2, args.length ) );
        new Thread( () -> {
            try
            {
                wizard.run();
                wizard.exit( 0 );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
                System.exit( 2 );
            }
        } ).start();
        try
        {
            Class.forName( args[0] ).getMethod( args[1] ).invoke( null );
        }
        catch ( Throwable t )
        {
            t.printStackTrace();
            System.exit( 3 );
        }
    }

    /**
     * Exit code and output of a run of script (class#method) on the definition in the test folder;
     * with no folder, on the installer's own definition.
     */
    public static String[] run( String folder, String script, String... args ) throws Exception
    {
        String cp = System.getProperty( "java.class.path" );
        if ( folder != null )
        {
            cp = WizardRun.definition( folder ) + File.pathSeparator + cp;
        }
        List<String> command = new ArrayList<>( Arrays.asList( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(),
                                                               "-Duser.home=" + java.nio.file.Files.createTempDirectory( "home" ),
                                                               "-cp", cp, GuiDriver.class.getName() ) );
        command.addAll( Arrays.asList( script.split( "#" ) ) );
        command.addAll( Arrays.asList( args ) );
        Process p = new ProcessBuilder( command ).redirectErrorStream( true ).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread reader = new Thread( () -> { try { p.getInputStream().transferTo( out ); } catch ( Exception e ) { } } );
        reader.start();
        if ( !p.waitFor( 90, TimeUnit.SECONDS ) )
        {
            p.destroyForcibly();
        }
        reader.join( 5000 );
        return new String[] { p.isAlive() ? "timeout" : String.valueOf( p.exitValue() ), out.toString( "UTF-8" ) };
    }

    /** The first showing component of the type that passes the test; waits up to 20 seconds for it. */
    public static <T extends Component> T find( Class<T> type, Predicate<T> test ) throws Exception
    {
        for ( int i = 0; i < 200; i++ )
        {
            T found = onEdt( () -> {
                for ( Window w : Window.getWindows() )
                {
                    T c = search( w, type, test );
                    if ( c != null )
                    {
                        return c;
                    }
                }
                return null;
            } );
            if ( found != null )
            {
                return found;
            }
            Thread.sleep( 100 );
        }
        throw new AssertionError( "no " + type.getSimpleName() + " found" );
    }

    private static <T extends Component> T search( Component c, Class<T> type, Predicate<T> test )
    {
        if ( type.isInstance( c ) && c.isShowing() && test.test( type.cast( c ) ) )
        {
            return type.cast( c );
        }
        if ( c instanceof Container )
        {
            for ( Component child : ( (Container)c ).getComponents() )
            {
                T found = search( child, type, test );
                if ( found != null )
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** The showing button whose caption, without blanks around it, is the text. */
    public static AbstractButton button( String text ) throws Exception
    {
        return find( AbstractButton.class, b -> text.equals( b.getText().trim() ) );
    }

    public static void click( AbstractButton b ) throws Exception
    {
        EventQueue.invokeLater( b::doClick );
        Thread.sleep( 300 );
    }

    /** Waits up to 20 seconds until the condition, checked on the event thread, holds. */
    public static void waitFor( Callable<Boolean> condition ) throws Exception
    {
        for ( int i = 0; i < 200 && !onEdt( condition ); i++ )
        {
            Thread.sleep( 100 );
        }
    }

    public static <T> T onEdt( Callable<T> c ) throws Exception
    {
        Object[] result = new Object[1];
        EventQueue.invokeAndWait( () -> {
            try
            {
                result[0] = c.call();
            }
            catch ( Exception e )
            {
                throw new RuntimeException( e );
            }
        } );
        @SuppressWarnings( "unchecked" )
        T t = (T)result[0];
        return t;
    }
}
