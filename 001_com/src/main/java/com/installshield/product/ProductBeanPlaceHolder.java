package com.installshield.product;

import com.installshield.qjml.QPlaceHolder;

import java.util.Dictionary;
import java.util.Properties;

/**
 * Stands in the tree for a product bean whose class the installer does not have: it keeps the
 * class name and the properties the definition gave, and its install fails with its message.
 */
public class ProductBeanPlaceHolder extends ProductAction implements QPlaceHolder
{
    private String className = "";
    private String message = "";
    private Properties properties = new Properties();

    public ProductBeanPlaceHolder()
    {
    }

    public String getClassName()
    {
        return className;
    }

    public void setClassName( String className )
    {
        this.className = className;
    }

    public String getPlaceHolderMessage()
    {
        return message;
    }

    public void setPlaceHolderMessage( String message )
    {
        this.message = message;
    }

    public Dictionary getPlaceHolderProperties()
    {
        return properties;
    }

    public void install( ProductActionSupport support ) throws ProductException
    {
        throw new ProductException( getBeanId() + ": " + className + " is not available. " + message );
    }
}
