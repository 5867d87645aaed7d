package com.installshield.beans.editors;

import com.installshield.util.AliasRepository;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The editor of a file name property: the name in a text field, and a Browse button that opens
 * an AliasFileChooser on it, so that a file under a path alias is written as $A(NAME)/rest.
 * Subclasses change the title and the chooser (initializeFileChooser, createFileChooser).
 */
public class FileNameEditorUI extends JPanel implements ActionListener
{
    private final JTextField nameField = new JTextField(30);
    private final JButton browseButton = new JButton("Browse...");
    private AliasRepository aliasRepository;

    public FileNameEditorUI()
    {
        super(new BorderLayout(5, 0));
        add(new JLabel(getTitle() + ":"), BorderLayout.WEST);
        add(nameField, BorderLayout.CENTER);
        add(browseButton, BorderLayout.EAST);
        browseButton.addActionListener(this);
    }

    /**
     * The editor's title, also the title of its chooser.
     */
    public String getTitle()
    {
        return "File Name";
    }

    /**
     * The aliases the chooser offers; null for none.
     */
    public void setAliasRepository(AliasRepository ar)
    {
        aliasRepository = ar;
    }

    public String getFileName()
    {
        return nameField.getText();
    }

    public void setFileName(String name)
    {
        nameField.setText(name);
    }

    protected AliasFileChooser createFileChooser(AliasRepository ar)
    {
        return new AliasFileChooser(ar);
    }

    /**
     * Gives the chooser its title and lets it select files only.
     */
    protected void initializeFileChooser(AliasFileChooser fileChooser)
    {
        fileChooser.setDialogTitle(getTitle());
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    }

    /**
     * Browse: opens the chooser at the current name and takes the chosen file's name.
     */
    public void actionPerformed(ActionEvent e)
    {
        AliasFileChooser fc = createFileChooser(aliasRepository);
        initializeFileChooser(fc);
        fc.setSelectedFileAsString(getFileName());
        if (fc.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION)
            setFileName(fc.getSelectedFileAsString());
    }
}
