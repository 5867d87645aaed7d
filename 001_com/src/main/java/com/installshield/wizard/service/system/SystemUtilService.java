package com.installshield.wizard.service.system;

import java.util.Properties;

import com.installshield.wizard.service.ServiceException;

/**
 * The system-utility service, looked up as "systemUtilService": the operating system's
 * description, its environment variables, files to delete when the installer ends, and the
 * reboot flag.
 */
public interface SystemUtilService
{
    /** "os.name", "os.version" and "os.arch" of the system. */
    Properties getOSProperties() throws ServiceException;

    /** Null when the variable is not set. */
    String getEnvironmentVariable( String name ) throws ServiceException;

    /** Sets a system environment variable at the given level (1: for all users). */
    void setEnvironmentVariable( String name, String value, int level ) throws ServiceException;

    /** Removes a system environment variable at the given level (1: for all users). */
    void deleteEnvironmentVariable( String name, int level ) throws ServiceException;

    /** The file (or empty directory) is deleted when the installer's JVM ends. */
    void deleteFileOnExit( String name ) throws ServiceException;

    /** Records that the system must be restarted for the installed changes to take effect. */
    void setRebootRequired( boolean rebootRequired ) throws ServiceException;
}
