package com.installshield.archive;

/**
 * Holds a cancel flag that can be read and set from different threads. Both accessors synchronize,
 * so a set is seen by the next read.
 */
class CancelState {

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
