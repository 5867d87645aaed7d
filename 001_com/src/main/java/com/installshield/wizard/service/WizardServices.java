package com.installshield.wizard.service;

/**
 * What a bean, a panel view or a service reaches of the running wizard: the services by name,
 * string resolution, the log, and the user.
 */
public interface WizardServices
{
    Object getService( String name ) throws ServiceException;

    String resolveString( String s );

    void logEvent( Object source, String type, Object message );

    WizardLog getWizardLog();

    /** The services of another installer on this system, found by its installer ID. */
    WizardServices getWizardServices( String installerId ) throws ServiceException;

    /** Asks the user; returns the chosen option, or the default where there is no UI. */
    Object getUserInput( String title, String message, Object[] options, Object defaultOption ) throws ServiceException;

    void displayUserMessage( String title, String message, int type ) throws ServiceException;

    /** A value the wizard holds by name, such as the answer to the last prompt. */
    Object getValue( String key );

    void setValue( String key, Object value );

    /** Where the installer's classes and resources are read from (see Wizard.getHome). */
    String getHome();

    /** A resource the installer carries, read from its home. */
    java.net.URL getResource( String name ) throws java.io.IOException;

    /** The ID of the running installer (its wizard's installer ID). */
    String getId();
}
