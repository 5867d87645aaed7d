package com.sybase.ismp.ase.wizardbean.ui;

import com.installshield.wizard.awt.AWTWizardPanelImpl;
import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.ConsoleUIComponent;
import com.installshield.wizardx.ui.DirectoryInputComponent;
import com.installshield.wizardx.ui.TextInputComponent;
import com.sybase.ismp.ase.AWTMnemonicLibrary;
import com.sybase.ismp.ase.TypedKeyInfo;
import com.sybase.ismp.ase.lang.SISResourceGetter;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Category;

/**
 * A single form row: a right-aligned label followed by one input, which is a text or password
 * field, a file or directory browse field, or a combo box. The same row can be drawn with Swing
 * through createComponentUI or run on the console through consoleInteraction.
 */
public class GenericInputLine extends AbstractUIComponent implements ConsoleUIComponent
{
    private static final Category LOG = Category.getInstance(GenericInputLine.class.getName());

    protected Component          _inputComponent        = null;//text or password field.
    protected Component          _browseButtonComponent = null;//Swing JButton.
    protected LabelComponent     _displayComponent      = null;
    public static int            FIELD_SIZE_SMALL       = 5;
    public static int            FIELD_SIZE_MEDIUM      = 15;
    public static int            FIELD_SIZE_LARGE       = 25;
    /**
     * With this width, a field is sized to fit its default text. When the default is null,
     * FIELD_SIZE_MEDIUM columns are used instead.
     */
    public static int            FIELD_SIZE_FIT_TO_DEFAULT = -1;
    protected char               _mnemonic              = '\0';//default - none.
    protected int                _inputWidth            = FIELD_SIZE_FIT_TO_DEFAULT;
    protected String             _defaultValue          = "";
    protected String             _labelText             = "";

    /**
     * As TextFields cannot be modified to be hidden in echo format (with *'s, for example), PasswordFields must
     * be used to get passwords, etc. See {@link #PASSWORD_FIELD_ECHO_CHARACTER}
     */
    public static final char     PASSWORD_FIELD_ECHO_CHARACTER = '*';
    /**
     * '\0' means no echo character, so a JTextField is built. Any other value builds a
     * JPasswordField that shows this character, but only in the plain-field branches of
     * createComponentUI.
     */
    char                         _echoChar             = '\0';

    //Keeps track of the panel containing this component in order to use the parent wizard panel for
    //the mnemonic library.
    AWTWizardPanelImpl           _containerPanel        = null;
    
    //Helper booleans that track the rendering and characteristics of the component.
    boolean                      _uiCreated             = false;
    /**
     * These two flags remember calls made before the UI exists. createComponentUI applies them
     * once the field has been built.
     */
    boolean                      _inputLocked           = false;
    boolean                      _inputBorderHidden     = false;
    
    //Used in createComponentUI() to know if the input component should be a
    //text or a browse field.
    protected boolean            _isFile                = false;
    protected boolean            _isDirectory           = false;
    protected boolean            _isInteger             = false;
    protected boolean            _checkForWritePermission = false;
    protected boolean _isConsole = false;

    //Helper boolean that tracks whether this should render
    //itself as a JComboBox.
    protected boolean            _isCombo               = false;

    /**
     * Range checks run only when neither bound equals -999. A real bound of -999 therefore cannot
     * be expressed.
     */
    protected int                _minValue              = -999;//Pick abitrary values that are easy to search for
    protected int                _maxValue              = -999;//if found during debugging.

    //Internal storage to hold selection values for the JComboBox, if necessary.
    protected String[]           _comboValues           = null;
   
    /**
     * Constructor.  Sets the label text for this component and the default value for the input field.
     * @param labelText The label text
     * @param defaultValue The default value for the input field.
     * @param inputWidth the width of the input field, should be one of FIELD_SIZE_SMALL, FIELD_SIZE_MEDIUM or FIELD_SIZE_LARGE.
     */
    public GenericInputLine(String labelText, String defaultValue, int inputWidth)
    {
        // This constructor only stores values and does not build the UI. Set flags such as
        // _isInteger first, then call createComponentUI.
        _inputWidth = inputWidth;
        _defaultValue = defaultValue;
        _labelText = labelText;
    }
    
    /**
     * Constructor.  Sets the label text for this component and the String[] of keys for the input field
     * SelectionSet.
     * @param labelText The label text
     * @param comboValues The selection values for the input field.
     * @param inputWidth the width of the input field, should be one of FIELD_SIZE_SMALL, FIELD_SIZE_MEDIUM or FIELD_SIZE_LARGE.
     */
    public GenericInputLine(String labelText, String[] comboValues, int inputWidth)
    {
        // Only stores the choices. createComponentUI builds a combo box from them only when
        // _isCombo is true.
        _inputWidth = inputWidth;
        _comboValues = comboValues;
        _labelText = labelText;
    }

    /**
     * Constructor.  Sets the label text for this component, the default value for the input field
     * and the name of the AWTWizardPanelImpl object that contains this component.
     * @param labelText
     * @param defaultValue The default value for the input field.
     * @param inputWidth the width of the input field, should be one of FIELD_SIZE_SMALL, FIELD_SIZE_MEDIUM or FIELD_SIZE_LARGE.
     * @param mnemonic The mnemonic associated with this component
     * @param containerPanel The wizard panel containing this component.  Used to add the mnemonic to the focusable AWTElement library.
     * If this value is null, the mnemonic will not be tracked.
     */
    public GenericInputLine(String labelText, String defaultValue, int inputWidth, char mnemonic, AWTWizardPanelImpl containerPanel)
    {
        // The mnemonic and panel must be set before createComponentUI, because that is where the
        // mnemonic is bound to the label.
        this(labelText, defaultValue, inputWidth);
        _mnemonic = mnemonic;
        _containerPanel = containerPanel;
        createComponentUI();
    }
    
    /**
     * Constructor.  Sets the label text for this component, the default value for the input field,
     * and the name of the AWTWizardPanelImpl object that contains this component.  Also sets the
     * optional password field echo character -- PASSWORD_FIELD_ECHO_CHARACTER
     * @param labelText
     * @param defaultValue 
     * @param inputWidth the width of the input field, should be one of FIELD_SIZE_SMALL, FIELD_SIZE_MEDIUM or FIELD_SIZE_LARGE.
     * @param echoChar an optional echo character, used as a standard option for PasswordField components.
     * @param mnemonic The mnemonic associated with this component
     * @param containerPanel The wizard panel containing this component.  Used to add the mnemonic to the focusable AWTElement library.
     * If this value is null, the mnemonic will not be tracked.
     */
    public GenericInputLine(String labelText, String defaultValue, int inputWidth,  char echoChar, char mnemonic, AWTWizardPanelImpl containerPanel)
    {
        this(labelText, defaultValue, inputWidth);
        _mnemonic = mnemonic;
        _containerPanel = containerPanel;
        _echoChar = echoChar;
        createComponentUI();
    }
    
    /**
     * Constructor.  Sets the label text, the default value, the input width and the
     * password field echo character, then builds the UI.
     */
    public GenericInputLine(String labelText, String defaultValue, int inputWidth, char echoChar)
    {
        // The echo character must be set before building the UI, so that a nonzero value produces
        // a JPasswordField.
        this(labelText, defaultValue, inputWidth);
        _echoChar = echoChar;
        createComponentUI();
    }
    
    /**
     * Constructs the components that render the JLabel + input field.
     */
    public void createComponentUI()
    {
       // Branch priority is file, then directory, then combo, then plain field. The flags must be
       // set before this method is called, because later changes do not rebuild the input.
       if(_isFile == true)
       {
           _inputComponent = new TextBrowseButtonComponent(_labelText, _defaultValue, _inputWidth, _checkForWritePermission);
           ((TextBrowseButtonComponent)_inputComponent).createComponentUI();
       }
       else if(_isDirectory == true)
       {
           _inputComponent = new TextBrowseButtonComponent(_labelText, _defaultValue, _inputWidth, _checkForWritePermission, true);
           ((TextBrowseButtonComponent)_inputComponent).createComponentUI();
       }
       else if(_isCombo == true)
       {
           LOG.debug("Combo:"+_comboValues);
           _inputComponent = new ComboBoxComponent(_comboValues, _inputWidth);
           ((ComboBoxComponent)_inputComponent).createComponentUI();
       }
       else if ((_inputWidth == FIELD_SIZE_FIT_TO_DEFAULT) && (_defaultValue != null))
       {
           if(_echoChar != '\0')
           {
               _inputComponent = new JPasswordField(_defaultValue);
               ((JPasswordField)_inputComponent).setEchoChar(_echoChar);
           }
           else
           {
               _inputComponent = new JTextField(_defaultValue);
           }
       }
       else if ((_inputWidth == FIELD_SIZE_FIT_TO_DEFAULT) && (_defaultValue == null))
       {
           if(_echoChar != '\0')
           {
               _inputComponent = new JPasswordField(_defaultValue, FIELD_SIZE_MEDIUM);
               ((JPasswordField)_inputComponent).setEchoChar(_echoChar);
           }
           else
           {
               _inputComponent = new JTextField(_defaultValue, FIELD_SIZE_MEDIUM);
           }
       }
       else
       {
           if(_echoChar != '\0')
           {
               _inputComponent = new JPasswordField(_defaultValue, _inputWidth);
               ((JPasswordField)_inputComponent).setEchoChar(_echoChar);
           }
           else
           {
               _inputComponent = new JTextField(_defaultValue, _inputWidth);
               
               // Integer validation is attached only to a plain text field with an explicit width.
               // Password fields and fit-to-default fields never get it.
               if(_isInteger == true)
               {
                   _inputComponent.addFocusListener(new FocusAdapter()
                   {
                       public void focusLost(FocusEvent e)
                       {
                           JTextField source = (JTextField)e.getSource();
                           String number = source.getText();
                           // Empty or unparsable text leaves val at 0, and the range check below
                           // still runs. With min 1 and max 10, for example, an empty field shows
                           // the range error.
                           int val = 0;
                           
                           if(number.length() != 0)
                           {
                               try
                               {
                                   val = Integer.parseInt(number);
                               }
                               catch(NumberFormatException ne)
                               {
                                   JOptionPane.showMessageDialog(null,
                                                                 SISResourceGetter.getString("integer_error"),
                                                                 SISResourceGetter.getString("integer_error_title"),
                                                                 JOptionPane.ERROR_MESSAGE);
                                   // Focus is sent back to the field so the user stays on the bad
                                   // value.
                                   source.requestFocus();
                               }
                           }
                           
                           if((_minValue != -999) && (_maxValue != -999))
                           {
                               if((_minValue > val) || (val > _maxValue))
                               {
                                   JOptionPane.showMessageDialog(null,
                                                                 SISResourceGetter.getFormatted("integer_range_error",
                                                                                                new Object[] {_labelText,
                                                                                                              new Integer(_minValue),
                                                                                                              new Integer(_maxValue)}),
                                                                 SISResourceGetter.getString("integer_range_error_title"),
                                                                 JOptionPane.ERROR_MESSAGE);
                                   source.requestFocus();
                               }
                           }
                       }
                   });
               }
           }
       }
       
       _displayComponent = new LabelComponent(_labelText, LabelComponent.ALIGNMENT_RIGHT);
       _displayComponent.createComponentUI();
       
       // Along X_AXIS the label is added first, so it sits to the left of the input.
       super.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
       super.add(_displayComponent);
       super.add(_inputComponent);
       
       // setLabelFor makes the label's mnemonic move focus to the input. The key is registered
       // with the mnemonic library only when a container panel was given.
       if(_mnemonic != '\0')
       {
           _displayComponent.getSwingLabelComponent().setDisplayedMnemonic(_mnemonic);
           _displayComponent.getSwingLabelComponent().setLabelFor(_inputComponent);

           //Add the mnemonic to the focus library (8 = Alt modifier).
           if(_containerPanel != null)
           {
               AWTMnemonicLibrary.addMnemonic(_displayComponent.getSwingLabelComponent(), new TypedKeyInfo(8L, _mnemonic), _inputComponent);
           }
       }

       // _uiCreated must be true before hideBorder and lockInput run. Otherwise they would only
       // store their flags.
       _uiCreated = true;
       // Only plain fields get this, because hideBorder and lockInput cast the input to
       // JTextField. Browse and combo inputs would fail that cast.
       if((_isCombo == false) && (_isFile == false) && (_isDirectory == false))
       {
           hideBorder(_inputBorderHidden);
           lockInput(_inputLocked);
       }
    }
    
    /**
     * Draws the component for console interaction.
     */
    public void consoleInteraction()
    {
        this._isConsole = true;
        _displayComponent = new LabelComponent(_labelText);
        _displayComponent.consoleInteraction();

        if(_isFile == true)
        {
            _inputComponent = new TextBrowseButtonComponent(_labelText, _defaultValue, _inputWidth, _checkForWritePermission);
            ((TextBrowseButtonComponent)_inputComponent).consoleInteraction();
        }

        else if(_isDirectory == true)
        {
            _inputComponent = new TextBrowseButtonComponent(_labelText, _defaultValue, _inputWidth, _checkForWritePermission, true);
            ((TextBrowseButtonComponent)_inputComponent).consoleInteraction();
        }
        
        else if(_isCombo == true)
        {
            _inputComponent = new ComboBoxComponent(_comboValues, _inputWidth);
            ((ComboBoxComponent)_inputComponent).consoleInteraction();
        }
        else if(_isInteger == true)
        {
            // The prompt repeats until the text parses as an int and, when bounds are set, lies
            // within min..max inclusive. The prompt offers _defaultValue as its default.
            boolean redo = true;
            String input = null;

            while(redo == true)
            {
                this.getTTYDisplay().printLine();
                input = this.getTTYDisplay().prompt("", _defaultValue);
                redo = false;

                try
                {
                    int val = Integer.parseInt(input);
                    
                    if((_minValue != -999) && (_maxValue != -999))
                    {
                        if((_minValue > val) || (val > _maxValue))
                        {
                            redo = true;
                            getTTYDisplay().printLine(SISResourceGetter.getFormatted("integer_range_error", new Object[] {_labelText, new Integer(_minValue), new Integer(_maxValue)}));
                            getTTYDisplay().printLine();
                        }
                    }
                }
                catch(NumberFormatException e)
                {
                    redo = true;
                    getTTYDisplay().printLine(SISResourceGetter.getString("integer_error"));
                    getTTYDisplay().printLine();
                }
            }

            // Only a value that passed both checks reaches this point.
            this.setInputText(input);
        }
        else
        {
          _inputComponent = new TextInputComponent(_defaultValue, true);
          ((TextInputComponent)_inputComponent).consoleInteraction();
        }
    }
    
    /**
     * Sets the mnemonic for this component.
     * @param mnemonic
     */
    public void setMnemonic(char mnemonic)
    {
        _mnemonic = mnemonic;
    }
    
    /**
     * Retrieves the mnemnoic from this field.
     * @return the field's mnemonic.
     */
    public char getMnemonic()
    {
        return _mnemonic;
    }
    
    /**
     * Sets the mnemonic for this component.
     * @param mnemonic
     */
    public void setMnemonic(String mnemonic)
    {
        // Only the first character is used. An empty string throws ArrayIndexOutOfBoundsException,
        // and a null string throws NullPointerException.
        _mnemonic = mnemonic.toCharArray()[0];
    }
    
    /**
     * Retrieves the label for this component.
     * @return this component's label.
     */
    public LabelComponent getLabel()
    {
        return _displayComponent;
    }
    
    /**
     * Retrieves the field for the component.
     * @return this component's field.
     */
    public Component getField()
    {
        return _inputComponent;
    }

    /**
     * Gets the current value of the input field.
     * @return the _inputField's current contents.
     */
    public String getInputText()
    {
        // JPasswordField extends JTextField, so password fields are read through the JTextField
        // branch. The method returns null when no input has been built or the type is
        // unrecognized.
        if(_inputComponent instanceof TextInputComponent)
        {
            return ((TextInputComponent)_inputComponent).getText();
        }
        else if(_inputComponent instanceof JTextField)
        {
            return ((JTextField)_inputComponent).getText();
        }
        else if(_inputComponent instanceof TextBrowseButtonComponent)
        {
            return ((TextBrowseButtonComponent)_inputComponent).getText();
        }
        else if(_inputComponent instanceof ComboBoxComponent)
        {
            return ((ComboBoxComponent)_inputComponent).getText();
        }
        else if(_inputComponent instanceof JPasswordField)
        {
            return new String(((JPasswordField)_inputComponent).getPassword());
        }
        
        return null;
    }
    
    public String getLabelText()
    {
        // Returns the LabelComponent's stored text. This needs createComponentUI or
        // consoleInteraction to have run first, or _displayComponent is null.
        return _displayComponent.getText();
    }

    /**
     * Sets the current value of the input field.
     */
    public void setInputText(String val)
    {
        if(_inputComponent instanceof TextInputComponent)
        {
            ((TextInputComponent)_inputComponent).setText(val);
        }
        else if(_inputComponent instanceof JTextField)
        {
            ((JTextField)_inputComponent).setText(val);
        }
        else if(_inputComponent instanceof TextBrowseButtonComponent)
        {
            ((TextBrowseButtonComponent)_inputComponent).setText(val);
        }
        else if(_inputComponent instanceof ComboBoxComponent)
        {
            ((ComboBoxComponent)_inputComponent).setText(val);
        }
        else if(_inputComponent instanceof DirectoryInputComponent)
        {
            ((DirectoryInputComponent)_inputComponent).getInputComponent().setText(val);
        }
    }
    
    /**
     * Removes the data from the field.
     */
    public void clearLine()
    {
        setInputText("");
    }
    
    /**
     * Hides or shows the input field's border, depending on the boolean
     * passed as arg.
     * @param arg False makes the border visible, true makes it hidden.
     */
    public void hideBorder(boolean arg)
    {
        // The flag is kept even before the UI exists, and createComponentUI applies it later.
        this._inputBorderHidden = arg;
        
        if(_uiCreated == true)
        {
            // The cast is valid only for text and password fields. A browse or combo input throws
            // ClassCastException here.
            if(arg == true)
            {                
                ((JTextField)_inputComponent).setBorder(BorderFactory.createEmptyBorder());
            }
            else
            {
                // A new JTextField supplies the look-and-feel's default field border to restore.
                JTextField tmp = new JTextField();
                ((JTextField)_inputComponent).setBorder(tmp.getBorder());
            }
        }
    }
    
    /**
     * Locks the input field in or out of editable mode, depending on the boolean
     * passed as arg.
     * @param arg True makes the field uneditable, false makes it editable.
     */
    public void lockInput(boolean arg)
    {
        // The background is reset on both lock and unlock, so the field's colour does not show
        // whether it is editable.
        this._inputLocked = arg;
        
        if(_uiCreated == true)
        {
            ((JTextField)_inputComponent).setEditable(!arg);
            ((JTextField)_inputComponent).setBackground(UIConstants.SYB_BACKGROUND_COLOR);
        }
    }
}
