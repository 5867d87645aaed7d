package com.installshield.wizard;

import com.installshield.util.Progress;

/**
 * The view of a progress renderer in one user interface: made for a renderer and the running
 * wizard, initialized, shown by startProgress, given the operation's progress as it changes,
 * and taken down by endProgress.
 */
public interface ProgressRendererImpl
{
    void setProgressRenderer( ProgressRenderer renderer, Wizard wizard );

    void initialize();

    void startProgress();

    void updateProgress( Progress progress );

    void endProgress();
}
