package com.installshield.wizard;

/**
 * Says whether an iterator stops at a bean.
 */
public interface WizardBeanFilter
{
    boolean accept( WizardBean bean );
}
