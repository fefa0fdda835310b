/*
 * Read-only holder for a favorite entry: an id, a name and a separate database id, set once in the
 * constructor with no setters.
 */
package com.fenvirix.batumibus.DataModels;

public class FavoriteItem {


    public String getDB_ID() {
        return DB_ID;
    }

    public FavoriteItem(String id, String name, String db_id) {
        this.id = id;
        Name = name;
        this.DB_ID = db_id;
    }

    private String id;
    private String Name;
    private String DB_ID;




    public String getId() {
        return id;
    }

    public String getName() {
        return Name;
    }


}
