/*
 * ArrayAdapter that lists route lines in a bottom sheet, backed by the list passed in rather than
 * by the adapter's own storage. add, remove, clear, getItem and getCount all act on that shared
 * list, so changes the caller makes through its own reference show up too. Each row shows the bus
 * number and either the Geo or the EN name, chosen by the saved "lan" preference.
 */
package com.fenvirix.batumibus.RoutePalnner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvirix.batumibus.DataModels.RoadLines;
import com.fenvirix.batumibus.R;
import com.fenvirix.batumibus.Utility.DbManager;
import com.fenvirix.batumibus.Utility.SharedPreferenceHelper;

import java.util.ArrayList;

public class BottomSheetAdapter extends ArrayAdapter<RoadLines> {


    ArrayList<RoadLines> BestRoutes = new ArrayList<>();
    Context context;



    DbManager dbManager;

    public BottomSheetAdapter(@NonNull Context context, int resource, ArrayList<RoadLines> BestRoutes) {
        // No list is passed to super, so the base adapter's storage stays empty and every list
        // operation is overridden to use BestRoutes.
        super(context, resource);
        this.BestRoutes = BestRoutes;
        this.context = context;
        dbManager = new DbManager(context);
    }

    @Override
    public void remove(RoadLines object) {
        BestRoutes.remove(object);
    }

    @Override
    public void add(RoadLines object) {
        BestRoutes.add(object);
    }



    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are removed.
        return position;
    }

    @Override
    public RoadLines getItem(int position) {
        return BestRoutes.get(position);
    }


    @Override
    public void clear() {
        BestRoutes.clear();
    }


    @Override
    public int getCount() {
        return BestRoutes.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is never reused.
        View rowView = inflater.inflate(R.layout.bottom_sheet_sample, parent, false);
        TextView txt_BusNumber = rowView.findViewById(R.id.txt_bottom_BusNumber);
        TextView txt_BusDirection = rowView.findViewById(R.id.txt_bottom_BusDestination);

        // A bus number of 10 is shown as "N 10".
        txt_BusNumber.setText("N " + BestRoutes.get(position).getBusNumber());

        // The language defaults to "ka" when unset, so the Geo name is shown unless "lan" holds
        // another value.
        if (SharedPreferenceHelper.GetSharedEditor(context).GetSavedData("lan", "ka").equals("ka")) {
            txt_BusDirection.setText(BestRoutes.get(position).getName_Geo());
        } else {
            txt_BusDirection.setText(BestRoutes.get(position).getName_EN());
        }

        return rowView;
    }


}
