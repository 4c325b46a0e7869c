/*
 * Binds a list of DescriptionType entries to rows that show a name and a selection icon, reusing
 * inflated rows through a TypeViewHolder stored in each view's tag. An entry's own selection flag
 * decides whether its icon shows. When the shared Constants.isClicked flag is set, the position
 * saved under "Selected Position" in the default shared preferences decides instead.
 */
package com.cg.android.babynursingrel.bathtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.List;

public class BathTimeTypeAdapter extends BaseAdapter {
    private static final String TAG = BathTimeTypeAdapter.class
            .getSimpleName();

    private Context mCtx;
    private List<DescriptionType> data;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public BathTimeTypeAdapter(Context ctx, List<DescriptionType> _data) {
        this.mCtx = ctx;
        this.data = _data;
        // Preferences are read on every getView call, so a position saved elsewhere appears on the
        // next redraw.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        editor = sharedPreferences.edit();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DescriptionType getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row index serves as the ID, so IDs follow position rather than the entry.
        return arg0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {

        final TypeViewHolder holder;
        // A row is inflated only when no view is offered for reuse; otherwise the holder in its
        // tag spares the findViewById lookups.
        if (view == null) {
            holder = new TypeViewHolder();
            LayoutInflater inflater = (LayoutInflater) mCtx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dialog_listview_item, null);
            holder.typeName = (TextView) view.findViewById(R.id.model_name);
            holder.selectionIcon = (ImageView) view
                    .findViewById(R.id.selection_icon);
            view.setTag(holder);
        } else {
            holder = (TypeViewHolder) view.getTag();
        }

        holder.typeName.setText(data.get(position).getTypeName());

        // Visibility is set on both branches because a reused row still carries the icon state of
        // the entry it last showed.
        if (data.get(position).isSelection()) {
            holder.selectionIcon.setVisibility(View.VISIBLE);

        } else {
            holder.selectionIcon.setVisibility(View.GONE);
        }

        // When the flag is set this overrides the check above; if nothing has been saved, the
        // default 0 marks the first row, so in a three-row list only row 0 shows the icon.
        if(Constants.isClicked) {
            int position1 = sharedPreferences.getInt("Selected Position", 0);
            if (position1 == position) {
                holder.selectionIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectionIcon.setVisibility(View.GONE);
            }
        }

        return view;
    }
}
