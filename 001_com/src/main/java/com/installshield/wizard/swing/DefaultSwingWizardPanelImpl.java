package com.installshield.wizard.swing;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;

/**
 * The default wizard panel implementor.
 */
public class DefaultSwingWizardPanelImpl extends SwingWizardPanelImpl implements FocusListener {
	private JPanel descPane = null;
	private JPanel contentPane = null;

	private JFlowLabel description = null;

	/**
	 * Refreshes the description when the panel is entered.
	 *
	 * @param evt the event.
	 */
	public void entering(WizardBeanEvent evt) {
		// Needs initialize(evt) to have run, since refreshDescription uses descPane and
		// description.
		refreshDescription();
	}

  /**
   * focusGained is implemented so that widgets contained in the given panel
   * are made visible when they receive focus
   */
  public void focusGained(FocusEvent event) {
    // Walks up from the focused component, adding each ancestor's offset. At every JViewport it
    // scrolls that rectangle into view, then restarts from the viewport itself, so nested scroll
    // panes each reveal the next inner one.
    int x;
		int y;
		
		Component c = (Component)event.getSource();

		x = c.getLocation().x;
		y = c.getLocation().y;

    for (Component p = ((Component)event.getSource()).getParent(); p != null;p = p.getParent()) {
			if (p instanceof JViewport) {
        Rectangle r = new Rectangle(new Point(x, y), c.getSize());
				((JViewport)p).scrollRectToVisible(r);
				x = y = 0;
				c = p;
			}
			x += p.getLocation().x;
			y += p.getLocation().y;
    }
  }
  public void focusLost(FocusEvent event) {
  }
	/**
	 * Returns the panel's content pane. This is the panel onto which
	 * derived classes should add their GUI components.
	 *
	 * @return the content pane.
	 */
	protected JComponent getContentPane() {
		// Throws until initialize(evt) has run.
		if (descPane == null)
			throw new IllegalStateException("content pane not initialized -- call super.initialize() first");
		return contentPane;
	}
	/**
	 * Returns the panel's description pane. This is the panel that will
	 * hold the panel's description.
	 *
	 * @return the description pane.
	 */
	protected JComponent getDescriptionPane() {
		return descPane;
	}
  /**
   *  iterating the components in this panel and add FocusListener to 
   *  each component.
   */
  protected void registerFocusListener(FocusListener fl, Container container) {
    // Recurses into nested containers, then listens on each focus-traversable component. A second
    // call registers again, so each call needs a matching unregisterFocusListener.
    for (int i = 0; i < container.getComponentCount(); i++) {
      if (container.getComponent(i) instanceof Container) {
        registerFocusListener(this, (Container) container.getComponent(i));
      }
      if (container.getComponent(i).isFocusTraversable()) {
        container.getComponent(i).addFocusListener(this);
      }   
    }
  }
  /**
   *  iterating the components in this panel and remove FocusListener from 
   *  each component. similar to registerFocusListener().
   */
  protected void unregisterFocusListener(FocusListener fl, Container container) {
    // Must walk the same component tree as registerFocusListener to remove every listener it
    // added.
    for (int i = 0; i < container.getComponentCount(); i++) {
      if (container.getComponent(i) instanceof Container) {
        unregisterFocusListener(this, (Container) container.getComponent(i));
 
      }
      if (container.getComponent(i).isFocusTraversable()){
        container.getComponent(i).removeFocusListener(this);
      }
    }
  }
	/**
	 * Initializes the panel by laying out the description pane and the
	 * content pane. The <font face=sans-serif>getDescriptionPane()</font>
	 * method will return the description pane; the
	 * <font face=sans-serif>getContentPane()</font> method will return the
	 * content pane, onto which derived classes will register their GUI
	 * components.
	 *
	 * @param evt the event.
	 */
	public void initialize(WizardBeanEvent evt) {
		// The superclass is initialized first; descPane and description must exist before
		// refreshDescription, which uses both.
		super.initialize(evt);

		setLayout(new ColumnLayout());

		descPane = new JPanel();
		add(descPane, ColumnConstraints.createHorizontalFill());
		descPane.setLayout(new ColumnLayout());

		description = new JFlowLabel();
		refreshDescription();

		contentPane = new JPanel();
		add(contentPane, ColumnConstraints.createBothFill());
	}
	/**
	 * Called when a specific named property fires a "property changed" event.
	 * This implementor responds to the "description" property.
	 *
	 * @param propName the name of the property that fired the event.
	 */
	public void propertyChanged(String propName) {
		super.propertyChanged(propName);

		if (propName.equals("description"))
			refreshDescription();
	}
	// updates the panel's description pane to reflect the panel's current
	// description
	private void refreshDescription() {
		// Rebuilt from scratch so repeated refreshes never stack labels; an empty description
		// leaves the pane empty, without the 6-pixel spacing.
		descPane.removeAll();

		description.setText(resolveString(getPanel().getDescription()));
		if (description.getText().length() > 0) {
			descPane.add(description, ColumnConstraints.createHorizontalFill());
			descPane.add(Spacing.createVerticalSpacing(6));
		}

		descPane.validate();
		descPane.repaint();
	}
}
