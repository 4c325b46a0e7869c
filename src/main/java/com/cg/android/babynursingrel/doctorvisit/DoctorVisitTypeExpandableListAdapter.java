/*
 * Feeds doctor visits to an ExpandableListView grouped by calendar month. The constructor sorts
 * the visits and buckets them by their month label into visitGroups, while groupKeys keeps the
 * labels in first-seen order so a group position maps to a key and then to its list. Child rows
 * show date and visit type, doctor name and phone, a notes icon and a preview of the newest
 * attachment, which is queried from the database on each bind. The call and notes listeners are
 * created per bind and read mCtx from this adapter.
 */
package com.cg.android.babynursingrel.doctorvisit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.DoctorVisit;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.DecodeUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>This is the Doctor list adapter class used by the custom expandable list view with sections</p>
 */

public class DoctorVisitTypeExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Formats with at least one integer digit and exactly two decimals, e.g. 3.5 becomes 3.50.
     */
    public static DecimalFormat df_single = new DecimalFormat("#0.00");
    /**
     * Month-and-year label used both as the group key and as header text, so all visits of one
     * calendar month share a group.
     */
    public static final SimpleDateFormat groupDateFormatter = new SimpleDateFormat("MMM , yyyy");
    /**
     * Child label holds weekday, day of month and 12-hour time with an AM/PM marker; month and
     * year come from the group header.
     */
    public static final SimpleDateFormat childDateFormatter = new SimpleDateFormat("EEE dd, hh:mm a");
    /**
     * Package-visible; DoctorPhoneCallListener and VisitNotesShowListener read it to start the
     * call and to show the notes dialog.
     */
    Context mCtx;
    private List<DoctorVisit> doctorVisits;
    private SharedPreferences sharedPreferences;
    /*
    Generated group objects here are just the group name that quotes a section of the list
     */
    private List<String> groupKeys;
    /**
     * Month label mapped to that month's visits in sorted order; LinkedHashMap keeps the keys in
     * first-seen order.
     */
    private Map<String, List<DoctorVisit>> visitGroups;

    /**
     * <p>Creates a Adapter for storing the doctor visit entries</p>
     *
     * @param mCtx         The current context
     * @param doctorVisits The visit items list
     */
    public DoctorVisitTypeExpandableListAdapter(Context mCtx, List<DoctorVisit> doctorVisits) {
        this.mCtx = mCtx;
        this.doctorVisits = doctorVisits;
        // Grouping sorts the passed list in place, so the caller's list order changes too.
        initializeAdapter(doctorVisits);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
    }

    /*
    In the below function we have just got the Child reference for a child which is in particular section of the list
        So, we find the DoctorVisit child object reference for this particular group item and child item
     */
    private DoctorVisit getDoctorVisit(int groupPosition, int childPosition) {

        // Neither index is checked; out-of-range positions throw IndexOutOfBoundsException from
        // the lists.
        List<DoctorVisit> selectedGroupList = visitGroups.get(groupKeys.get(groupPosition));
        return selectedGroupList.get(childPosition);
    }

    /**
     * <p>Grouping the doctor visits by date</p>
     *
     * @param doctorVisit The visit item
     * @return The list grouped by date for doctor visits
     */
    public static Map<String, List<DoctorVisit>> getDoctorVisitGroup(List<DoctorVisit> doctorVisit) {
        Map<String, List<DoctorVisit>> groupedImmEvent = new LinkedHashMap<>();
        /*
        Before Grouping the items , items should be sorted datewise. Otherwise, it would display in unordered sequence
         */
        String groupDate;

        // Group order follows first appearance in this sorted list, and visits of one month always
        // land in one group even when they are not adjacent.
        Collections.sort(doctorVisit);
        for (DoctorVisit item : doctorVisit) {

            groupDate = groupDateFormatter.format(item.getVisitDate());

            // The first visit of a month creates its list and later ones append, e.g. two visits
            // in one month and one in the next give two keys with sizes 2 and 1.
            if (!groupedImmEvent.containsKey(groupDate)) {
                List<DoctorVisit> visitList = new ArrayList<>();
                visitList.add(item);
                groupedImmEvent.put(groupDate, visitList);
            } else
                groupedImmEvent.get(groupDate).add(item);

        }
        return groupedImmEvent;
    }

    private void initializeAdapter(List<DoctorVisit> doctorVisit) {

        visitGroups = getDoctorVisitGroup(doctorVisit);

        // groupKeys is a snapshot of the key order used for position lookups, so it must be
        // rebuilt whenever visitGroups is replaced.
        groupKeys = new ArrayList<>(visitGroups.keySet());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return getDoctorVisit(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With hasStableIds true, child ids are the visits' database ids while group ids are just
        // positions.
        return getDoctorVisit(groupPosition, childPosition).getId();
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final DoctorVisitViewHolder holder;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root layout params from the XML are not applied.
            convertView = infalInflater.inflate(R.layout.diagnosis_list_item, null);

            holder = new DoctorVisitViewHolder();

            holder.dateAndTypeText = (TextView) convertView.findViewById(R.id.diagnosis_name_text);
            holder.notesButton = (ImageButton) convertView.findViewById(R.id.diagnosis_notes_button);
            holder.doctorNameText = (TextView) convertView.findViewById(R.id.doctor_name_item);
            holder.phoneText = (TextView) convertView.findViewById(R.id.doctor_phone_number_item);

            //Mandatory to set this for nested views -- (Notes Button of the child items of the group list)
            holder.notesButton.setFocusable(false);
            holder.attachmentImage = (ImageView) convertView.findViewById(R.id.attachment_visit_view);
            // The holder is stored as the tag so recycled views skip the findViewById lookups.
            convertView.setTag(holder);

        } else
            holder = (DoctorVisitViewHolder) convertView.getTag();

        DoctorVisit doctorVisit = getDoctorVisit(groupPosition, childPosition);

        // The visit type id becomes a display name through Constants, giving text such as "Mon 05,
        // 10:30 AM - " followed by that name.
        holder.dateAndTypeText.setText(childDateFormatter.format(doctorVisit.getVisitDate()) + " - " + Constants.getDoctorVisitTypeName
                (mCtx, doctorVisit.getVisitType()));

        // A new listener is attached on every bind, replacing the one left on this recycled view
        // by its previous row.
        holder.phoneText.setOnClickListener(new DoctorPhoneCallListener(this, holder));

        // The notes icon appears only for non-null, non-empty notes; otherwise the drawable is
        // cleared but the click listener stays and does nothing for empty notes.
        if (doctorVisit.getVisitNotes() != null && !doctorVisit.getVisitNotes().equals(""))
            holder.notesButton.setImageResource(R.drawable.ic_menu_notes_with_data);
        else
            holder.notesButton.setImageDrawable(null);

        holder.notesButton.setOnClickListener(new VisitNotesShowListener(this, doctorVisit));

        // Doctor details are looked up twice per bind from the stored doctor name, once for the
        // name and once for the phone.
        holder.doctorNameText.setText(Constants.getDoctorNameDetails(mCtx, doctorVisit.getDoctorName()).getName());

        holder.phoneText.setText(Constants.getDoctorNameDetails(mCtx, doctorVisit.getDoctorName()).getPhone_no());


        try {
            QueryBuilder<VisitTypeGalleryDB, String> visitTypeGalleryDBQueryBuilder =
                    Constants.getHelper(mCtx).getVisitNotesGalleryDBDao().queryBuilder();

            // Matching this one visit id and sorting TIME descending makes queryForFirst return
            // the most recent attachment.
            visitTypeGalleryDBQueryBuilder.where().in("DOCTOR_VISIT_ID", doctorVisit.getId());
            visitTypeGalleryDBQueryBuilder.orderBy("TIME", false);

            VisitTypeGalleryDB visitTypeGalleryDB = visitTypeGalleryDBQueryBuilder.queryForFirst();

            // Without an attachment the image is hidden; a type other than Audio, Photo or Video
            // leaves it visible with whatever image the recycled view last held.
            if (visitTypeGalleryDB != null) {

                holder.attachmentImage.setVisibility(View.VISIBLE);

                if (visitTypeGalleryDB.getUriType().equals("Audio"))
                    holder.attachmentImage.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.audio));

                else if (visitTypeGalleryDB.getUriType().equals("Photo"))
                    holder.attachmentImage.setImageBitmap(setImage(mCtx, Uri.parse(visitTypeGalleryDB.getUri()))
                    );
                else if (visitTypeGalleryDB.getUriType().equals("Video")) {
                    // MICRO_KIND asks for a small square thumbnail; createVideoThumbnail returns
                    // null when the file cannot be read, which clears the image.
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(
                            Constants.getPath(mCtx, Uri.parse(visitTypeGalleryDB.getUri())), MediaStore.Images.Thumbnails.MICRO_KIND);

                    holder.attachmentImage.setImageBitmap(thumbnail);

                }
            } else
                holder.attachmentImage.setVisibility(View.GONE);

        } catch (SQLException e) {
            // A query failure is only logged, and the row is still returned with whatever
            // attachment state the recycled view had.
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return visitGroups.get(groupKeys.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return groupKeys.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        // Same count as groupKeys, since both come from the same key set.
        return visitGroups.keySet().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, so they stay stable only while groupKeys is unchanged.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.header_list_immunization, null);

        }

        // The header text is the month label key itself.
        String headerTitle = (getGroup(groupPosition)).toString();

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public Bitmap setImage(Context context, Uri attachmentUri) {

        // The same 128-pixel value is passed as both target width and height; the actual sizing is
        // left to DecodeUtils.decode.
        int Min_pixel = 128;
        return DecodeUtils.decode(context, attachmentUri, Min_pixel, Min_pixel);
    }
}
