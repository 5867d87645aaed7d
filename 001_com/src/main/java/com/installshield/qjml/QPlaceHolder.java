package com.installshield.qjml;

import java.util.Dictionary;

/**
 * Stands in a definition for an object whose class is not available: the class name, a message
 * and the properties the definition gave it.
 */
public interface QPlaceHolder
{
    String getClassName();

    void setClassName( String className );

    String getPlaceHolderMessage();

    void setPlaceHolderMessage( String message );

    Dictionary getPlaceHolderProperties();
}
