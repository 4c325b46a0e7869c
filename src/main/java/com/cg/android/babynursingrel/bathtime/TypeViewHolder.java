/*
 * Caches one type row's name text and selection icon for BathTimeTypeAdapter.
 */
package com.cg.android.babynursingrel.bathtime;

import android.widget.ImageView;
import android.widget.TextView;

class TypeViewHolder {

    TextView typeName;
    ImageView selectionIcon;

}
