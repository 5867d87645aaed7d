/*
 * Wizard panel that holds seven flags recording which new servers the user wants to
 * custom-configure. On entry it looks up the ConfigServerInputPanel in the wizard tree and clears
 * every flag whose server that panel is not configuring. While the panel is shown, a localized
 * subtitle is added to the wizard title, and the title is restored on exit.
 * getOptionsTemplateEntries turns the flags into "-W beanId.property=value" lines, and it uses the
 * panel found on entry to decide which lines to write. Each setter reports a change through
 * propertyChanged, using the item's localized label as the name.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardTree;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.util.Enumeration;

import org.apache.log4j.Category;

public class ConfigCustomServerInputPanel extends WizardPanel
{
    public ConfigCustomServerInputPanel() {
        super();

        // The description is a $L reference to a bundle key, not literal text.
        setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, " +
                        "custom_configure_new_servers_description" + ")");
    }

    public boolean queryEnter( WizardBeanEvent evt )
    {
        // The result of super is returned unchanged, and the flags below are cleared whatever
        // super answers.
        boolean retval = super.queryEnter( evt ) ;
        WizardBean root = getWizardTree().getRoot();

        // The tree is searched from the root on every entry, and the result is kept in _inputPanel
        // for getOptionsTemplateEntries. If the tree holds no ConfigServerInputPanel, this is null
        // and the next call throws NullPointerException.
        _inputPanel = (ConfigServerInputPanel) getConfigServerInputPanel( root );

        // These checks only clear flags; nothing in this method sets a flag to true.
        if ( ! _inputPanel.getConfigureAse() )
            setCustomConfigureAse(false);

        if ( ! _inputPanel.getConfigureBackup() )
            setCustomConfigureBackup(false);

        if ( ! _inputPanel.getConfigureMonitor() )
            setCustomConfigureMonitor(false);

        if ( ! _inputPanel.getConfigureXp() )
            setCustomConfigureXp(false);

        if ( ! _inputPanel.getConfigureWebServices() )
            setCustomConfigureWebServices(false);

		if ( ! _inputPanel.getConfigureTextServer() )
            setCustomConfigureTextServer(false);

		if ( ! _inputPanel.getConfigureEjbServer() )
            setCustomConfigureEjbServer(false);

        return retval;
    }

    public boolean entered( WizardBeanEvent evt )
    {
        if ( super.entered( evt ) ) {
            // origTitle is captured only while it is still empty, so re-entering does not stack
            // subtitles. A title "Setup" becomes "Setup - <subtitle>" each time, never "Setup - x
            // - x".
            if (origTitle.length() == 0)
                origTitle = getWizard().getTitle();
            getWizard().setTitle(origTitle + " - " + ASEResourceGetter.getString("custom_configure_new_servers_title"));
            return true ;
        }
        return false;
    }
    
    public void exited(WizardBeanEvent evt)
    {
        super.exited( evt );
        // Puts back the title saved on the first entry.
        getWizard().setTitle(origTitle);
    }

    public void build(WizardBuilderSupport builder)
    {
        // Names the packages and classes to bundle with this bean. A failure is printed and logged
        // as an "err" event, and it is not rethrown.
        try {
            builder.putPackage("com.sybase.ismp.ase.wizardbean.ui");
            builder.putClass("com.sybase.ismp.ase.wizardbean.PropertyInspector");
            builder.putPackage("com.sybase.ismp.ase.lang");
            builder.putClass("com.sybase.ismp.ase.TypedKeyInfo");
            builder.putPackage("com.sybase.ismp.ase.wizardbean");
            builder.putPackage("com.installshield.wizard.i18n");
            builder.putClass("com.sybase.ismp.ase.AWTMnemonicLibrary");
            // Nested and anonymous classes compile to their own class files, so
            // AWTMnemonicLibrary$1 is listed separately from its outer class.
            builder.putClass("com.sybase.ismp.ase.AWTMnemonicLibrary$1");
            builder.putPackage("com.installshield.wizardx.ui");
            builder.putPackage("com.installshield.beans.editors");
        }
        catch (Exception e) {
            e.printStackTrace();
            builder.logEvent(this, "err", e.getMessage());
        }
    }

    //////////////////////////////// privates
    // depth-first search of the wizard tree for the ConfigServerInputPanel
    private WizardBean getConfigServerInputPanel(final WizardBean parent) {
        WizardTree tree = getWizardTree();
        Enumeration kids = tree.children(parent );

        while(kids.hasMoreElements()) {
            WizardBean bean = (WizardBean )kids.nextElement();

            // A bean with children is replaced by whatever its subtree search returns. If that is
            // null, the instanceof test fails and the loop moves on to the next sibling. Such a
            // bean is therefore judged by its subtree, never by itself.
            if(tree.getChildCount(bean) > 0) {
                bean = getConfigServerInputPanel( bean );
            }

            if (bean instanceof ConfigServerInputPanel) {
                LOG.debug("Found ConfigServerInputPanel");
                return bean;
            }
        }

        return null;
    }

    /**
     * For templateType 2, null is returned when every custom flag is false. For 1, the ASE line is
     * written as false and the other six lines are written commented out with ###. For any other
     * type, one line is written for each server that the ConfigServerInputPanel configures,
     * holding the current flag value.
     */
    public OptionsTemplateEntry[] getOptionsTemplateEntries(int templateType){
        String configServersBeanId = "";
        boolean isConfigAse = false;
        boolean isConfigBackup = false;
        boolean isConfigMonitor = false;
        boolean isConfigXp = false;
        boolean isConfigWebServices = false;
		boolean isConfigText = false;
		boolean isConfigEjb = false;

        // If queryEnter has not run, the bean id stays empty and every isConfig flag stays false.
        // The value string for types other than 1 is then empty.
        if(_inputPanel != null){
            configServersBeanId = _inputPanel.getBeanId();
            isConfigAse = _inputPanel.getConfigureAse();
            isConfigBackup = _inputPanel.getConfigureBackup();
            isConfigMonitor = _inputPanel.getConfigureMonitor();
            isConfigXp = _inputPanel.getConfigureXp();
            isConfigWebServices = _inputPanel.getConfigureWebServices();
            isConfigText = _inputPanel.getConfigureTextServer();
            isConfigEjb = _inputPanel.getConfigureEjbServer();
        }

        if(templateType == 2){
            if (! ( getCustomConfigureAse() ||
                    getCustomConfigureBackup() ||
                    getCustomConfigureMonitor() ||
                    getCustomConfigureXp() ||
                    getCustomConfigureTextServer() ||
                    getCustomConfigureEjbServer() ||
                    getCustomConfigureWebServices() ))
                return null;
        }

        resolveString("$P(displayName)");
        String beanDescription = ASEResourceGetter.getString("custom_configure_new_servers_title");

        // The prompt is the question followed by an <enum> with three <value> entries. The third
        // is formatted with the configure-servers title and the server input panel's bean id.
        StringBuffer promptMsg = new StringBuffer(ASEResourceGetter.getString("custom_configure_new_servers_question"));
        promptMsg.append("<enum>");
        promptMsg.append("<value>" + ASEResourceGetter.getString("custom_configure_new_server_response_true")  + "</value>");
        promptMsg.append("<value>" + ASEResourceGetter.getString("custom_configure_new_server_response_false") + "</value>");

        String txt = ASEResourceGetter.getString("configure_new_servers_title");
        Object[] obj = {txt, configServersBeanId};
        promptMsg.append("<value>"
        		+ ASEResourceGetter.getAltFormatted("new_server_response_must_true", obj)
        		+ "</value>");

        promptMsg.append("</enum>");
        String refBeanId = getBeanId();
        StringBuffer custserverbuf = new StringBuffer();
        String newline = System.getProperty("line.separator");

        if(templateType != 1) {
            if (isConfigAse)
                custserverbuf.append(newline + "-W " + refBeanId + ".customConfigureAse=" + String.valueOf(getCustomConfigureAse()).toLowerCase());

           if (isConfigBackup)
                custserverbuf.append(newline + "-W " + refBeanId + ".customConfigureBackup=" + String.valueOf(getCustomConfigureBackup()).toLowerCase());

            if (isConfigMonitor)
                custserverbuf.append(newline + "-W " + refBeanId + ".customConfigureMonitor=" + String.valueOf(getCustomConfigureMonitor()).toLowerCase());

            if (isConfigXp)
                custserverbuf.append(newline + "-W " + refBeanId + ".customConfigureXp=" + String.valueOf(getCustomConfigureXp()).toLowerCase());

            if (isConfigWebServices)
                custserverbuf.append(newline + "-W " + refBeanId + ".customConfigureWebServices=" + String.valueOf(getCustomConfigureWebServices()).toLowerCase());

            if (isConfigText)
                custserverbuf.append(newline + "-W " + refBeanId + ".customConfigureTextServer=" + String.valueOf(getCustomConfigureTextServer()).toLowerCase());

            if (isConfigEjb)
                custserverbuf.append(newline + "-W " + refBeanId + ".customConfigureEjbServer=" + String.valueOf(getCustomConfigureEjbServer()).toLowerCase());
        }
        else {
            // Unlike the other branch, the first line here has no leading separator.
            custserverbuf.append("-W " + refBeanId + ".customConfigureAse=false");

            custserverbuf.append(newline + "### -W " + refBeanId + ".customConfigureBackup=false");

            custserverbuf.append(newline + "### -W " + refBeanId + ".customConfigureMonitor=false");

            custserverbuf.append(newline + "### -W " + refBeanId + ".customConfigureXp=false");

            custserverbuf.append(newline + "### -W " + refBeanId + ".customConfigureWebServices=false");

            custserverbuf.append(newline + "### -W " + refBeanId + ".customConfigureTextServer=false");

            custserverbuf.append(newline + "### -W " + refBeanId + ".customConfigureEjbServer=false");
        }

        // A single entry is returned whenever the type-2 check has not already returned null.
        return new OptionsTemplateEntry[]{
            new OptionsTemplateEntry(beanDescription, promptMsg.toString(), custserverbuf.toString()),
        };

    }

    public boolean getCustomConfigureAse(){
        return isCustomConfigASE;
    }

    /**
     * Every setter stores its value first and then calls propertyChanged with the matching
     * localized item label.
     */
    public void setCustomConfigureAse(boolean value){
        isCustomConfigASE = value;
        propertyChanged(ASE_ITEM);
    }

    public boolean getCustomConfigureBackup(){
        return isCustomConfigBackup;
    }

    public void setCustomConfigureBackup(boolean value){
        isCustomConfigBackup = value;
        propertyChanged(BSRV_ITEM);
    }

    public boolean getCustomConfigureMonitor(){
        return isCustomConfigMonitor;
    }

    public void setCustomConfigureMonitor(boolean value){
        isCustomConfigMonitor = value;
        propertyChanged(MSRV_ITEM);
    }

    public boolean getCustomConfigureXp(){
        return isCustomConfigXP;
    }

    public void setCustomConfigureXp(boolean value){
        isCustomConfigXP = value;
        propertyChanged(XP_ITEM);
    }

	// not supported on Windows
    public boolean getCustomConfigureTextServer(){
        // On Windows this getter returns false whatever was stored, so the type-2 check and the
        // options lines see false there. The setter still records the value.
        if (_isWindows)
            return false;
		else
			return isCustomConfigText;
    }

    public void setCustomConfigureTextServer(boolean value){
        isCustomConfigText = value;
        propertyChanged(TXT_ITEM);
    }
  
    public boolean getCustomConfigureEjbServer(){
        return isCustomConfigEJB;
    }

    public void setCustomConfigureEjbServer(boolean value){
        isCustomConfigEJB = value;
        propertyChanged(EJB_ITEM);
    }

    public boolean getCustomConfigureWebServices(){
        return isCustomConfigWS;
    }

    public void setCustomConfigureWebServices(boolean value){
        isCustomConfigWS = value;
        propertyChanged(WS_ITEM);
    }

    private static final Category LOG =
        Category.getInstance( ConfigCustomServerInputPanel.class.getName() ) ;

    
    ////////////////////////////////////////////////////////////////////////////////////
    // data members
    //////////////////////////////// 
    
    boolean isCustomConfigASE = false;
    boolean isCustomConfigBackup = false;
    boolean isCustomConfigMonitor = false;
    boolean isCustomConfigXP = false;
    boolean isCustomConfigWS = false;
    boolean isCustomConfigText = false;
    boolean isCustomConfigEJB = false;
    /**
     * Evaluated once per instance: true when the os.name property starts with "win", ignoring
     * case.
     */
    private boolean _isWindows = (System.getProperty("os.name").toLowerCase().startsWith("win"));
    /**
     * Stays empty until the first entry, when the wizard's own title is saved here.
     */
    private String origTitle = "";
    /**
     * Public; assigned on each queryEnter from the tree search and read by
     * getOptionsTemplateEntries.
     */
    public  ConfigServerInputPanel _inputPanel = null;
    // for referencing each item
	public static final int ASE = 0;
	public static final int BS = 1;
	public static final int MS = 2;
	public static final int XP = 3;
    public static final int WS = 4;
    public static final int TXT = 5;
    public static final int EJB = 6;

    /**
     * These labels are resolved from the bundle when the class loads. As the names passed to
     * propertyChanged, they are localized text rather than fixed identifiers.
     */
    public static final String ASE_ITEM = ASEResourceGetter.getString("custom_configure_new_ase");
    public static final String BSRV_ITEM = ASEResourceGetter.getString("custom_configure_new_bsrv");
    public static final String MSRV_ITEM = ASEResourceGetter.getString("custom_configure_new_msrv");
    public static final String XP_ITEM = ASEResourceGetter.getString("custom_configure_new_xp");
    public static final String WS_ITEM = ASEResourceGetter.getString("custom_configure_new_ws");
    public static final String TXT_ITEM = ASEResourceGetter.getString("custom_configure_new_efts");
    public static final String EJB_ITEM = ASEResourceGetter.getString("custom_configure_new_ejb");
}
