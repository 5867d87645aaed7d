package com.installshield.beans.editors;

import com.installshield.isje.actions.LaunchURL;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.util.AliasRepository;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The editor of a bundled JVM property: a file name editor whose chooser has a Download button
 * (the page where JVMs for bundling are found) and refuses .jvm files, which are JVM
 * descriptions, not bundled JVMs.
 */
public class BundledJVMEditorUI extends FileNameEditorUI
{
    public String getTitle()
    {
        return "Bundled JVM";
    }

    protected AliasFileChooser createFileChooser(AliasRepository ar)
    {
        return new BundledJVMFileChooser(this, ar);
    }

    /**
     * A file chooser UI for file system browsing that customizes an alias chooser
     * by adding a download a JVM button.
     */
    static class BundledJVMFileChooser extends AliasFileChooser implements ActionListener {
        JButton download;
        /**
         * Constructor.
         */
        public BundledJVMFileChooser(BundledJVMEditorUI editor, AliasRepository ar) {
            super(ar);

            JComponent aliasAccessory = getAliasAccessory();
            JPanel panel = null;
            download = new JButton("Download...");
            download.addActionListener(this);
            download.setMnemonic('d');
            panel = new JPanel(new BorderLayout());
            panel.add(download, BorderLayout.CENTER);
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            this.ui = editor;
            JPanel accessory = new JPanel(new ColumnLayout(0));
            // getAliasAccessory may return null. Then only the download panel is shown.
            if(aliasAccessory == null)
            	accessory.add(panel, ColumnConstraints.createLeftAlign());
            else{
            	accessory.add(aliasAccessory, ColumnConstraints.createLeftAlign());
            	accessory.add(panel, ColumnConstraints.createLeftAlign());
    		}
            this.setAccessory(accessory);
        }

        /**
         * Called from the download button to launch the JVM download URL.
         */
        public void actionPerformed(ActionEvent ae){
            // Opens a download link through LaunchURL. This chooser is the source of a synthetic
            // event.
            new LaunchURL("", 6).actionPerformed(new ActionEvent(this, 1, ""));
        }


        /**
         * A name ending in ".jvm", in any case, is refused with a message, and the chooser stays open.
         * Any other name is approved as usual.
         */
        public void approveSelection(){
            if ( !getSelectedFileAsString().toLowerCase().endsWith(".jvm") )
                super.approveSelection();
            else
                JOptionPane.showMessageDialog(this, "Files with a \".jvm\" extension are not bundled JVMs. Bundled JVMs are self-extracting archives containing the JVM and usually have a \".bin\" or a \".exe\" extension.", "Bundled JVM", JOptionPane.INFORMATION_MESSAGE);
        }

        private final BundledJVMEditorUI ui;
    }
}
