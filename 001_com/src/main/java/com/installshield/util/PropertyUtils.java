package com.installshield.util;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.StringTokenizer;

/**
 * Turns the color expressions of bean properties into colors.
 */
public class PropertyUtils
{
    /**
     * Packages searched for a class named without its package in a field expression: the AWT and
     * Swing color classes, and the UI constants of the database installer's beans (whose default
     * colors are written "UIConstants.SYB_BACKGROUND_COLOR").
     */
    private static final String[] CLASS_PACKAGES = {
        "java.awt.", "javax.swing.", "com.sybase.ismp.ase.wizardbean.ui."
    };

    private PropertyUtils()
    {
    }

    /**
     * Evaluates a color expression. Accepted forms are a static Color field ("Color.blue",
     * "java.awt.SystemColor.control", "UIConstants.SYB_BACKGROUND_COLOR"), a constructor call
     * ("new Color(255, 0, 0)" or with alpha), a red, green, blue list ("255,0,0"), a hex value
     * ("#ff0000" or "0xff0000") and a Color constant name ("blue"). Null, an empty string or an
     * expression that cannot be evaluated gives the fallback.
     */
    public static Color createColor(String expression, Color fallback)
    {
        if (expression == null)
            return fallback;
        String expr = expression.trim();
        if (expr.length() == 0)
            return fallback;
        try {
            Color color = null;
            if (expr.startsWith("new ")) {
                int open = expr.indexOf('(');
                int close = expr.lastIndexOf(')');
                if (open > 0 && close > open)
                    color = fromComponents(expr.substring(open + 1, close));
            }
            else if (expr.startsWith("#") || expr.toLowerCase().startsWith("0x")) {
                color = Color.decode(expr);
            }
            else if (expr.indexOf(',') >= 0) {
                color = fromComponents(expr);
            }
            else if (expr.indexOf('.') > 0) {
                int dot = expr.lastIndexOf('.');
                color = fromField(expr.substring(0, dot), expr.substring(dot + 1));
            }
            else {
                color = fromField("java.awt.Color", expr);
            }
            return color != null ? color : fallback;
        }
        catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Color fromComponents(String list)
    {
        StringTokenizer st = new StringTokenizer(list, ",");
        int[] values = new int[st.countTokens()];
        for (int i = 0; i < values.length; i++)
            values[i] = Integer.parseInt(st.nextToken().trim());
        if (values.length == 3)
            return new Color(values[0], values[1], values[2]);
        if (values.length == 4)
            return new Color(values[0], values[1], values[2], values[3]);
        return null;
    }

    private static Color fromField(String className, String fieldName)
    {
        Class cls = findClass(className);
        if (cls == null)
            return null;
        try {
            Field field = cls.getField(fieldName);
            if (!Modifier.isStatic(field.getModifiers()))
                return null;
            Object value = field.get(null);
            return value instanceof Color ? (Color)value : null;
        }
        catch (NoSuchFieldException e) {
            return null;
        }
        catch (IllegalAccessException e) {
            return null;
        }
    }

    private static Class findClass(String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
        }
        catch (LinkageError e) {
            return null;
        }
        if (className.indexOf('.') < 0) {
            for (int i = 0; i < CLASS_PACKAGES.length; i++) {
                try {
                    return Class.forName(CLASS_PACKAGES[i] + className);
                }
                catch (ClassNotFoundException e) {
                }
                catch (LinkageError e) {
                    return null;
                }
            }
        }
        return null;
    }
}
