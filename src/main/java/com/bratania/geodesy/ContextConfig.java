/*
 * Holds the Android context, the database path and the system and user directories for geoid and
 * csc data. copy makes a shallow clone, so the copy shares the same Context object.
 */
package com.bratania.geodesy;

import android.content.Context;

public class ContextConfig implements Cloneable {
    
    public Context context;
    public String databasePath;
    public String geoidSysDir;
    public String geoidUserDir;
    public String cscSysDir;
    public String cscUserDir;


    public ContextConfig copy() 
    {
        try {
            return (ContextConfig)super.clone();
        } catch (CloneNotSupportedException e) {
            throw  new RuntimeException(e);
        }
    }
    
}
