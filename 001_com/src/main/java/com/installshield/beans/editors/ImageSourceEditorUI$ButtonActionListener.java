package com.installshield.beans.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener{
    public void actionPerformed(ActionEvent ae){
        // Clicks are ignored while a browse is still running.
        if (!isBusy()){
            setBusy(true);
            browse();
            setBusy(false);
        }
    }
}
