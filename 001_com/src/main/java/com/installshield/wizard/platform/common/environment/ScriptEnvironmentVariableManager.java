package com.installshield.wizard.platform.common.environment;

import com.installshield.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

public abstract class ScriptEnvironmentVariableManager
	extends GenericEnvironmentVariableManager {

	public final static String lineSeparator = System.getProperty("line.separator");
	public final static String spaceSeparator = new String( new byte[] { ' ' });

    private static final String header = " Begin INSTALLSHIELD Environment Variable Section";
    private static final String footer = " End INSTALLSHIELD Environment Variable Section";
    private static final String doNotEdit = " Do not edit this section manually.";

    private String scriptFile = null;
    private Hashtable sectionBuffer = new Hashtable();
    private Hashtable delimiters = new Hashtable();
    private byte[] fileBuffer = new byte[0];


    public ScriptEnvironmentVariableManager(String sf) {
        scriptFile = sf;
	}

    public void appendVariable(String name, String varValue, String delim) {
    	super.appendVariable(name,varValue,delim);
    	setDelimiterForVariable(name, delim);
    }

    public void deleteVariable(String name) {
    	if (sectionBuffer.containsKey(name))
    	sectionBuffer.remove(name);
    }

    protected abstract String getBackupFileName(String parentDir, String name);

    protected final Dictionary getSectionBuffer() {
    	return sectionBuffer;
    }

	/**
	 * Returns the value with the echo command string (and its adjacent delimiter, if any) removed.
	 */

	private String getValueWithoutEcho(String varName, String varValue) {
		String echoString = getEchoCommandString(varName);
		if (echoString == null || echoString.length() == 0)
			return varValue;
		String value = varValue;
		String delim = (String)delimiters.get(varName);
		int delimiterLength = 0;
		int echoLength = echoString.length();
		int index = -1;
		if (delim != null && delim.length() != 0) {
			delimiterLength = delim.length();
			index = value.indexOf(delim + echoString);
			if (index < 0) {
				index = value.indexOf(echoString + delim);
				if (index >= 0)
					delimiterLength += echoLength;
			} else
				delimiterLength += echoLength;
		} else {
			index = value.indexOf(echoString);
			if (index >= 0)
				delimiterLength = echoLength;
		}
		if (index >= 0) {
			String before = value.substring(0, index);
			value = before + value.substring(index + delimiterLength);
		}
		return value;
	}
	public String getVariable(String name) {
        return (String)sectionBuffer.get(name);
    }

    protected void initializeImpl() throws IOException {
        loadFile();
    }

     protected void loadFile() throws IOException {
		RandomAccessFile raf = null;
		try {
			if (System.getProperty("is.debug") != null)
				System.out.println("loading " + scriptFile + " for environmental variable update");

			raf = new RandomAccessFile(scriptFile,"r");
            int fileLength = (int)raf.length();
			if (fileLength != 0) {
				fileBuffer = new byte[fileLength];
				int readTotal = 0;
				int nExpected = fileBuffer.length;
				int nRead = 0;
				while(readTotal <= nExpected && (nRead = raf.read(fileBuffer)) != -1) {
					readTotal += nRead;
				}
	            String buffer = new String(fileBuffer, "ISO-8859-1");
				int sectionStart = buffer.indexOf(
					header);
				if (sectionStart >= 0) {
					// read in the current variables from the file.
					raf.seek(sectionStart);
					raf.readLine(); // begin
					String line = raf.readLine();
					while(line != null &&
							!line.trim().equals(getCommentString()+footer)) {
                        try {
                            loadVariable(line.trim());
                		} catch (NoSuchElementException nsee) {
						} 
						line = raf.readLine();
                    }
                }
            }
        }
        finally {
			if (raf != null)
				raf.close();
        }
    }
    private void loadVariable(String line) {
		if (line.startsWith(getCommentString() + spaceSeparator + "var")) {
            StringTokenizer st = new StringTokenizer(line);

            st.nextToken(); // comment string
            st.nextToken(); // "var"
            String isDelimCrumb = st.nextToken(); // "1" or "0"
            // ok, if this token is "1"...
            String delim = null;
            if (isDelimCrumb.equals("1"))
				delim = st.nextToken(); // delimiter
            String name = st.nextToken("=").trim();
			setDelimiterForVariable(name, delim);
			if (st.hasMoreTokens()) {
	            String value = st.nextToken().trim(); // value
				getSectionBuffer().put(name, value);
			} else
				getSectionBuffer().put(name, new String(""));
        }
    }
    public void makeUpdatePersistent() throws IOException {
		String buffer = new String(fileBuffer, "ISO-8859-1");
		int start = buffer.indexOf(getCommentString()+header);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// write out the initial portion.
		if (start >= 0)
			bytes.write(fileBuffer,0,start);
		else {
			String content = new String(fileBuffer,0,fileBuffer.length);
			if (!content.endsWith(lineSeparator))
				content += lineSeparator;
			bytes.write(content.getBytes());
        }
		// drop unmodified variables, then write the section
        removeUnmodifiers();
		if (sectionBuffer.size() > 0) {
	        StringBuffer section = new StringBuffer();
	        section.append(getCommentString());
	        section.append(header);
	        section.append(lineSeparator);
    	    bytes.write(section.toString().getBytes());
	        section = new StringBuffer();
	        section.append(getCommentString());
	        section.append(doNotEdit);
	        section.append(lineSeparator);
	        bytes.write(section.toString().getBytes());
	        bytes.write(writeAllVariables().getBytes());
	        section = new StringBuffer();
	        section.append(getCommentString());
	        section.append(footer);
	        section.append(lineSeparator);
	        bytes.write(section.toString().getBytes());
        }
		int end = buffer.indexOf(getCommentString()+footer);
		if (end > 0) {
			end += getCommentString().length() + footer.length() + lineSeparator.length();
			bytes.write(fileBuffer,end,fileBuffer.length-end);
		}

        CRC32 crc32 = new CRC32();
        crc32.update(fileBuffer);
        long oldValue = crc32.getValue();
        crc32.reset();
        crc32.update(bytes.toByteArray());

        if (oldValue != crc32.getValue()) {
			FileOutputStream backupStream =
				new FileOutputStream(getBackupFileName(FileUtils.getParent(scriptFile), FileUtils.getName(scriptFile)));

	        ByteArrayOutputStream backupBytes = new ByteArrayOutputStream();
	        backupBytes.write(fileBuffer);
	        backupBytes.flush();
	        backupBytes.close();
	        backupBytes.writeTo(backupStream);
	        backupStream.flush();
	        backupStream.close();
	        if (System.getProperty("is.debug") != null)
				System.out.println("commiting environmental variable update to script file = " + scriptFile);
	        FileOutputStream out = new FileOutputStream(scriptFile);
			bytes.flush();
			bytes.close();
			bytes.writeTo(out);
	        out.flush();
	        out.close();
        }
    }
    public void prependVariable(String name, String varValue, String delim) {
    	super.prependVariable(name,varValue,delim);
    	setDelimiterForVariable(name, delim);
    }
    private void removeUnmodifiers() {
		Enumeration keys = sectionBuffer.keys();
		while(keys.hasMoreElements()) {
        	String entry = (String)keys.nextElement();
			String value = (String)sectionBuffer.get(entry);
			// this means that the value was set, and then removed.  This
			// is an issue since it means the original value is to be preserved
			// find it and remove it.
        	if (getEchoCommandString(entry).equals(value)) {
                sectionBuffer.remove(entry);
            }
        }
    }
    private void setDelimiterForVariable(String name, String delimiter) {
		if (delimiter != null && delimiter.length() > 0)
			delimiters.put(name, delimiter);
		else
			delimiters.remove(name);
    }
    public void setVariable(String name, String value) {
		sectionBuffer.put(name, value);
	}
    public void unAppendVariable(String name, String varValue, String delim) {
    	super.unAppendVariable(name,varValue,delim);
    	setDelimiterForVariable(name, delim);
    }
    public void unPrependVariable(String name, String varValue, String delim) {
    	super.unPrependVariable(name,varValue,delim);
    	setDelimiterForVariable(name, delim);
    }
    public boolean variableExists(String name) {
    	return sectionBuffer.containsKey(name);
    }

    protected String writeAllVariables() {
		StringBuffer retval = new StringBuffer();
		Enumeration keys = sectionBuffer.keys();
		while(keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String value = (String)sectionBuffer.get(key);
			// skip entries with a null name or value
			if (key != null && value != null) {	
				retval.append(getCommentString());
				retval.append(" var ");
				String delimiter = (String)delimiters.get(key);
				retval.append(delimiter == null || delimiter.length() == 0 ? "0 " : "1 ");
				if (delimiter != null && delimiter.length() > 0)
					retval.append(delimiter + " ");
				retval.append(key);
				retval.append("=");
				retval.append(value);
				retval.append(lineSeparator);
				// followed by the script statement for the value without the echo command string
				retval.append(writeVariable(key,value,getValueWithoutEcho(key, value)));
				retval.append(lineSeparator);
			}
		}
		return retval.toString();
    }
    protected abstract String writeVariable(String name, String value, String valueWithoutEcho);
}
