package com.installshield.product;

import java.io.IOException;

/**
 * What the installer builder gives a product bean's build method: it puts the classes, packages
 * and services the bean needs at run time into the installer, and takes the errors it logs.
 */
public interface ProductBuilderSupport
{
    void putClass( String className ) throws IOException;

    void putPackage( String packageName ) throws IOException;

    void putPackage( String packageName, boolean includeSubpackages ) throws IOException;

    void putRequiredService( String serviceName );

    void logEvent( Object source, String type, Object message );

    void setBuildCanceled( boolean canceled );
}
