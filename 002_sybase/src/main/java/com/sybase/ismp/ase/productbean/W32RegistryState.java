package com.sybase.ismp.ase.productbean;

import com.sybase.ismp.ase.lang.SISResourceGetter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Records which registry keys and values an install created or set, with a use count per value, so
 * uninstall removes only what is no longer used. The table lives in a serialized file and is
 * reloaded on demand.
 */
public class W32RegistryState {
	// Hashtable of actions
	private Hashtable _actions = null;

	private static Category _log = Category
			.getInstance("W32RegistryState");

	// file used to save and the current state of the registry
	private static final String REGSTATEFILE = "W32RegistryState.dat";

	// parent registry action
	private W32RegistryAction _regAction;

	// maximum sequence number
	private int _maxSeqNbr = 0;

	// key name of max sequence number
	private static final String SEQNBRKEY = "HighestSequenceNumber";

	// directory file is in
	private String _fileDir;

	// flag indicating processing install or uninstall

	private boolean _install;

	/**
	 * The constructor for W32Registry control file.
	 */

	public W32RegistryState(W32RegistryAction regAct, String fileDir) {
		// Nothing is read here; the state file is loaded on first use through loadState.
		_regAction = regAct;

		_log.debug("State file in: " + fileDir);

		_fileDir = fileDir;
	}

	private void loadState() {

		File regFile = new File(_fileDir, REGSTATEFILE);
		String tag = SISResourceGetter.getString("reg_state_load_tag");

		// A table already in memory is kept, so repeated calls read the file at most once per
		// save.
		if (_actions != null) {
			return;
		}

		if (regFile.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(regFile);
				ObjectInputStream ois = new ObjectInputStream(fis);
				_actions = (Hashtable) ois.readObject();
				ois.close();
				fis.close();
			} catch (ClassNotFoundException cnf) {
				_regAction.Error(tag, cnf);
			} catch (java.io.InvalidClassException ice) {
				_regAction.Error(tag, ice);
			} catch (StreamCorruptedException sce) {
				_regAction.Error(tag, sce);
			} catch (OptionalDataException ode) {
				_regAction.Error(tag, ode);
			} catch (java.io.IOException ioe) {
				_regAction.Error(tag, ioe);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
			
			// If the file exists but could not be read, the error is reported and the state starts
			// empty rather than null.
			if (_actions == null) {
				_log.debug("Variable '_actions' is null after reading : "
						+ regFile.getAbsolutePath());
				_actions = new Hashtable();
			}
			
			// Highest sequence number is save in the table as a pseudo-key

			Integer seqNbr = (Integer) _actions.get(SEQNBRKEY);
			if (seqNbr != null) {
				// The sequence counter is stored in the table under a pseudo-key and removed here,
				// because every other entry is cast to KeyInfo.
				_maxSeqNbr = seqNbr.intValue();

				// Remove the pseudo-key sice it is now loaded as a class
				// variable.
				// It will be re-added when file is saved

				_actions.remove(SEQNBRKEY);
			}
		} else {
			_actions = new Hashtable(20);
		}
		dump("Loaded State");
	}

	/**
	 * Deletes pending from an uninstall are applied only when the last call was an uninstall, and
	 * the state is then written.
	 */
	public void finalize() throws Throwable {

		// Delete the keys if appropriate and remove from the saved state
		if (_install == false) {
			loadState();
			processRegistryDeletes();
		}
		try
		{
			// save state to disk
			saveState();

		} finally {
			super.finalize();
		}
	}

	private void saveState() {

		FileOutputStream fos = null;
		ObjectOutputStream oos;

		String tag = SISResourceGetter.getString("reg_state_save_tag");

		// Nothing was loaded, so there is nothing to write.
		if (_actions == null) {
			return;
		}

		File regDir = new File(_fileDir);
		if (!regDir.isDirectory()) // not a directory?
		{
			regDir.mkdir();
		}

		File regFile = new File(_fileDir, REGSTATEFILE);

		// dump must run before the counter is put back, because dump casts every entry to KeyInfo
		// and would fail on the Integer.
		dump("Saved State");

		_actions.put(SEQNBRKEY, new Integer(_maxSeqNbr));

		try {
			fos = new FileOutputStream(regFile);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(_actions);
			oos.close();
			fos.close();

			// drop the in-memory table; it is reloaded
			// from the file when it is needed again

			_actions = null;

		} catch (FileNotFoundException fnf) {
			_regAction.Error(tag, fnf);
		} catch (java.io.InvalidClassException ice) {
			_regAction.Error(tag, ice);
		} catch (NotSerializableException nse) {
			_regAction.Error(tag, nse);
		} catch (java.io.IOException ioe) {
			_regAction.Error(tag, ioe);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		// The table is cleared whether or not the write succeeded, so the next call always rereads
		// the file.
		_actions = null;
	}



/**
 * Records one install action. A non-null itsKey records only the key and never a value.
 */
public void installAction(W32RegistryAction action, String itsKey, boolean likeKey) 
{
	KeyInfo kInfo;
	
	int rootValue = action.getKeyRoot();
		
	// If key name not passed as parameter, then use the key name in the action.
	String key = ( itsKey == null ? action.getRslvdKey() : itsKey );


	String valueName = action.getRslvdValueName();
	String stateKey = makeKeyName(rootValue, key);	

	int htAction = action.getAction();
	int htType = action.getType();
	String htValue = action.getRslvdValue();
	
	if (key == null || key.length() == 0)
	{
		return;
	}

	// Must come before any use of _actions, since saveState leaves it null.
	loadState();

	action.propTrace("installAction on:");

	// Tells finalize that the last call was an install, so it skips registry deletes.
	_install = true;
	// Action 6 drops a recorded key and stops. If the key is not recorded, it falls through to the
	// general path.
	if (htAction == 6) {
		if (_actions.containsKey(stateKey)) {
			_actions.remove(stateKey);
			saveState();
			return;
		} else {
			_log.debug("Key not present, not removed");
		}
	}
	
	
	// Action 5 records the key as created with the next sequence number. If the key is already
	// recorded, it falls through.
	if (htAction == 5)
	{
		if (_actions.containsKey(stateKey) == false) 
		{
			_actions.put(stateKey, new KeyInfo(rootValue, key, _maxSeqNbr++, true));
			saveState();
			return;
		}
		else
		{
			_log.debug("state: key already defined, can't add");
		}	
	}	


	// A value name already recorded is checked for conflicts and its count raised; otherwise the
	// key is recorded if needed and the value added.
	if (keyNameExists(rootValue, key, valueName) == true) 
	{
		sanitize(action);
	} 
	else 
	{
		kInfo = (KeyInfo) _actions.get(stateKey);
		if (kInfo == null) {
			kInfo = new KeyInfo(rootValue, key, _maxSeqNbr++, likeKey);
			_actions.put(stateKey, kInfo);
		}
		if (itsKey == null)
			kInfo.addValue(valueName, htValue, htAction, htType);
	}
	saveState();
}


public void uninstallAction(W32RegistryAction action) 
{
	int rootValue = action.getKeyRoot();
	String key = action.getRslvdKey();
	String htValue = action.getRslvdValue();
	String valueName = action.getRslvdValueName();
	int htAction = action.getAction();

	String stateKey = makeKeyName(rootValue, key);

	Vector htActions;
	ValueAction tmpValueAction;
	int tblElements;
	KeyInfo keyInfo;

	action.propTrace("uninstallAction on:");

	if (key == null || key.length() == 0) 
	{
		_log.warn("Root key cannot be removed, exiting\n"
				+ W32RegistryAction.rootToString(rootValue));

		return;
	}

	// Only actions that reached the installed state are undone.
	if (action.isInstalled() == false)
	{
		action.propTrace("Action not installed, exiting");
		return;
	}

	loadState();

	keyInfo = (KeyInfo) _actions.get(stateKey);
	if (keyInfo == null) 
	{
		action.actionError("reg_state_not_in_state", null);
		return;
	}


	// Lets finalize run the deletes again.
	_install = false;

	htActions = keyInfo.getValueActions(valueName);

	tblElements = htActions.size();

	for (int tblIndx = 0; tblIndx < tblElements; tblIndx++) 
	{
		tmpValueAction = (ValueAction) htActions.elementAt(tblIndx);
		if (htValue.equals(tmpValueAction.getValue()) == true) 
		{
			// Action 1 drops one use of a matching value; actions 2 and 3 clear its count, so it
			// is deleted regardless of other users.
			if (htAction == 1)
				tmpValueAction.decCount();
			if (htAction == 2 || htAction == 3)
				tmpValueAction.setCount(0);
		}
	}

	// Deletes run before the save so that removed keys are dropped from the written state.
	processRegistryDeletes();
	saveState();

}
	


	public final boolean keyNameExists( 
			int rootVal, 
			String key, 
			String value) 
	{
		boolean result;

		result = getKeyNameValues(rootVal, key, value) != null;
		_log.debug("keyNameExists: " + result);
		return result;
	}

	public final boolean keyExists(int rootValue, String key) {

		loadState();

		String stateKey = makeKeyName(rootValue, key);

		boolean temp = _actions.containsKey(stateKey);

		_log.debug("_state.keyExists(" + stateKey + ")=" + temp);

		return temp;
	}

	public Vector getKeyNameValues(int rootVal, String key, String value) {
		loadState();

		String stateKey = makeKeyName(rootVal, key);

		KeyInfo keyInfo = (KeyInfo) _actions.get(stateKey);

		
		// If key does not exist then return null.
		 
		if (keyInfo == null) {
			return null;
		}

		// If the value name does not exist then return null.
		
		if (keyInfo.valueNameExists(value) == false)
		{
			return null;
		}

		return (keyInfo.getValueActions(value));
	}

	/**
	 * State keys have the form "\ROOT\key", and processRegistryDeletes parses them back on that
	 * layout.
	 */
	protected static final String makeKeyName(int rootValue, String key) {
		String keyName = ("\\" + W32RegistryAction.rootToString(rootValue)
				+ "\\" + key);
		return keyName;

	}

	/**
	 * 
	 * This method dumps the state file
	 * 
	 */

	public void dump(String callTag) {

		if (_log.isDebugEnabled() == false) {
			return;
		}

		if (callTag != null && callTag.length() > 0) {
			_log.debug(callTag);
			_log.debug("_maxSeqNbr = " + _maxSeqNbr);
		}

		if (_actions == null || _actions.size() == 0) {
			_log.debug("Hashtable is empty");
		} else {
			Enumeration elems = _actions.elements();
			while (elems.hasMoreElements()) {
				KeyInfo keyInfo = (KeyInfo) elems.nextElement();
				_log.debug(keyInfo.toString());
			}
		}
	}

	/**
	 * 
	 * This method compares the state of the state deposit and registry using the
	 * release specific rules
	 * 
	 */

	private void processRegistryDeletes() {

		// Actions take place in this order
		//
		// Build creates vector
		// Build deletes vector and remove possible deletes from creates vector
		// Build keeps vector
		// Adjust creates and deletes vectors do delete what was not deleted
		// Perform deletes in reverse order

		String key;

		// Vector of new keys created in the order created
		Vector creates = new Vector(_actions.size());

		// Values that don't have keysNbrs or maxValues == -1, but only if key is
		// deleted
		Vector delete = new Vector(5);

		// Values that have counts >= 1 and belong to keys that are deleted
		Vector keep = new Vector(5);

		// Pass one sorts every recorded value into delete candidates, or into keeps when its count
		// is non-zero. Values with count 0 are removed from the registry and from the state.
		Enumeration elems = _actions.keys();
		while (elems.hasMoreElements()) {
			// detete values where count == 0
			key = (String) elems.nextElement();
			KeyInfo keyInfo = (KeyInfo) _actions.get(key);

			// Get the root information from the key

			int rootSep = key.indexOf('\\', 1);
			int root = W32RegistryAction.stringToRoot(key.substring(1,
					rootSep));
			String lessRootKey = key.substring(rootSep + 1);

			// Build a vector of values to delete

			Enumeration keyNames = keyInfo.names();

			// If this key was created, then add it to creates
			// and possible deletes

			if (keyInfo.keyCreated() == true) {
				_log.debug("Add '" + key + "' to creates");
				insertCreate(creates, keyInfo);
			}

			// If key has no values and it was created, then add it
			// to delete vector if it is not already in it.
			// If key does not have values and it was not created, then
			// do nothing

			if (keyNames.hasMoreElements() == false
					&& keyInfo.keyCreated() == true) {
				W32RegistryAction insAct = new W32RegistryAction(root,
						lessRootKey, "", "", 6, 0);
				if (delete.contains(insAct) == false) {
					delete.add(insAct);
					_log.debug("Added '" + key + "' to psbleDeletes");
				}
				continue;
			}

			// While the key has newVals
			//
			// Delete values where count == 0
			// Keep values with count > 0 if key is deleted

			while (keyNames.hasMoreElements() == true) {
				String newVal = (String) keyNames.nextElement();
				Vector actions = keyInfo.getValueActions(newVal);
				int actionsSize = actions.size();

				// If no value actions, then uninstall the value name
				if (actionsSize == 0) {
					W32RegistryAction insAct = new W32RegistryAction(root,
							lessRootKey, newVal, "", 4, 0);

					insAct.processUninstall();

					// Only keys this state created are delete candidates; values on existing keys
					// are removed without touching the key.
					if (delete.contains(insAct) == false
							&& keyInfo.keyCreated() == true) {
						delete.add(insAct);
						_log.debug("Added '" + key + ":" + newVal
								+ "' to psbleDeletes");
					}
					continue;
				}

				for (int i = 0; i < actionsSize; i++) {
					ValueAction actObj = (ValueAction) actions.elementAt(i);
					boolean tmp;

					W32RegistryAction insAct = new W32RegistryAction(root,
							lessRootKey, newVal, actObj.getValue(), actObj
									.getAction(), actObj.getType());

					// A value still in use cancels any matching delete candidate and protects its
					// key.
					if (actObj.getCount() != 0) 
					{
						// If the delete contains the value, then remove it, as
						// we will be keeping it

						boolean forKeep = false;
						int delIndx;
						for (delIndx = 0; delIndx < delete.size(); delIndx++) 
						{
							tmp = insAct
									.keyEquals((W32RegistryAction) delete
											.elementAt(delIndx));
							if (tmp == true) 
							{
								forKeep = true;
								break;
							}
						}
						if (forKeep == true) 
						{
							delete.removeElementAt(delIndx);
						}

						// Add values that have a count of >= 1 if something is
						// added

						if (keep.contains(insAct) == false) 
						{ 
							keep.add(insAct);
							_log.debug("Added '" + insAct.getKey()
									+ "' to keep list");
						}
					} 
					else 
					{
						insAct.processUninstall();
						keyInfo.removeValueAt(newVal, i);
						actionsSize = actions.size();
						i--;
					
						if (delete.contains(insAct) == false
								&& keyInfo.keyCreated() == true) {
							delete.add(insAct);
							_log.debug("Added '" + insAct.getKey()
									+ "' to psbleDeletes");
						}
					}
				}
			}
		}

		// Dump the sequence numbers of the creates

		int createSize = creates.size();
		if (_log.isDebugEnabled() == true) {
			String createOrder = "Create table dump:";
			int seqNbr;
			for (int i = 0; i < createSize; i++) {
				seqNbr = ((KeyInfo) creates.elementAt(i)).getSequence();
				createOrder = createOrder + " " + seqNbr;
			}
			_log.debug(createOrder);
		}
		// Pass two decides which created keys to remove. A key goes to deletes when a candidate
		// lies under it, and back to keeps when a kept value lies under it, so keep wins.
		if (delete.size() > 0) {
			Vector deletes = new Vector(5);
			Vector keeps = new Vector(5);
			createSize = creates.size();

			// Allows the deleting of created keys only in the order the were
			// created

			for (int i = creates.size() - 1; i >= 0; i--) {
				boolean newDelete = false;
				KeyInfo tstKeyInfo = (KeyInfo) creates.elementAt(i);
				String keyName = makeKeyName(tstKeyInfo.getRoot(), tstKeyInfo
						.getKey());
				if (startsWith(delete, keyName) == true) {
					newDelete = true;
				}
				if (startsWith(keep, keyName) == true) {
					newDelete = false;
				}

				if (newDelete == true) {
					deletes.addElement(tstKeyInfo);
					_log.debug("Added to finalDeletes: "
							+ tstKeyInfo.getKey());
				} else {
					keeps.addElement(tstKeyInfo);
					_log.debug("Added to finalKeeps: "
							+ tstKeyInfo.getKey());
				}

			}

			// deletes holds the latest created key first, so a subkey goes before its parent.
			tblElements: for (int i = 0; i < deletes.size(); i++) {

				boolean newDelete = true;
				KeyInfo tstKeyInfo = (KeyInfo) deletes.elementAt(i);
				String tstKey = makeKeyName(tstKeyInfo.getRoot(), tstKeyInfo
						.getKey());
				// A delete that is a prefix of a kept key is skipped; the remaining keys in deletes
				// are still processed.
				if (startsWith(keeps, tstKey) == true) {
					newDelete = false;
					continue tblElements;
				}

				if (newDelete == true) {
					W32RegistryAction insAct = new W32RegistryAction(
							tstKeyInfo.getRoot(), tstKeyInfo.getKey(), "", "",
							6, 0);
					insAct.processDeleteKey();
					tstKey = makeKeyName(tstKeyInfo.getRoot(), tstKeyInfo
							.getKey());
					_actions.remove(tstKey);
				}

			}
		}
	}

	private void insertCreate(Vector creates, KeyInfo keyObj) {
		int keyNbr;
		KeyInfo tmpKeyInfo;
		int insPos = 0;

		// A key already present is not added twice.
		if (creates.contains(keyObj)) {
			return;
		}

		keyNbr = keyObj.getSequence();

		int cSize = creates.size();

		// save current size of vector

		creates.addElement(keyObj);

		// Start at end of array and loop backwards until entry is not higher
		// than newStates

		if (cSize > 0) {
			for (int i = cSize - 1; i >= 0; i--) {
				tmpKeyInfo = (KeyInfo) creates.elementAt(i);
				if (keyNbr >= tmpKeyInfo.getSequence()) {
					insPos = i + 1;
					break;
				}

				// Move data up in array
				creates.setElementAt(tmpKeyInfo, i + 1);
			}
			// Copy new addition into place
			creates.setElementAt(keyObj, insPos);
		}
	}

	/**
	 * Prefix match on the full key names of either KeyInfo or W32RegistryAction entries. It is a
	 * plain string test, so "\ROOT\a" also matches "\ROOT\ab".
	 */
	private boolean startsWith(Vector deletes, String inKey) {
		KeyInfo tstKeyInfo;
		String tstKey;
		W32RegistryAction tstInsAct;
		int delSize;

		if (inKey == null || inKey.length() == 0) {
			return false;
		}

		delSize = deletes.size();

		for (int i = delSize - 1; i >= 0; i--) 
		{

			if (deletes.elementAt(i) instanceof KeyInfo) 
			{
				tstKeyInfo = (KeyInfo) deletes.elementAt(i);
				tstKey = makeKeyName(tstKeyInfo.getRoot(), tstKeyInfo.getKey());
			} else 
			{
				tstInsAct = (W32RegistryAction) deletes.elementAt(i);

				tstKey = makeKeyName(tstInsAct.getKeyRoot(), tstInsAct
						.getKey());
			}

			// if length = 0, assume is not part of list

			if (tstKey.length() == 0) 
			{
				continue;
			}

			if (tstKey.startsWith(inKey) == true) 
			{
				return true;
			}
		}
		return false;
	}


	private void sanitize(W32RegistryAction action) 
	{
		int rootValue = action.getKeyRoot();
		String key = action.getRslvdKey();
		String valueName = action.getRslvdValueName();

		int htAction = action.getAction();
		String htValue = action.getRslvdValue();
		int htType = action.getType();

		boolean setValueExists = false;
		boolean haveSet = false;
		boolean haveDel = false;

		// Not null, because sanitize is called only after keyNameExists returned true.
		Vector valueActions = getKeyNameValues(rootValue, key, valueName);

		// Loop through all the action recorded for a given value name

		int valueActionsSize = valueActions.size();

		for (int indx = 0; indx < valueActionsSize; indx++) 
		{
			ValueAction valueAct = (ValueAction) valueActions.elementAt(indx);

			int vaAction = valueAct.getAction();

			int vaType = valueAct.getType();

			// Check data types to set sure that they match
			if (htType != vaType) {
				action.actionError("reg_state_type_conflict", null);
				_log.error("state type: "
						+ W32RegistryAction.typeToString(vaType));
				action.setInstalled(false);
				return;
			}

			// The type in the registry must match unless it is 10.
			int regType = action.getRegType();
			if (regType != htType
					&& regType != 10) {
				action.actionError("reg_state_type_conflict", null);
				_log.error("registry type: "
						+ W32RegistryAction.typeToString(regType));
				action.setInstalled(false);
				return;
			}

			if (vaAction == 1)
				haveSet = true;
			else if (vaAction == 4)
				haveDel = true;

			// For action 4 no entry matches; the loop only gathers haveSet and haveDel.
			if (htAction == 4)
				continue;
			// More than one value may be recorded for this value name
			if (valueAct.getValue().equals(htValue) == false)
				continue;

			// Actions 2 and 3 are treated as compatible; any other mismatch on the same value
			// fails the action.
			if (htAction != vaAction
					&& !(htAction == 2 && vaAction == 3)
					&& !(htAction == 3 && vaAction == 2)) {
				action.actionError("reg_state_action_conflict", null);
				_log.error("htAction: "
						+ W32RegistryAction.actionToString(vaAction));
				action.setInstalled(false);
				return;
			}
			// A repeat of a recorded value only raises its count, and nothing new is added.
			valueAct.incCount();
			return;
		}

		if (setValueExists == false) {

			// Action 1 cannot be recorded where action 4 exists for this value name, nor the
			// reverse.
			if ((htAction == 1 && haveDel == true)
					|| (htAction == 4 && haveSet == true)) {
				action.actionError("reg_state_value_conflict", null);
				_log.debug("haveSet: " + haveSet + "   haveDel: "
						+ haveDel);
				action.setInstalled(false);
				return;
			}

			String stateKey = makeKeyName(rootValue, key);

			KeyInfo keyInfo = (KeyInfo) _actions.get(stateKey);
			// The key is known to be recorded, since keyNameExists succeeded.
			keyInfo.addValue(valueName, htValue, htAction, htType);

			_log.debug("new value: " + valueName + "/" + htValue + "/"
					+ htAction + "/" + htType);
		}
	}

	static final void debug(String msg) 
	{

		_log.debug(msg);
	}

	/**
	 * Standalone dump of the state file in a given directory, with the same load steps as
	 * loadState.
	 */
	public static void main(String[] arg) 
	{
		File regFile;

		if (arg.length != 1) 
		{
			System.out.println("Need directory for state file");
			return;
		}

		regFile = new File(arg[0], REGSTATEFILE);

		Hashtable _actions = null;
		int _maxSeqNbr = 0;
		FileInputStream fis;
		ObjectInputStream ois;
		try {
			fis = new FileInputStream(regFile);
			ois = new ObjectInputStream(fis);
			_actions = (Hashtable) ois.readObject();
			ois.close();
			fis.close();
		} catch (Exception e) {
			System.out.println("State file load failure\n\t" + e.getMessage());
		}

		if (_actions == null) 
		{
			_log.debug("_actions is null after reading : "
					+ regFile.getAbsolutePath());
			_actions = new Hashtable();
		}

		// Highest sequence number is save in the table as a pseudo-key

		Integer seqNbr = (Integer) _actions.get(SEQNBRKEY);
		if (seqNbr != null) 
		{
			_maxSeqNbr = seqNbr.intValue();

			// Remove the pseudo-key sice it is now loaded as a class
			// variable.
			// It will be re-added when file is saved

			_actions.remove(SEQNBRKEY);
		}

		System.out.println("");
		System.out.println("<------------------------------------>");
		System.out.println("State file dump");
		System.out.println("_maxSeqNbr = " + _maxSeqNbr);
		System.out.println("");

		if (_actions == null || _actions.size() == 0) 
		{
			System.out.println("Hashtable is empty");
		} else 
		{
			Enumeration elems = _actions.elements();
			while (elems.hasMoreElements()) 
			{
				KeyInfo keyInfo = (KeyInfo) elems.nextElement();
				System.out.println(keyInfo.toString());
				System.out.println("");
			}
		}
		System.out.println(">------------------------------------<");
		System.out.println("");
	}

}
