package com.sybase.ismp.ase;

import com.installshield.wizard.service.WizardServices;

/**
 * Writes an exception to the wizard log as an error.
 */
public class LogWriter
{
    public static void logException(WizardServices services, Exception e)
    {
        services.logEvent(LogWriter.class.getName(), "err", e);
    }
}
