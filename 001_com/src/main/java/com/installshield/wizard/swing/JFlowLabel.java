package com.installshield.wizard.swing;

import com.installshield.wizard.awt.FlowLabel;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;

/**
 * A label whose text flows over as many lines as the label's width needs: words are wrapped at
 * blanks, and a newline in the text starts a new line. It asks for the width of its longest line
 * and for the height of its text wrapped at the width it has been given.
 */
public class JFlowLabel extends JComponent
{
    private String text;
    private int wrappedLines;

    public JFlowLabel()
    {
        this( "" );
    }

    public JFlowLabel( String text )
    {
        setOpaque( false );
        updateUI();
        setText( text );
    }

    public void updateUI()
    {
        LookAndFeel.installColorsAndFont( this, "Label.background", "Label.foreground", "Label.font" );
    }

    public String getText()
    {
        return text;
    }

    public void setText( String text )
    {
        this.text = text == null ? "" : text;
        revalidate();
        repaint();
    }

    private int textWidth()
    {
        Insets insets = getInsets();
        return getWidth() - insets.left - insets.right;
    }

    public Dimension getPreferredSize()
    {
        if ( isPreferredSizeSet() || getFont() == null )
        {
            return super.getPreferredSize();
        }
        FontMetrics fm = getFontMetrics( getFont() );
        Insets insets = getInsets();
        String[] lines = FlowLabel.wrap( text, fm, 0 );
        int width = 0;
        for ( int i = 0; i < lines.length; i++ )
        {
            width = Math.max( width, fm.stringWidth( lines[i] ) );
        }
        if ( getWidth() > 0 )
        {
            lines = FlowLabel.wrap( text, fm, textWidth() );
        }
        wrappedLines = lines.length;
        return new Dimension( width + insets.left + insets.right, lines.length * fm.getHeight() + insets.top + insets.bottom );
    }

    public Dimension getMinimumSize()
    {
        if ( isMinimumSizeSet() )
        {
            return super.getMinimumSize();
        }
        return new Dimension( 0, getPreferredSize().height );
    }

    /**
     * When the width changes, the wrapped text may need another number of lines; the container
     * is then laid out again with the new height, once the layout that set this width is over.
     */
    public void setBounds( int x, int y, int width, int height )
    {
        boolean widthChanged = width != getWidth();
        super.setBounds( x, y, width, height );
        if ( widthChanged && getFont() != null && text.length() > 0
             && FlowLabel.wrap( text, getFontMetrics( getFont() ), textWidth() ).length != wrappedLines )
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    revalidate();
                }
            } );
        }
    }

    protected void paintComponent( Graphics g )
    {
        if ( isOpaque() )
        {
            g.setColor( getBackground() );
            g.fillRect( 0, 0, getWidth(), getHeight() );
        }
        g.setColor( getForeground() );
        g.setFont( getFont() );
        FontMetrics fm = g.getFontMetrics();
        Insets insets = getInsets();
        String[] lines = FlowLabel.wrap( text, fm, textWidth() );
        for ( int i = 0; i < lines.length; i++ )
        {
            g.drawString( lines[i], insets.left, insets.top + i * fm.getHeight() + fm.getAscent() );
        }
    }

    public AccessibleContext getAccessibleContext()
    {
        if ( accessibleContext == null )
        {
            accessibleContext = new AccessibleJFlowLabel( this );
        }
        return accessibleContext;
    }

    /**
     * Accessibility support for JFlowLabel: reports the LABEL role and uses the label's text as the
     * name.
     */
    static class AccessibleJFlowLabel extends JComponent.AccessibleJComponent {
      private final JFlowLabel flowLabel;

      protected AccessibleJFlowLabel(JFlowLabel label) {
        // The inner AccessibleJComponent needs an enclosing JComponent; the qualified super call binds
        // it to this label.
        label.super();
        flowLabel = label;
      }

      /**
       * Get the accessible name of this object.
       *
       * @return the localized name of the object -- can be null if this
       * object does not have a name
       */
      public String getAccessibleName() {
        if (this.accessibleName != null) {
          // return name explicitly set by setAccessibleName()
          return this.accessibleName;

        } else {
          if (flowLabel.getText() == null) {
            // no text set so return super.getAccessibleName();
            return super.getAccessibleName();

          } else {
            // we know the text is not null, so return that.
            return flowLabel.getText();
          }
        }
      }


      /**
       * Get the role of this object.
       *
       * @return an instance of AccessibleRole describing the role of the
       * object
       * @see javax.accessibility.AccessibleRole
       */
      public AccessibleRole getAccessibleRole() {
        return AccessibleRole.LABEL;
      }


    }
}
