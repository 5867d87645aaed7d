/*
 * Builds and runs the wizard's Swing window on top of the AWT base class, which drives panel
 * changes through getPanelArea, validatePanelArea, createView and the navigation controller.
 * initialize first blocks the calling thread in a language dialog when the wizard offers more than
 * one locale, then builds the frame on the event thread. The nested navigation controller passes
 * each button press to navigate, and the nested language dialog reports its choice by hiding
 * itself. Messages and questions become JOptionPane dialogs parented on the frame, run through
 * onEventThread.
 */
package com.installshield.wizard.swing;

import com.installshield.util.LocaleUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.UserInputRequest;
import com.installshield.util.sort.LocaleCompare;
import com.installshield.util.sort.SortUtils;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.ComponentUtils;
import com.installshield.wizard.awt.NavigationController;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.service.WizardServices;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The Swing interface of the wizard, its default one. A frame shows the current panel's Swing
 * view above a separator and the Back, Next and Cancel buttons (Cancel reads Finish on the last
 * panel). displayPanel, called by the wizard's thread, shows the panel on the event thread and
 * waits until the user chose; Cancel (and closing the frame) asks first, Finish does not.
 * Messages and questions are dialogs, and where the definition offers several languages the
 * user picks one in a dialog before the frame opens.
 */
public class SwingWizardUI extends AWTWizardUI
{
    /**
     * Created in createFrame, so it stays null until initialize has run; dialogs shown before then
     * have no parent frame.
     */
    private JFrame frame;
    private JPanel panelArea;
    private SwingNavigationController navigation;
    /**
     * Read through getUseSystemLookAndFeel by createFrame, the navigation controller and the
     * language dialog; false keeps Swing's default look and feel.
     */
    private boolean useSystemLookAndFeel = false;

    public SwingWizardUI()
    {
    }

    public String getName()
    {
        return "swing";
    }

    /** Lets the user choose the language where the definition offers several, then builds the frame. */
    public void initialize( Wizard wizard )
    {
        super.initialize( wizard );
        Locale[] locales = wizard.getLocales();
        // With a single locale no dialog appears and the JVM default locale is left as it is.
        if ( locales.length > 1 )
        {
            chooseLocale( locales );
        }
        onEventThread( new Runnable()
        {
            public void run()
            {
                createFrame();
            }
        } );
    }

    /** The language dialog; OK sets the chosen locale as the default, Cancel keeps the default. */
    private void chooseLocale( Locale[] locales )
    {
        // Starts with the first offered locale and switches to any whose language matches the JVM
        // default; the last match wins, e.g. offered [en, de, fr] with default de_DE gives de.
        Locale preferred = locales[0];
        for ( int i = 0; i < locales.length; i++ )
        {
            if ( locales[i].getLanguage().equals( Locale.getDefault().getLanguage() ) )
            {
                preferred = locales[i];
            }
        }
        // The dialog passes the array it receives to SortUtils.qsort, so it gets a copy and the
        // wizard's own array keeps its order.
        final Locale[] available = locales.clone();
        final Locale selected = preferred;
        // One-element arrays let the anonymous classes write results back; closed also serves as
        // the monitor the calling thread waits on.
        final SwingLocaleDialog[] dialog = new SwingLocaleDialog[1];
        final boolean[] closed = new boolean[1];
        onEventThread( new Runnable()
        {
            public void run()
            {
                dialog[0] = new SwingLocaleDialog( SwingWizardUI.this, available, selected, getWizard() );
                dialog[0].addComponentListener( new ComponentAdapter()
                {
                    // Every way the dialog ends (OK, Cancel, closing the window) calls
                    // setVisible(false), which fires this and wakes the waiting thread.
                    public void componentHidden( ComponentEvent e )
                    {
                        synchronized ( closed )
                        {
                            closed[0] = true;
                            closed.notifyAll();
                        }
                    }
                } );
                dialog[0].setVisible( true );
            }
        } );
        synchronized ( closed )
        {
            // The flag is tested before each wait, so a hide that happened before this thread took
            // the monitor is not missed, and a spurious wakeup just waits again.
            while ( !closed[0] )
            {
                try
                {
                    closed.wait();
                }
                catch ( InterruptedException e )
                {
                    // Restores the interrupt status and gives up waiting; the selection is then
                    // read as it stands.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        onEventThread( new Runnable()
        {
            public void run()
            {
                dialog[0].dispose();
            }
        } );
        // Null means Cancel or a closed window, so the default locale is only changed on OK,
        // before the frame is built.
        if ( dialog[0].getSelectedLocale() != null )
        {
            Locale.setDefault( dialog[0].getSelectedLocale() );
        }
    }

    private void createFrame()
    {
        Wizard wizard = getWizard();
        frame = new JFrame( wizard.getServices().resolveString( wizard.getTitle() ) );
        setFrameIcon( frame );
        // Swing never closes the frame by itself; the listener turns the close box into the same
        // doCancel path as the Cancel button.
        frame.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
        frame.addWindowListener( new WindowAdapter()
        {
            public void windowClosing( WindowEvent e )
            {
                doCancel();
            }
        } );

        Container content = frame.getContentPane();
        content.setLayout( new BorderLayout() );
        // Container handed to the base class through getPanelArea; BorderLayout lets one view fill
        // it.
        panelArea = createInsetsPanel( 10, 10, 10, 10 );
        panelArea.setLayout( new BorderLayout() );
        content.add( panelArea, BorderLayout.CENTER );

        JPanel south = new JPanel( new BorderLayout() );
        south.add( new JSeparator(), BorderLayout.NORTH );
        JPanel buttons = createInsetsPanel( 10, 10, 10, 10 );
        buttons.setLayout( new BorderLayout() );
        navigation = new SwingNavigationController( this );
        // Every press of Back, Next or Cancel arrives here with the pressed JButton as source, the
        // same objects back(), next() and cancel() return.
        navigation.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                navigate( e.getSource() );
            }
        } );
        buttons.add( navigation.getComponent(), BorderLayout.CENTER );
        south.add( buttons, BorderLayout.CENTER );
        content.add( south, BorderLayout.SOUTH );

        // Applied after all children exist so updateComponentTreeUI restyles the whole tree.
        if ( getUseSystemLookAndFeel() )
        {
            setSystemLookAndFeel( frame, wizard.getServices() );
        }
        frame.setSize( getWidth(), getHeight() );
        // A null reference centers the frame on the screen.
        frame.setLocationRelativeTo( null );
    }

    public Frame getFrame()
    {
        return frame;
    }

    public NavigationController getNavigationController()
    {
        return navigation;
    }

    protected Container getPanelArea()
    {
        return panelArea;
    }

    protected void validatePanelArea()
    {
        panelArea.revalidate();
    }

    public boolean getUseSystemLookAndFeel()
    {
        return useSystemLookAndFeel;
    }

    /**
     * Static so the navigation controller's constructor can ask before its buttons are made.
     */
    public static boolean usesSystemLookAndFeel( SwingWizardUI ui )
    {
        return ui.getUseSystemLookAndFeel();
    }

    /** Switches Swing to the system's look and feel and applies it to the component's tree. */
    public static void setSystemLookAndFeel( Component c, WizardServices services )
    {
        try
        {
            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
            SwingUtilities.updateComponentTreeUI( c );
        }
        catch ( Exception e )
        {
            // Any failure, such as an unknown or unsupported class, is logged as a warning and the
            // current look and feel stays.
            services.logEvent( SwingWizardUI.class, "wrn", e );
        }
    }

    /** A panel with an empty border of the given widths. */
    public JPanel createInsetsPanel( int top, int left, int bottom, int right )
    {
        JPanel panel = new JPanel();
        panel.setBorder( BorderFactory.createEmptyBorder( top, left, bottom, right ) );
        return panel;
    }

    /**
     * Shows a progress view in place of the panel while an action runs (see putProgressView), and
     * the next panel takes its place.
     */
    void showProgress( final JComponent progressView )
    {
        // Queued with invokeLater, so the caller (the progress view's setProgressRenderer, on the
        // wizard's thread) returns at once.
        EventQueue.invokeLater( new Runnable()
        {
            public void run()
            {
                putProgressView( progressView );
            }
        } );
    }

    /** The panel's Swing view: its class name with "SwingImpl", or its superclass's. */
    protected PanelView createView( WizardPanel panel )
    {
        SwingWizardPanelImpl view = (SwingWizardPanelImpl)WizardPanel.createView( panel.getClass(), WizardPanel.class, "SwingImpl",
                                                                                 SwingWizardPanelImpl.class,
                                                                                 DefaultSwingWizardPanelImpl.class.getName() );
        // setPanel is package-private, so the view's getters (getWizard, getServices,
        // resolveString) only work after this call.
        view.setPanel( panel );
        return view;
    }

    /** A message dialog: type 1 shows an error, 4 a warning, any other an information. */
    public void displayUserMessage( final String title, final String message, final int type )
    {
        onEventThread( new Runnable()
        {
            public void run()
            {
                int messageType = type == 1 ? JOptionPane.ERROR_MESSAGE
                                  : type == 4 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
                // With a null frame, before createFrame, JOptionPane centers the dialog on the
                // screen instead.
                JOptionPane.showMessageDialog( frame, message, title, messageType );
            }
        } );
    }

    /** Asks with one button per option; closing the dialog leaves the default answer. */
    public UserInputRequest userInputRequested( final UserInputRequest request )
    {
        onEventThread( new Runnable()
        {
            public void run()
            {
                String[] options = request.getOptions();
                // the buttons show the options without their mnemonic marker ("&Yes" as "Yes")
                String[] labels = new String[options.length];
                String defaultLabel = null;
                for ( int i = 0; i < options.length; i++ )
                {
                    labels[i] = new MnemonicString( options[i] ).toString();
                    // The default is matched against the raw option text, so it must equal an
                    // option exactly, marker included; otherwise no button is preselected.
                    if ( options[i].equals( request.getDefaultOption() ) )
                    {
                        defaultLabel = labels[i];
                    }
                }
                int chosen = JOptionPane.showOptionDialog( frame, request.getMessage(), request.getTitle(),
                                                           JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                           null, labels, defaultLabel );
                // The returned index is the same in labels and options, so the response keeps the
                // original text: for options {"&Yes", "&No"}, clicking Yes gives 0 and the
                // response "&Yes"; closing gives -1 and the response is left untouched.
                if ( chosen >= 0 )
                {
                    request.setResponse( options[chosen] );
                }
            }
        } );
        // The same request object is returned, carrying the response set above.
        return request;
    }

    public void setWaitCursor()
    {
        setBusy();
    }

    public void setDefaultCursor()
    {
        clearBusy();
    }

    /**
     * A component containing the navigation buttons ("Back", "Next", and
     * "Cancel") for the wizard UI. Action events from the buttons are
     * forwarded to every listener registered with the addActionListener
     * method.
     */
    static class SwingNavigationController
        extends JPanel
        implements NavigationController, ActionListener {
      private final SwingWizardUI owner;
      private JButton back;
      private JButton next;
      private JButton cancel;
      private Vector listeners;
 
      // reflects whether the cancel button is set to "Cancel" (1) or
      // "Finish" (any other value)
      private int cancelType = 1;
 
      private final int captionWidth = 14;
      private final java.awt.Insets insets = new Insets(0, 4, 4, 0);

      public SwingNavigationController(SwingWizardUI ui) {
        owner = ui;
        listeners = new Vector();

        java.awt.GridBagConstraints constraints;
        JPanel tmpPanel;
        MnemonicString mnemonicString; 
        // The buttons sit in a GridBag panel placed EAST, so they keep their preferred sizes and
        // hug the right edge.
        GridBagLayout layout = new GridBagLayout();
        setLayout(new BorderLayout());
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        tmpPanel = new JPanel(layout);
        // Under the system look and feel both panels are made transparent so the frame's
        // background shows through.
        if (SwingWizardUI.usesSystemLookAndFeel(ui)) {
          this.setOpaque(false);
          tmpPanel.setOpaque(false);
        }
        add(tmpPanel, BorderLayout.EAST);
 
        // create the "Back" button
        mnemonicString = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "backWithMn"));
        // The button text is padded, but the accessible name uses the unpadded caption with any
        // '<' turned into a space.
        back = new JButton(ComponentUtils.padButtonCaption(mnemonicString.toString()));
     	back.getAccessibleContext().setAccessibleName(mnemonicString.toString().replace('<', ' '));
	
        tmpPanel.add(back, constraints);
        // A mnemonic is set only when the resource string marks one.
        if (mnemonicString.isMnemonicSpecified())
          back.setMnemonic(mnemonicString.getMnemonicChar());
        back.addActionListener(this);
 
        // create the "Next" button
        constraints.gridx++;
        mnemonicString = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "nextWithMn"));
        next = new JButton(ComponentUtils.padButtonCaption(mnemonicString.toString()));
     	next.getAccessibleContext().setAccessibleName(mnemonicString.toString().replace('>', ' '));
	 
        // GridBagLayout copies the constraints on add, so raising gridx afterwards only moves the
        // next button: Back in column 0, Next in 1, Cancel in 2.
        tmpPanel.add(next, constraints);
        if (mnemonicString.isMnemonicSpecified())
          next.setMnemonic(mnemonicString.getMnemonicChar());
        next.addActionListener(this);
 
        // create the "Cancel" button
        cancel = new JButton();
        // The extra left inset applies to Cancel alone, setting it apart from Back and Next.
        constraints.insets.left = 10;
        constraints.gridx++;
        tmpPanel.add(cancel, constraints);
 
        // this takes care of the caption of the cancel button and its mnemonic
        // based on the current cancelType value
        refreshCancelCaption();
        cancel.addActionListener(this);
    
      }
      public void actionPerformed(ActionEvent evt) {
        // Listeners are called in registration order on the event thread, each with the original
        // event.
        notifyListeners(evt);
      }
      public void addActionListener(ActionListener l)  {
        listeners.addElement(l);
      }
      public Component back() {
        return back;
      }
      public Component cancel() {
        return cancel;
      }
      /**
       * Returns the cancel type
       *
       * @return the cancel type
       */
      public int getCancelType() {
        return cancelType;
      }
      public Component getComponent() {
        return this;
      }
      public Component next() {
        return next;
      }
      private void notifyListeners(ActionEvent evt) {
        for (int i = 0; i < listeners.size(); i++)
          ((ActionListener)listeners.elementAt(i)).actionPerformed(evt);
      }
      // Update the caption of the cancel button based on the current value
      // of cancelType
      void refreshCancelCaption() {
        MnemonicString mnemonicString;
        // Value 1 shows Cancel; any other value, for example 2, shows Finish.
        if (cancelType == 1) {
          mnemonicString = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "cancelWithMn"));
        }
        else {
          mnemonicString = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "finishWithMn"));
        }
        cancel.setText(ComponentUtils.padButtonCaption(mnemonicString.toString()));
        if (mnemonicString.isMnemonicSpecified())
          cancel.setMnemonic(mnemonicString.getMnemonicChar());
        else
          cancel.setMnemonic(0);
      }
      public void removeActionListener(ActionListener l)  {
        listeners.removeElement(l);
      }
      /**
       * Sets the cancel type.
       *
       * @param cancelType the cancel type
       */
      public void setCancelType(int cancelType) {
        // The caption is refreshed at once, so the button text always follows the stored type.
        this.cancelType = cancelType;
        refreshCancelCaption();
      }
    }

    /**
     * A JFrame used as a modal-looking dialog: the caller waits on its hiding rather than on a
     * modal dialog.
     */
    static class SwingLocaleDialog
        extends JFrame
        implements ActionListener {
      private final SwingWizardUI owner;
      private Locale[] available;
      private Locale selectedLocale;
      private JComboBox locales;
      private JButton ok;
      private JButton cancel;
      private boolean parentSet;
      private Wizard wizard = null;


      private SwingLocaleDialog(SwingWizardUI ui, Locale[] availableLocales, Locale preferred, Wizard wizard) {
        owner = ui;
        parentSet = false;
        this.wizard = wizard;
        available = availableLocales;

        // Children built below pick up the look and feel from UIManager as they are created.
        if (owner.getUseSystemLookAndFeel())
          SwingWizardUI.setSystemLookAndFeel(this, wizard.getServices());

        // Lets processWindowEvent see closing and opening even with no window listener added.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        // Falls back to an empty title when there is no wizard or services.
        setTitle((wizard != null && wizard.getServices() != null ? wizard.getServices().resolveString(wizard.getTitle()) : ""));
        // The icon is loaded only for a non-blank name; if the resource cannot be read a warning
        // is printed and the dialog goes on without an icon.
        if (ui.getWizardIcon() != null && ui.getWizardIcon().trim().length() > 0 && wizard != null) {
          try {
            URL tmpImageURL = wizard.getResource(ui.getWizardIcon());
            setIconImage(Toolkit.getDefaultToolkit().getImage(tmpImageURL));
          }
          catch(IOException ioe) {
            System.out.println("WARNING: cannot load image URL: " + ui.getWizardIcon());
          }
        }

        getContentPane().setLayout(new BorderLayout());
        Container contentPanel = ui.createInsetsPanel(10, 10, 10, 10);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new ColumnLayout(15));

        JLabel label = new JLabel();
        contentPanel.add(label, ColumnConstraints.createHorizontalFill());
        MnemonicString mnemonicString = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "AWTWizardUI.selectLanguage"));
        label.setText(mnemonicString.toString());

        locales = new JComboBox();
        locales.setEditable(false);
        contentPanel.add(locales, ColumnConstraints.createCenterAlign());

        int localeIndex = -1;
        // Sorted before the combo box is filled, so combo index i always names available[i], which
        // actionPerformed relies on.
        SortUtils.qsort(available, new LocaleCompare());
        for (int i = 0; i < available.length; i++) {
          locales.addItem(LocaleUtils.getLocaleDisplayName(available[i]));
          // The preferred index is found after sorting, so it points at the preferred locale's
          // sorted position.
          if (available[i].equals(preferred))
            localeIndex = i;
        }

        // The guard skips the selection when no locales were offered; a preferred locale not in
        // the list gives index -1, which leaves nothing selected.
        if (locales.getItemCount() > 0)
          locales.setSelectedIndex(localeIndex);

        if (mnemonicString.isMnemonicSpecified()) {
          // Ties the label's mnemonic to the combo box, so the key moves focus to the list.
          label.setLabelFor(locales);
          label.setDisplayedMnemonic(mnemonicString.getMnemonicChar());
        }

        contentPanel.add(Spacing.createVerticalSpacing(3));

        // One row, two equal-width cells with a 10-pixel gap, so OK and Cancel are the same size.
        JPanel buttonsPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        contentPanel.add(buttonsPanel, ColumnConstraints.createCenterAlign());

        // create the OK button
        mnemonicString = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "okWithMn"));
        ok = new JButton(mnemonicString.toString());
        buttonsPanel.add(ok);
        ok.addActionListener(this);
        if (mnemonicString.isMnemonicSpecified())
          ok.setMnemonic(mnemonicString.getMnemonicChar());

        // create the cancel button
        mnemonicString = new MnemonicString(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "cancelWithMn"));
        cancel = new JButton(mnemonicString.toString());
        buttonsPanel.add(cancel);
        cancel.addActionListener(this);
        if (mnemonicString.isMnemonicSpecified())
          cancel.setMnemonic(mnemonicString.getMnemonicChar());

        // Packs before setVisible reads getSize for centering, then fixes that size.
        pack();
        setResizable(false);
      }

      public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == ok) {
          // With nothing selected OK yields the JVM default locale, which chooseLocale then sets
          // again.
          if (locales.getSelectedIndex() != -1) {
            selectedLocale = available[locales.getSelectedIndex()];
          }
          else {
            selectedLocale = Locale.getDefault();
          }
        }
        else
          selectedLocale = null;

        // Hiding fires componentHidden, which releases the thread waiting in chooseLocale.
        setVisible(false);
      }

      Locale getSelectedLocale() {
        return selectedLocale;
      }

      /**
       * Processes window events occurring on this component. Closing the window
       * clears the selection and hides it; opening it focuses the OK button.
       *
       * @param e the window event.
       */
      protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
          // Closing the window counts as Cancel: null selection, then hidden like the buttons do.
          selectedLocale = null;
          setVisible(false);
        }
        else if (e.getID() == WindowEvent.WINDOW_OPENED) {
          // Focus starts on OK, so the keyboard acts on it first.
          ok.requestFocus();
        }
      }
      // sets the visibility of the component. If the component is becoming
      // visible, then this method positions the component in the center of
      // the parent component or of the screen.
      public void setVisible(boolean visibility) {
        // Positions only on the change from hidden to shown; repeated calls while visible leave it
        // where it is.
        if (visibility && !isVisible()) {
          Dimension dialogSize = getSize();

          // position the dialog based on a parent component
          Dimension containerSize;
          Point containerLoc;

          if (parentSet) {
            containerSize = getParent().getSize();
            containerLoc = getParent().getLocation();
          }
          else {
            containerSize = Toolkit.getDefaultToolkit().getScreenSize();
            containerLoc = new Point(0, 0);
          }

          // Centers within the container: a 300x150 dialog on a 1920x1080 screen lands at (810,
          // 465).
          setLocation(containerLoc.x + (containerSize.width - dialogSize.width) / 2,
                      containerLoc.y + (containerSize.height - dialogSize.height) / 2);
        }

        super.setVisible(visibility);
      }
    }
}
