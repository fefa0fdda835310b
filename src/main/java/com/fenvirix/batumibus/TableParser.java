/*
 * Fetches a stop's arrival board from a web service and shows the rows for one stop on the map
 * fragment. GetTableData sends the request key and reads the body. ParseTable keeps only the
 * busStops entry whose stop_id matches and splits each of its output values into a Table row. Rows
 * are shown from the progress dialog's dismiss listener, so the dialog closes first. An empty
 * result, a failed read or a network failure closes the dialog and shows a toast. The dialog comes
 * from the shared Progress holder and is re-read on each request.
 */
package com.fenvirix.batumibus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.fenvirix.batumibus.APIModels.WebApi;
import com.fenvirix.batumibus.DataModels.Table;
import com.fenvirix.batumibus.Utility.Progress;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TableParser {
    MapLoader mapLoader;
    private Context context;
    ProgressDialog progresDialog;

    /**
     * Keeps the map fragment that will receive parsed rows; the dialog read here is replaced on
     * each GetTableData call.
     */
    public TableParser(Context context, MapLoader mapLoader) {
        this.context = context;
        this.mapLoader = mapLoader;
        progresDialog=Progress.getProgressDialog();
    }


    /**
     * RequestKey is sent to the web service; TableID picks which stop's rows are kept from the
     * reply.
     */
    public void GetTableData(String RequestKey, final String TableName, final String TableID)
    {
        progresDialog=Progress.getProgressDialog();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://transport.geogps.ge/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        WebApi api=retrofit.create(WebApi.class);

        Call<ResponseBody> call=api.GetTableInfo(RequestKey);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try
                {
                    // A non-success status has no body; it ends like a failed read, with no table.
                    if(!response.isSuccessful())
                    {
                        throw new IOException("HTTP " + response.code());
                    }
                    if(response.body()!=null)
                    {
                        // Reading the body can throw IOException, which the catch below turns into
                        // a dismissed dialog and a toast.
                        String jsonData = response.body().string();

                       // Parsed before the dialog closes, so the dismiss listener only chooses
                       // between showing rows and a toast.
                       final ArrayList<Table> FormatedTable=ParseTable(jsonData,TableName,TableID);

                        progresDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {

                                // Zero rows, from an unmatched stop or an unparsable reply, shows
                                // a toast instead of an empty table.
                                if(FormatedTable.size()>0)
                                {
                                    mapLoader.ShowTable(FormatedTable);
                                }else {
                                    Toast.makeText(context,"No data, try later",Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        progresDialog.dismiss();

                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    progresDialog.dismiss();
                    Toast.makeText(context,"No data, try later",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progresDialog.dismiss();
                Toast.makeText(context,context.getString(R.string.Connection_Fail),Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reads only busStops entries whose stop_id equals TableID. Any JSON error yields the rows
     * collected so far, possibly none.
     */
    private ArrayList<Table> ParseTable(String jsonResponse, String TableName, String TableID)
    {
        ArrayList<Table> FormatedTable=new ArrayList<Table>();
        try
        {

            JSONObject responseObject = new JSONObject(jsonResponse);
            // A missing busStops array throws here and an empty list is returned.
            JSONArray JsonResponseArray=responseObject.getJSONArray("busStops");


            for(int index=0;index<JsonResponseArray.length();index++)
            {
                // Every entry needs stop_id. One without it throws and ends the scan, keeping rows
                // from earlier matches.
                String id=JsonResponseArray.getJSONObject(index).getString("stop_id");
               if(id.equals(TableID))
               {
                   Log.e("bat",JsonResponseArray.getJSONObject(index).getString("output"));

                   JSONObject JsonResponseResultData=JsonResponseArray.getJSONObject(index).getJSONObject("output");
                   Log.e("bat",JsonResponseResultData.toString());
                   Log.e("bat",JsonResponseResultData.keys().toString());
                   // names() lists the keys of output, and each key's value holds one row.
                   JSONArray arr=JsonResponseResultData.names(); //get keys

                    try {

                        for (int i = 0; i < arr.length(); i++) {
                            String value = JsonResponseResultData.getString(arr.getString(i));
                            // The value is split on '*' and the first three parts go to Table in
                            // order. For example, "12*Center*5" gives 12, Center and 5. Fewer than
                            // three parts, or an empty output whose names() is null, throws. The
                            // inner catch then stops this stop's loop and keeps the rows already
                            // added.
                            String tmp2[] = value.split("\\*");
                            FormatedTable.add(new Table(tmp2[0], tmp2[1], tmp2[2]));
                            Log.e("bat Tb_BusNumber", tmp2[0]);
                            Log.e("bat Tb_destination", tmp2[1]);
                            Log.e("bat Tb_firstArrivalTime", tmp2[2]);
                            Log.e("bat", arr.getString(i) + " " + value);

                        }
                    }
                    catch (Exception e)
                    {

                    }
               }
            }
        }
        catch (JSONException e)
        {e.printStackTrace();}

        return FormatedTable;

        
    }

    /**
     * Takes the text after the first '$', splits it on '|' and each part on '*', and logs the
     * first two fields. For example, "x$12*5|3*8" logs 12 with 5, then 3 with 8. Rows are only
     * logged, so the returned list stays empty. Any failure, such as a missing '$', shows a toast.
     */
    private ArrayList<Table> TableLineFormatter(String BUS_Response)
    {
        ArrayList<Table> data=null;
try {
    data = new ArrayList<>();
    String temp = BUS_Response.split("\\$")[1];
    String temp2[] = temp.split("\\|");
    for (String s : temp2
    ) {
        String temp3[] = s.split("\\*");
        Log.e("TABLE_INFO", "N " + temp3[0] + ":" + temp3[1] + " წთ");
    }
}
catch (Exception e)
{
    Toast.makeText(context,"something wrong, no data, try later..",Toast.LENGTH_SHORT).show();
}

        return data;
    }
}
