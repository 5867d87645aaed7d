package com.installshield.isje;

/**
 * Told by the aliases dialog about each change it makes to the path aliases.
 */
public interface AliasListener
{
    void aliasAdded(String name);

    void aliasDeleted(String name);

    void aliasPathChanged(String name);

    void aliasRenamed(String oldName, String newName);
}
