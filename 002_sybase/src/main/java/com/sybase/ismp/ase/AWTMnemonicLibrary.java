package com.sybase.ismp.ase;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

/**
 * Static registry of keyboard mnemonics shared by every caller in the JVM. For each parent
 * component it holds a table from key combination to the component that should get focus.
 */
public class AWTMnemonicLibrary {

    // key1 = Component, value = [key2 = TypedKeyInfo,
    // value = Component to set focus to]
    protected static Hashtable _keyComboLibrary = null;

    /**
    * Adds a mnemonic to the library
    */
    public static void addMnemonic(Component containingParent, TypedKeyInfo key, Component componentToSetFocusTo) {
        // The table is created lazily on the first add. Until then the listener below sees null
        // and does nothing.
        if (_keyComboLibrary == null) {
            _keyComboLibrary = new Hashtable();
        }
        // Adding the same key combination again under one parent replaces the earlier target.
        if (!_keyComboLibrary.containsKey(containingParent)) {
            _keyComboLibrary.put(containingParent, new Hashtable());
        }
        ((Hashtable)_keyComboLibrary.get(containingParent)).put(key, componentToSetFocusTo);
    }

    /**
    * Adds a mnemonic to the library
    */
    public static void addMnemonic(Component containingParent, char keyPressedWithAltKeyDown, Component componentToSetFocusTo) {
        // The modifiers are stored as exactly ALT_MASK, so only an event whose getModifiers()
        // equals ALT_MASK matches.
        addMnemonic(containingParent, new TypedKeyInfo(KeyEvent.ALT_MASK, keyPressedWithAltKeyDown), componentToSetFocusTo);
    }

    /**
    * Given the containingParent and the keyCombination, this method will return the component to
    * set the focus to from the hashtable
    */
    public static Component getComponentToSetFocus(Component containingParent, TypedKeyInfo key) {
        // Precondition: containingParent must already have at least one mnemonic. The listener
        // checks containsKey before calling this.
        return ((Component)((Hashtable)_keyComboLibrary.get(containingParent)).get(key));
    }

    /**
    * Registers a key event listener that moves the focus according to the mnemonics
    * stored in the library for the given component.
    */
    public static void registerAllComponents(final Component comp) {
        // The listener is toolkit-wide, so it receives key events from every window, not only from
        // comp. Each call adds another listener, which is detached while comp is not displayable.
        final Toolkit toolkit = comp.getToolkit();
        final AWTEventListener keyListener =
            new java.awt.event.AWTEventListener() {
                public void eventDispatched(AWTEvent e) {
                    if (e instanceof KeyEvent) {
                        KeyEvent ke = (KeyEvent)e;
                        if ((_keyComboLibrary != null) && (_keyComboLibrary.containsKey(comp))) {
                            // The lookup key uses the event's full modifier set and its typed
                            // char, so both must equal a stored combination.
                            Component comToSetFocusTo = getComponentToSetFocus(comp, new TypedKeyInfo(ke.getModifiers(), ke.getKeyChar()));
                            // Focus is moved only to a target that is currently showing.
                            if (comToSetFocusTo != null && comToSetFocusTo.isShowing()) {
                                comToSetFocusTo.requestFocus();
                            }
                        }
                    }
                } // eventDispatched
            };
        toolkit.addAWTEventListener(keyListener, AWTEvent.KEY_EVENT_MASK);
        comp.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent he) {
                if ((he.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
                    if (comp.isDisplayable()) {
                        toolkit.addAWTEventListener(keyListener, AWTEvent.KEY_EVENT_MASK);
                    } else {
                        toolkit.removeAWTEventListener(keyListener);
                    }
                }
            }
        });
    } // registerAllComponents

}
