package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.ConsoleUIComponent;
import com.sybase.ismp.ase.lang.SISResourceGetter;

import java.awt.FlowLayout;

import javax.swing.JLabel;

/**
 * A label placed alone in a FlowLayout panel whose alignment can be changed after it is drawn. In
 * console mode it just prints the text.
 */
public class LabelComponent extends AbstractUIComponent implements ConsoleUIComponent
{
    protected String _labelText = SISResourceGetter.getString("label_component_default_text");
    protected JLabel _displayLabel = null;
    protected boolean _renderedFlag = false;
    protected int _currentAlignment = ALIGNMENT_CENTER;
    /**
     * These values are passed straight to FlowLayout, so they must stay equal to FlowLayout.LEFT
     * (0), CENTER (1) and RIGHT (2).
     */
    public static int ALIGNMENT_CENTER = 1;
    public static int ALIGNMENT_RIGHT = 2;
    public static int ALIGNMENT_LEFT = 0;
    
    /**
     * Constructor.  Sets the _labelText for this component.
     */
    public LabelComponent(String labelString)
    {
        this._labelText = labelString;
    }
    
    /**
     * Constructor.  Sets the _labelText and the alignment for this component.
     */
    public LabelComponent(String labelString, int alignmentSetting)
    {
        this(labelString);
        // Before the label is drawn, this only stores the alignment. Afterwards it rebuilds the
        // layout.
        setLabelAlignment(alignmentSetting);
    }
    
    /**
     * Called to create the internal swing components within this component
     */
    public void initSwingComponents()
    {
        _displayLabel = new JLabel(this._labelText);
    }
    
    /**
     * Called for console-mode installations.  The same as a Swing Component's createComponentUI
     * method.  Prints the label text to the console.
     */
    public void consoleInteraction()
    {
        this.getTTYDisplay().printLine();
        this.getTTYDisplay().printLine(_labelText);
    }
    
    /**
     * Called when configuring the panel.  Creates the Swing label, if needed, and adds it
     * to the Panel.
     */    
    public void createComponentUI()
    {
        // The existing JLabel is reused, so a mnemonic or labelFor set on it survives a re-layout.
        if(this._displayLabel == null)
        {
            _displayLabel = new JLabel(this._labelText);
        }
        
        super.setLayout(new FlowLayout(_currentAlignment));
        // Clearing first keeps repeated calls from adding the label twice.
        super.removeAll();
        super.add(_displayLabel);
        _renderedFlag = true;
    }
    
    /**
     * Changes the label's alignment setting.  Pass one of:
     * <pre>
     * ALIGNMENT_CENTER
     * ALIGNMENT_LEFT
     * ALIGNMENT_RIGHT
     * </pre>
     * @param alignmentSetting The alignment
     */
    public void setLabelAlignment(int alignmentSetting)
    {
        _currentAlignment = alignmentSetting;
        
        if(_renderedFlag == true)
        {
            createComponentUI();
        }
    }
    
    /**
     * Retrieves the current alignment mode the label is using
     * @return the label's current alignment mode - either
     * LabelComponent.ALIGNMENT_CENTER, LabelComponent.ALIGNMENT_LEFT or LabelComponent.ALIGNMENT_RIGHT
     */
    public int getLabelAlignment()
    {
        return _currentAlignment;
    }
    
    /**
     * Retrieves the underlying swing component.
     * @return the underlying _displayLabel object.
     */
    public JLabel getSwingLabelComponent()
    {
        return _displayLabel;
    }
    
    /**
     * Gets the component's candidate label String.
     */
    public String getText()
    {
      // Returns the text given at construction, not the JLabel's current text.
      return _labelText;
    }
}
