/*
 * Persists which CAD entity is open, and whether it is paused, in the row with ID 1 of
 * CADOpenEntity. Writers first create that row with INSERT OR IGNORE and then update it.
 * loadOpenEntity turns the row back into an OpenEntityState that holds the entity weakly, and it
 * clears the row when the entity cannot be found. setPaused reads the current state first and
 * writes only when the flag changes.
 */
package com.bratania.cube.cad;

import android.database.Cursor;

import com.bratania.format.Formats;
import com.bratania.project.data.database.PauseColumns;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class OpenEntityStore {
    PauseColumns columns;
    CadDatabase database;

    public static final class OpenEntityState {
        /**
         * Held weakly, so the state does not keep the entity alive.
         */
        public WeakReference<CadEntity> entityRef;
        public boolean paused;

        public OpenEntityState() {
            entityRef = null;
            paused = false;
        }
    }


    public void clearOpenEntity() {
	    try {
	        database.execute("INSERT OR IGNORE INTO CADOpenEntity (ID, EntityID, Paused) VALUES (1, 1, 0);");
	        // Row 1 is created first if missing, so this update has a row to change.
	        database.execute("UPDATE CADOpenEntity SET EntityID = NULL, Paused = 0 WHERE (ID = 1);");
	    } catch(Exception exception) {
	    	exception.printStackTrace();
	    }
    }

    public OpenEntityState loadOpenEntity() {
        OpenEntityState state;
        Cursor cursor = null;
        state = null;
        try {
	       	cursor = database.query("SELECT * FROM CADOpenEntity; LIMIT 1;");
	       	if(cursor != null && cursor.moveToNext()) {
	       		if(columns == null) columns = new PauseColumns(cursor);
	       		int entityId = -1;
	   	        // A NULL EntityID leaves -1, so a cleared row gives a null state.
	   	        if(!cursor.isNull(columns.entityIdIndex)) entityId = cursor.getInt(columns.entityIdIndex);   	           
	   	        if(entityId >= 0) {
	   		        CadEntity entity = database.getEntity(entityId);
	   		        if(entity == null) {
	   		            // The stored id names an entity that cannot be found, so the row is
	   		            // cleared and null is returned.
	   		            clearOpenEntity();
	   		        } else {
	   			        OpenEntityState newState = new OpenEntityState();
	   			        newState.entityRef = new WeakReference(entity);
	   			        newState.paused = cursor.getInt(columns.pausedIndex) != 0;
	   			        state = newState;
	   		        }
	   	        }
	       	}
       	} catch(Exception exception) {
       		exception.printStackTrace();
       	} finally {
		    if(cursor != null) cursor.close();
		}
        return state;     
    }

    public boolean setOpenEntity(CadEntity entity) {
        boolean stored;
	   	if(entity == null) {
	   		stored = false;
	   	} else {
   	        // Unsaved entities, which have negative ids, are refused.
   	        if(entity.getId() < 0) 
   	            return false;
	        
	        try {
		        database.execute("INSERT OR IGNORE INTO CADOpenEntity (ID, EntityID) VALUES (1, 1);");
		        String s1 = Formats.format(Locale.ENGLISH, "UPDATE CADOpenEntity SET EntityID = %d WHERE (ID = 1);", new Object[] {
		            Integer.valueOf(entity.getId())
		        });
		        // On an existing row only EntityID changes, so its Paused value is kept.
		        database.execute(s1);
		        stored = true;
	        } catch(Exception exception) {
	        	exception.printStackTrace();
	            stored = false;
	        }
        }
        return stored;        
    }

    public boolean setPaused(boolean paused) {
    	
    	OpenEntityState state = loadOpenEntity();
        boolean succeeded = false;    	
        // With no open entity nothing is written and false is returned; an unchanged flag returns
        // true without a write.
        if(state != null) {
	        if(state.paused == paused) {
	            succeeded = true;
	        } else {
		        try { 	        	
			        String s = Formats.format(Locale.ENGLISH, "UPDATE CADOpenEntity SET Paused = %d WHERE (ID = 1);", new Object[] {
			            Integer.valueOf(paused ? 1 : 0)
			        });
			        database.execute(s);
			        succeeded = true;
			    } catch(Exception exception) {
			    	exception.printStackTrace();
			        succeeded = false;
			    }
        	}
        }        
        return succeeded;        
    }

   
    public OpenEntityStore(CadDatabase database) {
        this.database = database;
        columns = null;
    }
}
