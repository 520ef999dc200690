/*
 * Backs the city picker list: each Location in stations becomes one of four row kinds, chosen by
 * getItemViewType from the row's position and name. Row 0 is always a header showing
 * currentCityName with an area switch. When isFirst is false, the switch loads the current city
 * and its areas through LocationDao and inserts a marker row named "!" at index 1. A second tap
 * removes that row, so every later row shifts by one while the areas are shown. One-character
 * names are section headings, grid rows host nested adapters over hotCityList, locationsTemp or
 * areaList, and other rows are plain city rows.
 */
package com.hello.octopus.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.city.CityActivity;
import com.hello.octopus.db.DBCallBack;
import com.hello.octopus.db.LocationDao;
import com.hello.octopus.model.Location;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表的adapter
 */

public class ListViewAdapter extends BaseAdapter {
    /**
     * Used for inflating every row and cell, and cast to BaseActivity when a grid cell returns a
     * city.
     */
    private Context context;
    /**
     * getItemViewType returns these values, so they must stay 0 to 3 and match
     * getViewTypeCount.
     */
    public static final int TYPE_ITEM_SORT = 0;
    public static final int TYPE_ITEM_TEMP = 1;
    public static final int TYPE_ITEM_CITY = 2;
    public static final int TYPE_ITEM_CHANGE = 3;


    private static final String TAG = "ListViewAdapter";
    /**
     * Kept by reference from the constructor, so inserting or removing the "!" marker row also
     * changes the caller's list.
     */
    private List<Location> stations;
    /**
     * Source for the recent-visits grid; it must be non-null before a row whose name contains "*"
     * lands on a grid position.
     */
    public  List<Location> locationsTemp;
    /**
     * When true, getItemViewType makes no grid rows, and the header's area switch does nothing.
     */
    public  boolean isFirst;
    /**
     * Shown in the header only when not empty; otherwise the layout's own text stays.
     */
    public  String currentCityName;
    /**
     * Read by getItemViewType for every row past 0 whenever isFirst is false, so it must be
     * non-null then; whether it is empty decides if there are one or two grid positions.
     */
    public  List<Location> hotCityList;
    /**
     * Non-null and non-empty only while the area panel is open, and that switches getItemViewType
     * to the shifted position table.
     */
    public   List<Location> areaList;
    /**
     * Backing list for areaList: the current city first, then its areas.
     */
    private List<Location> locations=new ArrayList<>();
    private Location location_now=new Location();
    /**
     * The single marker row, named "!" on open; the same instance is inserted at index 1 and
     * removed again on close.
     */
    private Location allAreaLoc=new Location();
    private TextView tv_changearea;
    /**
     * 0 while the area panel is closed, 1 once a tap has started opening it.
     */
    private int open=0;//切换区域
    private TextView tv_currentCityName;

    /**
     * The checks run in order and the first match wins. With hot cities and no areas, rows 4 and 6
     * are grids; once the "!" row sits at index 1 the same rows are at 5 and 7. With no hot cities
     * only one grid exists, at 4, or 5 with areas.
     */
    @Override
    public int getItemViewType(int position) {
        String name = stations.get(position).getName();
        Log.e("索引", "getItemViewType: "+name );
        if(position==0){
            return TYPE_ITEM_CHANGE;
        }else if(isFirst){
            if(name.length()==1){
                return TYPE_ITEM_SORT;
            }else{
                return TYPE_ITEM_CITY;
            }
        }else if(areaList!=null&&areaList.size()!=0){
            // Tested before the one-character rule because "!" is one character and would
            // otherwise become a heading.
            if("!".equals(name)){
                return TYPE_ITEM_TEMP;
            }else if(name.length()==1){
                return TYPE_ITEM_SORT;
            }else if(hotCityList.size()==0&&position==5) {
                return TYPE_ITEM_TEMP;
            }else if((position==5||position==7)&&hotCityList.size()!=0){
                return TYPE_ITEM_TEMP;
            }else{
                return TYPE_ITEM_CITY;
            }
        }else if(name.length()==1){
            return TYPE_ITEM_SORT;
        }else if(hotCityList.size()==0&&position==4) {
            return TYPE_ITEM_TEMP;
        }else if((position==4||position==6)&&hotCityList.size()!=0) {
            return TYPE_ITEM_TEMP;

        }else{
            return TYPE_ITEM_CITY;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    public ListViewAdapter(Context context, List<Location> stations) {
        super();
        this.context = context;
        this.stations = stations;
    }
    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so getView is never called for it.
        if(null==stations||stations.size()==0){
            return 0;
        }
        return stations.size();
    }
    @Override
    public Object getItem(int position) {
        return stations.get(position);

    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public boolean isEnabled(int position) {
        if(position==0){
            return false;
        }else{
            String item=stations.get(position).getName();
            if(item.length()==1){//如果当前可见item是索引值，不让选中  只是选中城市
                return false;
            }else{
                return super.isEnabled(position);
            }
        }
    }

    class ViewHolder3 {
        TextView itemTV;
        View view_1;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder3 holder3;
        Log.e(TAG, "getView: " );
        if(position==7){
            Log.e(TAG, "getView: "+position);
        }
        String itemTVStr = stations.get(position).getName();
        final int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM_CHANGE:
                    // Inflated again on every call, and its TextViews are stored in fields, so
                    // those fields always point at the most recent header view.
                    convertView =LayoutInflater.from(context).inflate(R.layout.item_showarea,null);
                    tv_changearea=(TextView)convertView.findViewById(R.id.change_area);
                    tv_currentCityName=(TextView)convertView.findViewById(R.id.tv_now);

                    if(!StringUtils.isEmpty(currentCityName)){
                          tv_currentCityName.setText(currentCityName);
                      }

                    tv_changearea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//显示区域选择
                            if(!isFirst){
                                if(open==0){//查询区域表
                                    // open becomes 1 before the queries return, so the next tap
                                    // takes the closing branch.
                                    open=1;
                                    MobclickAgent.onEvent(context,"CK_AREA");


                                    // Two nested lookups: all areas for the current city_id, then
                                    // the city record itself, which is placed ahead of the areas.
                                    LocationDao.queryAllArea(new DBCallBack<List<Location>>(){
                                        @Override
                                        public void onResult(final List<Location> areas) {
                                            if(areas!=null&&areas.size()>0){
                                                // Cleared first so that opening again does not
                                                // repeat entries.
                                                locations.clear();
                                                LocationDao.queryCityWithCityId(  CityActivity.cityActivity.city_id, new DBCallBack<List<Location>>() {
                                                            @Override
                                                            public void onResult(List<Location> cityList) {
                                                                if(cityList!=null){
                                                                    // Only the first record returned is used as the
                                                                    // current city.
                                                                    location_now=cityList.get(0);
                                                                }
                                                                if(location_now!=null){
                                                                    locations.add(location_now);
                                                                }
                                                                locations.addAll(areas);
                                                                // areaList now refers to the same list object as
                                                                // locations.
                                                                areaList=locations;

                                                                allAreaLoc.setName("!");

                                                            // Index 1 keeps the header at 0, and the size check
                                                            // stops an insert past the end of an empty list.
                                                            if(stations.size()>=1 ){
                                                                    stations.add(1, allAreaLoc);
                                                                }
                                                                // Refreshing makes the list call getItemViewType
                                                                // again, which now uses the shifted position table.
                                                                notifyDataSetChanged();
                                                            }
                                                        }
                                                );

                                            }
                                        }
                                    },CityActivity.cityActivity.city_id);




                                }else{
                                    open=0;


                                    // Removing the marker and clearing areaList puts
                                    // getItemViewType back on the unshifted positions.
                                    stations.remove(allAreaLoc);
                                    areaList=null;
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
                break;
            case TYPE_ITEM_SORT:
                // "#", "*" and "&" get fixed headings, and any other single character, such as a
                // letter, is shown as it is.
                if(itemTVStr.length()==1){
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_sort, null);
                    TextView indexTV = (TextView) convertView.findViewById(R.id.indexTV);
                    if ("#".equals(stations.get(position).getName())) {
                        indexTV.setText("定位城市");
                    } else if ("*".equals(stations.get(position).getName())) {
                        indexTV.setText("最近访问城市");
                    } else if ("&".equals(stations.get(position).getName())) {
                        indexTV.setText("热门城市");
                    } else {
                        indexTV.setText(stations.get(position).getName());

                    }
                }
                break;
            case TYPE_ITEM_CITY:
                // Because getViewTypeCount separates types, a non-null convertView here comes from
                // an earlier city row and already carries its holder.
                if(convertView==null){
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
                    holder3 = new ViewHolder3();
                    holder3.itemTV = (TextView) convertView.findViewById(R.id.itemTV);
                    holder3.view_1=(View)convertView.findViewById(R.id.view_1);
                    Log.e("convertView = ", "NULL TYPE_ITEM_CITY==="+position);
                    convertView.setTag(holder3);
                }else{
                    holder3 = (ViewHolder3) convertView.getTag();
                    Log.e("convertView !!!!!!= ", "NULL TYPE_ITEM_CITY==="+position);
                }

                int show=itemTVStr.indexOf("#");

                // A name containing "#" is the located city: the first character is dropped, so
                // "#X" shows "X", and the divider is hidden.
                if(show!=-1){//定位城市
                    holder3.itemTV.setText(stations.get(position).getName().substring(1));
                    holder3.view_1.setVisibility(View.GONE);
                }else{//热门城市 和正常城市
                    // Search results show searchResultName when it is set, otherwise the plain
                    // name, and the divider is shown again for a recycled row.
                    String searchResultName=stations.get(position).getSearchResultName();
                    if(StringUtils.isEmpty(searchResultName)){
                        holder3.itemTV.setText(stations.get(position).getName());
                    }else {
                        holder3.itemTV.setText(searchResultName);
                    }
                    holder3.view_1.setVisibility(View.VISIBLE);
                }



                break;
            case TYPE_ITEM_TEMP:
                   //热门城市
                   int indexHot=itemTVStr.indexOf("&");
                   //最近访问城市
                   int indexRecent=itemTVStr.indexOf("*");
                   //所有区域
                   int indexAll=itemTVStr.indexOf("!");



                    // The grid is chosen by which marker the name contains, checked in the order
                    // "&", "*", "!", and each choice inflates a fresh item_temp view.
                    if(indexHot!=-1){
                        //热门城市模块
                      convertView = LayoutInflater.from(context).inflate(R.layout.item_temp, null);
                      MyGridView gv = (MyGridView) convertView.findViewById(R.id.grid_view);
                      GvAdapter gvAdapter = new GvAdapter();
                      gv.setAdapter(gvAdapter);
                    }else if(indexRecent!=-1){
                      //最近访问
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_temp, null);
                        MyGridView gridView = (MyGridView) convertView.findViewById(R.id.grid_view);
                        GridAdapter gridAdapter = new GridAdapter();
                        gridView.setAdapter(gridAdapter);
                    }else if(indexAll!=-1){
                        //所有区域
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_temp, null);
                        MyGridView gridView = (MyGridView) convertView.findViewById(R.id.grid_view);

                        // The area grid is given CityActivity.cityActivity rather than this
                        // adapter's context, and it reads areaList as it stands when this row is
                        // drawn.
                        AreaAdapter areaAdapter=new AreaAdapter(CityActivity.cityActivity, areaList);

                        gridView.setAdapter(areaAdapter);
                        areaAdapter.notifyDataSetChanged();
                    }else{
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
                        holder3 = new ViewHolder3();
                        holder3.itemTV = (TextView) convertView.findViewById(R.id.itemTV);
                        holder3.view_1=(View)convertView.findViewById(R.id.view_1);
                        Log.e("convertView = ", "NULL TYPE_ITEM_CITY==="+position);
                        convertView.setTag(holder3);
                        // a city or search result that lands on a grid position is still a city row
                        String searchResultName=stations.get(position).getSearchResultName();
                        holder3.itemTV.setText(StringUtils.isEmpty(searchResultName) ? itemTVStr : searchResultName);
                    }
                break;
        }
        if(convertView==null){
            Log.e( TAG, "getView: "+position);
        }
        return convertView;
    } 



     /**
      * Grid over hotCityList; cells are never recycled, since every getView inflates item_grid_loc
      * again.
      */
     class GvAdapter extends BaseAdapter {


         @Override
         public int getCount() {
             // Reads the field directly, so a new list assigned to hotCityList shows up on the
             // next layout.
             return hotCityList.size();
         }

         @Override
         public Object getItem(int position) {
             return hotCityList.get(position);
         }

         @Override
         public long getItemId(int position) {
             return position;
         }

         @Override
         public View getView(final int position, View convertView, ViewGroup parent) {
             View view = View.inflate(context, R.layout.item_grid_loc, null);
           final   TextView tv_loc = (TextView) view.findViewById(R.id.tv_loc);
             tv_loc.setText(hotCityList.get(position).getName());

             tv_loc.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {

                     // The entry is looked up at tap time by the captured position.
                     Location loc = hotCityList.get(position);
                     // Hands the chosen Location back under key "loc" with
                     // Activity.RESULT_OK, then closes the screen. context must be a
                     // BaseActivity.
                     Intent intent = new Intent(context, MainActivity.class);
                     Bundle bundle = new Bundle();
                     bundle.putSerializable("loc", loc);
                     intent.putExtras(bundle);
                     ((BaseActivity) context).setResult(Activity.RESULT_OK, intent);
                     ((BaseActivity) context).finish();

                 }
             });

             return view;
         }
     }

/*__________________________类型1条目所使用的适配器__________________________*/
     class GridAdapter extends BaseAdapter{



         @Override
         public int getCount() {
             // Same cell layout and tap handling as GvAdapter, but sized from locationsTemp, the
             // recent-visits list.
             return locationsTemp.size();
         }

         @Override
         public Object getItem(int position) {
             return locationsTemp.get(position);
         }

         @Override
         public long getItemId(int position) {
             return position;
         }

         @Override
         public View getView(final int position, View convertView, ViewGroup parent) {
             View view = View.inflate(context, R.layout.item_grid_loc, null);
             TextView tv_loc = (TextView) view.findViewById(R.id.tv_loc);
             tv_loc.setText(locationsTemp.get(position).getName());
             tv_loc.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Same result contract as the hot-city grid: the Location under "loc" with
                     // RESULT_OK.
                     Location loc =  locationsTemp.get(position);
                     Intent intent = new Intent(context, MainActivity.class);
                     Bundle bundle = new Bundle();
                     bundle.putSerializable("loc", loc);
                     intent.putExtras(bundle);
                     ((BaseActivity) context).setResult(Activity.RESULT_OK, intent);
                     ((BaseActivity) context).finish();
                 }
             });
             return view;
         }
     }




}
