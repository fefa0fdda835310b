/*
 * Gives the app read and write access to a prebuilt SQLite file of bus routes and stops, and fills
 * stop rows from a web service. Every public method first calls openDb, which opens the file by
 * its path and keeps one shared handle in Sqldb, so the file must already be in the app's database
 * directory. The readers query the routes and tables tables and turn cursor rows into RoadLines or
 * Table objects or single strings. Parse_Tables reads route keys from routes, then fetches and
 * inserts stops for each key on a background thread. GetLocale and LocalizedTableHelper choose
 * which stop-name column GetTables reads.
 */
package com.fenvirix.batumibus.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.fenvirix.batumibus.APIModels.WebApi;
import com.fenvirix.batumibus.DataModels.RoadLines;
import com.fenvirix.batumibus.DataModels.Table;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DbManager extends SQLiteOpenHelper {

    public  static final  String DB_NAME = "bus_tables.db" ;
    public static  final String Route_id_Column = "route_id";
    public static final String DbVersionKey = "DbVersion";

    public static final String Table_id_Column = "stop_id";

    /**
     * FileManager compares this with the version saved in preferences, so changing this string
     * makes the next check replace the database file with the asset copy.
     */
    public static final String DB_Version = "1.72";

    private static final String BusNumber_Column  = "BusNumber";
    private  static  final String JsonKey_Column = "JsonKey";
    private static final String Direction_Column = "Direction";
    private static final String Name_Geo_Column = "Name_Geo";
    private static final String Name_EN_Column = "Name_EN";
    private static final String Routes_Table = "routes";
    private static final String Stop_Tables = "tables";
    private static final  String ID_Column = "ID";
    /**
     * Shared handle set by openDb and reused by every query and insert, including the inserts made
     * from the network callbacks.
     */
    SQLiteDatabase Sqldb;
    Context context;
    public DbManager(Context context) {
        // The helper version is fixed at 1. The data version that counts is DB_Version, which is
        // tracked in preferences rather than by the helper.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    // open database..

    public void openDb() {
        String dbPath = context.getDatabasePath(DB_NAME).getPath();
        // Returns at once when a handle is already open, so the openDb call at the start of each
        // method reuses one connection.
        if (Sqldb != null && Sqldb.isOpen()) {
            return;
        }
        // Opens the file by its path instead of through the helper, so the file must have been
        // copied in before this runs.
        Sqldb = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void Parse_Tables(){
        openDb();
       final ArrayList<String> TableJsonKeys = new ArrayList<>();
        final ArrayList<Table> tablesData = new ArrayList<>();
        Retrofit retrofit  = new Retrofit.Builder()
                .baseUrl("http://crm.bus-data.example/batsite/engine/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final WebApi webApi = retrofit.create(WebApi.class);
        // Collects each route's JsonKey ordered by bus number, and each key drives one request
        // below.
        Cursor cursor = Sqldb.query(Routes_Table, null, null, null, null, null, BusNumber_Column + " ASC");
        // With an empty table, moveToFirst fails and the count check skips the loop, which leaves
        // no keys and sends no requests.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            while (!cursor.isAfterLast()) {
                TableJsonKeys.add(cursor.getString(cursor.getColumnIndex(JsonKey_Column)));
                cursor.moveToNext();
            }
        }
        cursor.close();


        // working on background...
        Thread Tables_Thread = new Thread(){
            @Override
            public void run() {
                for (final String JsonKey: TableJsonKeys) {
                    // Key 17 is never requested.
                    if (JsonKey.equals("17")) {
                        continue;
                    }
                    Call<ResponseBody> tableString = webApi.GetTables(JsonKey);
                    try {
                        // Waits ten seconds before queuing each request, so requests go out at
                        // least ten seconds apart. An interrupt throws before enqueue, which skips
                        // that key, and the loop moves on to the next one.
                        Thread.sleep(10000);
                        // enqueue returns at once and the reply comes back through the callback,
                        // so rows for a key are inserted after the loop has already moved past it.
                        tableString.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                Log.e("response##", "" + JsonKey);
                                // A reply with no body inserts nothing.
                                if (response.body() != null) {
                                    String data;
                                    try {
                                        data = response.body().string();
                                        // Items are split by '|' and fields by '*'.
                                        // "A*41.64*41.63|B*41.65*41.62" gives two rows, each
                                        // tagged with the key of this request, in the columns
                                        // that the stops are read from. An empty reply or an
                                        // item of fewer than three fields adds no row.
                                        String[] tableItems = data.split("\\|");
                                        Log.e("response##", "" + tableItems.toString());
                                        for(String itm :tableItems){
                                           String[] tableDetails = itm.split("\\*");
                                            if (tableDetails.length < 3) {
                                                continue;
                                            }
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("stop_name",tableDetails[0]);
                                            contentValues.put("stop_lat",tableDetails[1]);
                                            contentValues.put("stop_long",tableDetails[2]);
                                            contentValues.put("JsonKey",JsonKey);
                                            // adding data to db...
                                            Sqldb.insert("tables",null,contentValues);
                                        }


                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Failed requests are dropped with no row, no log and no retry.
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        // Parse_Tables returns right after starting the thread, and rows keep arriving afterwards,
        // so the new stops can't be read as soon as it returns.
        Tables_Thread.start();


    }
    /**
     * Reads every row of the stops table in storage order and builds a Table from seven columns.
     * The stop-name column is picked by the saved language.
     */
    public ArrayList<Table> GetTables(){
        ArrayList<Table> tables = new ArrayList<>();
        openDb();
        Cursor cursor =  Sqldb.query(Stop_Tables,null,null,null,null,null,null);
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            while (!cursor.isAfterLast()){
                tables.add(new Table(
                        cursor.getString(cursor.getColumnIndex(ID_Column)),
                        cursor.getString(cursor.getColumnIndex("route_name")),
                        cursor.getString(cursor.getColumnIndex(Route_id_Column)),
                        cursor.getString(cursor.getColumnIndex(Table_id_Column)),
                        cursor.getString(cursor.getColumnIndex( LocalizedTableHelper())),
                        cursor.getString(cursor.getColumnIndex("stop_lat")),
                        cursor.getString(cursor.getColumnIndex("stop_long"))
                ));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return tables;
    }

    /**
     * Returns stop_name_ka when GetLocale gives ka, and stop_name_en for anything else.
     */
    private String LocalizedTableHelper() {
        return GetLocale(context).equals("ka")?"stop_name_ka":"stop_name_en";
    }

    /**
     * Looks up a stop by its row ID and returns the route_id of the first match, or null when
     * nothing matches.
     */
    public String GetRouteID(String id){
        openDb();
        String[] coulmns = new String[]{Route_id_Column};
        String[] selection = new String[]{id};
        Cursor cursor = Sqldb.query(Stop_Tables,coulmns,ID_Column+"=?",selection,null,null,null);
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            String id_ = cursor.getString(cursor.getColumnIndex(Route_id_Column));
            cursor.close();
            return id_;
        }
        cursor.close();
        return null;
    }
    /**
     * Same lookup, but keyed by stop_id instead of ID. When several rows share a stop_id, only the
     * first row's route_id is returned.
     */
    public String GetRouteID_by_TableID(String id){
        openDb();
        String[] coulmns = new String[]{Route_id_Column};
        String[] selection = new String[]{id};
        Cursor cursor = Sqldb.query(Stop_Tables,coulmns,Table_id_Column+"=?",selection,null,null,null);
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            String id_ = cursor.getString(cursor.getColumnIndex(Route_id_Column));
            cursor.close();
            return id_;
        }
        cursor.close();
        return null;
    }
    /**
     * Returns a one-element list with the first matching stop's position, or null rather than an
     * empty list when the stop_id is unknown.
     */
    public ArrayList<LatLng> GetTableLatLng_by_TableID(String id){
        ArrayList<LatLng> data = new ArrayList<>();
        LatLng latLng;
        openDb();
        String[] columns = new String[]{"stop_long","stop_lat"};
        String[] selection = new String[]{id};
        Cursor cursor = Sqldb.query(Stop_Tables,columns,Table_id_Column+"=?",selection,null,null,null);
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            String lng = cursor.getString(cursor.getColumnIndex("stop_long"));
            String lat = cursor.getString(cursor.getColumnIndex("stop_lat"));
            // The columns are read as longitude then latitude, but LatLng takes latitude first, so
            // lat is passed first. A stored value that is not a number makes parseDouble throw.
            latLng = new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
            data.add(latLng);
            cursor.close();
            return data;
        }
        cursor.close();
        return null;
    }

    /**
     * Maps a row ID to its stop_id, or to null when the ID is absent.
     */
    public  String GetTableID(String id){
        openDb();
        String[] coulmns = new String[]{"stop_id"};
        String[] selection = new String[]{id};
        Cursor cursor = Sqldb.query(Stop_Tables,coulmns,ID_Column+"=?",selection,null,null,null);
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            String id_ = cursor.getString(cursor.getColumnIndex("stop_id"));
            cursor.close();
            return id_;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns the stop_name of the first row with the given stop_id, or null.
     */
    public String GetTableName(String id){
        openDb();
        String[] coulmns = new String[]{"stop_name"};
        String[] selection = new String[]{id};
        Cursor cursor = Sqldb.query(Stop_Tables,coulmns,Table_id_Column+"=?",selection,null,null,null);
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            String id_ = cursor.getString(cursor.getColumnIndex("stop_name"));
            cursor.close();
            return id_;
        }
        cursor.close();
        return null;
    }

      /**
       * Builds one RoadLines per routes row, in storage order, using the six-argument constructor.
       */
      public ArrayList<RoadLines> GetRoadLines(){
        ArrayList<RoadLines> roadLines = new ArrayList<>();
        openDb();
         Cursor c = Sqldb.query(Routes_Table,null,null,null,null,null,null);
         c.moveToFirst();
          if(c.getCount()>0){
              while (!c.isAfterLast()){
                roadLines.add(new RoadLines(
                     c.getString(c.getColumnIndex("key")),
                     c.getString(c.getColumnIndex("_id")),
                     c.getString(c.getColumnIndex(BusNumber_Column)),
                     c.getString(c.getColumnIndex(Direction_Column)),
                     c.getString(c.getColumnIndex(Name_Geo_Column)),
                     c.getString(c.getColumnIndex(Name_EN_Column))
                     ));
                   c.moveToNext();
              }
          }
          c.close();

         return roadLines;
     }

     /**
      * Writes each line as one route_raw_data row that holds its JsonKey and its points flattened
      * into a bracketed list of numbers.
      */
     public void  PutData(ArrayList<RoadLines> lines){
        openDb();
        // One ContentValues is reused, and both keys are overwritten on each pass, so no value
        // carries over from one line to the next.
        ContentValues contentValues = new ContentValues();
        for(int i = 0;i<lines.size();i++){
            contentValues.put("JsonKey",lines.get(i).getJsonID());
            StringBuilder latlngs = new StringBuilder("[");
            int counter = 0;
            for(LatLng points:lines.get(i).getData()){
                // A comma goes before every point except the first, and another goes between
                // latitude and longitude. For example, points (41.64, 41.63) and (41.65, 41.62)
                // give [41.64,41.63,41.65,41.62].
                if(counter>=1){
                    latlngs.append(",");
                }
                latlngs.append(points.latitude);
                latlngs.append(",");
                latlngs.append(points.longitude);
                counter++;
            }
            latlngs.append("]");
            contentValues.put("LatLng",latlngs.toString());
            Sqldb.insert("route_raw_data",null,contentValues);
        }
     }

    /**
     * Finds the route whose JsonKey equals key and returns its bus number and both names, or null
     * when no row matches. The key passed in is stored, not the one read back.
     */
    public RoadLines roadLines(String key) {
            RoadLines rl = null;
            openDb();
            String[] columns = new String[]{BusNumber_Column,Name_Geo_Column,Name_EN_Column,JsonKey_Column};
            String[] selection = new String[]{key};
            Cursor c = Sqldb.query(Routes_Table, columns, JsonKey_Column+"=?", selection, null, null, null);
            c.moveToFirst();
            if(c.getCount()>0){

                rl = new RoadLines(
                        c.getString(c.getColumnIndex(BusNumber_Column)),
                        c.getString(c.getColumnIndex(Name_Geo_Column)),
                        c.getString(c.getColumnIndex(Name_EN_Column)),
                        key
                );
                c.close();
                return rl;
            }
        c.close();
        return rl;
    }

    /**
     * Reads the lan preference with ka as its default, so with nothing saved the locale is ka. Any
     * saved value other than ka gives en.
     */
    private String GetLocale(Context context) {
        String locale = "en";
        if (SharedPreferenceHelper.GetSharedEditor(context).GetSavedData("lan", "ka").equals("ka")) {
            locale = "ka";
        }
        return locale;
    }
}
