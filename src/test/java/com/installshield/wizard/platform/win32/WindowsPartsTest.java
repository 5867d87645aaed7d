package com.installshield.wizard.platform.win32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sybase.ismp.ase.productbean.W32RegistryAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer's Windows parts, run as a user would on Windows (Win32Start with the Windows
 * name in win32.os.name) on the stand-ins for the registry, the Windows directory and regenv32
 * under a stand-in boot drive; the demo product in the test folder win32 (the registry actions'
 * branches) or the installer's own, with its uninstaller.
 */
public class WindowsPartsTest
{
    private static final String SHARED = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Shared";
    private static final String DEMO = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Demo";
    private static final String NT_ENVIRONMENT = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void registryEditsAreMadeAndUndoneWhenTheInstallIsCanceled() throws Exception
    {
        Properties seed = new Properties();
        seed.setProperty( "HKEY_LOCAL_MACHINE\\SOFTWARE", "" );
        seed.setProperty( SHARED, "" );
        seed.setProperty( SHARED + "\\\\Path", "REG_SZ:C:\\tools" );
        seed.setProperty( SHARED + "\\\\Count", "REG_DWORD:3" );
        seed.setProperty( SHARED + "\\\\Mask", "REG_BINARY:01" );
        seed.setProperty( SHARED + "\\\\Obsolete", "REG_SZ:old" );
        seed.setProperty( SHARED + "\\Empty", "" );
        store( seed, "C/WINDOWS/registry.properties" );
        store( seed, "C2/WINDOWS/registry.properties" );

        String[] r = run( "Windows XP", "C", "win32", "-silent", "-P", "installLocation=" + dir.getRoot() + "/demo",
                          "-P", "variables.active=false", "-P", "canceling.active=false" );
        assertEquals( r[1], "0", r[0] );
        Properties reg = load( "C/WINDOWS/registry.properties" );
        assertEquals( "REG_SZ:" + dir.getRoot() + "/demo", reg.getProperty( DEMO + "\\Server\\\\Home" ) );
        assertEquals( "REG_DWORD:5000", reg.getProperty( DEMO + "\\Server\\\\Port" ) );
        assertEquals( "REG_BINARY:01a2ff", reg.getProperty( DEMO + "\\Server\\\\Flags" ) );
        assertEquals( "REG_SZ:C:\\first;C:\\tools;C:\\demo\\bin", reg.getProperty( SHARED + "\\\\Path" ) );
        assertEquals( "REG_DWORD:5", reg.getProperty( SHARED + "\\\\Count" ) );
        assertEquals( "REG_BINARY:0f01", reg.getProperty( SHARED + "\\\\Mask" ) );
        assertNull( reg.getProperty( SHARED + "\\\\Obsolete" ) );
        assertNull( reg.getProperty( SHARED + "\\Empty" ) );
        assertTrue( new File( dir.getRoot(), "C/WINDOWS/W32RegistryState.dat" ).isFile() );

        // the same install canceled at its end: what the state file recorded is taken back
        r = run( "Windows XP", "C2", "win32", "-silent", "-P", "installLocation=" + dir.getRoot() + "/demo2", "-P", "variables.active=false" );
        assertTrue( r[1], r[1].contains( "User cancelled installation." ) );
        reg = load( "C2/WINDOWS/registry.properties" );
        assertFalse( reg.toString(), reg.containsKey( DEMO ) || reg.containsKey( DEMO + "\\Server" ) );
        assertEquals( "REG_SZ:C:\\tools", reg.getProperty( SHARED + "\\\\Path" ) );
        assertEquals( "REG_DWORD:3", reg.getProperty( SHARED + "\\\\Count" ) );
        // binary bytes put in front are kept, and deleted values and keys stay deleted
        assertEquals( "REG_BINARY:0f01", reg.getProperty( SHARED + "\\\\Mask" ) );
        assertNull( reg.getProperty( SHARED + "\\\\Obsolete" ) );
    }

    @Test
    public void productRegistryIsKeptInTheWindowsDirectoryWithoutItsNativeLibrary() throws Exception
    {
        String[] r = run( "Windows 2000", "C", "win32", "-silent", "-P", "installLocation=" + dir.getRoot() + "/demo",
                          "-P", "registry.active=false", "-P", "variables.active=false", "-P", "canceling.active=false" );
        assertEquals( r[1], "0", r[0] );
        assertTrue( r[1].contains( "The registryService cannot load its native library win32ppk.dll." ) );
        String vpd = read( "C/WINDOWS/vpd.properties" );
        assertTrue( vpd, vpd.contains( ".key=demo.win32|1.0.0.0|1" ) );
        assertFalse( new File( dir.getRoot(), "home/vpd.properties" ).exists() );
    }

    @Test
    public void nativeCallAtWizardStartFailsWithoutItsLibraryAndTheWizardGoesOn() throws Exception
    {
        String[] r = run( "Windows XP", "C", "win32", "-silent", "-P", "installLocation=" + dir.getRoot() + "/demo",
                          "-P", "registry.active=false", "-P", "variables.active=false", "-P", "canceling.active=false" );
        assertEquals( r[1], "0", r[0] );
        assertTrue( r[1].contains( "The wizardInitializeService cannot load its native library win32ppk.dll." ) );
        assertFalse( r[1], r[1].contains( "setProcessAffinity" ) );
        assertTrue( new File( dir.getRoot(), "C/WINDOWS/vpd.properties" ).isFile() );
    }

    @Test
    public void integerRegistryValuesAreDecimalOrHexDwords()
    {
        assertTrue( W32RegistryAction.isValueValid( "4294967295", W32RegistryAction.INTEGER ) );
        assertTrue( W32RegistryAction.isValueValid( "0xFFFFFFFF", W32RegistryAction.INTEGER ) );
        assertTrue( W32RegistryAction.isValueValid( "005", W32RegistryAction.INTEGER ) );
        assertFalse( W32RegistryAction.isValueValid( "4294967296", W32RegistryAction.INTEGER ) );
        assertFalse( W32RegistryAction.isValueValid( "ABC", W32RegistryAction.INTEGER ) );
        assertFalse( W32RegistryAction.isValueValid( "0x", W32RegistryAction.INTEGER ) );
        assertFalse( W32RegistryAction.isValueValid( "0x1FFFFFFFF", W32RegistryAction.INTEGER ) );
    }

    @Test
    public void environmentVariablesInAutoexecOnWindows98InTheRegistryOnMeAndXp() throws Exception
    {
        write( "C/autoexec.bat", "@ECHO OFF\r\nSET PATH=C:\\DOS\r\n" );
        String[] r = run( "Windows 98", "C", "win32", "-silent", "-P", "installLocation=" + dir.getRoot() + "/demo",
                          "-P", "registry.active=false", "-P", "canceling.active=false" );
        assertEquals( r[1], "0", r[0] );
        assertTrue( r[1].contains( "The system must be restarted to complete the installation." ) );
        assertEquals( "@ECHO OFF\nSET PATH=C:\\DOS\nREM Begin INSTALLSHIELD Environment Variable Section\nREM Do not edit this section manually.\n"
                      + "REM var 0 DEMO_PATH=\\demo\\bin\nSET DEMO_PATH=\\demo\\bin\n\nREM var 0 DEMO_HOME=\\demo\nSET DEMO_HOME=\\demo\n\n"
                      + "REM End INSTALLSHIELD Environment Variable Section\n", read( "C/autoexec.bat" ) );
        assertEquals( "@ECHO OFF\nSET PATH=C:\\DOS\n", read( "C/autoexec.1" ) );

        r = run( "Windows Me", "Me", "win32", "-silent", "-P", "installLocation=" + dir.getRoot() + "/demo2",
                 "-P", "registry.active=false", "-P", "canceling.active=false" );
        assertEquals( r[1], "0", r[0] );
        Properties reg = load( "Me/WINDOWS/registry.properties" );
        assertEquals( "REG_SZ:\\demo", reg.getProperty( "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\SessionManager\\Environment\\\\DEMO_HOME" ) );
        assertTrue( read( "Me/WINDOWS/SYSTEM/regenv32.log" ).startsWith( "regenv32 -/2\n" ) );

        // SybaseEnvironmentVariableUpdate takes the entry out of the value in the registry before it prepends it
        Properties seed = new Properties();
        seed.setProperty( NT_ENVIRONMENT, "" );
        seed.setProperty( NT_ENVIRONMENT + "\\\\DEMO_PATH", "REG_EXPAND_SZ:\\old;\\demo\\bin;\\other" );
        store( seed, "XP/WINDOWS/registry.properties" );
        r = run( "Windows XP", "XP", "win32", "-silent", "-P", "installLocation=" + dir.getRoot() + "/demo3",
                 "-P", "registry.active=false", "-P", "canceling.active=false" );
        assertEquals( r[1], "0", r[0] );
        reg = load( "XP/WINDOWS/registry.properties" );
        assertEquals( "REG_SZ:\\demo\\bin;\\old;\\other", reg.getProperty( NT_ENVIRONMENT + "\\\\DEMO_PATH" ) );
        assertEquals( "REG_SZ:\\demo", reg.getProperty( NT_ENVIRONMENT + "\\\\DEMO_HOME" ) );
    }

    @Test
    public void windowsBranchesOfTheDatabaseInstallerAndItsUninstaller() throws Exception
    {
        // a location with a space, and a sql.ini whose server has this computer's name and port 5000
        String host = InetAddress.getLocalHost().getHostName();
        write( "Program Files/sybase/ini/sql.ini", "[" + host.toUpperCase() + "]\nmaster=NLWNSCK," + host + ",5000\nquery=NLWNSCK," + host + ",5000\n" );
        String sybase = dir.getRoot() + "/Program Files/sybase";
        // the PATH with a drive letter and an entry of the earlier release, and its desktop item
        Properties seed = new Properties();
        seed.setProperty( NT_ENVIRONMENT, "" );
        seed.setProperty( NT_ENVIRONMENT + "\\\\PATH", "REG_EXPAND_SZ:C:\\tools;" + sybase + "/ASE-12_5/bin" );
        store( seed, "C/WINDOWS/registry.properties" );
        write( "home/.local/share/applications/Sybase/Database Server 12.5.desktop", "[Desktop Entry]\n" );
        String[] r = run( "Windows XP", "C", null, "-silent", "-W", "SybaseLicense.agreeToLicense=true", "-P", "installLocation=" + sybase );
        assertEquals( r[1], "0", r[0] );
        String bat = read( "Program Files/sybase/SYBASE.bat" );
        assertTrue( bat, bat.startsWith( "set SYBASE=" + sybase.replace( '/', '\\' ) + "\n" ) && bat.contains( "\\ASE-15_0\\bin;%PATH%\n" ) );
        assertFalse( new File( sybase, "SYBASE.sh" ).exists() );
        String rs = read( "Program Files/sybase/ase.rs" );
        assertTrue( rs, rs.contains( "server_name: " + host.toUpperCase() + "1\n" ) && rs.contains( "port: 5001\n" ) );
        assertTrue( read( "Program Files/sybase/ini/sql.ini" ).contains( "[" + host.toUpperCase() + "1]\nmaster=NLWNSCK," ) );
        assertTrue( new File( dir.getRoot(), "C/WINDOWS/vpd.properties" ).isFile() );
        Properties reg = load( "C/WINDOWS/registry.properties" );
        assertEquals( "REG_SZ:" + sybase + "/ASE-15_0/bin;" + sybase + "/OCS-15_0/bin;C:\\tools", reg.getProperty( NT_ENVIRONMENT + "\\\\PATH" ) );
        assertEquals( "REG_SZ:" + sybase, reg.getProperty( NT_ENVIRONMENT + "\\\\SYBASE" ) );
        assertEquals( "REG_SZ:" + sybase, reg.getProperty( "HKEY_LOCAL_MACHINE\\SOFTWARE\\SYBASE\\Server\\ASE-15_0\\\\SYBASE" ) );
        assertFalse( new File( dir.getRoot(), "home/.local/share/applications/Sybase" ).exists() );

        // its uninstaller, started as on Windows, takes the entries out again
        r = run( "Windows XP", "C", sybase + "/_uninst/uninstall.jar", "-silent" );
        assertEquals( r[1], "0", r[0] );
        reg = load( "C/WINDOWS/registry.properties" );
        assertEquals( "REG_SZ:C:\\tools", reg.getProperty( NT_ENVIRONMENT + "\\\\PATH" ) );
        assertNull( reg.getProperty( NT_ENVIRONMENT + "\\\\SYBASE" ) );
        assertFalse( reg.toString(), reg.containsKey( "HKEY_LOCAL_MACHINE\\SOFTWARE\\SYBASE\\Server\\ASE-15_0" ) );
    }

    /** Runs the installer as on the named Windows, with the stand-in boot drive in the test folder; an uninstaller (a jar) alone. */
    private String[] run( String windows, String drive, String definition, String... args ) throws Exception
    {
        String cp = System.getProperty( "java.class.path" );
        if ( definition != null && definition.endsWith( ".jar" ) )
        {
            cp = definition;
        }
        else if ( definition != null )
        {
            cp = new File( getClass().getResource( "/" + definition ).toURI() ) + File.pathSeparator + cp;
        }
        List<String> command = new ArrayList<>( Arrays.asList( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(), "-cp", cp,
                                                               "-Dwin32.os.name=" + windows, "-Dwin32.drive=" + dir.getRoot() + "/" + drive,
                                                               "-Duser.home=" + dir.getRoot() + "/home", Win32Start.class.getName() ) );
        command.addAll( Arrays.asList( args ) );
        Process p = new ProcessBuilder( command ).redirectErrorStream( true ).redirectInput( ProcessBuilder.Redirect.from( new File( "/dev/null" ) ) ).start();
        String out = new String( p.getInputStream().readAllBytes(), "UTF-8" );
        return new String[] { String.valueOf( p.waitFor() ), out };
    }

    private void store( Properties p, String name ) throws Exception
    {
        File f = new File( dir.getRoot(), name );
        f.getParentFile().mkdirs();
        try ( OutputStream out = new FileOutputStream( f ) )
        {
            p.store( out, null );
        }
    }

    private Properties load( String name ) throws Exception
    {
        Properties p = new Properties();
        try ( InputStream in = new FileInputStream( new File( dir.getRoot(), name ) ) )
        {
            p.load( in );
        }
        return p;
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
