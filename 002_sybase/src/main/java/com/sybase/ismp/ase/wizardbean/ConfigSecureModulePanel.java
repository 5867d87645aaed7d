/*
 * Wizard panel that edits the list of login modules kept in csi.properties under the install
 * location. On entering, it builds template modules, loads every CSI.loginModule.<group>.* group
 * from the file as an active LoginModule, then appends inactive copies of the anonymous, simple,
 * platform (NT or Unix) and ASE templates whose provider is not yet in the list. moduleList is the
 * shared state that other code reads and replaces through the lookup, getter and setter methods.
 * On exit at least one module must be active; the list is then written back renumbered from zero,
 * inactive modules commented out, with all non-module properties kept.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.sybase.ismp.ase.OSUtil;
import com.sybase.ismp.ase.lang.ASEResourceGetter;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;

/**
 * loadProp and moduleList are first set by loadCSI (moduleList also by setLoginModuleList), so
 * queryEnter must run before queryExit or any lookup method.
 */
public class ConfigSecureModulePanel extends WizardPanel
{

    // -------------------------------------
    //     <LoginModule Class>
    // -------------------------------------

    protected class LoginModule
    {
        /**
         * Fields a constructor leaves unset keep their declared defaults: empty strings, an empty
         * Properties and inactive.
         */
        public LoginModule()
        {
        } // Constructor

        //****

        public LoginModule(String _provider)
        {
            this.provider = _provider;
        } // Constructor

        //****

        public LoginModule(String _provider, String _control)
        {
            this.provider = _provider;
            this.control = _control;
        } // Constructor

        //****

        public LoginModule(String _provider, String _control, String _name)
        {
            this.provider = _provider;
            this.control = _control;
            this.name = _name;
        } // Constructor

        //****

        public void setProvider(String _provider)
        {
            this.provider = _provider;
        }

        //****

        public String getProvider()
        {
            return provider;
        }

        //****

        public void setControlFlag(String _control)
        {
            this.control = _control;
        }

        //****

        public String getControlFlag()
        {
            return control;
        }

        //****

        public void setName(String _name)
        {
            this.name = _name;
        }

        //****

        public String getName()
        {
            return name;
        }

        //****

        public void setOtherProperties(Properties _other)
        {
            // Stores the reference, not a copy, so later changes to the passed Properties show in
            // this module.
            this.other = _other;
        }

        //****

        public Properties getOtherProperties()
        {
            return other;
        }

        //****

        public void setActive(boolean _active)
        {
            this.active = _active;
        }

        //****

        public boolean getActive()
        {
            return this.active;
        }

        //****

        public LoginModule makeSelfCopy()
        {
            LoginModule lm = new LoginModule(provider, control, name);
            // The copy shares this module's Properties instance, so editing extra options on a
            // copy also changes the template it came from.
            lm.setOtherProperties(other);
            lm.setActive(active);

            return lm;
        }

        //****

        public String getData()
        {
            // Builds the multi-line dump used in debug log messages: separator, the three core
            // fields, the active flag, each extra option as key=value, and a closing separator.
            StringBuffer sb = new StringBuffer(
                    "---------------" + ConfigSecureModulePanel.this.NEWLINE);

            sb.append("provider=" + provider + ConfigSecureModulePanel.this.NEWLINE);
            sb.append("controlFlag=" + control + ConfigSecureModulePanel.this.NEWLINE);
            sb.append("options.moduleName=" + name + ConfigSecureModulePanel.this.NEWLINE);
            sb.append("*active*=" + String.valueOf(active)
                    + ConfigSecureModulePanel.this.NEWLINE);

            // Extra options come out in Properties enumeration order, which is not sorted.
            Enumeration<?> e = other.propertyNames();
            while(e.hasMoreElements())
            {
                String key = e.nextElement().toString();
                String val = other.getProperty(key);

                // never expose the password in the dump
                if(key.equals(SIMPLE_PROPERTY_NAMES[4]))
                {
                    // The match is on the key alone, so options.password is masked for every
                    // module, not only the simple one.
                    val = "********";
                }

                sb.append(key + "=" + val + ConfigSecureModulePanel.this.NEWLINE);
            }

            sb.append("---------------" + ConfigSecureModulePanel.this.NEWLINE);
            return sb.toString();
        }

        /**
         * Returns the module name, so any list that displays these objects shows their names.
         */
        public String toString()
        {
            return name;
        }

        /**
         * Modules read from the file are set active; templates and their copies start inactive
         * until setActive changes them.
         */
        boolean active = false;
        String provider = "";
        String control = "";
        String name = "";
        Properties other = new Properties();

    }

    // -------------------------------------
    // </LoginModule Class>
    // -------------------------------------

    // --------------------------------------------
    //     <Default LoginModule Values>
    // --------------------------------------------

    public static final String[] ANONYMOUS_PROPERTY_NAMES =
    {
            "provider", "controlFlag", "options.moduleName", "options.roles"
    };

    /**
     * Each *_PROPERTY_NAMES array lines up index by index with its *_DEFAULT_VALUES array; indices
     * 0-2 feed the LoginModule constructor and the rest become extra options in initProperties.
     * Index 4 here is also the key getData masks.
     */
    public static final String[] SIMPLE_PROPERTY_NAMES =
    {
            "provider", "controlFlag", "options.moduleName", "options.username", "options.password",
            "options.encrypted", "options.roles"
    };

    public static final String[] NT_PROPERTY_NAMES =
    {
            "provider", "controlFlag", "options.moduleName", "options.debug"
    };

    public static final String[] UNIX_PROPERTY_NAMES =
    {
            "provider", "controlFlag", "options.moduleName", "options.debug"
    };

    public static final String[] ASE_PROPERTY_NAMES =
    { "provider", "controlFlag", " options.moduleName" };

    //-----

    public static final String[] ANONYMOUS_DEFAULT_VALUES =
    {
            "com.sybase.ua.services.security.anonymous.AnonymousLoginModule",
            "sufficient", "Anonymous Login Module", "uaAnonymous"
    };

    //-----

    public static final String[] SIMPLE_DEFAULT_VALUES =
    {
            "com.sybase.ua.services.security.simple.SimpleLoginModule",
            "sufficient", "Simple Login Module", "uafadmin", "PASSWORD_PLACEHOLDER", "false",
            "uaAgentAdmin,uaPluginAdmin"
    };

    //-----

    public static final String[] NT_DEFAULT_VALUES =
    { "com.sybase.ua.services.security.os.NTProxyLoginModule", "sufficient",
            "NT Proxy Login Module", "true" };

    public static final String[] UNIX_DEFAULT_VALUES =
    { "com.sybase.ua.services.security.os.UnixProxyLoginModule", "sufficient",
            "Unix Proxy Login Module", "true" };

    //-----

    public static final String[] ASE_DEFAULT_VALUES =
    {
            "com.sybase.ua.services.security.ase.ASELoginModule", "sufficient",
            "ASE Login Module"
    };

    // --------------------------------------------
    //     <\Default LoginModule Values>
    // --------------------------------------------

    public static final String csi_file = "$P(installLocation)/ua/conf/csi.properties";

    // ------------

    private Properties loadProp;

    /**
     * Templates built by initProperties; appendDefaultLoginModules adds copies of them, never the
     * templates themselves.
     */
    private LoginModule default_anonymous;

    private LoginModule default_simple;

    private LoginModule default_nt;

    private LoginModule default_unix;

    private LoginModule default_ase;

    /**
     * Holds LoginModule objects in file order followed by any appended defaults; writeCSI numbers
     * each module by its position here.
     */
    private ArrayList moduleList; //list to handle conversions between Property object and visual object

    // ------

    public boolean isWindows = OSUtil.isOperatingSystemOk(0);

    /**
     * Platform line separator, used for every written line and for getData; it is an instance
     * field, so the inner LoginModule reads it through the enclosing panel.
     */
    public String NEWLINE = System.getProperty("line.separator");

    public ConfigSecureModulePanel()
    {
        // Set panel description (used by installer when running in text
        // mode)
        setDescription("$L(com.sybase.ismp.ase.lang.ASEResourceBundle, config_secure_module_description_gui)");
    } // ConfigSecureModulePanel

    // **********

    /* (non-Javadoc)
     * @see com.installshield.wizard.AbstractWizardBean#queryEnter(com.installshield.wizard.WizardBeanEvent)
     */
    public boolean queryEnter(WizardBeanEvent evt)
    {
        // Order matters: initProperties must build the templates before appendDefaultLoginModules
        // copies them, and loadCSI replaces moduleList, so defaults land after the loaded modules.
        // The list is rebuilt from the file on every entry, so in-memory changes that were not
        // written are dropped.
        boolean queryEnter = super.queryEnter(evt);

        initProperties();

        loadCSI();

        appendDefaultLoginModules();

        // super.queryEnter must be called. Return its value.
        return queryEnter;
    }

    // **********

    /* (non-Javadoc)
     * @see com.installshield.wizard.AbstractWizardBean#execute(com.installshield.wizard.WizardBeanEvent)
     */
    public void execute(WizardBeanEvent evt)
    {
        super.execute(evt);
    }

    // **********

    /* (non-Javadoc)
     * @see com.installshield.wizard.AbstractWizardBean#queryExit(com.installshield.wizard.WizardBeanEvent)
     */
    public boolean queryExit(WizardBeanEvent evt)
    {
        // The framework's result is computed first but returned only when the active-module check
        // below passes.
        boolean queryExit = super.queryExit(evt);

        // Stops at the first active module; an empty list counts as none active.
        int sz = moduleList.size();
        boolean actv = false;
        for(int i = 0; i < sz; i++)
        {
            if(((LoginModule) moduleList.get(i)).getActive())
            {
                actv = true;
                break;
            }
        }

        if(actv == false)
        {
            // Shows a message and returns false, keeping the user on this panel with the file left
            // unwritten.
            getWizard().getUI().displayUserMessage(
                    ASEResourceGetter.getString("module_name"),
                    ASEResourceGetter.getString("select_one_login_module"),
                    4);

            return false;
        }

        // Writing happens during exit validation, so the file is rewritten each time the user
        // leaves this panel with an active module.
        writeCSI();

        return queryExit;
    }

    // **********

    /* (non-Javadoc)
     * @see com.installshield.wizard.AbstractWizardBean#getOptionsTemplateEntries(int)
     */
    public OptionsTemplateEntry[] getOptionsTemplateEntries(int step)
    {
        String panelName = resolveString("$P(displayName)");
        String optionTitle = ASEResourceGetter.getString("config_secure_module_title");
        String optionDescription = ASEResourceGetter.getString("config_secure_module_description");

        String beanId = getBeanId();
        StringBuffer value = new StringBuffer();

        // Returns a single entry titled and described from the resource bundle, with an empty
        // value.
        OptionsTemplateEntry panel1 = new OptionsTemplateEntry(
                optionTitle, optionDescription, value.toString());

        return new OptionsTemplateEntry[] {panel1};
    }

    // **********

    private void loadCSI()
    {
        FileInputStream fos;

        // keep usable state even when the file cannot be read
        loadProp = new Properties();
        moduleList = new ArrayList();

        try
        {
            // resolveString expands the installer variable in csi_file into a real path before
            // opening.
            fos = new FileInputStream(resolveString(csi_file));

            loadProp.load(fos);
            fos.close();

            // Provider keys come back sorted by module number, so modules load in numeric order.
            Object[] keyset = getProviderProperties(loadProp);
            int num = keyset.length;

            for(int i = 0; i < num; i++)
            {
                // provider = CSI.loginModule.simpleGroupsSystem.provider=.....
                //     name = simpleGroupsSystem
                String provider = keyset[i].toString().substring(16);
                // 16 is the length of "CSI.loginModule.", so "CSI.loginModule.3.provider" leaves
                // "3.provider" and the group name is "3", the text before the next dot.
                String name = provider.substring(0, provider.indexOf('.'));

                // The trailing dot keeps group "1" from also matching keys of group "10".
                String key = "CSI.loginModule." + name + "." ;

                Properties p = getLikeProperties(loadProp, key);

                if(p == null)
                    continue;

                LoginModule lm = new LoginModule();
                Properties others = new Properties();

                // ------

                Enumeration<?> enu = p.propertyNames();
                while(enu.hasMoreElements())
                {
                    String k = enu.nextElement().toString();
                    String v = p.getProperty(k);

                    // Strips the group prefix, so "CSI.loginModule.3.options.roles" becomes
                    // "options.roles".
                    String sub = k.substring(key.length());

                    if(sub.equals("provider"))
                    {
                        lm.setProvider(v);
                        continue;
                    }

                    if(sub.equals("controlFlag"))
                    {
                        lm.setControlFlag(v);
                        continue;
                    }

                    if(sub.equals("options.moduleName"))
                    {
                        lm.setName(v);
                        continue;
                    }

                    // Any other option, password included, is kept under its short key and written
                    // back by writeCSI.
                    others.setProperty(sub, v);
                }

                // ------
                lm.setOtherProperties(others);
                // Everything found counts as active, since writeCSI turns inactive modules into
                // comment lines that Properties.load ignores.
                lm.setActive(true);

                logEvent(this, "dbg", "Loaded login module..." + NEWLINE + lm.getData());
                moduleList.add(lm);
            }
        }
        catch(FileNotFoundException e)
        {
            // A missing or unreadable file is only logged; the list stays empty, so queryEnter
            // ends up with just the defaults.
            logEvent(this, "err", e);
        }
        catch(IOException e)
        {
            logEvent(this, "err", e);
        }
    }

    // **********

    private void writeCSI()
    {
        BufferedWriter bw;

        try
        {
            // FileWriter without append truncates csi.properties, so the whole file is rebuilt
            // from moduleList and loadProp.
            bw = new BufferedWriter(new FileWriter(resolveString(csi_file)));
            int cites = moduleList.size();

            //Write comment header
            bw.write("###########################################" + NEWLINE);
            bw.write("#           Login Modules                 #" + NEWLINE);
            bw.write("###########################################" + NEWLINE);

            // Write Active/Non-Active Login Modules
            for(int i = 0; i < cites; i++)
            {
                LoginModule lm = (LoginModule) moduleList.get(i);

                // Inactive modules get '#' before each key line, turning them into comments that
                // loadCSI will not read back.
                String cmt = "#";
                if(lm.getActive())
                {
                    cmt = "";
                    logEvent(this, "dbg", "Writing login module..." + NEWLINE + lm.getData());
                }

                // Modules are renumbered by list position rather than keeping their file numbers;
                // the third entry, for example, is written as CSI.loginModule.2.
                String key = "CSI.loginModule." + String.valueOf(i);

                // The name comment line is written for every module, active or not.
                bw.write("# " + lm.getName() + NEWLINE);
                bw.write(cmt + key + ".provider=" + lm.getProvider() + NEWLINE);
                bw.write(cmt + key + ".controlFlag=" + lm.getControlFlag() + NEWLINE);
                bw.write(cmt + key + ".options.moduleName=" + lm.getName() + NEWLINE);

                Enumeration<?> e = lm.getOtherProperties().propertyNames();
                while(e.hasMoreElements())
                {
                    String k = e.nextElement().toString();
                    String v = lm.getOtherProperties().getProperty(k);

                    // Extra options go under the same numbered prefix, e.g.
                    // CSI.loginModule.2.options.roles=uaAnonymous.
                    bw.write(cmt + key + "." + k + "=" + escapeValue(v) + NEWLINE);
                }

                bw.newLine();
            }

            bw.newLine();

            // Write other saved properties
            Enumeration<?> e = loadProp.propertyNames();
            while(e.hasMoreElements())
            {
                // Copies every loaded property outside the login-module namespace, in enumeration
                // order; module keys are skipped because the loop above wrote them fresh.
                String key = e.nextElement().toString();

                // **** ONLY non login module properties
                if(key.startsWith("CSI.loginModule."))
                {
                    continue;
                }

                String val = loadProp.getProperty(key);

                bw.write(key + "=" + escapeValue(val) + NEWLINE);
            }

            // *******

            bw.flush(); //end file creation

            bw.close();
        }
        catch(IOException e)
        {
            // Write failures are only logged; queryExit still returns true.
            logEvent(this, "err", e);
        }
    }

    // **********

    private String escapeValue(String s)
    {
        return s.replace("\\", "\\\\");
    }

    // **********

    private void appendDefaultLoginModules()
    {
        //Add Anonymous Login Module
        if(getLoginModuleByProvider(ANONYMOUS_DEFAULT_VALUES[0]) == null)
        {
            // A default is added only when no module in the list, active or not, already has its
            // provider; matching is on provider class, not on name.
            moduleList.add(default_anonymous.makeSelfCopy());
        }

        //Add Simple Login Module
        if(getLoginModuleByProvider(SIMPLE_DEFAULT_VALUES[0]) == null)
        {
            moduleList.add(default_simple.makeSelfCopy());
        }

        //Add Platform Login Module (NT/Unix)
        if(this.isWindows)
        {
            // Only one platform module is offered: NT when isWindows is true, Unix otherwise.
            if(getLoginModuleByProvider(NT_DEFAULT_VALUES[0]) == null)
            {
                moduleList.add(default_nt.makeSelfCopy());
            }
        }
        else
        {
            if(getLoginModuleByProvider(UNIX_DEFAULT_VALUES[0]) == null)
            {
                moduleList.add(default_unix.makeSelfCopy());
            }
        }

        if(getLoginModuleByProvider(ASE_DEFAULT_VALUES[0]) == null)
        {
            moduleList.add(default_ase.makeSelfCopy());
        }


    }

    // **********

    private Object[] getProviderProperties(Properties p)
    {
        ArrayList array = new ArrayList();

        Enumeration<?> e = p.propertyNames();
        while(e.hasMoreElements())
        {
            String k = e.nextElement().toString();
            // Keeps only keys of the form CSI.loginModule.<group>.provider; both tests must pass.
            if(k.startsWith("CSI.loginModule.") == false || k.endsWith(".provider") == false)
            {
                continue;
            }

            array.add(k);
        }

        Object[] o = array.toArray();
        // Module numbers sort by value: of two keys a shorter one holds the smaller number, so
        // "CSI.loginModule.2.provider" comes before "CSI.loginModule.10.provider".
        Arrays.sort(o, new Comparator() {
            public int compare(Object a, Object b) {
                int diff = a.toString().length() - b.toString().length();
                // Keys of equal length fall back to plain string order, e.g.
                // "CSI.loginModule.3.provider" before "CSI.loginModule.7.provider".
                return diff != 0 ? diff : a.toString().compareTo(b.toString());
            }
        });

        return o;
    }

    // **********

    private Properties getLikeProperties(Properties p, String startswith)
    {
        // Copies every key starting with the prefix, keeping full keys; returns null instead of an
        // empty Properties when nothing matches.
        Properties nprop = new Properties();

        boolean foundProperty = false;

        Enumeration<?> enu = p.propertyNames();
        while(enu.hasMoreElements())
        {
            String k = enu.nextElement().toString();

            if(k.startsWith(startswith))
            {
                nprop.setProperty(k, p.getProperty(k));
                foundProperty = true;
            }
        }

        if(foundProperty == true)
        {
            return nprop;
        }
        else
        {
            return null;
        }
    }

    // **********

    private void initProperties()
    {
        //add values to assigned default login modules
        default_anonymous = new LoginModule(
                ANONYMOUS_DEFAULT_VALUES[0],
                ANONYMOUS_DEFAULT_VALUES[1],
                ANONYMOUS_DEFAULT_VALUES[2]);

        default_simple = new LoginModule(
                SIMPLE_DEFAULT_VALUES[0],
                SIMPLE_DEFAULT_VALUES[1],
                SIMPLE_DEFAULT_VALUES[2]);

        default_nt = new LoginModule(
                NT_DEFAULT_VALUES[0],
                NT_DEFAULT_VALUES[1],
                NT_DEFAULT_VALUES[2]);

        default_unix = new LoginModule(
                UNIX_DEFAULT_VALUES[0],
                UNIX_DEFAULT_VALUES[1],
                UNIX_DEFAULT_VALUES[2]);

        default_ase = new LoginModule(
                ASE_DEFAULT_VALUES[0],
                ASE_DEFAULT_VALUES[1],
                ASE_DEFAULT_VALUES[2]);

        // *********
        // **** ANONYMOUS MODULE DEFAULTS
        // *********

        Properties p1 = new Properties();
        // Only index 3 is an extra option for the anonymous module; NT and Unix likewise get just
        // options.debug.
        p1.setProperty(ANONYMOUS_PROPERTY_NAMES[3], ANONYMOUS_DEFAULT_VALUES[3]);
        default_anonymous.setOtherProperties(p1);

        // *********
        // **** SIMPLE MODULE DEFAULTS
        // *********

        Properties p2 = new Properties();

        // Starts at 3 because indices 0-2 (provider, controlFlag, options.moduleName) already went
        // to the constructor; indices 3 to 6 become the four extra simple options.
        for(int i = 3; i < SIMPLE_PROPERTY_NAMES.length; i++) {
            p2.setProperty(SIMPLE_PROPERTY_NAMES[i], SIMPLE_DEFAULT_VALUES[i]);
        }

        default_simple.setOtherProperties(p2);

        // *********
        // **** NT MODULE DEFAULTS
        // *********

        Properties p3 = new Properties();
        p3.setProperty(NT_PROPERTY_NAMES[3], NT_DEFAULT_VALUES[3]);
        default_nt.setOtherProperties(p3);

        // *********
        // **** UNIX MODULE DEFAULTS
        // *********

        Properties p4 = new Properties();
        p4.setProperty(UNIX_PROPERTY_NAMES[3], UNIX_DEFAULT_VALUES[3]);
        default_unix.setOtherProperties(p4);

        // *********
        // **** ASE MODULE DEFAULTS
        // *********

        // No defaults to set
    }

    // **********

    public boolean isProviderActive(String _provider)
    {
        // Only the first module with this provider decides; false when none matches or the list is
        // empty.
        int sz = moduleList.size();

        for(int i = 0; i < sz; i++)
        {
            LoginModule lm = ((LoginModule) moduleList.get(i));
            if(lm.getProvider().equals(_provider))
            {
                return lm.getActive();
            }
        }

        return false;
    }

    // **********

    public boolean isNameActive(String _name)
    {
        // Same rule as isProviderActive, matched on the module name instead.
        int sz = moduleList.size();

        for(int i = 0; i < sz; i++)
        {
            LoginModule lm = ((LoginModule) moduleList.get(i));
            if(lm.getName().equals(_name))
            {
                return lm.getActive();
            }
        }

        return false;
    }

    // **********

    public LoginModule getLoginModuleByProvider(String _provider)
    {
        // Returns the first match in list order, or null; appendDefaultLoginModules reads null as
        // the provider being absent.
        int sz = moduleList.size();

        for(int i = 0; i < sz; i++)
        {
            LoginModule lm = ((LoginModule) moduleList.get(i));

            if(lm.getProvider().equals(_provider))
            {
                return lm;
            }

        }

        return null;
    }

    // **********

    public LoginModule getLoginModuleByName(String _name)
    {
        // The name match is exact and case-sensitive; first match wins, null if none.
        int sz = moduleList.size();

        for(int i = 0; i < sz; i++)
        {
            LoginModule lm = ((LoginModule) moduleList.get(i));

            if(lm.getName().equals(_name))
            {
                return lm;
            }
        }

        return null;
    }

    // **********

    public String[] getNameList()
    {
        int sz = moduleList.size();
        // The array follows list order, so index i names the module writeCSI would number i.
        String[] list = new String[sz];

        for(int i = 0; i < sz; i++)
        {
            list[i] = ((LoginModule) moduleList.get(i)).getName();
        }

        return list;
    }

    // **********

    public void setLoginModuleList(ArrayList _array)
    {
        // Replaces the list by reference; whatever is set here is what queryExit checks and
        // writeCSI writes, until queryEnter rebuilds it.
        this.moduleList = _array;
    }

    // **********

    public ArrayList getLoginModuleList()
    {
        // Returns the live list, not a copy, so callers can call setActive on its modules
        // directly.
        return this.moduleList;
    }
}
