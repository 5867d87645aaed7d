/*
 * Checks OSUtil.isOperatingSystemOk against the os.name system property, both the value the JVM
 * reports and values the tests set.
 */
package com.sybase.ismp.ase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class OSUtilTest
{
    /**
     * This is read when the instance is built, before any test changes it, and JUnit builds a new
     * instance for each test.
     */
    private final String osName = System.getProperty( "os.name" );

    @After
    public void restore()
    {
        // Runs after every test so that an os.name set here does not carry over into later tests.
        System.setProperty( "os.name", osName );
    }

    @Test
    public void matchesTheRunningSystem()
    {
        assertTrue( OSUtil.isOperatingSystemOk( OSInfo.ANY ) );
        assertEquals( osName.startsWith( "Windows" ), OSUtil.isOperatingSystemOk( OSInfo.WINDOWS ) );
        assertEquals( "Linux".equals( osName ), OSUtil.isOperatingSystemOk( OSInfo.LINUX ) );
    }

    @Test
    public void unixGroupLeavesLinuxOut()
    {
        System.setProperty( "os.name", "Linux" );
        // The UNIX group must reject Linux but accept AIX.
        assertEquals( false, OSUtil.isOperatingSystemOk( OSInfo.UNIX ) );
        System.setProperty( "os.name", "AIX" );
        assertTrue( OSUtil.isOperatingSystemOk( OSInfo.UNIX ) );
    }
}
