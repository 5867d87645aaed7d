/*
 * Wizard action that builds a slash-separated version string and logs it when it executes. Its
 * seven build fields start as $A(...) alias expressions. build resolves them against the wizard's
 * services and adds a VersionOption startup bean. getVersionString first resolves any fields still
 * holding "$A(" through resolveBuildVariables, then joins them with the product name and version
 * read from the product service.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.archive.InstallerBuilder;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.AliasRepository;
import com.installshield.util.StringResolverUtil;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

public class InstallerCommandLineOption extends WizardAction
{
  /**
   * Perform the initial build of the bean.
   */
  public void build(WizardBuilderSupport s)
  {
    try {
      // Registers the VersionOption class and the product service with the builder; the startup
      // bean and getVersionString rely on them.
      s.putClass("com.sybase.ismp.ase.wizardbean.VersionOption");
      s.putRequiredService("productService");
      
      // Each field is overwritten with its resolved value under its property name, so
      // resolveBuildVariables later skips work when all seven resolved here.
      os = StringResolverUtil.resolveString(os, "os", this, this, getWizard().getServices());
      ebf = StringResolverUtil.resolveString(ebf, "ebf", this, this, getWizard().getServices());
      bit = StringResolverUtil.resolveString(bit, "bit", this, this, getWizard().getServices());
      date = StringResolverUtil.resolveString(date, "date", this, this, getWizard().getServices());
      reltype = StringResolverUtil.resolveString(reltype, "releaseType", this, this, getWizard().getServices());
      branch = StringResolverUtil.resolveString(branch, "branch", this, this, getWizard().getServices());
      number = StringResolverUtil.resolveString(number, "buildNumber", this, this, getWizard().getServices());
      
      getWizard().addStartupBean(new VersionOption());
    }
    catch (Exception e) {
      // Any failure stops the remaining steps, including adding the startup bean, and only the
      // exception message is logged.
      s.logEvent(this, "err", e.getMessage());
    }
  }
  
  /**
   * Execute the actions for this wizard builder bean.
   */
  public void execute(WizardBeanEvent evt)
  {
    logEvent(this, "msg1", getVersionString());
  }
  
  /**
   * Builds the version information string of the product.
   */
  public String getVersionString() {
    // Stays empty if the product service cannot be reached.
    String result = "";
    // Must run before the fields are concatenated, or raw $A(...) text would appear in the result.
    resolveBuildVariables();

    try {
      ProductService productService = (ProductService)getServices().getService("productService");
      // The root bean id of /product.xml is used to build $P(...) references to that bean's
      // display name and formatted version.
      String root = productService.getSoftwareObjectTree("/product.xml").getRoot().getBeanId();
      // get product name
      String productName = resolveString("$P(" + root + ".displayName)");
      // get version
      String productVersion = resolveString("$P(" + root + ".key.version.formatted)");

      if ((productName.indexOf("Sybase Software Developer's Kit") >= 0) ||
              (productName.indexOf("Sybase Open Server") >= 0)) {
        // For these two product names the ebf part is dropped while it still contains "XXXXX",
        // giving eight parts, name/version/reltype/os/branch/number/bit/date, instead of nine.
        if(ebf.indexOf("XXXXX")>= 0)
        {
          result = productName + "/" + productVersion  +
                    "/" + reltype +  "/" + os + "/" + branch + "/" + number + "/" + bit + "/" + date ;
        }
        else
        {
          result = productName + "/" + productVersion + "/" + ebf +
                    "/" + reltype +  "/" + os + "/" + branch + "/" + number + "/" + bit + "/" + date ;
        }
      }
      else {
        // All other products always include ebf.
        result = productName + "/" + productVersion + "/" + ebf +
                  "/" + reltype +  "/" + os + "/" + branch + "/" + number + "/" + bit + "/" + date ;
      }
    }
    catch (ServiceException svcEx) {
      logEvent(this, "err", svcEx);
    }

    return (result);
  }
  
  /**
   * The installer runs from the jar Maven built, which no installer build resolved: the $A(...)
   * defaults get the values InstallerBuilder gives, with that build's day, the time it left on
   * the definition.
   */
  private void resolveBuildVariables() {
    // Checks the seven fields together: if none contains "$A(", nothing is resolved; if even one
    // does, all seven are passed through the resolver.
    if ((os + ebf + bit + date + reltype + branch + number).indexOf("$A(") < 0)
      return;
    long time = 0;
    try {
      // If the lookup fails, time stays 0, a warning is logged and resolution still goes ahead
      // with that value.
      time = getClass().getResource(Wizard.DEFINITION).openConnection().getLastModified();
    }
    catch (Exception e) {
      logEvent(this, "wrn", e);
    }
    // Build variables are placed in a new, empty alias repository keyed to that time, and its
    // services resolve each field.
    WizardServices variables = InstallerBuilder.putBuildVariables(new AliasRepository(null), time).getServices();
    os = variables.resolveString(os);
    ebf = variables.resolveString(ebf);
    bit = variables.resolveString(bit);
    date = variables.resolveString(date);
    reltype = variables.resolveString(reltype);
    branch = variables.resolveString(branch);
    number = variables.resolveString(number);
  }

  public void setOs(String os)
  {
    this.os = os;
  }
  
  public String getOs()
  {
    return os;
  }
  
  public void setEbf(String ebf)
  {
    this.ebf = ebf;
  }
  
  public String getEbf()
  {
    return ebf;
  }
  
  public void setBit(String bit)
  {
    this.bit = bit;
  }
  
  public String getBit()
  {
    return bit;
  }
  
  public void setDate(String date)
  {
    this.date = date;
  }
  
  public String getDate()
  {
    return date;
  }
  
  public void setReleaseType(String reltype)
  {
    this.reltype = reltype;
  }
  
  public String getReleaseType()
  {
    return reltype;
  }
  
  public void setBranch(String branch)
  {
    this.branch = branch;
  }
  
  public String getBranch()
  {
    return branch;
  }
  
  public void setBuildNumber(String number)
  {
    this.number = number;
  }
  
  public String getBuildNumber()
  {
    return number;
  }
  
  /**
   * Package-private defaults; setters or build may replace them before getVersionString reads
   * them.
   */
  String os = "$A(BUILD_OS)";
  String ebf = "$A(BUILD_EBF)";
  String bit = "$A(BUILD_BIT)";
  String date = "$A(BUILD_DATE)";
  String reltype = "$A(BUILD_RELTYPE)";
  String branch = "$A(BUILD_BRANCH)";
  String number = "$A(BUILD_NUMBER)";
}
