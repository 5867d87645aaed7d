/*
 * Shows a series of images as install progress advances, with the image index taken from percent
 * complete. Optional status and detail labels and a progress bar sit in a panel below the image.
 * initialize must run first, because it builds every component that starting and updateProgress
 * change. In display mode 2, startProgress moves this component into its own maximized frame with
 * a Cancel button, and starting hides the wizard frame. endProgress then starts run on a new
 * thread, which disposes that frame and shows the wizard frame again.
 */
package com.installshield.wizardx.progress;

import com.installshield.util.GenericProgress;
import com.installshield.util.ImageUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.Progress;
import com.installshield.util.PropertyUtils;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.ComponentUtils;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.SwingProgressRendererImpl;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class BillboardProgressRendererSwingImpl extends SwingProgressRendererImpl implements ActionListener, Runnable, WindowListener {

    /**
     * Column-laid-out panel that holds the image label and its vertical fillers; it is revalidated
     * after each image change.
     */
    private JPanel center = null;
    private JLabel imgPane = null;

    /**
     * Number of images in the renderer, read once in initialize; it scales percent complete to an
     * image index.
     */
    private int imgCount = 0;
    /**
     * Index of the image now shown; starting at -1 makes the first update at 0 percent differ, so
     * image 0 gets loaded.
     */
    private int curImage = -1;

    private JLabel status = null;
    private JLabel detail = null;
    private JProgressBar progress = null;

    // display mode 2 shows the progress in its own full-screen frame
    private int displayMode = -1;
    /**
     * Created by startProgress and disposed by run, and only in display mode 2.
     */
    private JFrame fullScreen = null;

    /**
     * Cancels the wizard through its Swing UI; both the Cancel button and windowClosing come here.
     */
    public void actionPerformed( ActionEvent evt ) {
        SwingWizardUI ui = ( SwingWizardUI )getWizard().getUI();
        ui.doCancel();
    }

    /**
     * Teardown runs as run on a new thread, so this call returns at once; in other modes nothing
     * is done here.
     */
    public void endProgress() {
        if ( displayMode == 2 ) {
            new Thread( this ).start();
        }
    }

    public void initialize() {
        // Only a BillboardProgressRenderer supplies the images and settings read below, so any
        // other renderer is rejected with IllegalStateException.
        if ( !( getProgressRenderer() instanceof BillboardProgressRenderer ) ) {
            throw new IllegalStateException();
        }

        BillboardProgressRenderer renderer = ( BillboardProgressRenderer )getProgressRenderer();

        BillboardProgressRenderer bpr = ( BillboardProgressRenderer )getProgressRenderer();
        imgCount = bpr.getImages().length;
        displayMode = renderer.getDisplayMode();

        setLayout( new BorderLayout());

        if ( displayMode == 2 ) {
            setBorder( BorderFactory.createEmptyBorder( 20, 20, 10, 20 ));
            setBackground(
                PropertyUtils.createColor(
                    renderer.getFullScreenBackground(),
                    getBackground()));
        }

        center = new JPanel();
        center.setLayout( new ColumnLayout());

        // With the image border on, center is wrapped in a scroll pane whose scroll bars are both
        // turned off, so it never scrolls.
        if ( renderer.isImageBorderVisible()) {
            add(
                new JScrollPane( center,
                    JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER ),
                BorderLayout.CENTER );
        }
        else {
            add( center, BorderLayout.CENTER );
        }

        // A null fallback means an unset image background leaves center with its default color.
        Color c = PropertyUtils.createColor( renderer.getImageBackground(), null );
        if ( c != null ) {
            center.setBackground( c );
        }

        imgPane =  new JLabel();

        // vertical alignment: filler above the image for values 2 and 3
        if ( renderer.getImageVAlign() == 2 ||
             renderer.getImageVAlign() == 3 ) {

            center.add( Spacing.createVerticalSpacing( 0 ), ColumnConstraints.createVerticalFill());
        }

        // horizontal alignment: 1 left, 2 center, otherwise right
        if ( renderer.getImageHAlign() == 1 ) {
            center.add( imgPane, ColumnConstraints.createLeftAlign());
        }
        else if ( renderer.getImageHAlign() == 2 ) {
            center.add( imgPane, ColumnConstraints.createCenterAlign());
        }
        else {
            center.add( imgPane, ColumnConstraints.createRightAlign());
        }

        // filler below the image for values 1 and 2
        if ( renderer.getImageVAlign() == 1 ||
             renderer.getImageVAlign() == 2 ) {

            // Together with the filler added above, value 2 gets filler on both sides of the
            // image, value 1 only below and value 3 only above; any other value adds none.
            center.add( Spacing.createVerticalSpacing( 0 ), ColumnConstraints.createVerticalFill());
        }

        JPanel p = new JPanel();
        add( p, BorderLayout.SOUTH );
        // Transparent, so this component's background, such as the full-screen color in mode 2,
        // shows through.
        p.setOpaque( false );
        p.setBorder( BorderFactory.createEmptyBorder( 6, 0, 0, 0 ));
        p.setLayout( new ColumnLayout());
        // The bottom panel appears when the status or the progress bar is visible, and always in
        // display mode 2, which needs its Cancel button. A visible detail label alone does not show it.
        p.setVisible( displayMode == 2 || renderer.isStatusVisible() || renderer.isProgressVisible());

        status = new JLabel( " ", SwingConstants.LEFT );
        p.add( status, ColumnConstraints.createHorizontalFill());
        status.setVisible( renderer.isStatusVisible());

        detail = new JLabel( " ", SwingConstants.LEFT );
        p.add( detail, ColumnConstraints.createHorizontalFill());
        detail.setVisible( renderer.isDetailVisible());

        // The 4-pixel gap under the labels is added only when at least one label is shown.
        if ( status.isVisible() || detail.isVisible()) {
            p.add( Spacing.createVerticalSpacing( 4 ));
        }

        progress = new JProgressBar();
        p.add( progress, ColumnConstraints.createHorizontalFill());
        progress.setVisible( renderer.isProgressVisible());
        progress.setMinimum( 0 );
        progress.setMaximum( 100 );
        progress.setStringPainted( true );

        if ( displayMode == 2 ) {
            p.add( Spacing.createVerticalSpacing( 6 ));

            AbstractButton btn = new JButton();
            // The Cancel caption comes from the wizard resource bundle; when it names a mnemonic
            // character, that character becomes the button's mnemonic.
            MnemonicString ms = new MnemonicString(
                LocalizedStringResolver.resolve(
                    "com.installshield.wizard.i18n.WizardResources",
                    "cancelWithMn" ));

            btn.setText( ComponentUtils.padButtonCaption( ms.toString()));

            if ( ms.isMnemonicSpecified()) {
                btn.setMnemonic( ms.getMnemonicChar());
            }

            p.add( btn, ColumnConstraints.createCenterAlign());
            p.add( Spacing.createVerticalSpacing( 4 ));

             btn.addActionListener( this );
        }
    }

    public void windowActivated( WindowEvent e ) {
    }

    public void windowClosed( WindowEvent e ) {
    }

    /**
     * startProgress sets DO_NOTHING_ON_CLOSE, so closing the full-screen frame leaves it open and
     * is turned into a cancel request instead.
     */
    public void windowClosing( WindowEvent e ) {
        actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "" ));
    }

    public void windowDeactivated( WindowEvent e ) {
    }

    public void windowDeiconified( WindowEvent e ) {
    }

    public void windowIconified( WindowEvent e ) {
    }

    public void windowOpened( WindowEvent e ) {
    }

    private void maximizeFrame( JFrame f ) {
        Insets insets = new Insets( 0, 0, 0, 0 );

// Screen insets are looked up via reflection; on any failure they stay zero

        try {
            Object gc = f.getClass().getMethod( "getGraphicsConfiguration", null ).invoke( f, null );
            Class gcClass = Class.forName( "java.awt.GraphicsConfiguration" );
            insets = ( Insets )Toolkit.class.getMethod(
                "getScreenInsets",
                new Class[] { gcClass }).invoke( Toolkit.getDefaultToolkit(), new Object[] { gc });
        }
        catch( Throwable t ) {
        }

        // Example: on a 1280x1024 screen with a 40-pixel bottom inset, the frame becomes 1280x984
        // at (0, 0); if the lookup failed, it covers the full 1280x1024.
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        d.width -= ( insets.left + insets.right );
        d.height -= ( insets.top + insets.bottom );

        f.setSize( d );
        f.setLocation( insets.left, insets.top );
    }

    /**
     * Waits 200 ms, then empties and disposes the full-screen frame and shows the wizard frame
     * again. It relies on startProgress having created fullScreen, which holds because both act
     * only in display mode 2. An interrupted sleep is turned into an Error.
     */
    public void run() {
        try {
            Thread.sleep( 200L );
        }
        catch( Exception e ) {
            throw new Error();
        }

        fullScreen.removeAll();
        fullScreen.dispose();

        ( ( SwingWizardUI )getWizard().getUI()).getFrame().setVisible( true );
    }

    /**
     * Puts this component into a new frame with the wizard frame's title and icon, sized to the
     * usable screen area before it is shown.
     */
    public void startProgress() {
        if ( displayMode == 2 ) {
            Frame frame = ( ( SwingWizardUI )getWizard().getUI()).getFrame();

            fullScreen = new JFrame( frame.getTitle());
            fullScreen.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
            fullScreen.addWindowListener( this );
            fullScreen.setIconImage( frame.getIconImage());
            fullScreen.getContentPane().setLayout( new BorderLayout());
            fullScreen.getContentPane().add( this, BorderLayout.CENTER );
            maximizeFrame( fullScreen );
            fullScreen.setVisible( true );
        }
    }

    /**
     * Reports 0 percent first, so image 0 is shown when there are any images and the bar reads 0.
     * Then, in mode 2, it hides the wizard frame, leaving only the frame from startProgress.
     */
    public void starting() {
        GenericProgress prog = new GenericProgress();
        prog.setPercentComplete( 0 );

        updateProgress( prog );

        if ( displayMode == 2 ) {
            Frame f =( ( SwingWizardUI )getWizard().getUI()).getFrame();
            f.setVisible( false );
        }
    }

    public void updateProgress( Progress prog ) {
        // Labels hidden in initialize are skipped; a text equal to the one shown is not set again,
        // and an empty text becomes a single space.
        if ( status.isVisible()) {
            String desc = prog.getStatusDescription();
            if ( !status.getText().equals( desc )) {
                if ( desc.length() > 0 ) {
                    status.setText( desc );
                }
                else {
                    status.setText( " " );
                }
            }
        }

        if ( detail.isVisible()) {
            String desc = prog.getStatusDetail();
            // The detail goes through spliceFileName with the detail label before comparing, so
            // the spliced form is what gets compared and shown.
            desc = ComponentUtils.spliceFileName( desc, detail );

            if ( !detail.getText().equals( desc )) {
                if ( desc.length() > 0 ) {
                    detail.setText( desc );
                }
                else {
                    detail.setText( " " );
                }
            }
        }

        // Example: with 5 images, 45 percent gives floor(5 * 45 / 100.0) = floor(2.25) = 2. 100
        // percent gives 5, which is out of range, so the last image stays.
        int curImgIndex = ( int )Math.floor(( imgCount * prog.getPercentComplete()) / 100.0 );
        if ( curImgIndex != curImage ) {
            if ( curImgIndex >= 0 && curImgIndex < imgCount ) {
                // curImage is updated before the load, so a failed load is not retried until the
                // index changes.
                curImage = curImgIndex;

                BillboardProgressRenderer renderer = ( BillboardProgressRenderer )getProgressRenderer();

                try {
                    URL imageURL = renderer.getImageResource( curImage );
                    if ( imageURL != null ) {
                        Image img = ImageUtils.loadImage( this, imageURL );
                        imgPane.setIcon( new ImageIcon( img ));
                        center.validate();
                    }
                }
                catch( IOException e ) {
                    logEvent( this, "err", e );
                }
                catch( InterruptedException e ) {
                   // Interrupted loads print a stack trace only when the is.debug system property
                   // is set; otherwise nothing is reported.
                   if ( System.getProperty( "is.debug" ) != null ) {
                        e.printStackTrace();
                   }
                }

                // The label is made visible after every index change, even when the load failed or
                // the URL was null.
                if ( !imgPane.isVisible()) {
                    imgPane.setVisible( true );
                }
            }
        }

        // The bar's range is 0 to 100, so the percent is set directly on every call.
        progress.setValue(prog.getPercentComplete());
    }
}
