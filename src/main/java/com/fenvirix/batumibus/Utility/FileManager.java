/*
 * Installs the bundled bus database. DB_checker compares the file in the app's database directory,
 * and the version saved in preferences, against DbManager's constants. Copy_DB overwrites that
 * file with the asset copy and records the new version. The version is saved only after a full
 * copy, so a copy that fails is tried again on the next check.
 */
package com.fenvirix.batumibus.Utility;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManager {
    private SharedPreferenceHelper editor;
    private Context context;
    private DbManager dbManager;

    public FileManager(Context context, DbManager dbManager) {
        this.context = context;
        this.dbManager = dbManager;
    }

    private boolean Copy_DB() {
        // Opening and closing through the helper first creates the database directory and an empty
        // file, so the output stream below has a place to write.
        dbManager.getReadableDatabase();
        dbManager.close();
        InputStream myInput = null;
        try {
            myInput = context.getAssets().open(dbManager.DB_NAME);

        // Path to the just created empty db, where openDb reads it
        String outFileName = context.getDatabasePath(dbManager.DB_NAME).getPath();

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
            editor = SharedPreferenceHelper.GetSharedEditor(context);
            editor.SaveData(dbManager.DbVersionKey, dbManager.DB_Version);
            Toast.makeText(context, "Database setup OK", Toast.LENGTH_SHORT).show();
            return true;
    } catch (IOException e) {
            e.printStackTrace();
            return false;
    }

    }

    public void DB_checker() {
        // If the database is missing or outdated, copy it from the assets
        editor = SharedPreferenceHelper.GetSharedEditor(context);
        File file = context.getApplicationContext().getDatabasePath(DbManager.DB_NAME);
        if (file.exists()) {
            // With no version saved, the default of 1 never matches, so an existing file of
            // unknown version is replaced.
            if (!editor.GetSavedData(dbManager.DbVersionKey, "1").equals(dbManager.DB_Version)) {
                Boolean deleted = file.delete();
                if (deleted) {
                    Copy_DB();

                } else {
                    Toast.makeText(context, "Database setup ERROR", Toast.LENGTH_SHORT).show();
                }


            }
        } else {
           Copy_DB();
        }
    }
}
