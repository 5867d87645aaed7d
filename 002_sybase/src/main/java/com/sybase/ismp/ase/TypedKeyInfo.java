package com.sybase.ismp.ase;

/**
 * Key combination used as a Hashtable key by AWTMnemonicLibrary: a modifier mask plus a typed
 * character.
 */
public class TypedKeyInfo
{

    protected long _modifiers = 0;
    protected char _keyPressed = (char) 0;

    public TypedKeyInfo(long modifiers, char keyPressed)
    {
        _modifiers = modifiers;
        _keyPressed = keyPressed;
    }

    public long getModifiers()
    {
        return _modifiers;
    }

    public char getKeyPressed()
    {
        return _keyPressed;
    }

    /**
    * Two TypedKeyInfo objects are equal when both the key and the modifiers match.
    */
    public boolean equals(Object obj)
    {
        if (obj instanceof TypedKeyInfo)
        {
            TypedKeyInfo keyCombo = (TypedKeyInfo) obj;
            return (keyCombo.getKeyPressed() == _keyPressed
                && keyCombo.getModifiers() == _modifiers);
        } else
        {
            return false;
        }
    }

    /**
    * The hashCode() method must be overwritten for every Object so that we can
    * specify this TypedKeyInfo as an index to a Hashtable.
    */
    public int hashCode()
    {
        // A constant hash is consistent with equals, since equal objects share a bucket. However,
        // every key lands in that one bucket.
        return 0;
    }

}
