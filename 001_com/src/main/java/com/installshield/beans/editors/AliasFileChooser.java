/*
 * Lets a file chooser read and write paths in $A(NAME)/rest alias form. AliasFileChooser owns an
 * AliasComponent accessory that keeps the chosen alias in a combo box. getSelectedFileAsString has
 * the accessory rewrite the absolute path. setSelectedFileAsString has it select the path's alias
 * first, then resolves the path and selects it. The accessory syncs both ways: picking an alias
 * moves the chooser's directory, and moving to a directory outside the alias resets the combo to
 * <NONE>. The "..." button opens an AliasesDialog, whose alias additions, deletions, renames and
 * path changes are fed back into the combo.
 */
package com.installshield.beans.editors;

import com.installshield.isje.AliasListener;
import com.installshield.isje.AliasesDialog;
import com.installshield.isje.EditAliasDialog;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.swing.ModalDialog;
import com.installshield.util.AliasRepository;
import com.installshield.util.AliasUtil;
import com.installshield.util.FileUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A file chooser that knows the design tool's path aliases. Its accessory (an AliasComponent)
 * picks an alias, which moves the chooser to the alias directory; the selected file is then
 * given as $A(NAME)/rest when it lies under that directory. A path given as $A(NAME)/rest opens
 * the chooser at that file, offering to create the alias when it does not exist.
 */
public class AliasFileChooser extends JFileChooser
{
    /**
     * Used only when the accessory exists, to resolve $A(NAME) paths into file system paths.
     */
    private final AliasRepository aliasRepository;
    private final AliasComponent aliasComponent;

    /**
     * With a null repository the chooser has no alias accessory and works with plain paths.
     */
    public AliasFileChooser(AliasRepository ar)
    {
        super();
        aliasRepository = ar;
        if (ar != null) {
            // The chooser is passed twice, and the accessory registers itself as a property change
            // listener on it.
            aliasComponent = new AliasComponent(this, this, ar);
            setAccessory(aliasComponent);
        }
        else {
            aliasComponent = null;
        }
    }

    /**
     * The alias accessory, or null when the chooser has no repository.
     */
    public JComponent getAliasAccessory()
    {
        return aliasComponent;
    }

    /**
     * The selected file's path, written relative to the selected alias when it lies under it;
     * null when no file is selected.
     */
    public String getSelectedFileAsString()
    {
        File f = getSelectedFile();
        if (f == null)
            return null;
        String path = f.getAbsolutePath();
        // Without an accessory the absolute path is returned exactly as the file system gives it,
        // with no normalising to '/'.
        return aliasComponent != null ? aliasComponent.getAliasString(path) : path;
    }

    /**
     * Selects the file a path names; a $A(NAME)/rest path selects its alias and the file under
     * the alias directory.
     */
    public void setSelectedFileAsString(String path)
    {
        if (path == null || path.length() == 0)
            return;
        if (aliasComponent != null) {
            // This must run before resolving, because the alias name is read from the unresolved
            // $A(NAME) form.
            aliasComponent.setCurrentAlias(path);
            path = aliasRepository.getServices().resolveString(path);
        }
        setSelectedFile(new File(path));
    }

    /**
     * Component to select an alias for a file chooser. Formed by a JComboBox showing
     * the available aliases and a button that opens the aliases dialog.
     */
    static class AliasComponent extends JPanel implements ItemListener, ActionListener, AliasListener, PropertyChangeListener{
        /**
         * Non-null only while setCurrentAlias selects an alias, so that the item event moves the
         * chooser to the given file's path rather than to the alias directory.
         */
        private String currentDir;
        private JComboBox comboBox;
        private JButton createNewBtn;
        private AliasFileChooser fileChooser;

        /**
         * Created on the first button press and reset for each later one.
         */
        private AliasesDialog dialog
              ;

        private String currentAlias
              ;

        /**
         * The first combo entry. While it is selected, getAliasString returns the plain normalised
         * path and alias selection does nothing.
         */
        private final String
              NO_ALIAS
              ;

        private AliasRepository aliasRepository
              ;
        private final AliasFileChooser chooser;
        public AliasComponent(AliasFileChooser chooser, AliasFileChooser fc, AliasRepository ar){
            super();
            this.chooser = chooser;
            dialog = null;
            currentAlias = null;
            aliasRepository = null;
            currentDir = null;
            NO_ALIAS = "<NONE>";

            fileChooser = fc;
            aliasRepository = ar;
            // Registered before the combo box exists, which is why propertyChange checks comboBox
            // for null.
            fileChooser.addPropertyChangeListener(this);

            setLayout(new ColumnLayout(0));

            JPanel top = new JPanel(new BorderLayout());
            JPanel bottom = new JPanel(new BorderLayout());

            JLabel label = new JLabel("Alias:");
            top.add(label, BorderLayout.WEST);

            comboBox = new JComboBox();
            comboBox.addItemListener(this);
            fillCombo();
            bottom.add(comboBox, BorderLayout.CENTER);

        

            createNewBtn = new JButton("...");
            createNewBtn.setPreferredSize(new Dimension(20, 15));
            createNewBtn.setRequestFocusEnabled(false);
            createNewBtn.setMnemonic('.');
            createNewBtn.addActionListener(this);
            bottom.add(createNewBtn, BorderLayout.EAST);

        

            setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
            add(top, new ColumnConstraints(1, 2));
            add(bottom, new ColumnConstraints(1, 2));
        }

        public void actionPerformed(ActionEvent ae){
            if (dialog == null)
                dialog = new AliasesDialog(this, aliasRepository);
            else
                dialog.reset();

            // Listening only around setVisible keeps the combo box in step with alias changes made
            // in the dialog.
            dialog.addAliasListener(this);
            dialog.setVisible(true);
            dialog.removeAliasListener(this);
        }

        public void aliasAdded(String s){
            comboBox.addItem(s);
            comboBox.setSelectedItem(s);
        }

        public void aliasDeleted(String s){
            comboBox.removeItem(s);
        }

        /**
         * Clearing and restoring the same index fires a new SELECTED event, so itemStateChanged
         * moves the chooser to the alias's new path.
         */
        public void aliasPathChanged(String s){
            if ( ((String)comboBox.getSelectedItem()).equals(s) ){
                int x = comboBox.getSelectedIndex();
                comboBox.setSelectedIndex(-1);
                comboBox.setSelectedIndex(x);
            }
        }

        /**
         * The new name is added at the end of the list rather than in the old name's place.
         */
        public void aliasRenamed(String oldName, String newName){
            comboBox.removeItem(oldName);
            comboBox.addItem(newName);
            comboBox.setSelectedItem(newName);
        }

        private void fillCombo(){
            Enumeration e = aliasRepository.getAliasNames();
            // Selecting index 0 makes every new accessory start with no alias.
            comboBox.addItem(NO_ALIAS);
            while (e.hasMoreElements()){
                comboBox.addItem(e.nextElement());
            }
            comboBox.setSelectedIndex(0);
        }

        public String getAliasString(String s){
            String result = FileUtils.normalizeFileName(s, '/');
            String alias = (String)comboBox.getSelectedItem();
            if ( alias.equals(NO_ALIAS) )
                return result;

            String aliasPath = FileUtils.normalizeFileName(aliasRepository.getAlias(alias), '/');
            if(isAliasable(result, aliasPath) )
                result = "$A(" + alias + ")" + (result.length() < aliasPath.length() ? "" : (aliasPath.endsWith("/") ? "/" : "") + result.substring(aliasPath.length()));

            return result;
        }

        private boolean isAliasable(String path, String aliasPath){
            String normalizedPath = FileUtils.normalizeFileName(path, '/');
            String normalizedAliasPath = FileUtils.normalizeFileName(aliasPath, '/');
            // On a case-insensitive file system the comparison ignores case, while getAliasString
            // still cuts the original-case path by the alias path's length.
            if (!FileUtils.isFileSystemCaseSensitive()){
                normalizedAliasPath = normalizedAliasPath.toLowerCase();
                normalizedPath = normalizedPath.toLowerCase();
            }
            // A trailing separator is dropped so that the "/" added below is not doubled.
            if (normalizedAliasPath.endsWith(File.separator))
                normalizedAliasPath = normalizedAliasPath.substring(0, normalizedAliasPath.lastIndexOf(File.separator));
            else if (normalizedAliasPath.endsWith("/"))
                normalizedAliasPath = normalizedAliasPath.substring(0, normalizedAliasPath.lastIndexOf("/"));
            // The "/" boundary keeps "C:/proj/src2" from counting as lying under "C:/proj/src".
            return normalizedPath.equals(normalizedAliasPath) || normalizedPath.startsWith(normalizedAliasPath + "/");
        }

        public void itemStateChanged(ItemEvent ie){
            // Only SELECTED events are handled; the DESELECTED event fired for the previous item
            // is ignored.
            if (ie.getSource() == comboBox && ie.getStateChange() == ItemEvent.SELECTED){
                String alias = (String)((JComboBox)ie.getSource()).getSelectedItem();
                if (alias.equals(NO_ALIAS))
                    return;

                String path = aliasRepository.getAlias(alias);
                if ((new File(path)).isDirectory()){
                    // currentDir is normalised to '/' before the chooser is moved there.
                    if (currentDir != null && new File(currentDir).exists()){
                        currentDir = FileUtils.normalizeFileName(currentDir, '/');
                        fileChooser.setCurrentDirectory(new File(currentDir));
                    }
                    else
                        fileChooser.setCurrentDirectory(new File(path));
                }
                else {
                    String message = path + " denoted by alias " + alias + " does not exist. Do you want to modify it?";
                    int result = JOptionPane.showConfirmDialog(null, message, "Alias",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.ERROR_MESSAGE);
                    if (result == JOptionPane.YES_OPTION){
                        // Mode 2 opens the dialog to edit the existing alias, prefilled with its
                        // name and current path.
                        EditAliasDialog dialog = new EditAliasDialog(fileChooser, "Edit Alias", aliasRepository, 2);
                        dialog.setAliasName(alias);
                        dialog.setAliasPath(path);
                        dialog.setVisible(true);
                        if ( dialog.getModalResult() == "ok" ){
                            // The path is read again from the repository, because the dialog may
                            // have changed it.
                            path = aliasRepository.getAlias(alias);
                            File f = new File(path);
                            if (f.isDirectory()){
                                fileChooser.setCurrentDirectory(f);
                                return;
                            }
                        }

                    }
                    // Reached when the user declines, cancels, or the edited path is still not a
                    // directory. Selecting <NONE> fires an item event that returns at once.
                    comboBox.setSelectedItem(NO_ALIAS);
                }
            }
        }

        public void propertyChange(PropertyChangeEvent pce){
            if (pce.getPropertyName().equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY)){
                if (comboBox != null && aliasRepository != null){
                    String aliasName = (String)comboBox.getSelectedItem();
                    if (!aliasName.equals(NO_ALIAS)){
                        String aliasPath = aliasRepository.getAlias(aliasName);
                        String dir = fileChooser.getCurrentDirectory().getAbsolutePath();
                        // Leaving the alias directory deselects the alias, so the combo never
                        // shows an alias the current directory is not under.
                        if (!isAliasable(dir, aliasPath))
                            comboBox.setSelectedItem(NO_ALIAS);
                    }
                }
            }
        }

        public boolean setCurrentAlias(String file){
            boolean result = true;
            String alias = AliasUtil.getAliasNameFromPath(file);
            // A path with no alias name returns false and leaves the combo as it is.
            if (alias == null)
                return !result;

            if (aliasRepository.aliasExists(alias)){
                // The resolved path is held only while setSelectedItem fires its item event. If
                // the alias is already selected, JComboBox fires no event and the chooser is not
                // moved here.
                currentDir = aliasRepository.getServices().resolveString(file);
                comboBox.setSelectedItem(alias);
                currentDir = null;
            }
            else {
                String message = "Alias " + alias + " does not exist. Do you want to create it ?";
                String title = "Alias";
                int decision = JOptionPane.showConfirmDialog(fileChooser, message, title,
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                if (decision == JOptionPane.YES_OPTION){
                    // Mode 1 opens the dialog to add an alias, prefilled with the missing name.
                    EditAliasDialog dialog = new EditAliasDialog(fileChooser, "Add Alias", aliasRepository, 1);
                    dialog.setAliasName(alias);
                    dialog.setVisible(true);
                    if (dialog.getModalResult() == "ok"){
                        // aliasAdded adds and selects the new alias. Because currentDir is null
                        // here, the chooser moves to the alias directory.
                        if (aliasRepository.aliasExists(alias))
                            aliasAdded(alias);
                        else
                            result = false;
                    }
                    else
                        result = false;
                }
                // Reached only after the creation dialog was cancelled or left the alias missing.
                // Declining the prompt keeps result true.
                if (!result)
                    comboBox.setSelectedItem(NO_ALIAS);
            }
            return result;
        }
    }
}
