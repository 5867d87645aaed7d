package com.installshield.isje.actions;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JOptionPane;

/**
 * Opens a web page in the system browser: the given address, or, when that is empty, the page
 * for the kind of link (JVM_DOWNLOAD: where Java runtimes for bundling are downloaded). Where no
 * browser can be started, the address is shown to the user instead.
 */
public class LaunchURL implements ActionListener
{
    public static final int JVM_DOWNLOAD = 6;

    private final String url;
    private final int kind;

    public LaunchURL(String url, int kind)
    {
        this.url = url;
        this.kind = kind;
    }

    public void actionPerformed(ActionEvent e)
    {
        String address = url != null && url.length() > 0 ? url : pageFor(kind);
        Component parent = e != null && e.getSource() instanceof Component ? (Component)e.getSource() : null;
        if (address == null) {
            JOptionPane.showMessageDialog(parent, "No web page is known for this link.", "Web Page", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(address));
                return;
            }
        }
        catch (Exception ex) {
            // falls through to showing the address
        }
        JOptionPane.showMessageDialog(parent, "No web browser could be started. Open this address in a browser:\n" + address,
                "Web Page", JOptionPane.INFORMATION_MESSAGE);
    }

    private static String pageFor(int kind)
    {
        if (kind == JVM_DOWNLOAD)
            return "https://jdk.java.net/";
        return null;
    }
}
