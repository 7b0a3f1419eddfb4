/*
 * Feeds an expandable list of cities from a list of TagInfo. The constructor copies every city
 * into the grouped list inside a MapperHolder and sorts it with StringComparator. The group and
 * child methods read from that grouped list. A group's header shows the firstLetter of its first
 * city, and each child row shows a city name.
 */
package com.ralbenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralbenix.R;
import com.ralbenix.data.TagInfo;
import com.ralbenix.util.StringComparator;
import com.ralbenix.views.MapperHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表Adapter
 * 
 *
 */
public class CityListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * A null list passed to the constructor becomes an empty list, so loadCities never sees null.
     */
    private List cities;
    private MapperHolder cityData = new MapperHolder();
    private StringComparator sorter = new StringComparator();


    public CityListAdapter(Context context, ArrayList cities) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.cities = cities;
        if (this.cities == null) {
            this.cities = new ArrayList();
        }
        loadCities();
    }
    
    
  

    private void loadCities() {

        for (int i = 0, N = cities.size(); i < N; i++) {
            TagInfo city = (TagInfo) cities.get(i);
            cityData.getGroupedList().add(city);
        }

        // Sorting happens once, in the constructor. Cities added later through getCityData are not
        // re-sorted here.
        cityData.getGroupedList().sort(sorter);

    }


    public MapperHolder getCityData() {
        return cityData;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cityData.getGroupedList().getChild(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, even though hasStableIds returns true.
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                    View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a row only when no recycled view is given. Otherwise the old view is
            // rebound.
            convertView = inflater.inflate(R.layout.city_list_item, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.city_name);
        TagInfo city = (TagInfo) cityData.getGroupedList().getChild(groupPosition, childPosition);
        nameView.setText(city.name);



        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return cityData.getGroupedList().getGroup(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cityData.getGroupedList().getGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return cityData.getGroupedList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }



    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                    ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_group_item, null);
            convertView.setClickable(true);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.name);
        // Uses child 0 for the header text, so every group must contain at least one city.
        TagInfo city = (TagInfo) cityData.getGroupedList().getChild(groupPosition, 0);

        textView.setText(city.firstLetter);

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


}
