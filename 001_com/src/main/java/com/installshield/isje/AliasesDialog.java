/*
 * Shows every alias in the repository as a read-only Name/Path table and lets the user change them
 * through its buttons. Add and Edit open an EditAliasDialog, which writes to the repository
 * itself, while Rename and Delete call the repository directly from here. After each change that
 * takes effect, reset reloads the whole table from the repository, and only then are the
 * registered AliasListeners told. A listener that reads the table or the repository therefore sees
 * the new state. Every action except Add and Close needs a selected row.
 */
package com.installshield.isje;

import com.installshield.swing.ModalDialog;
import com.installshield.util.AliasRepository;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The dialog that lists the path aliases (name and path) and adds, edits, renames and deletes
 * them in the repository. Each change is told to the registered AliasListeners.
 */
public class AliasesDialog extends ModalDialog implements ActionListener
{
    private final AliasRepository repository;
    /**
     * Registered AliasListeners, kept in the order they were added; a listener added twice is
     * notified twice, and removeAliasListener drops only its first entry.
     */
    private final Vector listeners = new Vector();
    private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Name", "Path" }, 0)
    {
        // No cell can be edited in place, so every change goes through the buttons and reaches the
        // repository.
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }
    };
    private final JTable table = new JTable(model);
    private final JButton add = new JButton("Add...");
    private final JButton edit = new JButton("Edit...");
    private final JButton rename = new JButton("Rename...");
    private final JButton delete = new JButton("Delete");
    private final JButton close = new JButton("Close");

    public AliasesDialog(Component parent, AliasRepository repository)
    {
        super(parent, "Aliases");
        this.repository = repository;
        // With single selection, getSelectedRow names the one alias that Edit, Rename and Delete
        // act on.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(320);

        // One column of any number of rows, with 5 pixels between buttons; placed in the NORTH of
        // east, the buttons keep their preferred height instead of stretching to the table's.
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JButton[] all = { add, edit, rename, delete, close };
        for (int i = 0; i < all.length; i++) {
            all[i].addActionListener(this);
            buttons.add(all[i]);
        }
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);

        JScrollPane scroll = new JScrollPane(table);
        // No right padding, since the button panel's own 10-pixel border already separates the
        // two.
        scroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0), scroll.getBorder()));
        scroll.setPreferredSize(new Dimension(420, 200));
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(east, BorderLayout.EAST);
        reset();
        pack();
    }

    /**
     * Reloads the list from the repository.
     */
    public void reset()
    {
        // Clears every row first, so calling reset again never duplicates entries; rows follow the
        // order of the repository's names.
        model.setRowCount(0);
        for (Enumeration e = repository.getAliasNames(); e.hasMoreElements();) {
            String name = (String)e.nextElement();
            model.addRow(new Object[] { name, repository.getAlias(name) });
        }
    }

    public void addAliasListener(AliasListener l)
    {
        listeners.addElement(l);
    }

    public void removeAliasListener(AliasListener l)
    {
        listeners.removeElement(l);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        if (src == close) {
            setModalResult("ok");
            return;
        }
        if (src == add) {
            // The dialog adds the alias to the repository itself; this side only refreshes and
            // notifies, and only when the dialog ends with result "ok".
            EditAliasDialog d = new EditAliasDialog(this, "Add Alias", repository, EditAliasDialog.ADD);
            d.setVisible(true);
            if (d.getModalResult() == "ok") {
                reset();
                for (int i = 0; i < listeners.size(); i++)
                    ((AliasListener)listeners.elementAt(i)).aliasAdded(d.getAliasName());
            }
            return;
        }
        // Reached only for Edit, Rename and Delete, which all act on the selected alias.
        int row = table.getSelectedRow();
        if (row < 0) {
            JOptionPane.showMessageDialog(this, "Select an alias first.", getTitle(), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The name comes from column 0 of the model, which reset filled from the repository.
        String name = (String)model.getValueAt(row, 0);
        if (src == edit) {
            EditAliasDialog d = new EditAliasDialog(this, "Edit Alias", repository, EditAliasDialog.EDIT);
            d.setAliasName(name);
            d.setAliasPath(repository.getAlias(name));
            d.setVisible(true);
            if (d.getModalResult() == "ok") {
                reset();
                for (int i = 0; i < listeners.size(); i++)
                    ((AliasListener)listeners.elementAt(i)).aliasPathChanged(name);
            }
        }
        else if (src == rename) {
            // Offers the current name as the default. Cancel (null), blank input, or the same name
            // after trimming (e.g. "  HOME " for HOME) ends with no change and no notice.
            String newName = JOptionPane.showInputDialog(this, "New name for alias " + name + ":", name);
            if (newName == null || newName.trim().length() == 0 || newName.trim().equals(name))
                return;
            newName = newName.trim();
            // Checked against the trimmed name, so e.g. " SYBASE" is caught by an existing SYBASE.
            if (repository.aliasExists(newName)) {
                JOptionPane.showMessageDialog(this, "Alias " + newName + " already exists.", getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            repository.renameAlias(name, newName);
            reset();
            for (int i = 0; i < listeners.size(); i++)
                ((AliasListener)listeners.elementAt(i)).aliasRenamed(name, newName);
        }
        else if (src == delete) {
            // Removes the alias as soon as the button is pressed, then reloads the table and
            // notifies with the removed name.
            repository.removeAlias(name);
            reset();
            for (int i = 0; i < listeners.size(); i++)
                ((AliasListener)listeners.elementAt(i)).aliasDeleted(name);
        }
    }
}
