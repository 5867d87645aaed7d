package com.installshield.wizard.awt;

import java.io.File;

/**
 * Records a name and parent directory and whether the combined path was a directory when the
 * object was built.
 */
class FileStructure
{
    //Directory?
    boolean isDirectory = false;

    //Name of File or Directory
    String name;

    //File's Parent Directory
    String parent;
    
    /**
     * 
     * @param name java.lang.String
     * @param parent java.lang.String
     */
    public FileStructure(String name,String parent)
    {
        this.name = name;
        this.parent = parent;
        // Anything that is not a regular file counts as a directory, including paths that do not
        // exist or cannot be read.
        File f = new File(parent,name);
        if (f.isFile())
            isDirectory = false;
        else
            isDirectory = true;
    }
    
    /**
     * 
     * @return java.lang.String
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * 
     * @return java.lang.String
     */
    public String getParent()
    {
        return parent;
    }
    
    /**
     * 
     * @return boolean
     */
    public boolean isDirectory()
    {
        return isDirectory;
    }
}
