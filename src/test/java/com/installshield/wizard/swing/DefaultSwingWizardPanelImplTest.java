/*
 * Builds a WizardPanel on a silent Wizard and attaches a DefaultSwingWizardPanelImpl view in the
 * order setPanel, initialize, addView. It then checks the description label the view creates: at
 * 120 pixels wide it wraps to at least three lines and fills the width. Its accessible name and
 * role are checked too. Once the description is emptied and the change announced, the label is
 * removed.
 */
package com.installshield.wizard.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;

import javax.accessibility.AccessibleRole;

import org.junit.Test;

public class DefaultSwingWizardPanelImplTest
{
    @Test
    public void descriptionFlowsOverTheWidthAndFollowsThePanel() throws Exception
    {
        WizardPanel panel = new WizardPanel();
        panel.setWizard( new Wizard( new String[] { "-silent" } ) );
        panel.setDescription( "A description long enough to need several lines in a narrow panel." );
        DefaultSwingWizardPanelImpl view = new DefaultSwingWizardPanelImpl();
        view.setPanel( panel );
        view.initialize( new WizardBeanEvent( panel.getWizard(), panel ) );
        panel.addView( view );

        JFlowLabel label = (JFlowLabel)view.getDescriptionPane().getComponent( 0 );
        assertEquals( "A description long enough to need several lines in a narrow panel.", label.getText() );
        // Measured before any size is set, this is the label's unwrapped height, the unit for the
        // line count below.
        int oneLine = label.getPreferredSize().height;
        // Laid out twice, as a window does when the wrapped label asks for more height.
        view.setSize( 120, 300 );
        for ( int i = 0; i < 2; i++ )
        {
            view.doLayout();
            view.getDescriptionPane().doLayout();
        }
        // A text of about sixty characters in 120 pixels needs three or more lines, so the height
        // must be at least three single-line heights.
        assertTrue( label.getHeight() + " " + oneLine, label.getHeight() >= 3 * oneLine );
        assertEquals( 120, label.getWidth() );
        assertEquals( label.getText(), label.getAccessibleContext().getAccessibleName() );
        assertEquals( AccessibleRole.LABEL, label.getAccessibleContext().getAccessibleRole() );

        panel.setDescription( "" );
        // The emptied description reaches the view through propertyChanged; afterwards the pane
        // must hold no component at all.
        panel.propertyChanged( "description" );
        assertEquals( 0, view.getDescriptionPane().getComponentCount() );
    }
}
