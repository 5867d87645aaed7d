/*
 * Collects an alias name and a directory path and, on OK, stores them in the repository the caller
 * passed in. In ADD mode the name field is editable and must not name an existing alias. In EDIT
 * mode the caller fills both fields with setAliasName and setAliasPath before showing the dialog,
 * and the name stays read-only. The modal result, "ok" or "cancel", tells the caller whether the
 * repository changed; nothing is written on Cancel or on a refused OK.
 */
package com.installshield.isje;

import com.installshield.swing.ModalDialog;
import com.installshield.util.AliasRepository;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog that adds a path alias (mode ADD) or changes the path of one (mode EDIT, where the
 * name cannot be changed). OK writes the alias into the repository and closes with the modal
 * result "ok"; a missing name or path, or a new name that is already used, is refused with a
 * message.
 */
public class EditAliasDialog extends ModalDialog implements ActionListener
{
    /**
     * Modes for the constructor; any other value leaves the name read-only and skips the duplicate
     * check, just like EDIT.
     */
    public static final int ADD = 1;
    public static final int EDIT = 2;

    private final AliasRepository repository;
    private final int mode;
    private final JTextField nameField = new JTextField(12);
    private final JTextField pathField = new JTextField(24);
    private final JButton browse = new JButton("...");
    private final JButton ok = new JButton("OK");
    private final JButton cancel = new JButton("Cancel");

    public EditAliasDialog(Component parent, String title, AliasRepository repository, int mode)
    {
        super(parent, title);
        this.repository = repository;
        this.mode = mode;
        // In EDIT mode the name is the key of the alias being changed, so it cannot be edited
        // here.
        nameField.setEditable(mode == ADD);

        JPanel fields = new JPanel(new GridBagLayout());
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        // One GridBagConstraints is reused, so fill and weightx are reset for each cell: the text
        // fields stretch with the window, while the labels and the browse button keep their size.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        fields.add(new JLabel("Name:"), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        fields.add(nameField, c);
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        fields.add(new JLabel("Path:"), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        fields.add(pathField, c);
        c.gridx = 2;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        fields.add(browse, c);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        browse.addActionListener(this);
        ok.addActionListener(this);
        cancel.addActionListener(this);
        // Pressing Enter in either field presses OK.
        getRootPane().setDefaultButton(ok);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public void setAliasName(String name)
    {
        nameField.setText(name);
    }

    public String getAliasName()
    {
        // Trimmed, so "  HOME " is checked, stored and reported to listeners as HOME.
        return nameField.getText().trim();
    }

    public void setAliasPath(String path)
    {
        pathField.setText(path);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == cancel) {
            setModalResult("cancel");
        }
        else if (e.getSource() == browse) {
            // Opens on the directory typed in the path field and accepts only directories; a
            // choice replaces the field with its absolute path.
            JFileChooser fc = new JFileChooser(pathField.getText());
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (fc.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION)
                pathField.setText(fc.getSelectedFile().getAbsolutePath());
        }
        else if (e.getSource() == ok) {
            String name = getAliasName();
            String path = pathField.getText().trim();
            String error = null;
            // Checks run in this order and only the first failure is shown; in EDIT mode the
            // duplicate check is skipped because the name is the alias's own.
            if (name.length() == 0)
                error = "Enter a name for the alias.";
            else if (mode == ADD && repository.aliasExists(name))
                error = "Alias " + name + " already exists.";
            else if (path.length() == 0)
                error = "Enter the directory that the alias stands for.";
            if (error != null) {
                JOptionPane.showMessageDialog(this, error, getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // File.getPath normalizes the separators, so e.g. "/opt//ase/" is stored as
            // "/opt/ase".
            repository.setAlias(name, new File(path).getPath());
            // Set only after the repository has been written, so a caller that sees "ok" can
            // reload from it.
            setModalResult("ok");
        }
    }
}
