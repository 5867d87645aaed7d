package com.installshield.beans.editors;

import com.installshield.util.FileUtils;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TFDocumentListener implements DocumentListener{
    /**
     * Attribute changes do not alter the text, so they are ignored.
     */
    public void changedUpdate(DocumentEvent de){}

    private void doChanged(){
        // The flag is off while the field is rewritten, so document events caused by setPathText
        // return at once instead of recursing.
        if (isTextActive()){
            setTextActive(false);

            String text = getPathField().getText();
            text = toAbsolutePath(text);
            text = FileUtils.normalizeFileName(text);

            setPathText(text);
            updatePreview(text);
            setTextActive(true);
        }
    }

    public void insertUpdate(DocumentEvent de){
        doChanged();
    }

    public void removeUpdate(DocumentEvent de){
        doChanged();
    }
}
