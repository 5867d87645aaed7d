package com.sybase.ismp.ase.productbean;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.sybase.ismp.ase.OSInfo;
import com.sybase.ismp.ase.OSUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

/************************************************************
 * This product action writes an environment variable setting into the
 * SYBASE.sh, SYBASE.csh, SYBASE.bat and SYBASE.env files under the install
 * location.
 */
public class ConfiguratorEnvironmentFiles extends ProductAction implements OSInfo
{
    public static final Category LOG = Category.getInstance(ConfiguratorEnvironmentFiles.class.getName());

    // Values of the type property
    public static final int SET = 0;

    public static final int UNSET = 1;

    public static final int ADD = 2;

    // Kinds of shell file
    private static final int SH = 1;

    private static final int CSH = 2;

    private static final int DOS = 3;

    /**
     * Each of these characters gets a backslash in csh values, because quoteCSHValue adds no
     * surrounding quotes.
     */
    private static final char CSH_META[] = { ' ', '\t', '\r', '*', '[', ']', '?', '~', '<', '>', '&', '|', ';', '(', ')', '\\', '\'', '"', '`', '$' };

    private static final String PRODUCT_URL = "/product.xml";

    private static String _path_separator = System.getProperty("path.separator");

    private static String _file_separator = System.getProperty("file.separator");

    /**
     * Every line written is ended with this separator, and readFile joins lines with it too. That
     * keeps the duplicate and removal checks matching on files written by this class.
     */
    private static String _line_separator = System.getProperty("line.separator");

    // Bean properties
    private int _type;

    private String _variableName = "";

    private String _variableValue = "";

    private int _operatingSystem = 8;

    protected String _version;

    protected String _componentId;

    protected String _title;

    protected String _rootInstallDirectory;

    private String _componentBeanID;

    protected String _componentDirectory;

    /************************************************************
     * This method will set the environment options for the application
     * 
     * @param action
     *            A reference to the productAction that is being replaced by this
     *            product action.
     * @param support
     *            An implementation of the ProductActionSupport service
     */
    public void replace( ProductAction action, ProductActionSupport support ) throws ProductException
    {
        LOG.debug( "Replacing now" );
        // The replaced action is ignored; this action simply runs its own install.
        install( support );
    }

    /************************************************************
     * This method will set the environment options for the application The
     * ProductActionSupport parameter gives you access to the following
     * services: Log -> Logging messages getService() -> access to services
     * resolveString() -> Resolves variables and recursion substitutions
     * 
     * @param support
     *            An implementation of the ProductActionSupport service
     */
    public void install( ProductActionSupport support )
    {
        // read the needed bean properties through the product service
        _componentBeanID = parentBeanId();
        // retrieveBeanInformation queries by _componentBeanID, so the parent bean id must be read
        // first.
        retrieveBeanInformation();
        // since the value can contain Resolvable strings, let's resolve them.
        _variableValue = resolveString( _variableValue );

        // the shell files are only touched when a variable name is set
        if( !_variableName.equals("") )
        {
            // modify/create the shell files
            createShellFiles();
        }

        // append to the env file
        createEnvFile();
    }

    /************************************************************
     * This method reads the bean information and calls deleteCreatedFiles,
     * unless another component that writes the files stays installed.
     * 
     * @param support
     *            An implementation of the ProductActionSupport service
     */
    public void uninstall( ProductActionSupport support )
    {
        _componentBeanID = parentBeanId();
        retrieveBeanInformation();
        ProductBean[] beans = getProductTree().getBeans();
        for( int i = 0; i < beans.length; i++ )
        {
            ProductBean parent = getProductTree().getParent( beans[i] );
            if( beans[i] instanceof ConfiguratorEnvironmentFiles && parent != getProductTree().getParent( this )
                && parent instanceof SoftwareObject && ( ( (SoftwareObject)parent ).getInstallStatus() == 3
                || ( (SoftwareObject)parent ).getInstallStatus() == 6 ) )
            {
                return;
            }
        }
        deleteCreatedFiles();
    }

    /************************************************************
     * This method will configure the archive builder according to the
     * requirements of this product action.
     * 
     * @param support
     *            service The service instance provided to access services
     * 
     */
    public void build( ProductBuilderSupport support )
    {
        // the product service is needed to read the bean properties
        ( (ServiceBuilderSupport) support ).putRequiredService( "productService" );

        // The classes and log4j are packed into the archive because install and uninstall use them
        // at run time.
        try
        {
            ( (ArchiveBuilderSupport) support ).putClass( "com.sybase.ismp.ase.OSInfo" );
            ( (ArchiveBuilderSupport) support ).putClass( "com.sybase.ismp.ase.OSUtil" );
            ( (ArchiveBuilderSupport) support ).putPackage( "org.apache.log4j", true );
        }
        catch (Exception e)
        {
            ((ArchiveBuilderSupport) support).logEvent(this, "err", e);
        }
    }

    /************************************************************
     * 
     * @return The modifier for this property (One of ADD, SET or UNSET)
     */
    public int getType()
    {
        return _type;
    }

    /************************************************************
     * Modifier for the type property.
     */
    public void setType( int type )
    {
        _type = type;
    }

    /************************************************************
     * 
     * @return the name of the variable to set in the environment
     */
    public String getVariableName()
    {
        return _variableName;
    }

    /************************************************************
     * Modifier for the variableName property
     */
    public void setVariableName( String name )
    {
        _variableName = name;
    }

    /************************************************************
     * 
     * @return the value to assign the variable
     */
    public String getVariableValue()
    {
        return _variableValue;
    }

    /************************************************************
     * Modifier for the variableValue property
     */
    public void setVariableValue( String value )
    {
        _variableValue = value;
    }

    /************************************************************
     * 
     * @return An integer representing the constants in OSInfo that represents
     *         which operating systems this action applies to. This
     *         can be a logical OR of multiple operating systems.
     */
    public int getOperatingSystem()
    {
        return _operatingSystem;
    }

    /************************************************************
     * Modifier for the operatingSystem property
     */
    public void setOperatingSystem( int operatingSystem )
    {
        _operatingSystem = operatingSystem;
    }

    /** ****** ****** ****** PROTECTED FUNCTIONS ****** ****** ******** */

    /************************************************************
     * This method modifies the shell files, adding or removing commands as
     * necessary. If the shell file(s) do not yet exist, it first creates them
     * before performing the appropriate action.
     * 
     * @return void
     * @param none
     */
    protected void createShellFiles()
    {
        File f = null;
        FileWriter f_write = null;
        BufferedWriter f_buffer = null;
        String cmd = "";
        String header = "";
        String frite_file = "";

        try
        {
            // On Windows only SYBASE.bat is touched; elsewhere SYBASE.sh and SYBASE.csh are, never
            // all three.
            if( System.getProperty("os.name").startsWith("Windows") )
            {
                frite_file =
                    _rootInstallDirectory + _file_separator + "SYBASE.bat";
                cmd = generateShellCommand( DOS );
                // Forward slashes become backslashes first, so the collapse below also merges "//"
                // and "\\" pairs into one backslash.
                cmd = cmd.replace( '/', '\\' );
                cmd = replaceDoubleChar( cmd, "\\" );

                // If the command is empty because the operating system does not match,
                // isStringInFile finds it (indexOf of "" is 0), so nothing is appended.
                if( _type != UNSET && !isStringInFile( frite_file, cmd ) )
                {
                    f_write = new FileWriter( frite_file, true );
                    f_buffer = new BufferedWriter( f_write );
                    LOG.debug( "Writing to SYBASE.bat : " + cmd );
                    f_buffer.write( cmd );
                    f_buffer.flush();

                    if( f_buffer != null )
                    {
                        f_buffer.close();
                    }

                    if( f_write != null )
                    {
                        f_write.close();
                    }
                }
                else if( _type == UNSET ) // remove substring
                {
                    String file_contents = null;
                    file_contents = readFile( frite_file );
                    LOG.debug(
                        "Removing command from SYBASE.bat : " + cmd );
                    file_contents = removeSubstring( file_contents, cmd );

                    // also remove the ADD form of the command
                    _type = ADD;
                    String cmd2 = generateShellCommand( DOS );
                    cmd2 = cmd2.replace( '/', '\\' );
                    cmd2 = replaceDoubleChar( cmd2, "\\" );
                    _type = UNSET;

                    LOG.debug(
                        "Removing command from SYBASE.bat : " + cmd2 );
                    file_contents = removeSubstring( file_contents, cmd2 );
                    // Opened without append, so the file is rewritten whole. A missing file reads
                    // as "" and is created empty.
                    f_write = new FileWriter( frite_file );
                    f_buffer = new BufferedWriter( f_write );
                    f_buffer.write( file_contents );
                    f_buffer.flush();

                    if( f_buffer != null )
                    {
                        f_buffer.close();
                    }

                    if( f_write != null )
                    {
                        f_write.close();
                    }
                }
                else
                {
                    LOG.debug(
                        "Already exist in SYBASE.bat, skipping... : " + cmd );
                }

            }
            else
            {
            	// For unix box: *nix
            	/** ------ A. create or modify SYBASE.sh. -------*/
                frite_file =
                    _rootInstallDirectory + _file_separator + "SYBASE.sh";
                cmd = generateShellCommand( SH );
                cmd = replaceDoubleChar( cmd, "/" );

                if( _type != UNSET && !isStringInFile( frite_file, cmd ) )
                {
                    if( f == null )
                    {
                        f = new File( frite_file );
                    }

                    // The shebang is written only when the file is missing or empty, so it stays
                    // the first line and appears once.
                    header = "#!/bin/sh" + _line_separator;

                    if( f.exists() && f.length() != 0 )
                    {
                        header = "";
                    }

                    // Opened in append mode; earlier lines stay and the command goes after them.
                    f_write = new FileWriter( frite_file, true );
                    f_buffer = new BufferedWriter( f_write );
                    f_buffer.write( header, 0, header.length() );
                    LOG.debug( "Writing to SYBASE.sh: " + cmd );
                    f_buffer.write( cmd );
                    f_buffer.flush();

                    if( f_buffer != null )
                    {
                        f_buffer.close();
                    }

                    if( f_write != null )
                    {
                        f_write.close();
                    }

                }
                else if( _type == UNSET ) // remove substring
                {
                    String file_contents = null;
                    file_contents = readFile( frite_file );
                    LOG.debug(
                        "Removing command from SYBASE.sh : " + cmd );
                    file_contents = removeSubstring( file_contents, cmd );

                    // also remove the ADD form of the command
                    _type = ADD;
                    String cmd2 = generateShellCommand( SH );
                    cmd2 = replaceDoubleChar( cmd2, "/" );
                    _type = UNSET;

                    LOG.debug(
                        "Removing command from SYBASE.sh : " + cmd2 );
                    file_contents = removeSubstring( file_contents, cmd2 );
                    f_write = new FileWriter( frite_file );
                    f_buffer = new BufferedWriter( f_write );
                    f_buffer.write( file_contents );
                    f_buffer.flush();

                    if( f_buffer != null )
                    {
                        f_buffer.close();
                    }

                    if( f_write != null )
                    {
                        f_write.close();
                    }

                }
                else
                {
                    LOG.debug(
                        "Already exist in SYBASE.sh, skipping... : " + cmd );
                }

                // Reset so the csh branch builds a File for SYBASE.csh instead of reusing the one
                // for SYBASE.sh.
                f = null;

                /** ------ B. create or modify SYBASE.csh. -------*/
				frite_file =
					_rootInstallDirectory + _file_separator + "SYBASE.csh";
				cmd = generateShellCommand( CSH );
				cmd = replaceDoubleChar( cmd, "/" );

				if( _type != UNSET && !isStringInFile( frite_file, cmd ) )
				{
					if( f == null )
					{
						f = new File( frite_file );
					}

					header = "#!/bin/csh" + _line_separator;

					if( f.exists() && f.length() != 0 )
					{
						header = "";
					}

					f_write = new FileWriter( frite_file, true );
					f_buffer = new BufferedWriter( f_write );
					f_buffer.write( header, 0, header.length() );
					LOG.debug( "Writing to SYBASE.csh: " + cmd );
					f_buffer.write( cmd );
					f_buffer.flush();

					if( f_buffer != null )
					{
						f_buffer.close();
					}

					if( f_write != null )
					{
						f_write.close();
					}
				}
				else if( _type == UNSET ) // remove substring
				{
					String file_contents = null;
					file_contents = readFile( frite_file );
					LOG.debug(
						"Removing command from SYBASE.csh: " + cmd );
					file_contents = removeSubstring( file_contents, cmd );

					// also remove the ADD form of the command
					_type = ADD;
					String cmd2 = generateShellCommand( CSH );
					cmd2 = replaceDoubleChar( cmd2, "/" );
					_type = UNSET;

					LOG.debug(
						"Removing command from SYBASE.csh: " + cmd2 );
					file_contents = removeSubstring( file_contents, cmd2 );
					f_write = new FileWriter( frite_file );
					f_buffer = new BufferedWriter( f_write );
					f_buffer.write( file_contents );
					f_buffer.flush();

					if( f_buffer != null )
					{
						f_buffer.close();
					}

					if( f_write != null )
					{
						f_write.close();
					}
				}
				else
				{
					LOG.debug(
						"Already exist in SYBASE.csh, skipping... : " + cmd );
				}
            }
        }
        catch( IOException e )
        {
        	// A failure stops this run at that point; the variable may then be in some shell files
        	// and not others.
        	LOG.error(e);
        }

    } // end of createShellFiles()

    /************************************************************
     * This method appends the variable setting to SYBASE.env when a variable
     * name is set.
     */
    protected void createEnvFile()
    {
        FileWriter f_write = null;
        BufferedWriter f_buffer = null;
        String frite_file;
        String cmd = "";
        try
        {
            frite_file =
                _rootInstallDirectory + _file_separator + "SYBASE.env";
            // Append mode creates SYBASE.env even when no line is written. As in the shell files,
            // a line already in the file is not written again.
            f_write = new FileWriter( frite_file, true );
            f_buffer = new BufferedWriter( f_write );

            if( !_variableName.equals("") )
            {
                cmd = generateEnvLine();
                if( !isStringInFile( frite_file, cmd ) )
                {
                    f_buffer.write( cmd, 0, cmd.length() );
                }
            }

            f_buffer.flush();

            if( f_buffer != null )
            {
                f_buffer.close();
            }

            if( f_write != null )
            {
                f_write.close();
            }

        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

    /************************************************************
     * This method deletes the files written in the install.
     */
    protected void deleteCreatedFiles()
    {
        // sh file
        File f = null;
        f = new File(
            _rootInstallDirectory + _file_separator + "SYBASE.sh" );
        f.delete();

        // csh file
        f = new File(
            _rootInstallDirectory + _file_separator + "SYBASE.csh" );
        f.delete();

        // bat file
        f = new File(
            _rootInstallDirectory + _file_separator + "SYBASE.bat" );
        f.delete();

        // env file
        f = new File(
            _rootInstallDirectory + _file_separator + "SYBASE.env" );
        f.delete();

    }

    /** ****** ****** ****** PRIVATE FUNCTIONS ****** ****** ******** */

    /************************************************************
     * This method retrieves all of the needed information from the product
     * service.
     */
    private void retrieveBeanInformation()
    {
        ProductService _productService;
        _productService = null;

        try
        {

            _productService =
                (ProductService) getService( "productService" );
            // installLocation of the product tree root becomes $(SYBASE); the other properties
            // belong to the parent component bean.
            _rootInstallDirectory = (String) _productService
                .getProductBeanProperty( PRODUCT_URL,
                    _productService.getProductTreeRoot( PRODUCT_URL ),
                    "installLocation" );

            _title = (String) _productService.getProductBeanProperty(
                PRODUCT_URL, _componentBeanID, "description" );

            _version =
                ( (SoftwareObjectKey) _productService
                    .getProductBeanProperty( PRODUCT_URL,
                        _componentBeanID, "key" ) )
                    .getVersion().getFormatted();

            _componentDirectory = (String) _productService
                .getProductBeanProperty( PRODUCT_URL, _componentBeanID,
                    "installLocation" );

            _componentId = (String) _productService
                .getProductBeanProperty( PRODUCT_URL, _componentBeanID,
                    "name" );

        }
        catch( ServiceException e )
        {
            e.printStackTrace();
        }
    }

    /************************************************************
     * This method generates the line for SYBASE.env
     * 
     * @return The line to append to the env file.
     */
    private String generateEnvLine()
    {
        // Stays empty when the operating system does not match, so nothing is written.
        String a = "";
        String env_var;
        String to_append = "";

        if( System.getProperty("os.name").startsWith("Windows") )
        {
            // Written unquoted. With PATH=C:\x, ADD gives "PATH=C:\x;%PATH%" on Windows and
            // "PATH=/x:$PATH" elsewhere.
            env_var = "%" + _variableName + "%";
        }
        else
        {
            env_var = "$" + _variableName;
        }

        // the env file only supports SET and ADD
        if( SET == _type )
        {
            to_append = _variableName + "=" + _variableValue + _line_separator;
        }

        // For UNSET neither branch runs and the line is empty.
        if( ADD == _type )
        {
            to_append = _variableName + "=" + _variableValue + _path_separator
                + env_var + _line_separator;
        }

        // only for the configured operating systems
        if( OSUtil.isOperatingSystemOk(_operatingSystem) )
        {
            a = doSubstitutions( to_append );
        }

        return a;
    }

    /*************************************************************************
     * This method generates the shell command needed (sh,csh,bat)
     * 
     * @return The string value of the command needed to append to the file.
     */
    private String generateShellCommand( int shell )
    {
        String a = "";
        String env_var = "";
        String to_append = "";
        String value;

        String set = "";
        String equals = "";
        String export = "";
        String unset = "";
        String foo = "";

        value = "";

        // Example SET for sh, NAME=/a: NAME="/a", newline, export NAME, newline.
        if( shell == SH )
        {
            value = quoteSHValue( doSubstitutions( _variableValue ) );
            env_var = "$" + _variableName;
            equals = _variableName + "=";
            export = "export " + _variableName + _line_separator;
            unset = "unset " + _variableName + _line_separator;
            foo = ""; // used in csh file
        }
        else if( shell == CSH )
        {
            value = quoteCSHValue( doSubstitutions( _variableValue ) );
            env_var = "$" + _variableName;
            set = "setenv " + _variableName;
            equals = " ";
            export = ""; // used in sh file
            unset = "unsetenv " + _variableName + _line_separator;
            // csh stops with an error on a reference to an unset variable, so ADD first defines
            // NAME as empty when $?NAME is 0, before "$NAME" is expanded.
            foo = "if ( $?" + _variableName + " == \"0\" ) then"
                + _line_separator + "    " + set + " \"\"" + _line_separator + "endif" + _line_separator;
        }
        else if( shell == DOS )
        {
            value = quoteDOSValue( doSubstitutions( _variableValue ) );
            env_var = "%" + _variableName + "%";
            set = "set " + _variableName;
            equals = "=";
            export = ""; // used in sh file
            unset = "set " + _variableName + "="
                    + _line_separator;
            foo = ""; // used in csh file
        }

        // UNSET yields the SET text, not the unset command, so the caller can find and remove the
        // SET line. The unset strings are never placed in the result.
        if( SET == _type || UNSET == _type )
        {
            to_append =
                set
                    + equals
                    + value
                    + _line_separator
                    + export;
        }

        if( ADD == _type )
        {
            // Example ADD for csh, NAME=/a: the if/endif guard, then: setenv NAME /a:$NAME, then a
            // newline.
            to_append =
                foo
                    + set
                    + equals
                    + value
                    + _path_separator
                    + env_var
                    + _line_separator
                    + export;
        }

        // only for the configured operating systems
        if( OSUtil.isOperatingSystemOk(_operatingSystem) )
        {
            if( SET == _type || UNSET == _type )
            {
                a = to_append; // conveniently combined above
            }

            if( ADD == _type )
            {
                a = to_append; // conveniently combined above
            }

        }

        return a;
    }

    /************************************************************
     * This method adds quoting to the given value so that it is literally a
     * value in a session of the Bourne or Korn shell.
     * 
     * @return The quoted value.
     */
    private String quoteSHValue( String value )
    {
        // Example: a$b"c becomes "a\$b\"c". Inside double quotes only $, `, \ and " keep a special
        // meaning in sh.
        StringBuffer sb = new StringBuffer( value );

        /*
         * Within double quotes, the following characters should be quoted with a
         * backslash: $, `, \, and ".
         */

        char meta[] =
            { '$', '`', '\\', '"' };

        int i;
        int j;

        for( i = 0; i < ( sb.length() ); i++ )
        {
            for( j = 0; j < meta.length; j++ )
            {
                // After an insert, i moves onto the original character, so the added backslash is
                // never escaped again. A backslash input becomes two, not an endless run.
                if( sb.charAt( i ) == meta[ j ] )
                {
                    sb.insert( i, '\\' );
                    i++;
                }
            }
        }

        // enclose with double quotes
        sb.insert( 0, '"' );
        // Quotes are added after escaping so they themselves are not escaped.
        sb.append( '"' );

        return sb.toString();
    }

    /************************************************************
     * This method adds quoting to the given value so that it is literally a
     * value in a session of the C shell.
     * 
     * @return The quoted value.
     */
    private String quoteCSHValue( String value )
    {
        StringBuffer sb = new StringBuffer( value );

        char meta[] = CSH_META;

        int i;
        int j;

        for( i = 0; i < ( sb.length() ); i++ )
        {
            for( j = 0; j < meta.length; j++ )
            {
                if( sb.charAt( i ) == meta[ j ] )
                {
                    // Example: a b&c becomes a\ b\&c, with no quotes around it.
                    sb.insert( i, '\\' );
                    i++;
                }
            }
        }

        return sb.toString();
    }

    /************************************************************
     * This method adds quoting to the given value so that it is literally a
     * value in a Windows command line.
     * 
     * @return The quoted value.
     */
    private String quoteDOSValue( String value )
    {
        StringBuffer sb = new StringBuffer( value );

        char meta[] =
            { '^', '&', '|', '"', '<', '>' };
        // also quote '%'
        int i;
        int j;

        for( i = 0; i < ( sb.length() ); i++ )
        {
            // % is doubled rather than caret-escaped; other meta characters get a caret. Example:
            // 50%&x becomes 50%%^&x.
            if( sb.charAt( i ) == '%' )
            {
                sb.insert( i, '%' );
                i++;
            }

            for( j = 0; j < meta.length; j++ )
            {
                if( sb.charAt( i ) == meta[ j ] )
                {
                    sb.insert( i, '^' );
                    i++;
                }
            }
        }

        return sb.toString();
    }

    /************************************************************
     * This method handles the substitutions of this product bean. It
     * handles: $(SYBASE) -> the install directory of this product, $(LOCALE) ->
     * the current locale, $(DATE) -> the current date, $(COMPID) -> the
     * component name, $(COMPDIR) -> the component install location,
     * $(VERSION) -> the component version, $(TITLE) -> the component
     * description
     * 
     * @return The string with all substitutions done.
     */
    private String doSubstitutions( String untranslated )
    {
        String translated = untranslated;
        String curr = "";

        int index;

        // Computed once per call, so every $(DATE) in one value gets the same time. Four or more M
        // letters print the full month name.
        String local = Locale.getDefault().toString();
        String format = "dd-MMMMMM-yyyy, HH:mm:ss a";
        DateFormat dformatter = new SimpleDateFormat( format );
        Date date = new Date();

        // repeat until a pass changes nothing, so that repeated
        // occurrences get substituted as well.
        while( !translated.equals( curr ) )
        {
            curr = translated;

            // handles $(SYBASE)
            index = translated.indexOf( "$(SYBASE)" );

            if( index != -1 )
            {
                translated =
                    translated.substring( 0, index )
                        + _rootInstallDirectory
                        + translated
                            .substring( index + "$(SYBASE)".length() );
            }

            // handles $(LOCALE)
            index = translated.indexOf( "$(LOCALE)" );

            if( index != -1 )
            {
                translated =
                    translated.substring( 0, index )
                        + local + translated.substring( index + "$(LOCALE)".length() );
            }

            // handles $(DATE)
            index = translated.indexOf( "$(DATE)" );

            if( index != -1 )
            {
                translated = translated.substring( 0, index ) + dformatter.format( date )
                        + translated.substring( index + "$(DATE)".length() );
            }

            // handles $(COMPID)
            index = translated.indexOf( "$(COMPID)" );

            if( index != -1 )
            {
                translated =
                    translated.substring( 0, index )
                        + _componentId
                        + translated
                            .substring( index + "$(COMPID)".length() );

            }

            // handles $(COMPDIR)
            index = translated.indexOf( "$(COMPDIR)" );

            if( index != -1 )
            {
                translated =
                    translated.substring( 0, index )
                        + _componentDirectory
                        + translated
                            .substring( index + "$(COMPDIR)".length() );

            }

            // handles $(VERSION)
            index = translated.indexOf( "$(VERSION)" );

            if( index != -1 )
            {
                translated =
                    translated.substring( 0, index )
                        + _version
                        + translated
                            .substring( index + "$(VERSION)".length() );

            }

            // handles $(TITLE)
            index = translated.indexOf( "$(TITLE)" );

            if( index != -1 )
            {
                translated =
                    translated.substring( 0, index )
                        + _title
                        + translated
                            .substring( index + "$(TITLE)".length() );

            }

        }

        // The loop ends only when curr equals translated, so this is the fully substituted text.
        return curr;

    }

    /************************************************************
     * This method gets the parent bean id
     * 
     * @return The string value of the parentBeanId
     */
    private String parentBeanId()
    {
        return getProductTree().getParent( this ).getBeanId();
    }

    /**
     * The tokenizer returns each delimiter as its own token. A pair of c collapses to one, and a
     * single c is kept. Example with "/": a//b becomes a/b; three in a row become two.
     */
    public static String replaceDoubleChar( String s, String c )
    {
        StringBuffer result = new StringBuffer();
        StringTokenizer st = new StringTokenizer( s, c, true );

        // everywhere where it has a double \\, it will take that and reduces
        // it to a \ for example, c:\\Sybase\\ASE would be c:\Sybase\ASE
        while( st.hasMoreTokens() )
        {
            String backslash = st.nextToken();

            // For now, you can only have 2 backslashes. Anymore and
            // it won't parse it correctly

            if( backslash.equals( c ) && st.hasMoreTokens() )
            {
                String secondBackslash = st.nextToken();

                if( secondBackslash.equals( c ) )
                {
                    // The second delimiter is dropped, leaving one.
                    result.append( backslash );
                }
                else
                {
                    // A lone delimiter is kept together with the token after it.
                    result.append( backslash + secondBackslash );
                }
            }
            else
            {
                result.append( backslash );
            }
        }

        return result.toString();
    }

    /************************************************************
     * Reads whole file into string.
     * 
     * @param pathname
     * @return String of file.
     */
    private static String readFile( String pathname )
    {
        // A missing file reads as "". Lines are joined with the platform separator, and the last
        // line gets one even if the file lacked it.
        BufferedReader f;
        String line = null;
        StringBuffer sb = new StringBuffer( "" );
        File currFile;

        try
        {
            currFile = new File( pathname );

            if( currFile.exists() )
            {
                f = new BufferedReader( new FileReader( pathname ) );

                line = f.readLine();

                while( line != null )
                {
                    sb.append( line + _line_separator );
                    line = f.readLine();
                }

                f.close();
            }

        }
        catch( IOException e )
        {
        	// On a read error the text read so far is returned.
        	LOG.error(e);
        }

        return sb.toString();
    }

    /************************************************************
     * Is the file exist with the string inside it?
     * 
     * @param pathname
     * @param substring
     * @return true or false
     */
    private static boolean isStringInFile( String pathname, String substring )
    {
        // Missing files read as "", so the check is false for them unless substring is empty.
        if( readFile( pathname ).indexOf( substring ) != -1 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /************************************************************
     * Removes every occurrence of remove_this from from_this.
     * 
     * @param from_this
     * @param remove_this
     * @return String going to file
     */
    private static String removeSubstring( String from_this, String remove_this )
    {
        StringBuffer sb = new StringBuffer( from_this );
        int index;
        int len = remove_this.length();

        // an empty string would be found forever
        if( len == 0 )
        {
            return sb.toString();
        }

        // The search restarts from the beginning after each delete, so matches formed by joining
        // text are removed too. Example: removing "ab" from "aabb" leaves "ab", then "".
        while( ( index = sb.toString().indexOf( remove_this ) ) != -1 )
        {
            sb.delete( index, index + len );
        }

        return sb.toString();
    }

}
