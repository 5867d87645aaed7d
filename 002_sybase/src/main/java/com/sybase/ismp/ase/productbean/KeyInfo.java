/*
 * Holds one registry key's record: its root handle, subkey path, creation flag and event sequence
 * number, plus a table mapping each value name to the ordered list of ValueAction entries recorded
 * for it. Actions for a name are appended in call order, and the name disappears once its last
 * action is removed. The class is Serializable with a fixed serialVersionUID.
 */
package com.sybase.ismp.ase.productbean;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class to hold info about a registry key
 */
class KeyInfo implements Serializable
{
    /**
     * Fixed so that serialized instances stay compatible when the class is recompiled without
     * changes to its fields.
     */
    static final long serialVersionUID = -7903132322176176177L;
    private int root;
    private String subkey;
    private boolean created = false;
    private int seq;             // sequence order of the key event
    private Hashtable values = null;
    // key=value name, and value=Vector of ValueAction objects
    
    /**
     * ctor with args
     *
     * @param root HKEY Win32 token
     * @param subkey subkey String
     * @param seq key event sequence number
     * @param created whether the key was created
     */
    KeyInfo(int root, String subkey, int seq, boolean created)
    {
        this.root = root;
        this.subkey = subkey;
        this.seq = seq;
        this.created = created;
        this.values = new Hashtable(5);
        W32RegistryState.debug("KeyInfo created for: " + this.toString());
        
    }

    /**
     * Add a ValueAction to the list of same Name values
     * in this key.
     *
     * @param vname Name of the value
     * @param valum the value action
     */
     void addValue( String vname, ValueAction valum )
     {
         // The list for a name is created on first use, so a caller never needs to register the
         // name beforehand.
         Vector vact = (Vector)values.get(vname);
         if (vact == null) {
             vact = new Vector(5);
             values.put(vname, vact);
             W32RegistryState.debug( "Value name added: " + vname );
         }
         
         vact.addElement(valum);
     }
     
     final void addValue( String vname, 
                        String data, 
                        int type, 
                        int sequence )
     {
         // Wraps the raw data, type and sequence in a new ValueAction and stores it like any other
         // action.
         this.addValue( vname, new ValueAction( data, type, sequence ) );
     }
             
              void removeValueAt( String vname, int index )           
              {
                  W32RegistryState.debug("remove value from "+vname+" at:"+index);
                  // getValueActions returns a new empty Vector for an unknown name, so removing
                  // from it throws ArrayIndexOutOfBoundsException, as does an index outside the
                  // list.
                  Vector vact = this.getValueActions(vname);
                  vact.removeElementAt(index);
                  // Dropping the emptied list keeps valueNameExists and names limited to names
                  // that still have actions.
                  if (vact.size() == 0) {
                      values.remove(vname);
                  }
              }
              
    final boolean valueNameExists( String vname ) {
         return values.containsKey(vname);
    }
        
    final Enumeration names()
    {
        // Hashtable keys come back in no fixed order, unrelated to the sequence numbers.
        return values.keys();
    }
        
    final Vector getValueActions( String vname )
    {
        // A stored list is returned itself, so changes to it change this key; an unknown name
        // gives a fresh empty Vector that is never stored.
        Vector v = (Vector)values.get(vname);
        if (v == null) {
            v = new Vector(1);
        }
        return v;
    }
        
    // --------- final accessors
    final boolean keyCreated() { return created; }
        
    final int getSequence() { return seq; }
    final int getRoot()     { return root;        }
    final String getKey()   { return subkey;      }

    /**
     * Standard toString stringify
     */
    public String toString()
    {
        // Builds a multi-line dump: the key name from W32RegistryState.makeKeyName, the sequence
        // and created flag, then each value name followed by its actions on indented lines.
        StringBuffer sb = new StringBuffer( 
            W32RegistryState.makeKeyName( root, subkey ) );

        sb.append("  seq: " + seq + ", created=" + created + ":\n");
        if (values.size() > 0) {
            Enumeration names = this.names();
            if (names == null) {
                return "Null value names list";
            }
            while (names.hasMoreElements()) {
                String vname = (String)names.nextElement();
                sb.append( "\n    " + vname + "=\n" );
                Vector actions = (Vector)values.get( vname );
                if (actions == null || actions.size() == 0) {
                    sb.append("        Null/empty values vector");
                    continue;
                    }
                    int n = actions.size();
                    for (int i=0; i< n; i++) {
                        ValueAction va = (ValueAction)actions.elementAt(i);
                        if (va == null) {
                            sb.append("        Null value element");
                        } else {
                            sb.append( "        " + va.toString() + "\n" );
                        }
                    }
                }
            }
            return sb.toString();
        }  
    }
