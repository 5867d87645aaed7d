/*
 * Integer codes naming single operating systems and groups of them; OSUtil implements this
 * interface and switches on these codes to test the running system.
 */
package com.sybase.ismp.ase;

public interface OSInfo {
    public static final int WINDOWS         = 0;
    public static final int WINNT           = 1;
    public static final int WIN95           = 2;
    public static final int UNIX            = 3;
    public static final int SOLARIS         = 4;
    public static final int HPUX            = 5;
    public static final int AIX             = 6;
    public static final int DIGITAL_UNIX    = 7;
    /**
     * ANY matches whatever system is running, while WINDOWS and UNIX each stand for a group of
     * systems.
     */
    public static final int ANY             = 8;
    public static final int WIN2K           = 9;
    public static final int LINUX           = 10;
    public static final int IRIX            = 11;
}
