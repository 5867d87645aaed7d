package com.installshield.util;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The path aliases of the design tool: names for directories, so that a file property can be
 * written as $A(NAME)/rest and follow the directory when the alias changes. Names keep the order
 * in which they were added. getServices() resolves strings with $A(NAME) expanded to the alias
 * path, and everything else through the services the repository was made with.
 */
public class AliasRepository
{
    private final Vector names = new Vector();
    private final Hashtable paths = new Hashtable();
    private final WizardServices base;
    private final WizardServices services = (WizardServices)Proxy.newProxyInstance(
            WizardServices.class.getClassLoader(), new Class[] { WizardServices.class }, new AliasServices());

    /**
     * base resolves what is not an alias ($J, $E, $L, $D, ...) and provides the services; it may
     * be null, and then strings are resolved without services.
     */
    public AliasRepository(WizardServices base)
    {
        this.base = base;
    }

    public Enumeration getAliasNames()
    {
        return ((Vector)names.clone()).elements();
    }

    /**
     * The path of an alias, or null when there is no such alias.
     */
    public String getAlias(String name)
    {
        return (String)paths.get(name);
    }

    public boolean aliasExists(String name)
    {
        return paths.containsKey(name);
    }

    /**
     * Adds an alias at the end, or changes the path of an existing one.
     */
    public void setAlias(String name, String path)
    {
        if (!paths.containsKey(name))
            names.addElement(name);
        paths.put(name, path);
    }

    public void removeAlias(String name)
    {
        names.removeElement(name);
        paths.remove(name);
    }

    /**
     * Gives an alias a new name in the same place; its path stays.
     */
    public void renameAlias(String oldName, String newName)
    {
        int i = names.indexOf(oldName);
        if (i < 0 || paths.containsKey(newName))
            return;
        names.setElementAt(newName, i);
        paths.put(newName, paths.remove(oldName));
    }

    /**
     * Services whose resolveString expands the aliases.
     */
    public WizardServices getServices()
    {
        return services;
    }

    /**
     * Replaces every $A(NAME) of a known alias by its path; the separator after it stays, so
     * "$A(TOOLS)/lib" with TOOLS = "/opt/tools" gives "/opt/tools/lib". Unknown names stay as
     * written.
     */
    private String expandAliases(String s)
    {
        StringBuffer out = new StringBuffer();
        int i = 0;
        int start;
        while ((start = s.indexOf("$A(", i)) >= 0) {
            int end = s.indexOf(')', start);
            if (end < 0)
                break;
            String path = getAlias(s.substring(start + 3, end));
            out.append(s.substring(i, start));
            if (path == null) {
                out.append(s.substring(start, end + 1));
            }
            else {
                boolean sepFollows = end + 1 < s.length() && (s.charAt(end + 1) == '/' || s.charAt(end + 1) == '\\');
                if (sepFollows && (path.endsWith("/") || path.endsWith("\\")))
                    path = path.substring(0, path.length() - 1);
                out.append(path);
            }
            i = end + 1;
        }
        out.append(s.substring(i));
        return out.toString();
    }

    /**
     * The repository's services: resolveString expands the aliases first; every other call goes
     * to the base services (without them getService fails and the rest do nothing).
     */
    private class AliasServices implements InvocationHandler
    {
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
        {
            if (m.getDeclaringClass() == Object.class) {
                if (m.getName().equals("equals"))
                    return Boolean.valueOf(proxy == args[0]);
                if (m.getName().equals("hashCode"))
                    return Integer.valueOf(System.identityHashCode(proxy));
                return "services of " + AliasRepository.this;
            }
            if (m.getName().equals("resolveString")) {
                String s = (String)args[0];
                if (s == null)
                    return null;
                s = expandAliases(s);
                return base != null ? base.resolveString(s) : StringResolverUtil.resolveString((WizardServices)proxy, s);
            }
            if (base != null) {
                try {
                    return m.invoke(base, args);
                }
                catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            if (m.getName().equals("getService"))
                throw new ServiceException("no service " + args[0] + " in the design tool");
            return null;
        }
    }
}
