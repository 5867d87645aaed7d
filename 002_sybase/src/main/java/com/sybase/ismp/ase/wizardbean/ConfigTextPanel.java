/*
 * Collects and validates the settings for a new Full-Text (text) server, on top of the shared
 * server fields in ConfigPanel. initProperties fills the defaults: port 5004, then a collection
 * directory under the release directory. The setters store each value and fire propertyChanged,
 * which the console implementation and bean properties use. queryExit accepts the panel only if
 * the superclass check passes and both session counts parse as integers with minimum not above
 * maximum. getOptionsTemplateEntries writes the values out as "-W bean.property=value" lines for a
 * response-file template.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.lang.SISResourceGetter;

import java.io.File;

import org.apache.log4j.Category;

public class ConfigTextPanel extends ConfigPanel {

  public ConfigTextPanel() {
    setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, configure_new_text_description)");
  } // ctor()


  /**
   * Sets the text server's own default port before the superclass step, then rebuilds the
   * collection directory from whatever _releaseDir and _ftsDir hold afterwards.
   */
  protected void initProperties() {

    _portNumber = "5004";

    super.initProperties();

    // With the default _ftsDir this gives <releaseDir>/EFTS-12_5/collections, using the platform
    // separator.
    _textCollectionDir = _releaseDir + File.separator + _ftsDir + File.separator + "collections";
  } // initProperties()


  public boolean queryEnter(WizardBeanEvent evt) {
    boolean result = super.queryEnter(evt);

    // Computed once with the other defaults (initProperties), so a directory stored earlier
    // through setTextCollectionDirectory is kept here.
    propertyChanged(ASEResourceGetter.getString("text_collection_dir"));

    return result;
  } // queryEnter()


  public boolean entered(WizardBeanEvent evt) {
    return true;
  } // entered()


  public void execute(WizardBeanEvent evt) {
    super.execute(evt);
  } // execute()


  public boolean queryExit(WizardBeanEvent evt) {
    // The superclass check runs first; its result is kept and can only be turned from true to
    // false below.
    boolean result = super.queryExit(evt, "text_server_name", "txt");

    String btnTxt[] = { resolveString("$L(com.installshield.wizard.i18n.WizardResources, ok)") };
    Object args[] = new Object[2];

    // A non-numeric or empty session value shows the whole-number message and blocks leaving the panel.
    int minSession;
    int maxSession;
    try {
      minSession = Integer.parseInt(getTextMinimumSession());
      maxSession = Integer.parseInt(getTextMaximumSession());
    } catch (NumberFormatException e) {
      getWizard().getUI().displayUserMessage(ASEResourceGetter.getString("txt"), SISResourceGetter.getString("integer_error"), 4);
      return false;
    }

    if (minSession > maxSession) {
      getWizard().getUI().displayUserMessage(ASEResourceGetter.getString("txt"), ASEResourceGetter.getString("max_more_min_session"), 4);
      result = false;
    }

    return result;
  } // queryExit()


  public OptionsTemplateEntry[] getOptionsTemplateEntries(int mode) {

    String customBeanID = "";
    boolean isCustomServer = false;

    // When no custom-server input panel is found, customBeanID stays empty and isCustomServer
    // stays false.
    WizardBean customServerInputPanel = getConfigCustomServerInputPanel(getWizardTree().getRoot());
    if (customServerInputPanel != null) {
      customBeanID = customServerInputPanel.getBeanId();
      isCustomServer = ((ConfigCustomServerInputPanel) customServerInputPanel).getCustomConfigureTextServer();
    }

    // In mode 2 the entry is produced only when the custom panel asks for a custom text server;
    // otherwise null means no entry.
    if ( (mode == 2)  && 
         (!isCustomServer) ) {
      return null;
    }

    resolveString("$P(displayName)");
    String name = ASEResourceGetter.getString("configure_new_text_title");

    // The description ends with a single enum value telling the user that the custom panel's
    // setting, named by its title and bean id, must be true.
    StringBuffer desc = new StringBuffer(ASEResourceGetter.getString("server_options"));
    desc.append("<enum>");

    String paramName = ASEResourceGetter.getString("custom_configure_new_servers_title");
    Object[] args = { paramName, customBeanID };
    desc.append("<value>" + ASEResourceGetter.getAltFormatted("new_server_response_must_true", args) + "</value>");
    desc.append("</enum>");

    String beanId = getBeanId();
    StringBuffer value = new StringBuffer();

    // The serverName line is never prefixed, so it stays active in every mode.
    value.append("-W " + beanId + ".serverName=" + getServerName());
    value.append(System.getProperty("line.separator"));

    // Mode 1 prefixes each remaining line with "###", so with bean id "t" the port line reads "###
    // -W t.portNumber=5004" and is commented out in the template.
    if (mode == 1) {
      value.append("### -W " + beanId + ".portNumber=" + getPortNumber());
    } else {
      value.append("-W " + beanId + ".portNumber=" + getPortNumber());
    } // else

    value.append(System.getProperty("line.separator"));

    if (mode == 1) {
      value.append("### -W " + beanId + ".errorLog=" + getErrorLog());
    } else {
      value.append("-W " + beanId + ".errorLog=" + getErrorLog());
    } // else

    value.append(System.getProperty("line.separator"));

    if (mode == 1) {
      value.append("### -W " + beanId + ".textCollectionDirectory=" + getTextCollectionDirectory());
    } else {
      value.append("-W " + beanId + ".textCollectionDirectory=" + getTextCollectionDirectory());
    } // else

    value.append(System.getProperty("line.separator"));

    if (mode == 1) {
      value.append("### -W " + beanId + ".textDefaultDatabase=" + getTextDefaultDatabase());
    } else {
      value.append("-W " + beanId + ".textDefaultDatabase=" + getTextDefaultDatabase());
    } // else

    value.append(System.getProperty("line.separator"));

    if (mode == 1) {
      value.append("### -W " + beanId + ".textMinimumSession=" + getTextMinimumSession());
    } else {
      value.append("-W " + beanId + ".textMinimumSession=" + getTextMinimumSession());
    } // else

    value.append(System.getProperty("line.separator"));

    if (mode == 1) {
      value.append("### -W " + beanId + ".textMaximumSession=" + getTextMaximumSession());
    } else {
      value.append("-W " + beanId + ".textMaximumSession=" + getTextMaximumSession());
    } // else

    // Lines are joined by the platform line separator, with none after the last (maximum session)
    // line.
    OptionsTemplateEntry[] entries = new OptionsTemplateEntry[] { new OptionsTemplateEntry(name, desc.toString(), value.toString()) };

    return entries;

  } // getOptionsTemplateEntries()


  /**
   * Only stores the folder name; the collection directory is not rebuilt here, so a change takes
   * effect on it only when initProperties runs again.
   */
  public void setSybaseFts(String s) {
    _ftsDir = s;
  } // setSybaseFts()


  public String getSybaseFts() {
    return _ftsDir;
  } // getSybaseFts()


  public void setTextCollectionDirectory(String s) {
    _textCollectionDir = s;
    propertyChanged(ASEResourceGetter.getString("text_collection_dir"));
  } // setTextCollectionDirectory()


  public String getTextCollectionDirectory() {
    return _textCollectionDir;
  } // getTextCollectionDirectory()


  public void setTextDefaultDatabase(String s) {
    _textDefaultDb = s;
    propertyChanged(ASEResourceGetter.getString("text_default_db"));
  } // setTextDefaultDatabase()


  public String getTextDefaultDatabase() {
    return _textDefaultDb;
  } // getTextDefaultDatabase()


  public void setTextMinimumSession(String s) {
    _textMinSession = s;
    propertyChanged(ASEResourceGetter.getString("text_min_session"));
  } // setTextMinimumSession()


  public String getTextMinimumSession() {
    return _textMinSession;
  } // getTextMinimumSession()


  public void setTextMaximumSession(String s) {
    _textMaxSession = s;
    propertyChanged(ASEResourceGetter.getString("text_max_session"));
  } // setTextMaximumSession()


  public String getTextMaximumSession() {
    return _textMaxSession;
  } // getTextMaximumSession()


  private static final Category LOG = Category.getInstance(ConfigTextPanel.class.getName());

  private String _ftsDir = "EFTS-12_5";
  /**
   * Instance initializers run in textual order, so _ftsDir must stay declared above this line or
   * it would be null here.
   */
  protected String _textCollectionDir = _releaseDir + File.separator + _ftsDir + File.separator + "collections";
  protected String _textDefaultDb = "text_db";
  protected String _textMinSession = "10";
  protected String _textMaxSession = "100";


} // class ConfigTextPanel
