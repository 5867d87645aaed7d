/*
 * Install-time action that records one environment variable for a component. It reads the install
 * root and the parent component's name, title, version and directory from the product service, and
 * expands $(...) placeholders in the value. It then writes a matching command into SYBASE.bat on
 * Windows, or into both SYBASE.sh and SYBASE.csh elsewhere, and appends a NAME=value line to
 * SYBASE.env. The bean properties (type, name, value and operating system) decide what is written.
 * The shell-command builder reads the shared _type field, which the removal path briefly switches
 * to ADD to build the second text it strips. retrieveBeanInformation must run before any writer,
 * because every path and substitution uses the fields it fills.
 */
package com.sybase.ismp.ase.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.service.ServiceException;
import com.sybase.ismp.ase.OSInfo;
import com.sybase.ismp.ase.OSUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

public class ConfiguratorEnvironmentFiles extends ProductAction implements OSInfo {
      public static final Category LOG = Category.getInstance(ConfiguratorEnvironmentFiles.class.getName());
      //Type of action to take when setting environment variables
      public final static int SET = 0;
      /**
       * UNSET makes the shell writers strip the variable's earlier SET and ADD commands instead of
       * writing one, and it gives an empty env line. ADD puts the new value before the variable's
       * current value, joined by the path separator. createShellFiles tests _type against the
       * literals 1 and 2, so these numbers must not change.
       */
      public final static int UNSET = 1;
      public final static int ADD = 2;


      //Values representing the shell to use
      private final static int SH = 1;
      /**
       * Shell codes passed to generateShellCommand; each one selects the command syntax and the
       * quoting routine used for the value.
       */
      private final static int CSH = 2;
      private final static int DOS = 3;
      /**
       * Characters that quoteCSHValue prefixes with a backslash so csh reads the setenv value
       * literally; the backslash is in the list itself, so existing backslashes are doubled.
       */
      private final static char[] CSH_META =  {' ', '\t', '\r', '*', '[', ']', '?', '~', '<', '>', '&', '|', ';', '(', ')', '\\', '\'', '"', '`' };
      /**
       * Product tree URL given to every ProductService property lookup in retrieveBeanInformation.
       */
      private final static String PRODUCT_URL = "/product.xml";

      /**
       * Read from the JVM running the installer (path separator ':' on Unix and ';' on Windows).
       * ADD commands and env lines join values with _path_separator and every written line ends
       * with _line_separator, so all output follows the host platform.
       */
      private static String _path_separator = System.getProperty("path.separator");
      private static String _file_separator = System.getProperty("file.separator");
      private static String _line_separator = System.getProperty("line.separator");


      //Default values, set through the bean properties
      private int _type;
      /**
       * An empty name means no shell commands and no env line are written, although createEnvFile
       * still opens, and so creates, SYBASE.env.
       */
      private String _variableName = "";
      private String _variableValue = "";

      //Operating systems the variable applies to
      private int _operatingSystem = 8;

      //Values from the component bean, used for the substitutions
      protected String _version;
      /**
       * Filled by retrieveBeanInformation on every install or uninstall, then read by
       * doSubstitutions and by the file writers to build paths.
       */
      protected String _componentId;
      protected String _title;
      protected String _rootInstallDirectory;
      /**
       * Bean ID of this action's parent, set by install and uninstall before the property lookups
       * that use it.
       */
      private String _componentBeanID;
      protected String _componentDirectory;

      //Called when the bean is replaced; performs the install again.
      public void replace(ProductAction replacedBean, ProductActionSupport support) throws ProductException {
    	 // Runs the full install again; the exact-text checks in createShellFiles keep the shell
    	 // files from gaining a repeated command.
    	 LOG.debug("Replacing now");
         install(support);
      }

      //Writes the environment variable to the shell and env files
      public void install(ProductActionSupport support) {
            // Order matters: the parent ID must be known before retrieveBeanInformation queries
            // it, and the fields it fills must be set before placeholders are expanded or file
            // paths built.
            _componentBeanID = parentBeanId();
            retrieveBeanInformation();

            //Resolves placeholders in the variable value
            _variableValue = resolveString(_variableValue);

            //Checks if the variable name is set, if set then create the shell files.
            if (!_variableName.equals("")) {
                  createShellFiles();
            }

            //Creates the input for the .env file
            createEnvFile();
      }


      public void uninstall(ProductActionSupport support) {
            // Loads the same bean information as install so that the install root is known when
            // deleteCreatedFiles builds its paths.
            _componentBeanID = parentBeanId();
            retrieveBeanInformation();

            deleteCreatedFiles();
      }

      //required services
      public void build(ProductBuilderSupport bs) {
            // Declares the service that retrieveBeanInformation looks up at run time.
            bs.putRequiredService("productService");

            // A failure adding the helper classes or the log4j package is logged through the
            // builder and does not stop the build.
            try {
                  bs.putClass("com.sybase.ismp.ase.OSInfo");
                  bs.putClass("com.sybase.ismp.ase.OSUtil");
                  bs.putPackage("org.apache.log4j", true);
            } catch (Exception ex) {
            	bs.logEvent(this, "err", ex);
            }
      }

      //*********************** getters/setters *************************//

      public int getType() {
            return _type;
      }

      /**
       * No range check is made. A value other than 0, 1 or 2 makes generateShellCommand and
       * generateEnvLine return empty text, so nothing is written.
       */
      public void setType(int type) {
            this._type = type;
      }

      public String getVariableName() {
            return _variableName;
      }

      public void setVariableName(String variableName) {
            this._variableName = variableName;
      }

      public String getVariableValue() {
            return _variableValue;
      }

      public void setVariableValue(String variableValue) {
            this._variableValue = variableValue;
      }

      public int getOperatingSystem() {
            return _operatingSystem;
      }

      /**
       * The value is only checked through OSUtil.isOperatingSystemOk; when that returns false,
       * both generators produce empty text.
       */
      public void setOperatingSystem(int operatingSystem) {
            this._operatingSystem = operatingSystem;
      }


      //Writes or removes the variable in SYBASE.bat on Windows, or in SYBASE.sh and SYBASE.csh elsewhere.
      protected void createShellFiles() {
            FileWriter fw = null;
            BufferedWriter bw = null;
            String variableToWriteInShellFile = "";
            String newFile = "";
            String fileName = "";
            try {
                //----------Windows need its own env handling------------//
                if (System.getProperty("os.name").startsWith("Windows")) {
                    fileName = _rootInstallDirectory + _file_separator + "SYBASE.bat";
                    // The DOS command has forward slashes turned into backslashes, and each
                    // doubled backslash is then collapsed; for example C:/sybase//bin becomes
                    // C:\sybase\bin.
                    variableToWriteInShellFile = generateShellCommand(DOS);
                    variableToWriteInShellFile = variableToWriteInShellFile.replace('/', '\\');
                    variableToWriteInShellFile = replaceDoubleChar(variableToWriteInShellFile,"\\");
                    // Appends only when the exact command text is not already in the file. An
                    // empty command always counts as present, because indexOf of an empty string
                    // is 0, so it is never written.
                    if ((_type != 1) && !isStringInFile(fileName, variableToWriteInShellFile)) {
                        fw = new FileWriter(fileName, true);
                        bw = new BufferedWriter(fw);
                        LOG.debug("Writing to SYBASE.bat : " + variableToWriteInShellFile);
                        bw.write(variableToWriteInShellFile);
                        bw.flush();
                        bw.close();
                        fw.close();
                    } else if (_type == 1) { //Is UNSET set, remove variable
                        // For UNSET the whole file is read, the SET-form command is removed, and
                        // then _type is set to ADD just long enough to build and remove the
                        // ADD-form command too. Either earlier form disappears before the file is
                        // rewritten.
                        String strLineFromFile = readFile(fileName);
                        LOG.debug("Removing command from SYBASE.bat : " + variableToWriteInShellFile);
                        newFile = removeSubstring(strLineFromFile, variableToWriteInShellFile);
                        // _type must be set back to UNSET after this call, because the later
                        // shells in this method and generateEnvLine read the same field.
                        _type = 2;
                        String variableToWriteInShellFile2 = generateShellCommand(DOS);
                        variableToWriteInShellFile2 = variableToWriteInShellFile2.replace('/', '\\');
                        variableToWriteInShellFile2 = replaceDoubleChar(variableToWriteInShellFile2, "\\");
                        _type = 1;
                        LOG.debug("Removing command from SYBASE.bat : " + variableToWriteInShellFile2);
                        newFile = removeSubstring(newFile, variableToWriteInShellFile2);
                        // Opened without append, so the filtered text replaces the old contents;
                        // readFile gives an empty string for a missing file, so this creates an
                        // empty file.
                        fw = new FileWriter(fileName);
                        bw = new BufferedWriter(fw);
                        bw.write(newFile);
                        bw.flush();
                        bw.close();
                        fw.close();
                    } else {
                    	LOG.debug("Already exist in SYBASE.bat, skipping... : " + variableToWriteInShellFile);
                    }
                } else {
                    //----------SH file------------//
                    fileName = _rootInstallDirectory + _file_separator + "SYBASE.sh";
                    //----Create the SYBASE.sh command-------//
                    variableToWriteInShellFile = generateShellCommand(SH);
                    // Only doubled forward slashes are collapsed here (for example /opt//sybase
                    // becomes /opt/sybase); backslashes in sh and csh values stay as they are.
                    variableToWriteInShellFile = replaceDoubleChar(variableToWriteInShellFile,"/");
                    if ((_type != 1) && !isStringInFile(fileName, variableToWriteInShellFile)) {
                        File checkForHeader = new File(fileName);
                        // The three-line comment header is written only when the file is missing
                        // or empty, so it appears once at the top.
                        String header = "#" + _line_separator + "# Sybase Product Environment variables" + _line_separator + "#" + _line_separator;
                        if (checkForHeader.exists() && checkForHeader.length() != 0) {
                            header = "";
                        }

                        fw = new FileWriter(fileName, true);
                        bw = new BufferedWriter(fw);

                        bw.write(header, 0, header.length());
                        LOG.debug("Writing to SYBASE.sh: " + variableToWriteInShellFile);
                        bw.write(variableToWriteInShellFile);
                        bw.flush();
                        bw.close();
                        fw.close();
                    } else if (_type == 1) { //Is UNSET set, remove variable
                        String strLineFromFile = readFile(fileName);
                        LOG.debug("Removing command from SYBASE.sh : " + variableToWriteInShellFile);
                        newFile = removeSubstring(strLineFromFile, variableToWriteInShellFile);
                        // Same two-pass removal as for SYBASE.bat, using sh syntax for both texts.
                        _type = 2;
                        String variableToWriteInShellFile2 = generateShellCommand(SH);
                        variableToWriteInShellFile2 = replaceDoubleChar(variableToWriteInShellFile2,"/");
                        _type = 1;
                        LOG.debug("Removing command from SYBASE.sh : " + variableToWriteInShellFile2);
                        newFile = removeSubstring(newFile, variableToWriteInShellFile2);
                        fw = new FileWriter(fileName);
                        bw = new BufferedWriter(fw);
                        bw.write(newFile);
                        bw.flush();
                        bw.close();
                        fw.close();
                    } else {
                    	LOG.debug("Already exist in SYBASE.sh, skipping... : " + variableToWriteInShellFile);
                    }

                    // csh gets its own copy of the command, built with csh syntax and quoting; it
                    // is checked against and edited in SYBASE.csh independently of SYBASE.sh.
                    fileName = _rootInstallDirectory + _file_separator + "SYBASE.csh";
                    //----Create the SYBASE.csh command-------//
                    variableToWriteInShellFile = generateShellCommand(CSH);
                    variableToWriteInShellFile = replaceDoubleChar(variableToWriteInShellFile,"/");
                    if ((_type != 1) && !isStringInFile(fileName, variableToWriteInShellFile)) {
                        File checkForHeader = new File(fileName);
                        String header = "#" + _line_separator + "# Sybase Product Environment variables" + _line_separator + "#" + _line_separator;
                        if (checkForHeader.exists() && checkForHeader.length() != 0) {
                            header = "";
                        }
                        fw = new FileWriter(fileName, true);
                        bw = new BufferedWriter(fw);
                        bw.write(header, 0, header.length());
                        LOG.debug("Writing to SYBASE.csh: " + variableToWriteInShellFile);
                        bw.write(variableToWriteInShellFile);
                        bw.flush();
                        bw.close();
                        fw.close();
                    } else if (_type == 1) { //Is UNSET set, remove variable
                        String strLineFromFile = readFile(fileName);
                        LOG.debug("Removing command from SYBASE.csh: " + variableToWriteInShellFile);
                        newFile = removeSubstring(strLineFromFile, variableToWriteInShellFile);
                        _type = 2;
                        String variableToWriteInShellFile2 = generateShellCommand(CSH);
                        variableToWriteInShellFile2 = replaceDoubleChar(variableToWriteInShellFile2,"/");
                        _type = 1;
                        LOG.debug("Removing command from SYBASE.csh: " + variableToWriteInShellFile2);
                        newFile = removeSubstring(newFile, variableToWriteInShellFile2);
                        fw = new FileWriter(fileName);
                        bw = new BufferedWriter(fw);
                        bw.write(newFile);
                        bw.flush();
                        bw.close();
                        fw.close();
                    } else {
                    	LOG.debug("Already exist in SYBASE.csh, skipping... : " + variableToWriteInShellFile);
                    }
                }
            } catch (IOException io) {
            	LOG.error(io);
            }
      }

      //*********************** create the SYBASE.env *************************//
      protected void createEnvFile() {
            FileWriter fw;
            BufferedWriter b;

            try {
                  // Append mode creates the file if it is missing, and each install adds its line
                  // after the earlier ones without looking for an existing copy.
                  fw = new FileWriter(_rootInstallDirectory + _file_separator + "SYBASE.env", true);
                  b = new BufferedWriter(fw);
                  String envLine = "";

                  //Write to the .env file
                  if (!_variableName.equals("")) {
                      // generateEnvLine returns empty text for UNSET or a rejected operating
                      // system, and writing that adds nothing.
                      envLine = generateEnvLine();
                      b.write(envLine, 0, envLine.length());
                  }

                b.flush();
                b.close();
                fw.close();
            } catch (IOException io) {
                io.printStackTrace();
            }
      }

      //*********************** deleteCreatedFiles *************************//
      //The created files are left in place.
      protected void deleteCreatedFiles() {
            File file1 = new File(_rootInstallDirectory + _file_separator + "SYBASE.sh");
            File file2 = new File(_rootInstallDirectory + _file_separator + "SYBASE.csh");
            File file3 = new File(_rootInstallDirectory + _file_separator + "SYBASE.bat");
            File file4 = new File(_rootInstallDirectory + _file_separator + "SYBASE.env");
      }


      //*********************** retrieveBeanInformation *************************//
      //Retrieves Bean properties for the substitution variables
      private void retrieveBeanInformation() {
            try {
                  // The install root comes from the product tree's root bean, while title,
                  // version, directory and id come from the parent component bean.
                  ProductService productService = (ProductService) getService("productService");
                  _rootInstallDirectory = (String) productService.getProductBeanProperty(PRODUCT_URL, productService.getProductTreeRoot(PRODUCT_URL), "installLocation");
                  _title = (String) productService.getProductBeanProperty(PRODUCT_URL, _componentBeanID, "description");
                  // The version is the formatted form of the version in the component's software
                  // key.
                  _version = ((SoftwareObjectKey) productService.getProductBeanProperty(PRODUCT_URL, _componentBeanID, "key")).getVersion().getFormatted();
                  _componentDirectory = (String) productService.getProductBeanProperty(PRODUCT_URL, _componentBeanID, "installLocation");
                  _componentId = (String) productService.getProductBeanProperty(PRODUCT_URL, _componentBeanID, "name");
            } catch (ServiceException e) {
                // On a ServiceException the remaining fields keep what they held before, which is
                // null on a first call.
                e.printStackTrace();
            }
      }


      //*********************** generateEnvLine *************************//
      //Returns the environment variable line to set or add depending on _type
      private String generateEnvLine() {
            String invvironmentNameTag = "";
            String resultToReturn = "";
            //----------Windows need its own env handling------------//
            if (System.getProperty("os.name").startsWith("Windows")) {
                // The reference to the variable's old value is %NAME% on Windows and $NAME
                // elsewhere; only ADD uses it.
                invvironmentNameTag="%" + _variableName + "%";
            }
            else {
                invvironmentNameTag="$" + _variableName;
            }

            // Example: ADD with name PATH and value /opt/sybase/bin on Unix gives
            // PATH=/opt/sybase/bin:$PATH, with no quoting. UNSET matches neither branch and leaves
            // the line empty.
            if (SET == _type) {
                resultToReturn = _variableName + "=" + _variableValue + _line_separator;
            }

            if (ADD == _type) {
                resultToReturn = _variableName + "=" + _variableValue + _path_separator + invvironmentNameTag + _line_separator;
            }

            if (OSUtil.isOperatingSystemOk(_operatingSystem)) {
                // Substitution runs on the whole joined line, so placeholders are expanded
                // wherever they appear in it.
                resultToReturn = doSubstitutions(resultToReturn);
            } else {
                resultToReturn = "";
            }
            return resultToReturn;
      }


      //*********************** generateShellCommand *************************//
      //Returns the environment variable to set or add depending on its type
      private String generateShellCommand(int shell) {
            String variableToWriteInShellFile = "";
            String setenv = "";
            String equals = "";
            String export = "";
            String valueToUse = "";
            String invvironmentNameTag = "";
            String tempstring = "";
            String cshPreString = "";

            // Each shell fills the parts that the final concatenation joins. sh uses NAME= with a
            // double-quoted value and a separate export line; csh uses setenv NAME with a
            // backslash-escaped value and no export; DOS uses set NAME= with a ^-escaped value.
            if (shell == SH) {
                valueToUse = doSubstitutions(_variableValue);
                valueToUse = quoteSHValue(valueToUse);
                invvironmentNameTag= "$" + _variableName;
                equals = _variableName + "=";
                export = "export " + _variableName + _line_separator;
                tempstring = "unset " + _variableName + _line_separator;
            }
            if (shell == CSH) {
                valueToUse = doSubstitutions(_variableValue);
                valueToUse = quoteCSHValue(valueToUse);
                invvironmentNameTag= "$" + _variableName;
                setenv = "setenv " + _variableName;
                equals= " ";
                tempstring = "unsetenv " + _variableName + _line_separator;
                // Placed before the ADD command so that $NAME has a value, defined as empty, when
                // the variable was not set before the csh file runs.
                cshPreString = "if ( $?" +_variableName + " == \"0\" ) then" + _line_separator + "    " + setenv +  " \"\"" + _line_separator + "endif" + _line_separator;
            }
            if (shell == DOS) {
                valueToUse = doSubstitutions(_variableValue);
                valueToUse = quoteDOSValue(valueToUse);
                invvironmentNameTag="%" + _variableName + "%";
                setenv = "set " + _variableName;
                equals = "=";
                tempstring = "set " + _variableName + "=" + _line_separator;
            }

            if (OSUtil.isOperatingSystemOk(_operatingSystem)) {

                // UNSET builds the same text as SET so that createShellFiles can find and remove a
                // command written by an earlier SET.
                if ((SET == _type) || (UNSET == _type)) {
                    variableToWriteInShellFile = setenv + equals + valueToUse + _line_separator + export;
                }
                if (ADD == _type) {
                    // Example for ADD of PATH with value /opt/sybase/bin on Unix: sh gives
                    // PATH="/opt/sybase/bin":$PATH then export PATH, with the old-value reference
                    // outside the quotes; csh gives the if block then setenv PATH
                    // /opt/sybase/bin:$PATH.
                    variableToWriteInShellFile = cshPreString + setenv + equals + valueToUse + _path_separator + invvironmentNameTag + _line_separator + export;
                }
            }

            return variableToWriteInShellFile;
      }

    //Escapes csh meta characters with a backslash.
    private String quoteCSHValue(String valueToUse) {
        StringBuffer fixedChar = new StringBuffer(valueToUse);
        // After a backslash is inserted, i is moved past it so the original character is not
        // escaped again; for example a b becomes a\ b.
        for (int i = 0; i < fixedChar.length(); ++i) {
            for (int j = 0; j < CSH_META.length; j++) {
                if (fixedChar.charAt(i) == CSH_META[j]) {
                    fixedChar.insert(i, '\\');
                    ++i;
                }
            }
        }
        return fixedChar.toString();
    }

    //Wraps the value in double quotes.
    private String quoteSHValue(String valueToUse) {
        StringBuffer fixedChar = new StringBuffer(valueToUse);
        // The whole value is wrapped once; for example /opt/a b becomes "/opt/a b", and no
        // character inside is escaped.
        fixedChar.insert(0, '"');
        fixedChar.append('"');
        return fixedChar.toString();
    }

    //Doubles '%' and escapes cmd meta characters with '^'.
    private String quoteDOSValue(String valueToUse) {
        StringBuffer fixedChar = new StringBuffer(valueToUse);
        char DOSMetaChars[] = {'^', '&', '|', '"', '<', '>'} ;
        // The index steps past every inserted character so none is processed twice. Example: 50%&x
        // becomes 50%%^&x, with the percent doubled and the ampersand prefixed by ^.
        for (int i = 0; i < fixedChar.length(); i++) {
            if (fixedChar.charAt(i) == '%') {
                fixedChar.insert(i, '%');
                ++i;
            }
            for (int j = 0; j < DOSMetaChars.length; j++) {
                if (fixedChar.charAt(i) == DOSMetaChars[j]) {
                    fixedChar.insert(i, '^');
                    ++i;
                }
            }
        }
        return fixedChar.toString();
    }

    /**
     * Each pass replaces only the first occurrence of each of the seven placeholders, and the loop
     * repeats until a pass changes nothing. Example: $(SYBASE)/bin:$(SYBASE)/lib with root
     * /opt/sybase takes three passes, one for each copy and a last that finds no change.
     */
    private String doSubstitutions(String valueToReturn) {
        String pathString = "$(SYBASE)";
        String idString = "$(COMPID)";
        String titleString = "$(TITLE)";
        String installRootString = "$(COMPDIR)";
        String localeString = "$(LOCALE)";
        String dateString = "$(DATE)";
        String versionString = "$(VERSION)";
        String oldValue = "";

        // $(LOCALE) becomes the JVM default locale in its toString form, such as en_US.
        Locale temp = Locale.getDefault();
        String locale = temp.toString();

        // The date is formatted once per call (day, full month name, year, 24-hour time and an
        // AM/PM marker), so every $(DATE) in the value gets the same text.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMMMMM-yyyy, HH:mm:ss a");
        Date currentTime_1 = new Date();
        String dateString2 = formatter.format(currentTime_1);

        //Repeats until a pass replaces nothing more
        while (!valueToReturn.equals(oldValue)) {
            oldValue = valueToReturn;

                  if (valueToReturn.indexOf(pathString) != -1) {
                      valueToReturn = valueToReturn.substring(0, valueToReturn.indexOf(pathString)) + _rootInstallDirectory + valueToReturn.substring(valueToReturn.indexOf(pathString) + pathString.length());
                  }

                  if (valueToReturn.indexOf(localeString) != -1) {
                      valueToReturn = valueToReturn.substring(0, valueToReturn.indexOf(localeString)) + locale + valueToReturn.substring(valueToReturn.indexOf(localeString) + localeString.length());
                  }

                  if (valueToReturn.indexOf(dateString) != -1) {
                      valueToReturn = valueToReturn.substring(0, valueToReturn.indexOf(dateString)) + dateString2 + valueToReturn.substring(valueToReturn.indexOf(dateString) + dateString.length());
                  }

                  if (valueToReturn.indexOf(idString) != -1) {
                      valueToReturn = valueToReturn.substring(0, valueToReturn.indexOf(idString)) + _componentId + valueToReturn.substring(valueToReturn.indexOf(idString) + idString.length());
                  }

                  if (valueToReturn.indexOf(installRootString) != -1) {
                      valueToReturn = valueToReturn.substring(0, valueToReturn.indexOf(installRootString)) + _componentDirectory + valueToReturn.substring(valueToReturn.indexOf(installRootString) + installRootString.length());
                  }

                  if (valueToReturn.indexOf(versionString) != -1) {
                      valueToReturn = valueToReturn.substring(0, valueToReturn.indexOf(versionString)) + _version + valueToReturn.substring(valueToReturn.indexOf(versionString) + versionString.length());
                  }

                  if (valueToReturn.indexOf(titleString) != -1) {
                      valueToReturn = valueToReturn.substring(0, valueToReturn.indexOf(titleString)) + _title + valueToReturn.substring(valueToReturn.indexOf(titleString) + titleString.length());
                  }
            }
            // When the loop exits, oldValue equals valueToReturn, so either one holds the result.
            return oldValue;
      }


      //Gets the parent bean ID
    private String parentBeanId() {
        // The parent in the product tree is the component whose properties retrieveBeanInformation
        // reads.
        return getProductTree().getParent(this).getBeanId();
    }

    /**
     * Splits on theChar while keeping the separators as tokens; when a separator is directly
     * followed by another, only one is kept. A run of n separators is therefore roughly halved:
     * a//b gives a/b, but a///b gives a//b.
     */
    public static String replaceDoubleChar(String s, String theChar) {
        StringBuffer buffer = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(s, theChar, true);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (token.equals(theChar) && tokenizer.hasMoreTokens()) {
                String next = tokenizer.nextToken();
                if (next.equals(theChar)) {
                    buffer.append(token);
                } else {
                    buffer.append(token + next);
                }
            } else {
                buffer.append(token);
            }
        }
        return buffer.toString();
    }


    /**
     * Every line is followed by the platform line separator, so line endings match commands built
     * with _line_separator. A missing file yields an empty string, and a read error yields
     * whatever was read so far.
     */
    private static String readFile(String filename) {
        BufferedReader b;
        String line;
        StringBuffer allLines = new StringBuffer("");
        try {
            File f = new File(filename);
            if (f.exists()) {
                b = new BufferedReader(new FileReader(filename));
                line = b.readLine();
                while (line != null) {
                    allLines.append(line + _line_separator);
                    line = b.readLine();
                }
                b.close();
            }
        } catch (IOException io) {
            LOG.error(io);
        }

        return allLines.toString();
    }


      //Returns true if the file already contains the string.
      private static boolean isStringInFile(String name, String stringToFind) {
            // A missing file reads as empty, so only an empty string is found in it.
            String allLinesFile = readFile(name);
            if (allLinesFile.indexOf(stringToFind) != -1){
                return true;
            }
            return false;
      }


      /**
       * The search restarts from the beginning after each deletion, so every occurrence is
       * removed, including one formed when the text on both sides of a deletion joins. The length
       * check keeps an empty target from matching at index 0 forever.
       */
      private static String removeSubstring(String strToChange, String stringToRemove) {
            int x = 0;
            StringBuffer temp = new StringBuffer(strToChange);
            int lengthToRemove = stringToRemove.length();

            while (lengthToRemove > 0 && (x = temp.toString().indexOf(stringToRemove)) != -1) {
                  temp.delete(x, x + lengthToRemove);
            }
            return temp.toString();
      }
}
