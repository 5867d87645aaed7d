/*
 * Tests whether the running JVM's os.name property matches an OSInfo code, returning false for any
 * code it does not handle.
 */
package com.sybase.ismp.ase;

public class OSUtil implements OSInfo {
    public static boolean isOperatingSystemOk(int whichOS) {
        // Read on every call; all names below are matched exactly and case-sensitively, so
        // "windows 2000" matches nothing.
        String currentOS = System.getProperty("os.name");
        boolean isOSOk = false;
        switch(whichOS)
            {
                case OSUtil.ANY:
                    isOSOk = true;
                break;
                case OSUtil.WINDOWS:
                    // A prefix match, so "Windows 2000" passes here as well as under WIN2K, which
                    // needs the exact name.
                    if(currentOS.startsWith("Windows"))   //any Windows version
                        isOSOk = true;
                break;
                case OSUtil.WINNT :
                    if("Windows NT".equals(currentOS)) isOSOk=true;
                break;
                case OSUtil.WIN95:
                    if("Windows 95".equals(currentOS)) isOSOk=true;
                break;

                case OSUtil.WIN2K:
                    if("Windows 2000".equals(currentOS)) isOSOk = true;
                break;
                case OSUtil.SOLARIS:
                    if("SunOS".equals(currentOS)) isOSOk = true;
                break;
                case OSUtil.LINUX:
                    if("Linux".equals(currentOS)) isOSOk = true;
                break;
                case OSUtil.IRIX:
                    if("Irix".equals(currentOS)) isOSOk = true;
                break;
                case OSUtil.DIGITAL_UNIX:
                    if("Digital Unix".equals(currentOS) || "Compaq's Digital UNIX".equals(currentOS)) isOSOk = true;
                break;
                case OSUtil.AIX:
                    if("AIX".equals(currentOS)) isOSOk = true;
                break;
                case OSUtil.HPUX:
                    if("HP-UX".equals(currentOS)) isOSOk = true;
                break;
                // Covers SunOS, both Digital Unix spellings, AIX and HP-UX, but not Linux or Irix,
                // which only their own codes accept.
                case OSUtil.UNIX: //group of the Unix variants listed here
                    if( "SunOS".equals(currentOS)
                        ||"Digital Unix".equals(currentOS)
                        ||"Compaq's Digital UNIX".equals(currentOS)
                        ||"AIX".equals(currentOS)
                        ||"HP-UX".equals(currentOS)){
                        isOSOk = true;
                    }
                break;
                // Unlisted codes leave isOSOk false.
                default  :

            }
        return isOSOk;
    }
}
