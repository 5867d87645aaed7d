package com.installshield.swing;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A dialog that blocks its caller while it is shown and remembers how it was closed: its modal
 * result, "ok" when a subclass accepts, "cancel" when it is closed any other way.
 */
public class ModalDialog extends JDialog
{
    private String modalResult = "cancel";

    /**
     * The dialog belongs to the window of parent (or to parent itself when it is a window).
     */
    public ModalDialog(Component parent, String title)
    {
        super(parent instanceof Window ? (Window)parent : (parent == null ? null : SwingUtilities.getWindowAncestor(parent)),
              title, Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    public String getModalResult()
    {
        return modalResult;
    }

    /**
     * Records the result and closes the dialog, which returns from setVisible(true).
     */
    protected void setModalResult(String result)
    {
        modalResult = result;
        setVisible(false);
    }

    /**
     * Showing starts with the result "cancel" and places the dialog over its owner; the call
     * returns when the dialog is closed.
     */
    public void setVisible(boolean visible)
    {
        if (visible) {
            modalResult = "cancel";
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }
}
