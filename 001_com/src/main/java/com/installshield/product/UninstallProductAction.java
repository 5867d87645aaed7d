package com.installshield.product;

/**
 * Placed under a component of a new version: when the new version replaces an installed one, the
 * installed component's action with the target bean ID is uninstalled and dropped.
 */
public class UninstallProductAction extends ProductAction
{
    private String targetBeanId = "";

    public UninstallProductAction()
    {
    }

    public String getTargetBeanId()
    {
        return targetBeanId;
    }

    public void setTargetBeanId( String targetBeanId )
    {
        this.targetBeanId = targetBeanId;
    }
}
