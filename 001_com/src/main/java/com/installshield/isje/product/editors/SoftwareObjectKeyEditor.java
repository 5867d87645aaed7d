package com.installshield.isje.product.editors;

import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;

import java.beans.PropertyEditorSupport;

/**
 * The property editor of a SoftwareObjectKey property (the product a bean looks for). As text a
 * key is its UID and its version, separated by a space: "ASE 15.0.3.0"; a text without a
 * version gives version 0.0.0.0.
 */
public class SoftwareObjectKeyEditor extends PropertyEditorSupport
{
    public String getAsText()
    {
        SoftwareObjectKey key = (SoftwareObjectKey)getValue();
        if (key == null)
            return "";
        return key.getUID() + " " + key.getVersion().getFormatted();
    }

    public void setAsText(String text)
    {
        String s = text == null ? "" : text.trim();
        int space = s.lastIndexOf(' ');
        SoftwareObjectKey key = new SoftwareObjectKey();
        if (space < 0) {
            key.setUID(s);
        }
        else {
            key.setUID(s.substring(0, space).trim());
            key.setVersion(new SoftwareVersion(s.substring(space + 1)));
        }
        setValue(key);
    }
}
