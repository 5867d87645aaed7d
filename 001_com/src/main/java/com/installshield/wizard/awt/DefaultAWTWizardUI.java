package com.installshield.wizard.awt;

import com.installshield.util.FontDef;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.PropertyUtils;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.LayoutFocusTraversalPolicy;

/**
 * The AWT interface of the wizard (-awt). While the frame is built, the splash image shows for
 * its duration (SplashScreenController); then a frame in the default font shows the current
 * panel's AWT view above a line and the Back, Next and Cancel buttons of a
 * DefaultNavigationController (Cancel reads Finish on the last panel). displayPanel, called by
 * the wizard's thread, shows the panel on the event thread and waits until the user chose;
 * Cancel (and closing the frame) asks first, Finish does not. Messages and questions are modal
 * dialogs with one button per answer.
 */
public class DefaultAWTWizardUI extends AWTWizardUI
{
    private Frame frame;
    private Panel panelArea;
    private DefaultNavigationController navigation;

    public DefaultAWTWizardUI()
    {
    }

    public String getName()
    {
        return "awt";
    }

    /**
     * Shows the splash image, if there is one to show, on its own thread while the frame is
     * built on this one; the frame appears with the first panel, once the splash is over.
     */
    public void initialize( Wizard wizard )
    {
        super.initialize( wizard );
        frame = new Frame();
        if ( isSplashEnabled() && getSplashDuration() > 0 )
        {
            Thread splash = new Thread( new SplashScreenController( this, frame ), "splash" );
            splash.setDaemon( true );
            splash.start();
        }
        else
        {
            setSplashEnabled( false );
        }
        initialize();
    }

    /** Builds the frame once; the splash's thread calls it too if it is not built by then. */
    public synchronized void initialize()
    {
        if ( isInitialized() )
        {
            return;
        }
        onEventThread( new Runnable()
        {
            public void run()
            {
                createFrame();
            }
        } );
        super.initialize();
    }

    private void createFrame()
    {
        Wizard wizard = getWizard();
        frame.setTitle( wizard.getServices().resolveString( wizard.getTitle() ) );
        setFrameIcon( frame );
        FontDef font = getDefaultFont();
        if ( font != null )
        {
            frame.setFont( new Font( font.getName(), font.getStyle(), font.getSize() ) );
        }
        applyColors();
        frame.addWindowListener( new WindowAdapter()
        {
            public void windowClosing( WindowEvent e )
            {
                doCancel();
            }
        } );

        frame.setLayout( new BorderLayout() );
        panelArea = new InsetsPanel( new Insets( 10, 10, 10, 10 ) );
        panelArea.setLayout( new BorderLayout() );
        frame.add( panelArea, BorderLayout.CENTER );

        Panel south = new Panel( new BorderLayout() );
        south.add( new Separator(), BorderLayout.NORTH );
        Panel buttons = new InsetsPanel( new Insets( 10, 10, 10, 10 ) );
        buttons.setLayout( new BorderLayout() );
        navigation = new DefaultNavigationController( this );
        navigation.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                navigate( e.getSource() );
            }
        } );
        buttons.add( navigation.getComponent(), BorderLayout.CENTER );
        south.add( buttons, BorderLayout.CENTER );
        frame.add( south, BorderLayout.SOUTH );

        // The panels' input rows are Swing components, which AWT's own focus order passes over:
        // this order takes them too, by their place on the screen, so Tab and their labels'
        // Alt-key mnemonics reach them.
        frame.setFocusTraversalPolicy( new LayoutFocusTraversalPolicy() );
        frame.setSize( getWidth(), getHeight() );
        frame.setLocationRelativeTo( null );
    }

    /** Sets the background colour; the frame, once built, takes it at once. */
    public void setBackgroundColor( String backgroundColor )
    {
        super.setBackgroundColor( backgroundColor );
        recolor();
    }

    /** Sets the foreground colour; the frame, once built, takes it at once. */
    public void setForegroundColor( String foregroundColor )
    {
        super.setForegroundColor( foregroundColor );
        recolor();
    }

    private void recolor()
    {
        if ( isInitialized() )
        {
            onEventThread( new Runnable()
            {
                public void run()
                {
                    applyColors();
                    frame.repaint();
                }
            } );
        }
    }

    /** The frame's colours from their expressions; an expression that gives no colour changes nothing. */
    private void applyColors()
    {
        frame.setBackground( PropertyUtils.createColor( getBackgroundColor(), frame.getBackground() ) );
        frame.setForeground( PropertyUtils.createColor( getForegroundColor(), frame.getForeground() ) );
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

    /** Shows the panel once the splash is over. */
    public int displayPanel( WizardPanel panel, WizardBeanEvent event, boolean first, boolean last )
    {
        waitForSplash();
        return super.displayPanel( panel, event, first, last );
    }

    /**
     * Shows a progress view in place of the panel while an action runs (see putProgressView), and
     * the next panel takes its place.
     */
    void showProgress( final Component progressView )
    {
        if ( !EventQueue.isDispatchThread() )
        {
            waitForSplash();
        }
        onEventThread( new Runnable()
        {
            public void run()
            {
                putProgressView( progressView );
            }
        } );
    }

    /** The panel's AWT view: its class name with "AWTImpl", or its superclass's; null when it has none. */
    protected PanelView createView( WizardPanel panel )
    {
        AWTWizardPanelImpl view = (AWTWizardPanelImpl)WizardPanel.createView( panel.getClass(), WizardPanel.class, "AWTImpl",
                                                                             AWTWizardPanelImpl.class, null );
        if ( view != null )
        {
            view.setPanel( panel );
        }
        return view;
    }

    /** A message dialog with an OK button. */
    public void displayUserMessage( final String title, final String message, int type )
    {
        onEventThread( new Runnable()
        {
            public void run()
            {
                String ok = LocalizedStringResolver.resolve( RESOURCES, "ok" );
                new MessageDialog( title, message, new String[] { ok }, ok ).setVisible( true );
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
                MessageDialog dialog = new MessageDialog( request.getTitle(), request.getMessage(), request.getOptions(),
                                                          request.getDefaultOption() );
                dialog.setVisible( true );
                if ( dialog.answer != null )
                {
                    request.setResponse( dialog.answer );
                }
            }
        } );
        return request;
    }

    /** A panel with fixed margins. */
    private static class InsetsPanel extends Panel
    {
        private final Insets insets;

        InsetsPanel( Insets insets )
        {
            this.insets = insets;
        }

        public Insets getInsets()
        {
            return (Insets)insets.clone();
        }
    }

    /** A sunken horizontal line across the frame. */
    private static class Separator extends Component
    {
        public Dimension getPreferredSize()
        {
            return new Dimension( 0, 2 );
        }

        public void paint( Graphics g )
        {
            g.setColor( Color.gray );
            g.drawLine( 0, 0, getWidth(), 0 );
            g.setColor( Color.white );
            g.drawLine( 0, 1, getWidth(), 1 );
        }
    }

    /**
     * A modal dialog over the frame: the message, wrapped at 400 pixels, above one button per
     * answer; the default answer's button has the focus. The answer is the caption of the
     * button pressed, null when the dialog was closed.
     */
    private class MessageDialog extends Dialog implements ActionListener
    {
        String answer;
        private Button defaultButton;

        MessageDialog( String title, String message, String[] options, String defaultOption )
        {
            super( frame, title, true );
            FontDef font = getDefaultFont();
            if ( font != null )
            {
                setFont( new Font( font.getName(), font.getStyle(), font.getSize() ) );
            }
            setLayout( new BorderLayout() );
            Panel text = new InsetsPanel( new Insets( 15, 15, 10, 15 ) );
            text.setLayout( new BorderLayout() );
            FlowLabel label = new FlowLabel( message );
            text.add( label, BorderLayout.CENTER );
            add( text, BorderLayout.CENTER );

            Panel buttons = new Panel( new FlowLayout( FlowLayout.CENTER, 10, 10 ) );
            for ( int i = 0; i < options.length; i++ )
            {
                Button b = new Button( ComponentUtils.padButtonCaption( options[i] ) );
                b.setActionCommand( options[i] );
                b.addActionListener( this );
                buttons.add( b );
                if ( options[i].equals( defaultOption ) )
                {
                    defaultButton = b;
                }
            }
            add( buttons, BorderLayout.SOUTH );
            addWindowListener( new WindowAdapter()
            {
                public void windowOpened( WindowEvent e )
                {
                    if ( defaultButton != null )
                    {
                        defaultButton.requestFocus();
                    }
                }

                public void windowClosing( WindowEvent e )
                {
                    dispose();
                }
            } );

            // The label asks for its longest line; wider than 400 pixels, it wraps at 400.
            addNotify();
            Dimension one = label.getPreferredSize();
            int width = Math.min( one.width, 400 );
            label.setSize( width, one.height );
            label.setPreferredSize( new Dimension( width, label.getPreferredSize().height ) );
            pack();
            setResizable( false );
            Component owner = frame != null && frame.isShowing() ? frame : null;
            setLocationRelativeTo( owner );
        }

        public void actionPerformed( ActionEvent e )
        {
            answer = e.getActionCommand();
            dispose();
        }
    }
}
