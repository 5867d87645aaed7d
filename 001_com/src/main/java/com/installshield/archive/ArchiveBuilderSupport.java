package com.installshield.archive;

import com.installshield.wizard.WizardBuilderSupport;

/**
 * What the installer builder gives a bean's build method: it puts the bean's classes, packages,
 * required services and resources into the archive, and takes the build errors the bean logs.
 * A bean may cancel the build; the flag is kept in a CancelState that other threads read.
 */
public abstract class ArchiveBuilderSupport implements WizardBuilderSupport
{
    private CancelState cancelState = new CancelState();

    public void setBuildCanceled( boolean canceled )
    {
        cancelState.setCanceled( canceled );
    }

    /**
     * Holds a cancel flag that can be read and set from different threads. Both accessors synchronize,
     * so a set is seen by the next read.
     */
    static class CancelState {

        private boolean canceled = false;

        /**
         * Gets the canceled attribute of the ArchiveBuilderSupport.CancelState object
         *
         * @return The canceled value
         */
        public synchronized boolean isCanceled() {
            return canceled;
        }

        /**
         * Sets the canceled attribute of the ArchiveBuilderSupport.CancelState object
         *
         * @param newCanceled The new canceled value
         */
        public synchronized void setCanceled(boolean newCanceled) {
            canceled = newCanceled;
        }
    }
}
