package com.installshield.beans.editors;

import com.installshield.util.FileUtils;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListListener implements ListSelectionListener{
    public void valueChanged(ListSelectionEvent le){
        // The flag is off during handling, so list events raised from within are ignored.
        if (isListActive()){
            setListActive(false);

            setSelectedFile((String) ((JList)le.getSource()).getSelectedValue());

            String text = getPathField().getText();
            // The preview uses the path field's text after making it absolute and normalizing it.
            text = toAbsolutePath(text);
            text = FileUtils.normalizeFileName(text);
            updatePreview(text);
            setListActive(true);
        }
    }
}
