/*
 * Extends the stock setup-type panel so that its build step also packages three setup-type
 * classes, and so that it can narrow the options-template entries it reports. For a template
 * request of a type other than 1, it walks the wizard tree for the SetupTypeSequence bean that
 * names this panel. If the currently selected setup type matches that sequence's setup type, it
 * replaces the inherited entries with a single "-W <beanId>.selectedSetupTypeId=" entry.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.product.wizardbeans.SetupTypePanel;
import com.installshield.product.wizardbeans.SetupTypeSequence;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardTree;

import java.util.Enumeration;

public class SybaseSetupTypePanel
    extends SetupTypePanel
{
  /**
   * Tree walked by findSetupTypeSequence; getOptionsTemplateEntries sets it before searching, so
   * that method must not run while it is still null.
   */
  private WizardTree wizardTree = null;

  public void build(com.installshield.wizard.WizardBuilderSupport support)
  {
    try
    {
	super.build(support);
      support.putClass("com.installshield.product.wizardbeans.SetupType");
      support.putClass("com.installshield.product.wizardbeans.SetupTypePanel");
      support.putClass("com.sybase.ismp.ase.wizardbean.SybaseSetupTypePanel");
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public OptionsTemplateEntry[] getOptionsTemplateEntries(int type)
  {
    OptionsTemplateEntry[] entries = super.getOptionsTemplateEntries(type);

    if (type == 1)
	return entries;

    wizardTree = this.getWizardTree();
    // The search starts at the tree root and matches on this panel's bean id.
    WizardBean seqBean = findSetupTypeSequence(wizardTree.getRoot(), getBeanId());
    
    if (seqBean == null)
	return entries;

    //beanId.option=value
    String option = "-W " + getBeanId() + ".selectedSetupTypeId=";

    // With no selection, or a selection that differs from the sequence's setup type, the inherited
    // entries are returned unchanged.
    if (getSelectedSetupType() == null || !getSelectedSetupType().getId().equals(((SetupTypeSequence)seqBean).getSetupType()))
        return entries;

    // The single entry reuses the first inherited entry's title and documentation, and its option
    // text ends at "=" with no value after it.
    return new OptionsTemplateEntry[] {new OptionsTemplateEntry(entries[0].getTitle(), entries[0].getDocumentation(), option)};
  }

  /**
   * Depth-first search: a bean's children are searched before the bean itself is tested, and the
   * first match found is returned up the recursion; null means no match.
   */
  protected WizardBean findSetupTypeSequence(WizardBean parent, String id)
  {
    Enumeration e = wizardTree.children(parent);
    while (e.hasMoreElements()) {
        WizardBean bean = (WizardBean)e.nextElement();
        if (wizardTree.getChildCount(bean) > 0) {
            WizardBean child = findSetupTypeSequence(bean, id);
            if (child != null) {
                return child;
            }
        }

	if (!(bean instanceof SetupTypeSequence))
	    continue;

        if (((SetupTypeSequence)bean).getSetupTypePanel().equals(id)) {
            return bean;
        }
    }
    return null;
  }
}
