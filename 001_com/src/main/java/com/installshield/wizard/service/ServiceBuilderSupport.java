package com.installshield.wizard.service;

/**
 * What the installer builder takes from beans and service builders about services: the services
 * the installer needs at run time.
 */
public interface ServiceBuilderSupport
{
    void putRequiredService( String serviceName );
}
