package com.installshield.wizard;

import java.io.IOException;

/**
 * What a bean's build method puts into the installer archive: its classes, packages, required
 * services and resources, and the build errors it logs.
 */
public interface WizardBuilderSupport
{
    void putClass( String className ) throws IOException;

    void putPackage( String packageName ) throws IOException;

    void putPackage( String packageName, boolean recursive ) throws IOException;

    void putRequiredService( String serviceName );

    void logEvent( Object source, String type, Object message );

    void setBuildCanceled( boolean canceled );
}
