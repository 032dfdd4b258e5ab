package com.bratania.cube.cad;

import android.database.Cursor;

import com.bratania.format.Formats;
import com.bratania.project.data.database.PauseColumns;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Stores the open entity and its paused state in the single row ID = 1 of CADOpenEntity.
 */
public class OpenEntityStore {
    PauseColumns openEntity;
    CadDatabase database;

    public static final class OpenEntityState {
        public WeakReference<CadEntity> entityRef;
        public boolean paused;

        public OpenEntityState() {
            entityRef = null;
            paused = false;
        }
    }


    public void clearOpenEntity() {
	    try {
	        // INSERT OR IGNORE creates row 1 if it is missing, so the UPDATE always has a row to
	        // change. The entity id is then set to NULL.
	        String s = "INSERT OR IGNORE INTO CADOpenEntity (ID, EntityID, Paused) VALUES (1, 1, 0);";
	        database.execute(s);
	        database.execute("UPDATE CADOpenEntity SET EntityID = NULL, Paused = 0 WHERE (ID = 1);");
	    } catch(Exception exception) {
	    	exception.printStackTrace();
	    }
    }

    /**
     * Returns null when there is no row, the id is NULL or negative, or a query fails. An id whose
     * entity no longer exists clears the stored row. The entity is held weakly, so entityRef.get()
     * may later return null.
     */
    public OpenEntityState loadOpenEntity() {
        OpenEntityState openentitystate;
        Cursor cursor = null;
        openentitystate = null;
        try {
	       	cursor = database.query("SELECT * FROM CADOpenEntity; LIMIT 1;");
	       	if(cursor != null && cursor.moveToNext()) {
	       		if(openEntity == null) openEntity = new PauseColumns(cursor);
	       		int i = -1;
	   	        if(!cursor.isNull(openEntity.entityIdIndex)) i = cursor.getInt(openEntity.entityIdIndex);   	           
	   	        if(i >= 0) {
	   		        CadEntity ventity = database.getEntity(i);
	   		        if(ventity == null) {
	   		            clearOpenEntity();
	   		        } else {
	   			        OpenEntityState openentitystate1 = new OpenEntityState();
	   			        openentitystate1.entityRef = new WeakReference(ventity);
	   			        openentitystate1.paused = cursor.getInt(openEntity.pausedIndex) != 0;
	   			        openentitystate = openentitystate1;
	   		        }
	   	        }
	       	}
       	} catch(Exception exception) {
       		exception.printStackTrace();
       	} finally {
		    if(cursor != null) cursor.close();
		}
        return openentitystate;     
    }

    /**
     * Refuses null entities and entities without a saved id. The paused state of an existing row
     * is left as it is.
     */
    public boolean setOpenEntity(CadEntity ventity) {
        boolean flag;
	   	if(ventity == null) {
	   		flag = false;
	   	} else {
   	        if(ventity.getId() < 0) 
   	            return false;
	        
	        try {
		        String s = "INSERT OR IGNORE INTO CADOpenEntity (ID, EntityID) VALUES (1, 1);";
		        database.execute(s);
		        String s1 = Formats.format(Locale.ENGLISH, "UPDATE CADOpenEntity SET EntityID = %d WHERE (ID = 1);", new Object[] {
		            Integer.valueOf(ventity.getId())
		        });
		        database.execute(s1);
		        flag = true;
	        } catch(Exception exception) {
	        	exception.printStackTrace();
	            flag = false;
	        }
        }
        return flag;        
    }

    /**
     * Returns false when no entity is open. Asking for the state it already has succeeds without a
     * write.
     */
    public boolean setPaused(boolean flag) {
    	
    	OpenEntityState openentitystate = loadOpenEntity();
        boolean flag1 = false;    	
        if(openentitystate != null) {
	        if(openentitystate.paused == flag) {
	            flag1 = true;
	        } else {
		        try { 	        	
			        String s = Formats.format(Locale.ENGLISH, "UPDATE CADOpenEntity SET Paused = %d WHERE (ID = 1);", new Object[] {
			            Integer.valueOf(flag ? 1 : 0)
			        });
			        database.execute(s);
			        flag1 = true;
			    } catch(Exception exception) {
			    	exception.printStackTrace();
			        flag1 = false;
			    }
        	}
        }        
        return flag1;        
    }

   
    public OpenEntityStore(CadDatabase cadaccess) {
        database = cadaccess;
        openEntity = null;
    }
}
