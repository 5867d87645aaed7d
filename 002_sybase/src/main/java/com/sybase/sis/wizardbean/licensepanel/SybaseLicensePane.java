package com.sybase.sis.wizardbean.licensepanel;

import com.installshield.wizard.swing.SwingWizardUI;
import com.sybase.sis.util.swing.HtmlLoad;
import com.sybase.sis.util.swing.HtmlLoadException;
import com.sybase.sis.util.swing.HtmlLoadInterface;
import com.sybase.sis.util.swing.LinkLauncher;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
* SybaseLicensePane - The Swing pane to display HTML based licenses
*/

public class SybaseLicensePane extends JPanel implements HtmlLoadInterface
{
    /** Creates new form SybaseLicensePane */
    public SybaseLicensePane(SybaseLicensePanel wp)
    {
        // _wp must be assigned before initComponents, which reads its base URL and logs through
        // it.
        _wp = wp;

        initComponents();

        // Only the notes pane opens hyperlinks. The license pane has no hyperlink listener.
        jEditorPaneNotes.addHyperlinkListener(LinkLauncher.global);

        // The loader writes into the license pane's own kit and document, so initComponents must
        // run first to set that pane's content type to text/html. Passing this pane lets the
        // loader report back through finishedRead and errorOccurred.
        _loader = new HtmlLoad((HTMLEditorKit)jEditorPaneLicense.getEditorKit(), 
                               (HTMLDocument)jEditorPaneLicense.getDocument(), this);
    }
    
    /** This method is called from within the constructor 
    * to initialize the form.
    */
    private void initComponents()
    {
        //GEN-BEGIN:initComponents
        _radioButtonGroup = new ButtonGroup();
        mainPanel = new JPanel();
        htmlBrowserPane = new JEditorPane();
        jPanelDesc = new JPanel();
        jLabelDescription = new JLabel();
        jPanelBar = new JPanel();
        jPanelCenter = new JPanel();
        jPanelLSpacer = new JPanel();

        String url = _wp.getBaseURL();
        _wp.logEvent(this, "dbg", "Using license files set: " + url);

        // In Swing mode the sorted list puts the "please_select" placeholder at index 0, and
        // jComboBoxLanguageActionPerformed relies on that index.
        jComboBoxLanguage = new JComboBox(new CountryList().getCountryList(CountryList.SWING_MODE,
                url));
        jPanelRSpacer = new JPanel();
        jScrollPaneLicense = new JScrollPane();
        jEditorPaneLicense = new JEditorPane();
        jPanelButtonGroup = new JPanel();
        jRadioButtonDisagree = new JRadioButton();
        jRadioButtonAgree = new JRadioButton();
        jPanelRead = new JPanel();
        jPanelBar1 = new JPanel();
        jEditorPaneNotes = new JEditorPane();

        mainPanel.setLayout(null);

        htmlBrowserPane.setEditable(false);
        htmlBrowserPane.setContentType("text/html");
        mainPanel.add(htmlBrowserPane);
        htmlBrowserPane.setBounds(160, 230, 302, 200);      

        setLayout(new BorderLayout());

        setBorder(new CompoundBorder(new TitledBorder(null, 
                  ResourceBundle.getBundle("com/sybase/sis/lang/SybaseLicensePanel").getString("license_end_user_title"), 
                  TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION), 
                  new EmptyBorder(new Insets(0, 8, 8, 8))));

        jPanelDesc.setLayout(new GridBagLayout());

        jLabelDescription.setText("<html>Please read the following license agreement carefully</html>");

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanelDesc.add(jLabelDescription, gridBagConstraints);

        jPanelBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
        // The width is effectively unbounded and the height is fixed at 4 px, so this draws as a
        // thin horizontal bevel line.
        jPanelBar.setMaximumSize(new Dimension(32767, 4));
        jPanelBar.setMinimumSize(new Dimension(14, 4));
        jPanelBar.setPreferredSize(new Dimension(14, 4));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 0, 4, 0);
        jPanelDesc.add(jPanelBar, gridBagConstraints);

        add(jPanelDesc, BorderLayout.NORTH);

        jPanelCenter.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The two spacers at 0.8 and the combo at 1.0 share the spare width. The combo gets 1.0 /
        // 2.6, about 38%.
        gridBagConstraints.weightx = 0.8;
        jPanelCenter.add(jPanelLSpacer, gridBagConstraints);
        jComboBoxLanguage.addActionListener(
                new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt)
        {
            jComboBoxLanguageActionPerformed(evt);
        }
                });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 8, 8, 8);
        jPanelCenter.add(jComboBoxLanguage, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.8;
        jPanelCenter.add(jPanelRSpacer, gridBagConstraints);

        jEditorPaneLicense.setEditable(false);
        // The content type must be text/html before the document is cast to HTMLDocument below and
        // before the loader is built. The charset directive is ignored so that a meta charset tag
        // in a license file does not make the kit abandon the read.
        jEditorPaneLicense.setContentType("text/html");
        jEditorPaneLicense.setMinimumSize(new Dimension(0, 0));
        ((HTMLDocument)jEditorPaneLicense.getDocument()).putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        ((HTMLDocument)jEditorPaneLicense.getDocument()).setPreservesUnknownTags(false);

        jScrollPaneLicense.setViewportView(jEditorPaneLicense);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanelCenter.add(jScrollPaneLicense, gridBagConstraints);

        jPanelButtonGroup.setLayout(new BoxLayout(jPanelButtonGroup, BoxLayout.Y_AXIS));

        // Disagree starts selected and both buttons start disabled. They are enabled only in
        // finishedRead, so agreeing has to wait until a load has finished.
        jRadioButtonDisagree.setSelected(true);
        jRadioButtonDisagree.setText(ResourceBundle.getBundle("com/sybase/sis/lang/SybaseLicensePanel")
                .getString("license_disapproval_text"));
        _radioButtonGroup.add(jRadioButtonDisagree);
        jRadioButtonDisagree.setEnabled(false);
        jRadioButtonDisagree.addActionListener(
                new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt)
        {
            jRadioButtonDisagreeActionPerformed(evt);
        }
                });

        jPanelButtonGroup.add(jRadioButtonDisagree);

        // This text is hard-coded rather than taken from the bundle. setJRadioButtonAgreeText can
        // replace it.
        jRadioButtonAgree.setText("<html>I <u>a</u>gree to the terms of the Sybase license, for the install location specified.</html>");
        _radioButtonGroup.add(jRadioButtonAgree);
        jRadioButtonAgree.setEnabled(false);
        jRadioButtonAgree.addActionListener(
                new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt)
        {
            jRadioButtonAgreeActionPerformed(evt);
        }
                });

        jPanelButtonGroup.add(jRadioButtonAgree);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanelCenter.add(jPanelButtonGroup, gridBagConstraints);

        add(jPanelCenter, BorderLayout.CENTER);

        jPanelRead.setLayout(new GridBagLayout());

        jPanelBar1.setBorder(new BevelBorder(BevelBorder.LOWERED));
        jPanelBar1.setMaximumSize(new Dimension(32767, 4));
        jPanelBar1.setMinimumSize(new Dimension(14, 4));
        jPanelBar1.setPreferredSize(new Dimension(14, 4));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 0, 4, 0);
        jPanelRead.add(jPanelBar1, gridBagConstraints);

        jEditorPaneNotes.setEditable(false);
        jEditorPaneNotes.setContentType("text/html");
        jEditorPaneNotes.setFocusable(false);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanelRead.add(jEditorPaneNotes, gridBagConstraints);
        // The notes area is attached only when production licenses are in use. Otherwise the notes
        // pane is built but never shown.
        if (_wp.isUseProductionLicenses() )
        {
            add(jPanelRead, BorderLayout.SOUTH);
        }
    }

    //GEN-END:initComponents

    private void jComboBoxLanguageActionPerformed (ActionEvent event)
    {
        // a new selection always resets the choice to disagree
        jRadioButtonDisagree.doClick();

        // if we have please select as the selected even
        // blank out the editor
        if( jComboBoxLanguage.getSelectedIndex() == 0 ) 
        {
            // Index 0 is the placeholder. Any pending load is cancelled before the document is
            // cleared. If clearing fails, the text is blanked directly instead.
            try
            {
                _loader.cancelPage();
                HtmlLoad.clearDoc((HTMLDocument)jEditorPaneLicense.getDocument());
            }
            catch (HtmlLoadException e)
            {
                _wp.logEvent(this, "err", e);
                jEditorPaneLicense.setText("");
            }
            
            // Nothing is loaded, so neither choice can be made.
            jRadioButtonAgree.setEnabled(false);
            jRadioButtonDisagree.setEnabled(false);
        }
        else
        {
            // showing a wait cursor, the face of the wizard changes to a loadin
            // indicator
             ((SwingWizardUI)_wp.getWizard().getUI()).setWaitCursor();
             
            // here we change the two panes to show a wait cursor
            jEditorPaneNotes.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            jEditorPaneLicense.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // here we disable the radio buttons until the page is done being rendered
            jRadioButtonAgree.setEnabled(false);
            // The buttons stay disabled until the loader calls finishedRead or errorOccurred, or
            // until fillHtmlBrowser handles a failure itself.
            jRadioButtonDisagree.setEnabled(false);

            // load the license of the selected country
            fillHtmlBrowser(((Country)jComboBoxLanguage.getSelectedItem()).getLicenseFileUrl());
        }
    }

    private void jRadioButtonDisagreeActionPerformed (ActionEvent event)
    {
        // This guard stops recursion. setLicenseAgreed calls doClick, which re-enters this handler
        // after _licenseAgreed has already changed, so the handler returns here.
        if( _licenseAgreed == false ) 
            return;
        setLicenseAgreed(false);
    }

    private void jRadioButtonAgreeActionPerformed (ActionEvent event)
    {
        // This is the same re-entry guard as the disagree handler. A user click on agree calls
        // setLicenseAgreed(true) once, and the nested doClick then returns here.
        if( _licenseAgreed ) 
            return;
        setLicenseAgreed(true);
    }

    /**
    * Bean setters/getters start here
    */

    /** Getter for the text of the Swing radio button
    * @return jRadioButtonDisagreeText */
    public String getJRadioButtonDisagreeText()
    {
        return jRadioButtonDisagree.getText();
    }

    /** Setter for the text of the Swing radio button
    * @param jRadioButtonDisagreeText set it. */
    public void setJRadioButtonDisagreeText(String jRadioButtonDisagreeText)
    {
        this.jRadioButtonDisagree.setText(jRadioButtonDisagreeText);
    }

    /** Getter for the texts of the Swing radio button
    * @return jRadioButtonAgreeText */
    public String getJRadioButtonAgreeText()
    {
        return jRadioButtonAgree.getText();
    }

    /** Setter for the text of the Swing radio button
    * @param jRadioButtonAgreeText set it. */
    public void setJRadioButtonAgreeText(String jRadioButtonAgreeText)
    {
        this.jRadioButtonAgree.setText(jRadioButtonAgreeText);
    }
    
    /** Getter for the text of the jLabelDescription
    * @return jLabelDescription */

    public String getDescriptionText()
    {
        return jLabelDescription.getText();
    }

    /** Setter for the text of the jLabelDescription
    * @param title set it. */
    public void setDescriptionText(String title)
    {
        this.jLabelDescription.setText(title);
    }

    /** Getter for the text of the jEditorPaneNotes
    * @return the notes text */
    public String getNotesText()
    {
        return this.jEditorPaneNotes.getText();
    }
    
    /** Setter for the text of the jEditorPaneNotes
    * @param notes set it. */
    public void setNotesText(String notes)
    {
        this.jEditorPaneNotes.setText(notes);
    }

    /** Getter for the text of the the Browser editor
    * @return htmlBrowserText */
    public String getHtmlBrowserText()
    {
        return jEditorPaneLicense.getText();
    }

    /** Setter for the text of the the Browser editor
    * @param htmlBrowserText set it. */
    public void setHtmlBrowserText(String htmlBrowserText)
    {
        this.jEditorPaneLicense.setText(htmlBrowserText);
        // The caret goes to 0 so the view starts at the top of the new text.
        this.jEditorPaneLicense.setCaretPosition(0);
    }

    /**
     * This method gets the license from the internet or filesystem or jar file
     */
    public void fillHtmlBrowser(URL li)  
    {
        try
        {
            // On success, finishedRead is expected to come from the loader through
            // HtmlLoadInterface. The catch blocks below call it directly, so the wait cursors are
            // always restored.
            _loader.setPage(li);  
        }
        catch (java.io.IOException eb)
        {
            _wp.logEvent(this, "err", eb);
            // now we need to tell the user that the file is not coming up for some reason
            jEditorPaneLicense.setText(SybaseLicensePanel.getFileLoadErrorText() + " " + 
                       ((Country)jComboBoxLanguage.getSelectedItem()).getDisplayName());
            
            // restore the cursors and enable the radio buttons
            finishedRead();
        }
        catch (HtmlLoadException ee)
        {
            // The wrapped cause is logged rather than the HtmlLoadException itself.
            _wp.logEvent(this, "err", ee.getOriganalException());
            // now we need to tell the user that the file is not coming up for some reason
            jEditorPaneLicense.setText(SybaseLicensePanel.getFileLoadErrorText() + " " + 
                                ((Country)jComboBoxLanguage.getSelectedItem()).getDisplayName());
                                
            // restore the cursors and enable the radio buttons
            finishedRead();
        }

    }
    
    
    /*
    * PropertyChanging events for the JavaBeans stuff start here
    */
    /** Registers PropertyChangeListener to receive events.
    * @param listener The listener to register.
    */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        super.addPropertyChangeListener(listener);
        if (propertyChangeSupport != null)
            propertyChangeSupport.addPropertyChangeListener(listener);
    }
    /** Registers PropertyChangeListener to receive events.
    * @param propertyName The propertyName of the component to listen.
    * @param listener The listener to register.
    */
   public void addPropertyChangeListener (String propertyName, PropertyChangeListener listener)
   {
       propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
   }
   /** Removes PropertyChangeListener from the list of listeners.
    * @param listener The listener to remove.
    */
   public void removePropertyChangeListener(PropertyChangeListener listener)
   {
       super.removePropertyChangeListener(listener);
       propertyChangeSupport.removePropertyChangeListener(listener);
   }
   /** Removes PropertyChangeListener from list of listeners.
    * @param propertyName The propertyName of the component to listen, to remove.
    *@param listener The listener to remove.
    */
   public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
   {
       propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
   }
   /** Getter to get list of PropertyChangeListener to this object.
    * @return List of PropertyChangeListeners
    */
   public java.beans.PropertyChangeListener [] getPropertyChangeListeners()
   {
       return propertyChangeSupport.getPropertyChangeListeners();
   }
   /** Get list of PropertyChangeListener associated with property name.
    * @return list of PropertyChangeListeners
    */
   public java.beans.PropertyChangeListener [] getPropertyChangeListeners(String propertyName)
   {
       return propertyChangeSupport.getPropertyChangeListeners(propertyName);
   }

   /**
    * Getter for the licenseAgreed property
    * 
    * @return whether the license has been agreed to
    */
    public boolean isLicenseAgreed()
    {
        return _licenseAgreed;
    }
    
    /**
     * a little more than a setter, it selects the matching radio button and
     * fires a property change to the listeners
     * 
     * @param the new setting of the radio button
     */
    public void setLicenseAgreed(boolean la)
     {
        // PropertyChangeSupport skips notifying when the old and new values are equal, so
        // listeners only see real changes.
        boolean oldVal = _licenseAgreed;

        // The value must be stored before doClick. The click re-enters the radio handlers, and
        // their guards stop the loop only because _licenseAgreed already equals la.
        _licenseAgreed = la;

        if (la)
            jRadioButtonAgree.doClick();
        else
            jRadioButtonDisagree.doClick();
        
        // let the listeners know about the change
        propertyChangeSupport.firePropertyChange(PROP_LICENSEAREE, 
                                                 new Boolean(oldVal), 
                                                 new Boolean(la));

    }
    
    /**
     * accessor to key item on swing panel -  the index
     * @return salelcted index of the bloody combobox
     */
    public int getComboBoxLanguageSelectedIndex()
    {
       // In Swing mode, 0 means the placeholder is selected and no license is chosen.
       return jComboBoxLanguage.getSelectedIndex();
    }
     
    public void setRadioButtonMnemonic(char yes, char no)
    {
    	jRadioButtonAgree.setMnemonic(yes);
    	jRadioButtonDisagree.setMnemonic(no);
    }



     /*
      * For the HtmlLoadInterface implementation
      * @see com.sybase.sis.util.swing.HtmlLoadInterface#errorOccurred(string,Exception)
      */
     public void errorOccurred(String doc, Exception ee)
     {
     	// log it
     	_wp.logEvent(this, "err", doc);
     	
        // now we need to tell the user that the file is not coming up for some reason
        jEditorPaneLicense.setText(SybaseLicensePanel.getFileLoadErrorText() + " " + 
                                ((Country)jComboBoxLanguage.getSelectedItem()).getDisplayName());

 		// restore the cursors and enable the radio buttons
 		finishedRead();
     }

      /**
      * called when reading the license is finished, sets the cursors back to
      * normal and enables the radio buttons.
      */
    public void finishedRead()
    {
         ((SwingWizardUI)_wp.getWizard().getUI()).setDefaultCursor();

        // here we change the two panes back to the default cursor
        jEditorPaneNotes.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jEditorPaneLicense.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        // This method and its direct calls are the only places the buttons become enabled.
        jRadioButtonAgree.setEnabled(true);
        jRadioButtonDisagree.setEnabled(true);            	 	
     }

    /**
     * method to get focus to this panel.
     * @return boolean indicating grab was successful
     */
    public boolean requestFocusInWindow()
    {
      boolean focus = false;
      // If the combo is absent or refuses focus, the request falls back to the panel itself.
      if ( jComboBoxLanguage != null )
         focus = jComboBoxLanguage.requestFocusInWindow();
      if ( ! focus )
         focus = super.requestFocusInWindow();
      return focus;
    }	
    /**
    * JavaBeans stuff start here
    */
    //property Constants
    /*
    * Property licenseAreed
    */
    /** Property name for <code>licenseAgreed</code> property.
    * @see #_licenseAgreed
    */
    protected static final String PROP_LICENSEAREE = "licenseAgreed"; 

    /**
     * accessor for the JavaBeans property change handling
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    //GEN-BEGIN:variables
    // Variables declaration - do not modify
    private ButtonGroup _radioButtonGroup;
    private JPanel mainPanel;
    private JEditorPane htmlBrowserPane;
    private JPanel jPanelDesc;
    private JLabel jLabelDescription;
    private JPanel jPanelBar;
    private JPanel jPanelCenter;
    private JPanel jPanelLSpacer;
    private JComboBox jComboBoxLanguage;
    private JPanel jPanelRSpacer;
    private JScrollPane jScrollPaneLicense;
    private JEditorPane jEditorPaneLicense;
    private JPanel jPanelButtonGroup;
    private JRadioButton jRadioButtonDisagree;
    private JRadioButton jRadioButtonAgree;
    private JPanel jPanelRead;
    private JPanel jPanelBar1;
    private JEditorPane jEditorPaneNotes;
    // End of variables declaration//GEN-END:variables


    /** Storing bean data for Property licenseAgreed.
     */
    private boolean _licenseAgreed;
    
    private SybaseLicensePanel _wp;
    
    /**
     * Created in the constructor only after initComponents, so it is null while the components are
     * being built.
     */
    protected HtmlLoad _loader;

}
