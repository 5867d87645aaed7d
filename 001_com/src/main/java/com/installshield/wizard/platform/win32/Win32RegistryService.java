package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

/**
 * The Windows registry service, looked up as "win32RegistryService". Roots are 1
 * HKEY_CLASSES_ROOT, 2 HKEY_CURRENT_CONFIG, 3 HKEY_CURRENT_USER, 4 HKEY_LOCAL_MACHINE and 5
 * HKEY_USERS; keys are paths with backslashes; value types are 1 REG_SZ, 2 REG_EXPAND_SZ,
 * 3 REG_BINARY and 4 REG_DWORD. A value name "" is the key's default value.
 */
public interface Win32RegistryService
{
    boolean keyExists( int root, String key ) throws ServiceException;

    /** Creates the key name under parentKey (null: directly under the root). */
    void createKey( int root, String parentKey, String name ) throws ServiceException;

    boolean isKeyEmpty( int root, String key ) throws ServiceException;

    /** Deletes the key name under parentKey (null: directly under the root), with its sub-keys when recursive. */
    void deleteKey( int root, String parentKey, String name, boolean recursive ) throws ServiceException;

    boolean valueExists( int root, String key, String name ) throws ServiceException;

    int getValueType( int root, String key, String name ) throws ServiceException;

    /** flush writes the change through at once. */
    void deleteValue( int root, String key, String name, boolean flush ) throws ServiceException;

    /** A REG_SZ or REG_EXPAND_SZ value; expand replaces %NAME% references by their values. */
    String getStringValue( int root, String key, String name, boolean expand ) throws ServiceException;

    void setStringValue( int root, String key, String name, boolean expandable, String value ) throws ServiceException;

    int get32BitValue( int root, String key, String name ) throws ServiceException;

    void set32BitValue( int root, String key, String name, int value ) throws ServiceException;

    byte[] getBinaryValue( int root, String key, String name ) throws ServiceException;

    void setBinaryValue( int root, String key, String name, byte[] value ) throws ServiceException;
}
