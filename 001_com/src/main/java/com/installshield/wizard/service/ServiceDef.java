package com.installshield.wizard.service;

/**
 * A service as the installer defines it (see ServiceFactory): its name and its classes, the
 * service front first when it has one, then its implementors.
 */
public class ServiceDef
{
    private String name;
    private String[] classNames;

    public ServiceDef( String name, String[] classNames )
    {
        this.name = name;
        this.classNames = classNames;
    }

    public String getName()
    {
        return name;
    }

    public String[] getClassNames()
    {
        return classNames;
    }
}
