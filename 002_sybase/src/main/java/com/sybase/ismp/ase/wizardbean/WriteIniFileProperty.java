/*
 * Writes one name=value entry into an INI-style text file through the installer's file service.
 * execute resolves the path and, if the file is missing, creates it together with its directory.
 * It reads every line and finds the [section] header and the key inside it. It then rewrites the
 * whole file with the entry placed right after the header, removing the earlier line for that key,
 * or appends a new section and entry at the end. The result is kept in status: true after a write,
 * false for an empty path, a failed creation or any exception. build declares the fileService that
 * execute and createFile fetch on first use.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;

import java.util.ArrayList;
import java.util.Arrays;

public class WriteIniFileProperty extends WizardAction
{
    /**
     * Fetched on first use by execute or createFile, then reused.
     */
    FileService fs = null;

    /**
     * Required for wizard action, executes custom code.
     *
     * @param  event  This parameter is required but not used.
     */
    public void execute(WizardBeanEvent event)
    {
        try
        {
            boolean sectionFound = false;
            boolean nameFound = false;
            // The index values are read only after sectionFound or nameFound has been set, so
            // these starting values are never used.
            int nSection = 0;
            int nName = 1;
            
            if (fs == null)
                fs = (FileService)getService("fileService");

            String resolvedFile = resolveString(file);
            // The file path starts as "", so an unset or empty-resolving path ends here with
            // status false.
            if (resolvedFile.length() == 0)
            {
                logEvent(this, "dbg", "resolveString(file) is empty.");
                status = false;
                return;
            }
            
            // check if the file exists
            if (!fs.isFile(resolvedFile))
            {
                logEvent(this, "dbg", "File \"" + resolvedFile + "\" does not exist.");
                if (!createFile(resolvedFile))
                {
                    logEvent(this, "err", "Failed to create file \"" + resolvedFile + "\".");
                    status = false;
                    return;
                }
            }
            
            String[] content = fs.readAsciiFile(resolvedFile);
            // Section and key are matched case-insensitively, the key by the whole name before "=",
            // so name "port" does not match "portnum=5". The search stops at the next section
            // header, so only the first key in the section is replaced.
            for (int i = 0; i < content.length; i++)
            {
            	// ignore case when search for the section or property name.
                String curStr = content[i].toLowerCase();
                
                //Checking section
                if (curStr.startsWith("[" + section.toLowerCase() + "]"))
                {
                    // A repeated header for the same section matches this branch before the stop
                    // rule below, so nSection moves to the last such header reached.
                    sectionFound = true;
                    nSection = i; // put the search property after [section]
                }
                else if (curStr.split("=", 2)[0].trim().equals(name.toLowerCase()) && (sectionFound == true))
                {
                    nameFound = true;
                    nName = i;
                    break;
                }
                else if (curStr.startsWith("[") && (sectionFound == true))
                    break;
            }
            
			String newcont[];
            if (sectionFound == true)
            {
                // add/replace an entry of the property.
				ArrayList<String> nc = new ArrayList<String>(Arrays.asList(content));
				// nName always lies after nSection, so removing it does not shift the header. For
				// example, with ["[db]","a=1","port=1"] and name port, index 2 is removed and
				// "port=<value>" is inserted at 1. The result is ["[db]","port=<value>","a=1"].
				if (nameFound == true) nc.remove(nName);
				nc.add(nSection + 1, name + "=" + value);					
                newcont = nc.toArray(new String[0]);
            }
            else
            {
                // add a section and entry of the property after the existing content.
                ArrayList<String> nc = new ArrayList<String>(Arrays.asList(content));
                // The new section and key are written in the case given, and the value is written
                // as is.
                nc.add("[" + section + "]");
                nc.add(name + "=" + value);
                newcont = nc.toArray(new String[0]);
            }
            
            // The whole file is rewritten from newcont, whether or not the section existed.
            fs.createAsciiFile(resolvedFile, newcont);
            status = true;
        }
        catch (Exception ex)
        {
            logEvent(this, "err", ex);
            status = false;
        }
    }

    public void build(WizardBuilderSupport builder)
    {
        builder.putRequiredService("fileService");
    }

    /**
     * Creates the parent directory when it is missing, writes an empty file, then applies the
     * attribute mode below. A directory call that returns null or an empty array counts as
     * failure. Any exception is logged and makes the method return false.
     */
    private boolean createFile(String file)
    {
        boolean success = true;
        try
        {
            if (fs == null)
                fs = (FileService)getService("fileService");
            String theFile = file;
            String theDir = fs.getParent(theFile);
            if (!fs.isDirectory(theDir))
            {
                logEvent(this, "dbg", "Creating directory \"" + theDir + "\".");
                String[] s = fs.createDirectoryReturnNew(theDir);
                if (s == null || s.length == 0)
                    throw new Exception("Can't create directory \"" + theDir + "\".");
            }

            logEvent(this, "dbg", "Creating file \"" + file + "\".");
            fs.createAsciiFile(file, new String[0]);
            logEvent(this, "dbg", "Change file \"" + file + "\" permission to 644.");
            FileAttributes fa = fs.getFileAttributes(file);
            int attrMode = 75;
            fa.setAttributes(attrMode);
            fs.setFileAttributes(file, fa);
        }
        catch (Exception ex)
        {
            logEvent(this, "err", ex);
            success = false;
        }
        return success;
    }

    private String file = "";

    public void setFile(String file)
    {
        this.file = file;
    }

    public String getFile()
    {
        return file;
    }

    private String section = "";

    public void setSection(String section)
    {
        this.section = section;
    }

    public String getSection()
    {
        return section;
    }

    private String name = "";

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    private String value = "";

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    private boolean status = false;

    public void setStatus(boolean status)
    {
        this.status = status;
    }

    public boolean getStatus()
    {
        return this.status;
    }
}
