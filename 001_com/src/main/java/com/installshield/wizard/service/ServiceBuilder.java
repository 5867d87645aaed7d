package com.installshield.wizard.service;

/**
 * Puts what a service needs into the installer being built, beyond its classes. The builder
 * finds it by name: the class of the service, or an interface of it, with "Builder" added (e.g.
 * WizardInitializeServiceBuilder for WizardInitializeService), and calls it once when a bean
 * requires the service.
 */
public interface ServiceBuilder
{
    void build( ServiceDef serviceDef, ServiceBuilderSupport support, WizardServices wizardServices );
}
