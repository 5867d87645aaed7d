package com.sybase.ismp.ase.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.sybase.ismp.ase.lang.SISResourceGetter;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Category;

public class W32RegistryAction extends ProductAction
{
    public static final Category LOG
        = Category.getInstance( W32RegistryAction.class.getName() );


    //----------------------------------------------------------------------
    //  Registry value type identifiers
    //----------------------------------------------------------------------

    /**
     * Constant for a registry data type that is undefined or unknown.
     */
    public static final int UNKNOWN = 0;

    /**
     * Constant for a registry data type that is a null-terminated string.
     */
    public static final int STRING  = 1;

    /**
     * Constant for a registry data type that is a Windows 32-bit value.
     */
    public static final int INTEGER = 2;

    /**
     * Constant for a registry data type that is binary data.
     */
    public static final int BINARY  = 3;

    /**
     * Constant for a registry data type was indeterminate.
     */
    public static final int UNDEF   = 10;

    //----------------------------------------------------------------------
    //  Registry action identifiers
    //----------------------------------------------------------------------
    public static final int SET            = 1;
    public static final int APPEND         = 2;
    public static final int PREPEND        = 3;
    public static final int DELETE_VALUE   = 4;
    public static final int ADD_KEY        = 5;
    public static final int DELETE_KEY     = 6;

    /**
     * Registry value name indicating the default data value of a key.
     */
    public static final String DEFAULT_NAME = "(Default)";

    /** Constant identifying the registry root path built into this bean (HKEY_LOCAL_MACHINE) */
    private static final int PATH_KEY_ROOT = 4;

    /** Constant containing the registry subkey path built into this bean */
    private static final String PATH_SUBKEY = "SOFTWARE\\SYBASE\\installer";

    /**
     * Registry value name for the registry state file.
     */
    private static final String PATH_VALUE_NAME = "RegistryStateFile";

    // 'build' phase properties. These are resolved during
    // build *or* install.

    /** Registry root. */
    private int _keyRoot = PATH_KEY_ROOT;

    /** Registry key. */
    private String _key = "";

    /**
     * Registry value name.  The value name may be set to
     * DEFAULT_NAME if the default registry value type (of a key) is
     * the object of the RegistryAction.
     */
    private String _valueName = DEFAULT_NAME;

    /** Registry value. */
    private String _value = "";

    /** Registry data type (default is string). */
    private int _type = STRING;

    /** Registry action to perform on the registry value. */
    private int _action = SET;

    // Resolved properties: they are merely used internally
    // to store the resolved values derived from the build phase
    // properties.

    /** Resolved Value Name. */
    private String _rslvdValueName;

    /** Resolved Registry value. */
    private String _rslvdValue;

    /** Resolved key. */
    private String _rslvdKey;

    // Internal properties used at install time
    private boolean _installed = true;


    /**
     * Get the value of installed.
     * @return Value of installed.
     */
    public boolean getInstalled() {
        return _installed;
    }

    private static Win32RegistryService    registryService;
    
    private W32RegistryState _state;

    //--------------------------------------------------------------------
    //  Supporting constants for Windows 32-bit Registry
    //--------------------------------------------------------------------
    private static final String PRODUCT_URL = "/product.xml";
    private static final char   SLASH       = '\\';
    private static final boolean ENABLED    = true;

    static final String HEX = "0123456789ABCDEF";

    /** Largest decimal value of a Windows 32-bit value. */
    private static final String MAX_DWORD = "4294967295";



    public W32RegistryAction() {
        super();
    }

    public W32RegistryAction( int hRoot, String key, String valName,
                              String value, int action, int type ) {
        super();
        _keyRoot = hRoot;
        _key = key;
        _valueName = valName;
        _value = value;
        _type = type;
        _action = action;
        
        // The resolved fields are copied without variable resolution; install and uninstall
        // resolve again and overwrite them. DEFAULT_NAME maps to the empty name, as resolveStrings
        // does.
        _rslvdKey = _key;
        _rslvdValueName = 
            (_valueName.equals( DEFAULT_NAME )) ? "" : _valueName;
        _rslvdValue = _value;
    }

    //--------------------------------------------------------------------
    //  Accessor Methods
    //--------------------------------------------------------------------

    public int getKeyRoot() {
        return _keyRoot;
    }

    public void setKeyRoot( int hRoot ) {
        _keyRoot = hRoot;
    }

    public String getKey() {
    	return _key;
    }

    public void setKey( String key ){
    	_key = key;
    }

    public String getValueName(){
    	return _valueName;
    }

    public void setValueName( String val ){
    	_valueName = val;
    }

    public int getAction(){
    	return _action;
    }

    public void setAction( int act ){
    	_action = act;
    }

    public String getValue() {
    	return _value;
    }

    public void setValue( String value ){
    	_value = value;
    }

    public int getType() {
    	return _type;
    }

    public void setType( int type ){
    	_type = type;
    }

    public boolean isInstalled() {
    	return getInstalled();
    }

    public void setInstalled( boolean boolValue ){
    	_installed = boolValue;
    }

    //--------------------------------------------------------------------
    //  Resolved property accessor methods.
    //--------------------------------------------------------------------

    /**
     * Retrieve resolved registry value name.
     * This value may be different than the value entered, since it
     * may contain variables that are only resolved when the bean runs.
     *
     * @return String containing the resolved value name, or
     *         DEFAULT_NAME if it is empty.
     */
    public String getRslvdValueName() {
        // This reverses the mapping of DEFAULT_NAME to the empty name made in resolveStrings and
        // the constructor.
        return (_rslvdValueName == null || _rslvdValueName.length() == 0)
            ? DEFAULT_NAME : _rslvdValueName;
    }

    /**
     * Update resolved registry value name. Does nothing; the resolved
     * value name is only set internally.
     *
     * @param valueName ignored
     */
    public void setRslvdValueName( String valueName ) {
        // no-op (see documentation above)
    }

    /**
     * Retrieve previously resolved registry value.
     * This value may be different than the value entered, since it
     * may contain variables that are only resolved when the bean runs.
     *
     * @return String containing the resolved string.
     */
    public String getRslvdValue() {
        return _rslvdValue;
    }

    /**
     * Update resolved registry value. Does nothing; the resolved
     * value is only set internally.
     *
     * @param value ignored
     */
    public void setRslvdValue( String value ) {
        // no-op (see documentation above)
    }

    /**
     * Retrieves the previously resolved registry key value.
     * This value may be different than the value entered, since it
     * may contain variables that are only resolved when the bean runs.
     *
     * @return String containing the previously resolved registry key
     *         value.
     */
    public String getRslvdKey() {
        return _rslvdKey;
    }

    /**
     * Update resolved key value. Does nothing; the resolved key is
     * only set internally.
     */
    public void setRslvdKey( String key ) {
        // no-op (see documentation above)
    }

    //--------------------------------------------------------------------
    //  Build phase methods
    //--------------------------------------------------------------------

    /**
     * The build method is required by the product builder.  The build
     * method is also useful to the bean developer as an opportunity
     * to perform input validation.
     *
     * Required build services Win32RegistryService,
     *  LogService
     * @param support ProductBuilderSupport
     */
    public void build(ProductBuilderSupport support) {
        // The services and helper classes are declared so the builder packages them. A copy
        // failure is logged, not thrown, and the build goes on.
        support.putRequiredService("win32RegistryService");
        support.putRequiredService("logService");
        try {
            support.putClass("com.sybase.ismp.ase.productbean"
                                       +".W32RegistryState");
            support.putClass("com.sybase.ismp.ase.productbean"
                                       +".KeyInfo");
            support.putClass("com.sybase.ismp.ase.productbean"
                                       +".ValueAction");
            support.putPackage("com.sybase.ismp.ase.lang");
        } catch (IOException e) {
            support.logEvent( this, "err",
                              SISResourceGetter.getString( "reg_put_cls_fail")
                              +": "+e.getMessage());
        }
        
        // Attempt to resolve registry action strings - if possible
        resolveStrings();

        // Delete and add-key actions ignore the value, so no need to
        // perform the valueValid check for them.

        if ( ( _action != DELETE_VALUE )
             && ( _action != DELETE_KEY )
             && ( _action != ADD_KEY )
             && ( ! isValueValid( _rslvdValue, _type ) ) ) {
            // An invalid value is only logged. install does not check isValueValid, so it still
            // performs the action.
            support.logEvent( this, "err",
                              SISResourceGetter.getString( "reg_bad_value" )
                              + ": " + _rslvdValue );
        }

    } // End of method build
    
    //--------------------------------------------------------------------
    //  Run time methods
    //--------------------------------------------------------------------
    public void replace(ProductAction precedingBean, 
      ProductActionSupport support) throws ProductException 
    {
	    LOG.debug("Replacing now");  	
    	// A replacing bean is handled as a fresh install; precedingBean is not consulted.
    	install( support );
    }

    public void install( ProductActionSupport support )
            throws ProductException {
    	LOG.debug("Registry Actions ENABLED: " + ENABLED );
	    // Without the registry service no action can run, so install fails with code 601 instead
	    // of only logging.
	    if ( getRegSvc() == false )
        	throw new ProductException( 601, 
        	            SISResourceGetter.getString("reg_no_reg_svc") );
        // Strings are resolved before the state file is opened and before any registry call, since
        // all of these use the resolved key and value name.
        resolveStrings();

        // State file location
        _state = new W32RegistryState( this, getStatePath() );

        // The message is built before LOG.debug checks the level, so this registry lookup runs on
        // every install.
        LOG.debug( "valueNameExists(" + _rslvdKey + ", "
                   + _rslvdValueName + ")="
                   + valueNameExists( registryService,
                                      _keyRoot,
                                      _rslvdKey,
                                      _rslvdValueName ) );
        
        // If the value already exists for a set/append/prepend action,
        // check for an unexpected type conflict and log the existing value.

        if ( ( (_action == SET) || (_action == APPEND) || (_action == PREPEND) )
             && valueNameExists( registryService,
                                 _keyRoot,
                                 _rslvdKey,
                                 _rslvdValueName ) ) {

            // When the key is not yet known to the state file, but the
            // bean's value has a different type than the actual value stored
            // in the Windows registry, the action is not performed, since it
            // might overwrite the current value.

            if ( ! _state.keyExists( _keyRoot, _rslvdKey ) ) {
                // The type check runs only while the state file does not yet record the key. Once
                // it does, a later run may write a value of a different type.
                LOG.debug( "doing registry check" );
                int regType = getRegType();
                // A stored value whose type is outside the four mapped Windows types yields
                // UNKNOWN, which differs from every bean type and so blocks the action. Only
                // UNDEF, meaning the type could not be read, lets the action go ahead.
                if ( (_type != regType) && (regType != UNDEF) ) {
                    actionError( "reg_set_type_conflict", null );
                    LOG.debug( "registry type: "+typeToString(regType));
                    // Returning here also skips checkKey, so a blocked action creates no key
                    // levels and records nothing in the state file.
                    return;  // don't allow action on a type conflict
                }
            }
            // In any case, log the current value.
            logCurrentRegValue();
        } else {
            LOG.debug( "NOT doing registry check" );
        }

        // Create any missing levels of the key (i.e. path).
        // If it can't be created, log an error.
        checkKey();

        // Now do the requested action
        if ( _installed ) {
            // checkKey has already run even when _installed is false, so key levels may be created
            // and recorded though no value action follows. ADD_KEY needs nothing more, because
            // checkKey has created the key.
            switch ( _action ) {
            case SET:
                processSetValue();
                break;
            case PREPEND:
            case APPEND:
                processConcatValue();
                break;
            case DELETE_VALUE:
                processDeleteValue();
                break;
            case DELETE_KEY:
                processDeleteKey();
                break;
            case ADD_KEY:
                break;
            } // End of "switch (action)"
        } // End of _installed == true
    } // End of method install

    /**
     * Check the full hierarchy of a registry key, creating any levels that
     * do not exist yet.
     */
    private void checkKey() {
        try {
            traceKeyExists( "checkKey full", _keyRoot, _rslvdKey );
            // Missing levels are created only for set, append, prepend and add-key, so a delete
            // action never brings a key into being.
            if ( ! registryService.keyExists( _keyRoot, _rslvdKey )
                 && (_action != DELETE_VALUE) && (_action != DELETE_KEY) ) {
                // Key does not exist, so break up the complete pathway
                // starting at leftmost token.
                StringTokenizer st = new StringTokenizer( _rslvdKey,
                                                          SLASH + "" );
                // Iterate through each level of the key path
                String partKey = null;
                String lastKey;
                // Levels are walked left to right, so each createKey call has an existing parent;
                // the first level uses a null parent. StringTokenizer skips empty tokens, so
                // doubled or trailing backslashes create no empty levels.
                do {
                    lastKey = st.nextToken();
                    String existTestKey = (partKey == null) 
                                          ? lastKey
                                          : partKey + SLASH + lastKey;
                    traceKeyExists( "checkKey partial", _keyRoot,
                                    existTestKey );
                    if ( ! registryService.keyExists( _keyRoot, existTestKey ) ) {
                        // Key does not exist, so create it
                        registryService.createKey( _keyRoot, partKey, lastKey );
                        LOG.debug( "createKey("
                                   +rootToString(_keyRoot)
                                   +", " + partKey + ", " + lastKey + ")" );
                        // The full key is recorded with a null path and each created intermediate
                        // level with its own path, so the state file holds every level this bean
                        // added.
                        if ( existTestKey.equals( _rslvdKey ) ) {
                            _state.installAction( this, null, true );
                        } else {  // just adding path component
                            _state.installAction( this, existTestKey, true );
                        }

                    } // ... if (reg key does not exist)
                    // Save this key path component
                    partKey = existTestKey;
                } while ( st.hasMoreTokens() );
            } else { // The entire key path exists, so log the fact
                // Passing false records that this bean created nothing, either because the key
                // already existed or because the action deletes.
                _state.installAction( this, null, false );
            } // ... else (entire key path exists)
        }
        catch (ServiceException se) {
            actionError( "reg_create_key_fail", se );
        }
    } // End of method checkKey()

    /**
     * Delete registry key if exists only, if key has no values or other keys.
     */
    public void processDeleteKey() {
        // This public method fetches the registry service itself, so it does not depend on install
        // or uninstall having done so first.
        if ( getRegSvc() == false ) {
            return;
        }

        try {
            if ( registryService.keyExists( _keyRoot, _rslvdKey ) ) {
                String parentKey;
                String leafKey;
                // Separate parent key from leaf key
                int pos = _rslvdKey.lastIndexOf( '\\' );
                // The test is pos > 0 rather than >= 0. A key with no backslash, or with only a
                // leading one, is deleted as a top-level key with a null parent.
                if ( pos > 0 ) {
                    parentKey = _rslvdKey.substring( 0, pos );
                    leafKey = _rslvdKey.substring( pos+1 );
                } else {
                    parentKey = null;
                    leafKey = _rslvdKey;
                }
                // Can only remove the key if it is not associated with any
                // values or sub-keys.
                if ( registryService.isKeyEmpty( _keyRoot, _rslvdKey ) ) {
                    // A key that still holds values or sub-keys is kept and only warned about, so
                    // nothing stored beneath it is removed.
                    registryService.deleteKey( _keyRoot, parentKey,
                                               leafKey, true );
                } else {
                    LOG.warn( _rslvdKey+
                              " still has values/sub-keys - so not deleted." );
                }
                // This debug line is written even when the key was kept.
                LOG.debug( "deleteKey("+rootToString(_keyRoot)+", "+parentKey
                           +", "+leafKey+", true)" );
            }
        }
        catch ( ServiceException se ) {
            actionError( "reg_delete_key_fail", se );
        }
    } // End of method processDeleteKey()

    /**
     * Delete value from registry, if it exists.
     */
    private void processDeleteValue() {
        // Both checks make a repeated delete, or a delete of something already gone, a silent
        // no-op.
        try {
            if ( registryService.keyExists( _keyRoot, _rslvdKey )
                 && valueNameExists( registryService,
                          _keyRoot, _rslvdKey,  _rslvdValueName) ) {
                registryService.deleteValue( _keyRoot, _rslvdKey,
                                     _rslvdValueName, true );
                LOG.debug( "deleteValue(" + rootToString( _keyRoot )
                           +", "+_rslvdKey+", "+_rslvdValueName+", true)" );
            } 
        }
        catch ( ServiceException se )  {
            actionError( "reg_delete_val_fail", se );
        }
    } // End of method processDeleteValue()

    /**
     * Sets registry key value to specific value, replacing any current content.
     */
    private void processSetValue() {
        try {
            // Types other than STRING, INTEGER and BINARY match no case and write nothing.
            switch ( _type ) {
                case STRING: {
                    // isRegExpandSz reads the type of the value already stored, so an existing
                    // REG_EXPAND_SZ value stays expandable. Every other case is written with
                    // false.
                    registryService.setStringValue( _keyRoot, _rslvdKey,
                                        _rslvdValueName, isRegExpandSz(),
                                        _rslvdValue );
                    LOG.debug( "setStringValue(" + rootToString(_keyRoot)
                               +", "+_rslvdKey+", "+_rslvdValueName
                               +","+isRegExpandSz()+","+_rslvdValue+")" );
                }
                break;
                case INTEGER:
                    // atol accepts a "0x" hex value or leading decimal digits. The cast keeps the
                    // low 32 bits, so "4294967295" is written as -1, the same bit pattern as
                    // 0xFFFFFFFF.
                    registryService.set32BitValue( _keyRoot, _rslvdKey,
                                    _rslvdValueName, (int)atol(_rslvdValue) );
                    LOG.debug( "set32BitValue("+rootToString(_keyRoot)
                               +", "+_rslvdKey+", "+_rslvdValueName+", "
                               +_rslvdValue+")");
                    break;
                case BINARY:
                    byte[] binarray = hexToBin( _rslvdValue );
                    registryService.setBinaryValue( _keyRoot, _rslvdKey,
                                        _rslvdValueName, binarray );
                    LOG.debug( "setBinaryValue("+rootToString(_keyRoot)
                               +", "+_rslvdKey+", "+_rslvdValueName+", ("
                               +binToHex(binarray)+"))" );
                    break;
            } // End of "switch (type)"
        }
        catch (ServiceException se) {
    		actionError( "reg_set_val_fail", se );
        }
    } // End of method processSetValue()

    /**
     * Permit prepending or appending a binary, string or integer value to a
     * registry key's existing value.
     */
    private void processConcatValue() {
        boolean prepend = (_action == PREPEND);

        try {
            // valueNameExists reports false on any service failure, so a failed check falls back
            // to a plain set.
            if ( !valueNameExists( registryService, _keyRoot, _rslvdKey,
                                        _rslvdValueName ) )  {
                // Value does not exist, so set it
                processSetValue();
            } else { // Prepend or append to current value...
                switch ( _type ) {
                case STRING:
                    String curStr = registryService.getStringValue( _keyRoot,
                                                    _rslvdKey,
                                                    _rslvdValueName, true );
                    // Text is added only when it is absent, so running install again does not
                    // repeat it. For example, "A;B" with value ";C" becomes "A;B;C", and a second
                    // run finds ";C" and writes nothing. An empty current value is always written.
                    if (curStr.length() == 0 || curStr.indexOf( _rslvdValue ) == -1) {
                        if ( prepend ) {
                            curStr = _rslvdValue + curStr;
                        } else {
                            curStr = curStr + _rslvdValue;
                        }
                        registryService.setStringValue( _keyRoot, _rslvdKey,
                                            _rslvdValueName,
                                            isRegExpandSz(),
                                            curStr );
                        LOG.debug( "setStringValue("+rootToString(_keyRoot)
                                   +", "+_rslvdKey+", "+_rslvdValueName
                                   +","+isRegExpandSz()+","+curStr+")"  );
                    }
                    break;
                case INTEGER:
                    int value = registryService.get32BitValue( _keyRoot,
                                            _rslvdKey, _rslvdValueName );
                    // The sum wraps at 32 bits: a stored -1 (0xFFFFFFFF) plus 1 gives 0.
                    registryService.set32BitValue( _keyRoot, _rslvdKey,
                                       _rslvdValueName,
                                       value+(int)atol(_rslvdValue));
                    LOG.debug( "set32BitValue("+rootToString(_keyRoot)
                               +", "+_rslvdKey+", "+_rslvdValueName+", "
                               +(value+(int)atol(_rslvdValue))+")" );
                    break;
                // Binary data has no presence check, so each run appends or prepends the bytes
                // again. processUiConcatValue has no BINARY case, so uninstall leaves them in
                // place.
                case BINARY:
                    byte[] oldBin = registryService.getBinaryValue( _keyRoot,
                                           _rslvdKey, _rslvdValueName );
                    byte[] newBin = hexToBin( _rslvdValue );
                    int oldSize = oldBin.length;
                    int newSize = oldSize + newBin.length;
                    byte[] combinedBin = new byte[newSize];
                    if (prepend == true) {
                        int bindex = 0;
                        for (int i = 0; i < newBin.length; i++) {
                            combinedBin[bindex++] = newBin[i];
                        }
                        for (int i = 0; i < oldBin.length; i++) {
                            combinedBin[bindex++] = oldBin[i];
                        }
                    } else {
                        int bindex = 0;
                        for (int i = 0; i < oldBin.length; i++) {
                            combinedBin[bindex++] = oldBin[i];
                        }
                        for (int i = 0; i < newBin.length; i++) {
                            combinedBin[bindex++] = newBin[i];
                        }
                    }
                    registryService.setBinaryValue( _keyRoot, _rslvdKey,
                                        _rslvdValueName, combinedBin );
                    LOG.debug( "setBinaryValue("+rootToString(_keyRoot)
                               +", "+_rslvdKey+", "+_rslvdValueName+", ("
                               +binToHex(combinedBin)+"))" );
                    break;
                } // End of "switch (type)"...
            } // End of "if (!valueNameExists())..else..."...
        }
        catch (ServiceException se) {
            if ( prepend ) {
              	actionError( "reg_prepend_val_fail", se );
            } else {
              	actionError( "reg_append_val_fail", se );
            }
        }
    } // End of method processConcatValue()

    //--------------------------------------------------------------------
    // Uninstall methods
    //--------------------------------------------------------------------

    /**
     * Handle uninstall of the registry action by passing it to the
     * registry state kept in the state file.
     *
     * @param support ProductActionSupport
     */
    public void uninstall( ProductActionSupport support )
        throws ProductException {

    	LOG.debug( "Registry Actions ENABLED: " + ENABLED );
	    if ( getRegSvc() == false ) {
        	throw new ProductException( 601, 
        	           SISResourceGetter.getString("reg_no_reg_svc") );
        }
        // Strings are resolved the same way as in install, so the key and value name match what
        // was used there.
        resolveStrings();

        // State file location
        _state = new W32RegistryState( this, getStatePath() );
        _state.uninstallAction( this );
    } // End of method uninstall()

    public void processUninstall() {
        if ( getRegSvc() == false ) {
            return;
        }

        // SET is undone by deleting the value, not by restoring what was there before. ADD_KEY and
        // DELETE_KEY have no undo in this switch.
        switch ( _action )  {
        case SET:
        case DELETE_VALUE:
            processDeleteValue();
            break;
        case PREPEND:
        case APPEND:
            processUiConcatValue();
            break;
        } // End of "switch (_action)"
    }

    private void processUiConcatValue() {
    	boolean prepend = (_action == PREPEND);
    	
    	try {
            // Only the key is checked here. If the value itself is missing, the read throws, and
            // that is logged as an append or prepend failure.
            if ( registryService.keyExists( _keyRoot, _rslvdKey ) )  {
    	    	switch ( _type ) {
    	    	case STRING:
    	    	    String curStr = registryService.getStringValue( _keyRoot,
                                                        _rslvdKey,
                                                        _rslvdValueName, true);
    	    	    // Only the first occurrence is cut out: "A;B;C" with value ";C" becomes "A;B".
    	    	    // If the text is absent, nothing is written.
    	    	    int pos = curStr.indexOf( _rslvdValue );
    	    	    if (pos >= 0)  {
                        curStr = curStr.substring( 0, pos )
                      	  	      + curStr.substring( pos + _rslvdValue.length() );
    		  	        registryService.setStringValue( _keyRoot, _rslvdKey,
                					_rslvdValueName,
                					isRegExpandSz(),
                					curStr );
                        LOG.debug( "setStringValue("+rootToString(_keyRoot)
                                   +", "+_rslvdKey+", "+_rslvdValueName
                                   +","+isRegExpandSz()+", "+curStr+")" );
    	    	    } // end of found prior string
    	    	    break;
    	    	case INTEGER:
    	    	    int value = registryService.get32BitValue( _keyRoot,
                								_rslvdKey,
                								_rslvdValueName );
    	    	    // Subtracting reverses the addition made by processConcatValue for INTEGER
    	    	    // values.
    	    	    registryService.set32BitValue( _keyRoot, _rslvdKey,
                						_rslvdValueName,
                						value - (int)atol(_rslvdValue) );
                    LOG.debug( "set32BitValue("+rootToString(_keyRoot)
                               +", "+_rslvdKey+", "+_rslvdValueName+", "
                               +(value-(int)atol(_rslvdValue))+")" );
    	    
    	    	    break;
    	    	} // end of 'switch (type)'
            } // End of "key does exist".. 
        }
        catch (ServiceException se) {
            if ( prepend )  {
               	actionError( "reg_prepend_val_fail", se );
            } else {
                actionError( "reg_append_val_fail", se );
            }
        }
    }

    //--------------------------------------------------------------------
    //  Static helper methods that may be found useful by the
    //  product builder or other product beans.
    //--------------------------------------------------------------------

   /**
    * Converts the leading component of a source string to a long
    * value. E.g., ASCII input string to numeric version.
    * @param source String containing a 'C' programming language
    *               formatted integer (must be decimal or hex in
    *               string)
    * @return Long integer value of input string
    */
    public static long atol( String source ) {
        // Examples: " 0x1F " gives 31 and "-12abc" gives -12, while "abc", "", "+" and "-" give 0.
        // A sign is not accepted before "0x", and values outside the range of long give 0.
        String source1 = source.toUpperCase().trim();
        int i;
        int j;
        int n;
        long lval;
        boolean bIsPositive;
        
        // Handle hexidecimal right here...
        if ( source1.startsWith( "0X" ) ) {
            try {
                lval = Long.parseLong( source1.substring(2), 16 );
                return lval;
            }
            catch (NumberFormatException nfe) {
                return (long)0;
            }
        }
        
        bIsPositive = true;
        i = 0;
        j = 0;
        n = source1.length();
        if ( n == 0 ) {
            return (long)0;
        }
        if ( source1.charAt( i ) == '+' ) {
            j = ++i;
            bIsPositive = true;
        } else if ( source1.charAt( i ) == '-' ) {
            j = ++i;
            bIsPositive = false;
        }
        // The loop stops at the first non-digit. Only the digits from j to i are parsed, so
        // trailing text is ignored.
        for (; (i<n) && Character.isDigit( source1.charAt( i ) ); i++ );
        
        lval = (long)0;
        try {
            // An empty digit run throws NumberFormatException here, which is why a lone sign gives
            // zero.
            lval = Long.parseLong( source1.substring( j,i ) );
        }
        catch (NumberFormatException nfe) { // Not int, return zero value
            lval = (long)0;
        }
        // Ignore anything after numeric characters (just like 'C')
        if ( bIsPositive ) {
            return lval;
        } else {
            return -lval;
        }
    } // End of static method atol(String)

    /**
     * Converts hex digits to a Windows registry binary array.
     *
     * @param inHex String containing string of hex-coded digits to be stored.
     *              inHex is whitespace-separated list of hex numbers,
     *              each in the form "nn..." or "0xnn...", split into
     *              two-hex-digit byte values.
     * If a token has an odd number of digits, its first digit is
     * treated as a single byte with a leading zero (0).
     *
     * @return byte array containing Windows registry binary format
     *               data
     */
    public static byte[] hexToBin( String inHex ) {
        // Example: "5A 0x1A2" gives {0x5A, 0x01, 0xA2}. The prefix is dropped, and an odd-length
        // token is split so that its first digit stands alone. An empty or all-whitespace string
        // gives an empty array.
        String hexTokens = inHex.toUpperCase();
        StringTokenizer hst = new StringTokenizer( hexTokens );
        int tokenCount = hst.countTokens();
        Vector hexToks = new Vector( 10 );
        for (int itok = 0; itok < tokenCount; itok++)  {
            String tok = hst.nextToken();
            if ( tok.startsWith( "0X" ) ) {
                tok = tok.substring( 2 );
            }
            // Separate each hex-number into pairs of two characters (or
            // one hex digit in the case of an uneven length)
            while ( tok.length() > 0 ) {
                int chunkSize;
                // Only the first chunk of a token can have odd length. After one digit is removed,
                // the rest has even length.
                if ( tok.length() % 2 != 0 ) {
                    chunkSize = 1;
                } else {
                    chunkSize = 2;
                }
                hexToks.addElement( tok.substring( 0, chunkSize ) );
                tok = tok.substring( chunkSize );
            } // End of while (chunking out into byte-size hex values)
        } // End of for (token parsing)
        int size = hexToks.size();
        byte[] outbin = new byte[size];
        for (int itok = 0; itok < size; itok++) {
            String token = (String)hexToks.elementAt( itok );
            char ms;
            char ls;
            if ( token.length() == 1 ) { // single digit, high order is zero
                ms = '0';
                ls = token.charAt( 0 );
            } else { // high-then-low order (e.g., "5A")
                ms = token.charAt( 0 );
                ls = token.charAt( 1 );
            }
            // The byte value
            outbin[itok] = (byte)0x00;
            // Digits are looked up in upper case only, which is why the input was upper-cased
            // first.
            outbin[itok] = (byte)(( ( "0123456789ABCDEF".indexOf( ms ) << 4 )
                                    | "0123456789ABCDEF".indexOf( ls ) )
                                  & 0xff);
        } // End of "for (tokens)..."

        return outbin;
    } // End of static method hexToBin()

    /**
     * Generates pairs of hex-coded digits representing each byte
     * within a sequence of bytes.
     *
     * @param inBin Array of bytes containing values to be converted into
     *              in hex-formatted string
     *
     * @return String containing a space followed by a pair of hex
     *                digits for each byte.
     */
    public static String binToHex( byte[] inBin ) {
        String outHex = "";
        for (byte byval : inBin) {
            // Masking with 0xff undoes sign extension: (byte)0xA2 is -94, and the mask gives 162,
            // printed as "A2". {0x01, (byte)0xA2} gives " 01 A2", with a leading space.
            int ms = byval & 0xff;
            outHex = outHex + " " 
                   + ("0123456789ABCDEF").charAt( (ms >> 4) & 0x0f )
                   + ("0123456789ABCDEF").charAt( ms & 0x0f );
        } // End of "for (bytes)..."
        return outHex;
    }

    /**
     * Confirms that the inHex string is composed of valid values
     * printed form hexadecimal digit characters.
     *
     * @param inHex String containing value to be tested for whether it is a
     *               hex value coded in ASCII digits. Leading and trailing
     *               whitespace and a "0x" prefix are ignored.
     *
     * @return boolean 'true' if argument inHex is valid hexadecimal
     *                 representation, false otherwise.
     */
    public static boolean isValidHex( String inHex ) {
        // An empty string, or a bare "0x", returns true because no character is tested.
        String hexTok = inHex.toUpperCase().trim();
        // Strip "0x" or "0X" leader
        
        if ( hexTok.startsWith( "0X" ) ) {
            hexTok = hexTok.substring( 2 );
        }
        
        int n = hexTok.length();
        for (int i = 0; i < n; i++) {
            if ( ( "0123456789ABCDEF" ).indexOf( hexTok.charAt( i ) ) < 0 )  {
               return false;
            } 
        }
        return true;
    }
    // End of method isValidHex()

    /**
     * Performs checks on data item to be sure type and value are
     * compatible and ready to pass to the registry service.
     *
     * @param val  String containing registry value excluding type identifier.
     * For BINARY data type, the data string is whitespace separated list
     * of hex tokens, each coded in the form "0xNN" or "NN".
     *
     * @param type integer constant indicating STRING, INTEGER  or BINARY.
     *
     * @return boolean 'true' if argument val is a valid value and type
     *                 pair
     *
     * @see #isValidHex(String)
     */
    public static boolean isValueValid( String val, int type ) {

        // Remove any leading or trailing whitespace
        String value = val.toUpperCase().trim();

        // A zero-length value with any type is invalid
        if ( value.length() == 0 ) {
            return false;
        }
        // Types other than INTEGER and BINARY, STRING included, only need a non-blank value.
        if ( type == INTEGER ) {
           // If value is negative with an INTEGER type, then it is invalid
            if ( value.charAt( 0 ) == '-' ) {
                return false;
            }

            // If value is "0x" and one to eight hex digits, accept it
            if ( value.length() <= 10 && value.length() > 2 && value.startsWith( "0X" ) && isValidHex( value ) ) {
                return true;
            }

            // Remove leading zeros, as long as there is at least one digit
            while ( (value.length() > 1) && (value.charAt( 0 ) == '0') ) {
                value = value.substring( 1 );
            }

            // Don't allow decimal values that are beyond
            // maximum size of Windows 32-bit value
            if ( value.length() > MAX_DWORD.length() ) {
                // Once leading zeros are gone, more than ten digits exceeds 4294967295. At exactly
                // ten digits, string order matches numeric order, so "4294967296" is rejected.
                return false;
            }
            if ( ! value.matches( "[0-9]+" )
                 || ( value.length() == MAX_DWORD.length() && value.compareTo( MAX_DWORD ) > 0 ) ) {
                return false;  // value is no number, or cannot be that large
            }
        } // End of "if (type == INTEGER)..."

        else if ( type == BINARY )  {

            // Get tokens individually and verify them to be valid hex
            StringTokenizer bst = new StringTokenizer( value );

            // The value is non-blank here, so there is at least one token, and every token must be
            // valid hex.
            int nt = bst.countTokens();
            for (int i = 0; i < nt; i++) {
                if ( ! isValidHex( bst.nextToken() ) ) {
                    return false;
                }
            }
        } // End of "if (type == BINARY)..."
        return true;
    } // End of method isValueValid(String,int)


    /**
     * Logs an error message together with the properties of this action.
     */
    public void actionError( String lblKey, Exception e ) {

        // A null or empty label logs only the property listing, followed by the exception message
        // when one is given.
        String msg = ((lblKey == null) || (lblKey.length() == 0))
                     ? "" : SISResourceGetter.getString( lblKey );
        msg = msg+"\n"+propsToString();
        if ( e != null ) {
            msg = msg+"\n\n\t"+e.getMessage();
        }
        LOG.error( msg );
    }

    public void Error( String msg, Exception e ) {
        String errMsg = "";
        if ((msg != null && msg.length() != 0)) {
            errMsg = msg;
            errMsg += "\n" + "\t" + "\n\n\t" + e.getMessage();
        }
        LOG.error(errMsg);
    }

    public void propTrace( String msg ) {
        String labMsg = (msg != null && msg.length() != 0) ? msg : "";

        LOG.info(labMsg +"\n"+propsToString());
    }

    /**
     * This makes its own registry query just for the trace. A failure is logged and reported as
     * false, never thrown.
     */
    private void traceKeyExists( String msg, int hRoot, String keyPath ) {
        String labMsg = (msg == null) ? "" : "("+msg+")";
        
        boolean bExists;
        try {
           bExists = registryService.keyExists( hRoot, keyPath );
        }
        catch (ServiceException se) {
            LOG.error( "reg_key_exists_fail" );
            bExists = false;
        }
        LOG.debug( labMsg+"wrs.keyExists("+rootToString(hRoot)
                   +", "+keyPath+") = "+bExists );
    }
    // End of method traceKeyExists(String,int,String)

    public static String rootToString( int hRoot ) {
        String rName = null;
        // The numbering matches PATH_KEY_ROOT, where 4 is HKEY_LOCAL_MACHINE. Any other value
        // gives null.
        switch ( hRoot ) {
        case 1:
            rName = "HKEY_CLASSES_ROOT"+"";
            break;
        case 2:
            rName = "HKEY_CURRENT_CONFIG"+"";
            break;
        case 3:
            rName = "HKEY_CURRENT_USER"+"";
            break;
        case 4:
            rName = "HKEY_LOCAL_MACHINE"+"";
            break;
        case 5:
            rName = "HKEY_USERS"+"";
            break;
        } // End of "switch (hRoot)..."
        return rName;
    }
    // End of method rootToString(int)

    public static int stringToRoot( String rName ) {
        int hRoot = 0;
        // Names must match exactly, including case. An unknown name gives 0, which rootToString
        // maps to null.
        if ( rName.compareTo( "HKEY_CLASSES_ROOT" ) == 0 ) {
            hRoot = 1;
        } else if ( rName.compareTo( "HKEY_CURRENT_USER" ) == 0 ) {
            hRoot = 3;
        } else if ( rName.compareTo( "HKEY_LOCAL_MACHINE" ) == 0 ) {
            hRoot = 4;
        } else if ( rName.compareTo( "HKEY_USERS" ) == 0 ) {
            hRoot = 5;
        } else if ( rName.compareTo( "HKEY_CURRENT_CONFIG" ) == 0 ) {
            hRoot = 2;
        }
        return hRoot;
    }
    // End of method stringToRoot(String)


    /**
     * Return string containing all relevent properties of this bean
     * along with type and action definitions in human-readable form.  Some
     * of the properties may have been resolved from variables.
     *
     */
    private String propsToString() {
        String val =
            (_rslvdValueName == null || _rslvdValueName.length() == 0)
            ? DEFAULT_NAME
            : _rslvdValueName;
        return "\t  "+SISResourceGetter.getString( "reg_lbl_keyroot" )
            +": "+rootToString(_keyRoot)+"\n\t"
            +"\t       "+SISResourceGetter.getString( "reg_lbl_key" )
            +": "+_rslvdKey+"\n\t"
            +"\t"+SISResourceGetter.getString( "reg_lbl_val_name" )
            +": "+val+"\n\t"
            +"\t     "+SISResourceGetter.getString( "reg_lbl_val" )
            +": "+_rslvdValue+"\n\t"
            +"\t      "+SISResourceGetter.getString( "reg_lbl_type" )
            +": "+typeToString(_type)+"\n\t"
            +"\t    "+SISResourceGetter.getString( "reg_lbl_action" )
            +": "+actionToString(_action);
    }
    // End of method propsToString()


    /**
     * Return String containing the description of a registry action.
     *
     * @param action int containing Windows registry action constant,
     *                              e.g., SET, APPEND, ...
     * @return String translation of registry action to text, or "?"
     *                for an unknown action.
     */
    public static String actionToString( int action ) {
        String str;
        switch ( action )  {
            case SET:
                str = SISResourceGetter.getString( "reg_action_set_val" );
                break;
            case APPEND:
                str = SISResourceGetter.getString( "reg_action_app_val" );
                break;
            case PREPEND:
                str = SISResourceGetter.getString( "reg_action_prep_val" );
                break;
            case DELETE_VALUE:
                str = SISResourceGetter.getString( "reg_action_del_val" );
                break;
            case ADD_KEY:
                str = SISResourceGetter.getString( "reg_action_add_key" );
                break;
            case DELETE_KEY:
                str = SISResourceGetter.getString( "reg_action_del_key" );
                break;
            default:
                str = "?";
        } // End of "switch (action)"
        return str;
    }
    // End of method actionToString(int)

    /**
     * Return String containing translation of a registry data type
     * constant (STRING, INTEGER or BINARY) defined in this module.
     *
     * @param type int containing registry data type constant, namely STRING,
     *            INTEGER or BINARY.
     *
     * @return String translation of numeric data type constant to
     *                descriptive text, or "?" for any other type.
     */
    public static String typeToString( int type ) {
      String str;
      switch ( type ) {
        case STRING:
            str = SISResourceGetter.getString("reg_type_string");
            break;
        case INTEGER:
            str = SISResourceGetter.getString("reg_type_int");
            break;
        case BINARY:
            str = SISResourceGetter.getString("reg_type_bin");
            break;
        default:
            str = "?";
      } // End of "switch (type)"
      return str;
    }
    // End of method typeToString(int)


    /**
     * Utility function to take the ISMP values for name, value, and key and
     * resolve them with substitution. The default value name resolves to
     * an empty string and forward slashes in the key become backslashes.
     */
    private void resolveStrings() {
        _rslvdValueName = resolveString( _valueName );
        // The default name is matched here ignoring case, while the constructor matches it
        // exactly.
        if ((_rslvdValueName != null) 
          && (_rslvdValueName.equalsIgnoreCase( DEFAULT_NAME ))) {
            _rslvdValueName = "";
        }
        _rslvdValue = resolveString( _value );
        _rslvdKey = resolveString( _key ).replace( '/', SLASH );
    }

    /**
     * Return String containing value of input string with its variables
     * resolved.
     *
     * @param inStr input string of symbolic variables to be resolved.
     *
     * @return String containing the resolved string.
     */
    public final String rslvString( String inStr )
    {
        return resolveString( inStr );
    }


    /**
     * Get Windows 32-bit registry service, looking it up on first use.
     *
     * @return true if registry service is available, otherwise false
     */
    private boolean getRegSvc() {
        
        // registryService is static, so the first successful lookup is shared by all instances. A
        // failed lookup is not cached and is tried again on the next call.
        if ( registryService == null ) {
            try {
                registryService = (Win32RegistryService)
                    getService("win32RegistryService");
            }
            catch (ServiceException se) {
                actionError( "reg_no_reg_svc", se );
                return false;
            }
        }
        
        return true;
    } // End of boolean method getRegSvc()

    /**
     * Return String with the location used for the Windows 32-bit
     * registry state file.
     *
     * @return String containing the resolved "$D(os_main)" directory.
     */
    private String getStatePath() {
        String rsp = "";
        return resolveString( "$D(os_main)" );
    }
    // End of private String method getStatePath()

    /**
     * Returns a value of type integer to indicate the Windows 32-bit
     * registry type identifier constant, STRING, INTEGER or BINARY.
     *
     *
     * @return integer constant indicating the resolved registry item type,
     *                 STRING, INTEGER or BINARY. If the type does not match
     *                 any known constant, then UNKNOWN is returned; if it
     *                 cannot be read, UNDEF is returned.
     */
    public int getRegType() {
        int ty = 0;
        
        try {
            int regType = registryService.getValueType( _keyRoot, _rslvdKey,
                                    _rslvdValueName );
            // These codes are the Windows registry types REG_SZ 1, REG_EXPAND_SZ 2, REG_BINARY 3
            // and REG_DWORD 4. REG_EXPAND_SZ counts as STRING.
            switch ( regType ) {
            case 1: // REG_SZ
            case 2: // REG_EXPAND_SZ
                ty = STRING;
                break;
            case 4: // REG_DWORD
                ty = INTEGER;
                break;
            case 3: // REG_BINARY
                ty = BINARY;
                break;
            default:
                ty = UNKNOWN;
            } // End of "switch (regType)"
        }
        catch (ServiceException se) {
            // Unlike UNKNOWN, UNDEF is not treated as a type conflict by install.
            ty = UNDEF;
            LOG.debug( "Registry get data type failed: \n"+se.getMessage() );
        }
        LOG.debug( "getRegType = "+ty );
        return ty;
    }
    // End of method getRegType()

    /**
     * Return boolean indicating whether the registry data type will be of
     * expandable type REG_EXPAND_SZ.
     *
     * @return boolean 'true' of registry value is expandable string data
     *                 type, else 'false' for all other cases.
     */
    public boolean isRegExpandSz() {
    	try {
            if ( registryService.getValueType( _keyRoot,  _rslvdKey,
                                   _rslvdValueName ) != 2 )  { // REG_EXPAND_SZ
                return false;
            } else {
                return true;
            }
        }
        catch (ServiceException se) {
            // Any failure to read the type counts as not expandable, so the value is written with
            // false.
            return false;
        }
    }
    // End of method isRegExpandSz()


    /**
     * Logs the current value of a valid key and value within the
     * Windows Registry.
     */
    private void logCurrentRegValue() {
        try {
            // The value is read as the bean's own type. A read failure is logged and does not stop
            // install.
            switch ( _type ) {
            case STRING:
                String strCurVal =
                    registryService.getStringValue( _keyRoot, _rslvdKey,
                                                    _rslvdValueName, true );
                LOG.info("existing registry value\n"
                          +"       Key root: "
                          +rootToString(_keyRoot)+"\n"
                          +"            Key: "+_rslvdKey+"\n"
                          +"     Value Name: "+_rslvdValueName+"\n"
                          +"  Current value: "+strCurVal);
                break;
            case INTEGER:
                int i32CurVal =
                    registryService.get32BitValue( _keyRoot, _rslvdKey,
                                                   _rslvdValueName );
                LOG.info("existing registry value\n"
                          +"       Key root: "+rootToString(_keyRoot)+"\n"
                          +"            Key: "+_rslvdKey+"\n"
                          +"     Value Name: "+_rslvdValueName+"\n"
                          +"  Current value: "+i32CurVal );
                break;
            case BINARY:
                byte[] binCurVal =
                    registryService.getBinaryValue( _keyRoot, _rslvdKey,
                                                    _rslvdValueName );
                String curHex = binToHex( binCurVal );
                byte[] binPending = hexToBin( _rslvdValue );
                LOG.info("existing registry value\n"
                          +"       Key root: "+rootToString(_keyRoot)+"\n"
                          +"            Key: "+_rslvdKey+"\n"
                          +"     Value Name: "+_rslvdValueName+"\n"
                          +"  Current value: "+curHex);
                break;
            } // End of "switch (type)"
        }
        catch (ServiceException se) {
            actionError( "reg_compare_value_fail", se );
        }
    }
    // End of method logCurrentRegValue()


    /**
     * Returns true if two installer registry bean objects are identical
     * with respect to their key and value, as well as type and
     * action, otherwise false.
     *
     * @param obj W32RegistryAction to compare to this bean object
     *
     * @return boolean 'true' if all registry bean attributes are the
     * same, else 'false' if any are not.
     */
    public boolean equals( W32RegistryAction obj )  {

        // This overloads rather than overrides Object.equals, so a call through an Object
        // reference, as in collections, still compares identity.
        if ( ! keyEquals( obj ) ) {
            return false;
        } 
        if ( _action != obj.getAction() ) {
            return false;
        }
        if ( _type != obj.getType() ) {
            return false;
        }
        if ( ! getRslvdValueName().equals( obj.getValueName() ) ) {
            return false;
        }
        if ( ! _rslvdValue.equals( obj.getValue() ) ) {
            return false;
        }
        return true;
    }


    /**
     * Determine if this key matches other key only, return true
     * otherwise false does not look at other features
     *
     * @return boolean 'true' if objects are equivalent, otherwise 'false'
     */
    public boolean keyEquals( W32RegistryAction obj )  {
        if ( _keyRoot != obj.getKeyRoot() ) {
            return false;
        }
        if ( ! _rslvdKey.equals( obj.getKey() ) ) {
            return false;
        }
        return true;
    }


    /**
     * Determine whether a specified value name is present in the registry.
     *
     * @param regSvc Win32RegistryService object.
     * @param hRoot int containing registry root class, e.g.,
     *                  HKEY_CLASSES_ROOT.
     * @param key String containing resolved registry key.
     * @param name String containing resolved value name.
     * @return boolean 'true' if named item currently exists within registry,
     *                 else 'false' if it does not
     */
    public static boolean valueNameExists( Win32RegistryService regSvc,
                                           int hRoot, String key,
                                           String name ) {
        boolean bExists;
        try {
        	bExists = regSvc.valueExists( hRoot, key, name );
        }
        catch (ServiceException nnfe)  {
            bExists = false;
        }
        return bExists;
    }

} // End of file W32RegistryAction.java
