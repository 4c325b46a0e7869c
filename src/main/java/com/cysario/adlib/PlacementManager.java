package com.cysario.adlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The placements of the "ads-placements" setting (a JSON array of placement objects, see
 * AdPlacement), and the pauses shared by a reset group of interstitials.
 */
public class PlacementManager
{
    private static final PlacementManager instance = new PlacementManager();

    public static PlacementManager getInstance()
    {
        return instance;
    }

    /**
     * The placements in the setting's order; none when it is missing or not readable.
     */
    List<AdPlacement> getPlacements(Context context)
    {
        List<AdPlacement> placements = new ArrayList<AdPlacement>();
        try {
            JSONArray array = new JSONArray(Preferences.getSimplePref(context, "ads-placements", "[]"));
            for (int i = 0; i < array.length(); i++) {
                placements.add(new AdPlacement(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            Diagnostics.e("PlacementManager", e);
        }
        return placements;
    }

    /**
     * After an interstitial was watched: no interstitial of the reset group shows for duration ms.
     */
    public void pauseFromClose(Context context, String reset, long duration)
    {
        long until = System.currentTimeMillis() + duration;
        for (AdPlacement placement : getPlacements(context)) {
            if (reset != null && reset.equals(placement.getReset())) {
                placement.reset(context, until);
            }
        }
    }

    /**
     * Lets every interstitial of the reset group show again.
     */
    public void resetInterstitials(Context context, String reset)
    {
        long now = System.currentTimeMillis();
        for (AdPlacement placement : getPlacements(context)) {
            if (reset.equals(placement.getReset())) {
                placement.reset(context, now);
            }
        }
    }
}
