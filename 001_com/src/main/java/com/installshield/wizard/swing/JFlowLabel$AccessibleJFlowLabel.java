package com.installshield.wizard.swing;

import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

/**
 * Accessibility support for JFlowLabel: reports the LABEL role and uses the label's text as the
 * name.
 */
class AccessibleJFlowLabel extends JComponent.AccessibleJComponent {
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
