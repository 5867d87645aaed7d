package com.installshield.product.service.registry;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.wizard.service.ServiceException;

/**
 * The registry of installed software (the VPD): the software objects installed on this system,
 * where, and how they depend on one another. It is read from its file by initializeRegistry (or
 * at first use) and written back by finalizeRegistry.
 */
public interface RegistryService
{
    void initializeRegistry() throws ServiceException;

    void finalizeRegistry() throws ServiceException;

    /** The registry's file. */
    String getVPDFileName() throws ServiceException;

    /** The installed object the key names; a key without version or instance matches any. */
    SoftwareObject getSoftwareObject( SoftwareObjectKey key ) throws ServiceException;

    SoftwareObject getSoftwareObject( String uid, String installLocation ) throws ServiceException;

    SoftwareObject[] getSoftwareObjects( String uid ) throws ServiceException;

    String[] getAllSoftwareObjectUIDs() throws ServiceException;

    SoftwareObject getNewestSoftwareObject( String uid ) throws ServiceException;

    /** The object with the same UID that comes next below this one, newest first; null after the oldest. */
    SoftwareObject getNextNewestSoftwareObject( SoftwareObject object ) throws ServiceException;

    /** Records the object as installed at the location and returns the key it is recorded under. */
    SoftwareObjectKey addSoftwareObject( GenericSoftwareObject object, String installLocation ) throws ServiceException;

    /** Replaces the record of the previous object with the current one; returns the key in use. */
    SoftwareObjectKey updateSoftwareObject( SoftwareObject previous, GenericSoftwareObject current ) throws ServiceException;

    void addParentSoftwareObjects( SoftwareObjectKey child, SoftwareObjectKey[] parents ) throws ServiceException;

    void updateParentSoftwareObject( SoftwareObjectKey child, SoftwareObjectKey parent ) throws ServiceException;

    /** Records that the owner requires the object the key names. */
    void updateRequiredSoftwareObject( SoftwareObjectKey owner, SoftwareObjectKey required ) throws ServiceException;

    /** Takes the object the key names out of the registry, and out of the parents and requirements of the others. */
    void removeSoftwareObject( SoftwareObjectKey key ) throws ServiceException;

    /** Records where the uninstaller of the installed object is (empty for none). */
    void setUninstaller( SoftwareObjectKey key, String uninstaller ) throws ServiceException;

    /** Where the uninstaller of the installed object is, as setUninstaller recorded it (empty for none). */
    String getUninstaller( SoftwareObjectKey key ) throws ServiceException;
}
