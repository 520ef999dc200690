/*
 * City picker. onCreate builds the views and calls getData, which reads the last visited city for
 * the header text, copies the hot cities, and queries recent cities; whether recent cities exist
 * decides whether getCity adds the hot and recent header entries. Both getCity and a search
 * rebuild stations, sort them through SortUtil into newStations, which the ListViewAdapter holds,
 * give the side ruler its letters, and rebuild selector. Row clicks hand a Location back under
 * "loc" with RESULT_OK, and area picks arriving with code 20 are passed up the same way. The
 * isBack extra decides whether Back closes the screen or exits the app.
 */
package com.hello.octopus.controller.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.controller.LauncherActivity;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.adapter.ListViewAdapter;
import com.hello.octopus.db.DBCallBack;
import com.hello.octopus.db.LocationDao;
import com.hello.octopus.model.Location;
import com.hello.octopus.utils.AppManager;
import com.hello.octopus.utils.OnTouchingLetterChangedListener;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.ClearEditText;
import com.hello.octopus.view.MyGridView;
import com.hello.octopus.view.RulerWidget;
import com.hello.octopus.view.pinyin.SortUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityActivity extends BaseActivity {

    private ListView listView;
    private TextView textView;

    /**
     * Maps each one-character sort key to its index in the sorted key array.
     * LetterListViewListener adds one to that index because newStations starts with a placeholder
     * row.
     */
    private Map<String, Integer> selector;
    private RulerWidget ruler;
    private LinearLayout layout;
    private LinearLayout layoutIndex;
    private LinearLayout ll_change;
    private int height;
    private TextView nav_tv_search_cancel;
    private MyGridView gridView;

    /**
     * Unsorted working list: the located-city entry, then the optional hot and recent entries or
     * search results, then database rows. It is cleared and refilled on every rebuild.
     */
    private List<Location> stations = new ArrayList<>();
    private List<Location> tempStations = new ArrayList<>();
    private List<Location> hotcitys = new ArrayList<>();
    private List<Location> hot_city = new ArrayList<>();
    /**
     * The recent-cities and hot-cities marker entries get their names in getData and go into
     * stations only when getCity is asked to include them.
     */
    private Location tempLoc = new Location();
    private Location hot = new Location();

    /**
     * Always the first row of newStations, so sorted rows sit one position after their key index.
     * The click handler ignores row 0.
     */
    private Location currentLocPlace = new Location();

    private ClearEditText _et_search;

    private boolean flag = false;
    /**
     * The adapter holds this exact list. It is cleared and refilled in place so that
     * notifyDataSetChanged shows the new rows.
     */
    private List<Location> newStations;// 新集合
    private Handler handler;
    private OverlayThread overlayThread; // 隐藏首字母提示

    private ListViewAdapter adapter;

    int position = 0;
    /**
     * Named in initview as "#" plus the located city, or a failure text. It is the first entry of
     * stations on every rebuild.
     */
    Location locationLoc = new Location();
    public String cityname = "";

    /**
     * Holds the most recently created instance, set in onCreate.
     */
    public static CityActivity cityActivity;
    /**
     * These counts let the asynchronous search callbacks tell when every city and area result has
     * been appended to stations.
     */
    private int searchCityResultCount = 0;
    private int searchAreaResultCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("CityActivity", "onCreate: ");
        setContentView(R.layout.activity_city);
        // isBack defaults to true. False means the screen was opened because location failed, so a
        // message is shown and onBackPressed exits the app instead of returning.
        isBack = getIntent().getBooleanExtra("isBack", true);
        showNav(isBack, "选择城市");
        if (!isBack) {
            showMsg("定位失败,请手动设置城市");
        }
        // initview must run first because getData writes fields of the adapter that initview
        // creates.
        initview();

        getData();

        cityActivity = this;

        currentLocPlace.setName("当前城市占位");
    }


    public void getData() {
        LocationDao.queryLastTemp(new DBCallBack<List<Location>>() {
            @Override
            public void onResult(List<Location> object) {
                if (object != null && object.size() > 0) {
                    Location lastLoc = object.get(0);
                    // The header shows the city name, followed directly by the area name when both
                    // the area id and the area name are present; for example city "X" with area
                    // "Y" gives "XY".
                    cityname = lastLoc.getName();
                    area_id = lastLoc.getArea_id();
                    city_id = lastLoc.getCity_id();
                    if (!StringUtils.isEmpty(area_id) && !StringUtils.isEmpty(lastLoc.getAreaName())) {
                        cityname = lastLoc.getName() + lastLoc.getAreaName();
                    }
                    if (cityname != null) {
                        adapter.currentCityName = "当前城市:" + cityname;
                    }
                }
            }
        });
        // hotcitys refers to LauncherActivity's static list. hot_city is a separate copy that the
        // adapter holds by reference, so filling it after the assignment still reaches the
        // adapter.
        hotcitys = LauncherActivity.hotcitys;
        adapter.hotCityList = hot_city;
        if (hotcitys.size() > 0) {
            hot.setName("&热门城市");
            hot_city.clear();
            hot_city.addAll(hotcitys);
        }

        // The area fields of recent cities are cleared so they act as city-level picks. isFirst
        // records that there were none, and afterTextChanged reuses it when the search box is
        // emptied.
        LocationDao.queryAllTemp(new DBCallBack<List<Location>>() {
            @Override
            public void onResult(List<Location> object) {
                if (object != null && object.size() > 0) {
                    for (Location loc : object) {
                        loc.setAreaName("");
                        loc.setArea_id("");
                    }
                    tempLoc.setName("*最近访问城市");
                    tempStations.clear();
                    tempStations.addAll(object);
                    adapter.locationsTemp = tempStations;
                    adapter.isFirst = false;
                    getCity(true);
                } else {
                    adapter.isFirst = true;
                    getCity(false);
                }
            }
        });
        initSearch();
    }


    private void initview() {

        listView = (ListView) findViewById(R.id.listView);
        textView = (TextView) findViewById(R.id.tv);
        nav_tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
        ruler = (RulerWidget) findViewById(R.id.sidrbar);
        ruler.setOnTouchingLetterChangedListener(new LetterListViewListener());
        handler = new Handler();
        overlayThread = new OverlayThread();
        _et_search = (ClearEditText) findViewById(R.id._et_search);

        // A non-null latlng on MainActivity's static instance means a location fix exists, so the
        // located city's name is shown.
        if (MainActivity.mainActivity.latlng != null) {
            locationLoc.setName("#" + MainActivity.mainActivity.cityLoc);
        } else {
            locationLoc.setName("#定位失败");
        }

        newStations = new ArrayList<>();
        // The adapter starts over the empty newStations list and sees later fills because the same
        // list is refilled in place.
        adapter = new ListViewAdapter(activity, newStations);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Log.e("CityActivity", "initView");

        nav_tv_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // This toggles the soft keyboard, so it hides the keyboard when it is shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });


        ll_change = (LinearLayout) findViewById(R.id.ll_change);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 is the placeholder and does nothing. Rows 2 and 3 are handled as the
                // located-city row: they return RESULT_OK with no intent data.
                if (position == 0) {

                } else if (position == 2 || position == 3) {
                    if (MainActivity.mainActivity.latlng != null) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showMsg("当前定位失败，请检查一下是否开启权限");

                    }
                } else {

                    // Other rows return the tapped Location. Both branches only set a result. The
                    // class named on the second intent does not start anything, because the caller
                    // receives the intent through onActivityResult.
                    if (!StringUtils.isEmpty(newStations.get(position).getArea_id())) {
                        Intent intent = new Intent();
                        intent.putExtra("loc", newStations.get(position));
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("loc", newStations.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    Location location;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only code 20 is handled, which AreaActivity sets. When it comes for request 1025 with
        // data, the chosen area is passed up to this screen's caller under "loc" and the screen
        // closes.
        if (resultCode == 20) {
            if (requestCode == 1025&&data != null) {
                location = (Location) data.getSerializableExtra("loc");
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("loc", location);
                setResult(RESULT_OK, intent);
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void initSearch() {
        // 根据输入框输入值的改变来过滤搜索
        searchCityResultCount = 0;
        searchAreaResultCount = 0;
        _et_search
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        // Blank input runs no query, but the action is still consumed because true
                        // is returned.
                        if (!StringUtils.isEmpty(textView.getText().toString())) {

                            LocationDao.queryLike(_et_search.getText().toString().trim(), new DBCallBack<List<Location>>() {
                                @Override
                                public void onResult(List<Location> object) {
                                    if (object != null) {

                                        searchCityResultCount = object.size();

                                        // Each search restarts stations with the located-city
                                        // entry, followed by the matching cities.
                                        stations.clear();
                                        stations.add(locationLoc);

                                        stations.addAll(object);


                                        // Area matches are looked up only after the city matches
                                        // are in place, so the expected total is known before any
                                        // area entry arrives.
                                        LocationDao.queryLikeArea(_et_search.getText().toString().trim(), new DBCallBack<List<Location>>() {
                                            @Override
                                            public void onResult(List<Location> object) {
                                                if (object != null) {
                                                    searchAreaResultCount = object.size();


                                                    for (int i = 0; i < object.size(); i++) {
                                                        final Location tmpLoc = object.get(i);
                                                        // Each area needs its city looked up asynchronously.
                                                        // The copy built here shows "area,city" as its
                                                        // search name, for example area "A" in city "B"
                                                        // becomes "A,B", and keeps the area's own ids.
                                                        LocationDao.queryCityWithCityId(object.get(i).getCity_id(), new DBCallBack<List<Location>>() {
                                                            @Override
                                                            public void onResult(List<Location> object) {
                                                                if (object != null && object.size() > 0) {
                                                                    Location tmpLoc2 = object.get(0);
                                                                    String tmpName = tmpLoc.getName() + "," + tmpLoc2.getName();
                                                                    Location tmpLoc3 = new Location();
                                                                    tmpLoc3.setCity_id(tmpLoc.getCity_id());
                                                                    tmpLoc3.setName(tmpLoc.getName());
                                                                    tmpLoc3.setSearchResultName(tmpName);
                                                                    tmpLoc3.setPinyinName(tmpLoc.getPinyinName());
                                                                    tmpLoc3.setId(tmpLoc.getId());
                                                                    tmpLoc3.setArea_id(tmpLoc.getArea_id());
                                                                    tmpLoc3.setCenter(tmpLoc.getCenter());
                                                                    stations.add(tmpLoc3);
                                                                }

                                                                // The list is built only once every result is in:
                                                                // the located entry plus all city and area matches.
                                                                // For example, 2 cities and 3 areas give a size of
                                                                // 6, so only the last of the area callbacks triggers
                                                                // the sort.
                                                                if (stations != null && stations.size() == searchCityResultCount + searchAreaResultCount + 1) {

                                                                    ArrayList<String[]> allNames = SortUtil.sortIndex(stations);
                                                                    newStations.clear();
                                                                    newStations.add(currentLocPlace);

                                                                    if (allNames != null && allNames.size() > 0) {
                                                                        newStations.addAll(SortUtil.sortList(allNames.get(0), stations));
                                                                        ruler.setData(allNames.get(1));
                                                                    }

                                                                    selector = new HashMap<String, Integer>();
                                                                    // Keys of length one are the letter headers. Their
                                                                    // index in the sorted key array is what the ruler's
                                                                    // letters jump to.
                                                                    for (int i = 0; i < allNames.get(0).length; i++) {
                                                                        if (allNames.get(0)[i].length() == 1) {
                                                                            selector.put(allNames.get(0)[i], i);
                                                                        }
                                                                    }
                                                                    adapter.notifyDataSetChanged();
                                                                }
                                                            }
                                                        });
                                                    }

                                                    // When no area matched, no lookup callback will ever
                                                    // fire, so the list is built here as soon as the
                                                    // located entry and the city matches are present.
                                                    if (stations != null && stations.size() == searchCityResultCount + 1 && searchAreaResultCount == 0) {

                                                        ArrayList<String[]> allNames = SortUtil.sortIndex(stations);
                                                        newStations.clear();
                                                        newStations.add(currentLocPlace);
                                                        if (allNames != null && allNames.size() > 0) {
                                                            newStations.addAll(SortUtil.sortList(allNames.get(0), stations));
                                                            ruler.setData(allNames.get(1));
                                                        }

                                                        selector = new HashMap<String, Integer>();
                                                        for (int i = 0; i < allNames.get(0).length; i++) {
                                                            if (allNames.get(0)[i].length() == 1) {
                                                                selector.put(allNames.get(0)[i], i);
                                                            }
                                                        }
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }

                                            }
                                        });

                                    }
                                }
                            });


                        }
                        return true;
                    }
                });


        _et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the box reloads the full list as this visit first built it: with the
                // hot and recent headers only when recent cities exist.
                if (StringUtils.isEmpty(_et_search.getText().toString().trim())) {

                    getCity(!adapter.isFirst);
                }
            }
        });


    }

    /**
     * 获取数据
     */
    public void getCity(final boolean isConTemp) {
        Log.e("CityActivity", "getCity begin");
        // The full list is rebuilt only when the city query returns rows, so an empty result
        // leaves the previous list on screen.
        LocationDao.queryAllCity(new DBCallBack<List<Location>>() {
            @Override
            public void onResult(List<Location> object) {
                if (object != null && object.size() > 0) {
                    stations.clear();


                    // The order is the located entry, then the hot and recent markers when
                    // isConTemp is true, then every city, before sorting.
                    stations.add(locationLoc);

                    if (isConTemp) {
                        stations.add(hot);
                        stations.add(tempLoc);
                    }
                    for (Location lo : object) {
                        Log.e("拼音:", lo.getName() + ": " + lo.getPinyinName());
                    }
                    stations.addAll(object);

                    if (stations != null && stations.size() > 0) {
                        Log.e("拼音时间", "转化拼音之前: " + stations.size());
                        // Element 0 of the result gives the sorted keys that drive row order and
                        // selector. Element 1 goes to the side ruler.
                        ArrayList<String[]> allNames = SortUtil.sortIndex(stations);
                        Log.e("拼音时间", "转化拼音之前1: " + stations.size());
                        newStations.clear();
                        // The placeholder is prepended ahead of the sorted rows, which shifts
                        // every list position one past its key index.
                        newStations.add(currentLocPlace);

                        if (allNames != null && allNames.size() > 0) {
                            newStations.addAll(SortUtil.sortList(allNames.get(0), stations));
                            ruler.setData(allNames.get(1));
                            selector = new HashMap<String, Integer>();
                            for (int i = 0; i < allNames.get(0).length; i++) {
                                if (allNames.get(0)[i].length() == 1) {
                                    selector.put(allNames.get(0)[i], i);
                                }
                            }

                        }
                        Log.e("拼音时间", "转化拼音之后 end");
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });



    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always dismisses the keyboard opened by the search box.
        hideSoftKeyboard();
    }
    boolean isBack = true;

    @Override
    public void onBackPressed() {
        // When the screen opened because location failed, Back exits the app through AppManager
        // rather than returning without a city.
        if (isBack) {
            super.onBackPressed();
        } else {
            AppManager.getAppManager().AppExit(activity);

        }
    }

    /**
     * Posted with a delay to hide the letter bubble shown while dragging on the ruler.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            textView.setVisibility(View.GONE);
        }

    }

    private class LetterListViewListener implements OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no entry in selector are ignored. For example, if key "B" is at index
            // 5, the list jumps to row 6.
            if (selector.get(s) != null) {
                int position = selector.get(s) + 1;
                listView.setSelection(position);
                textView.setText(s);
                textView.setVisibility(View.VISIBLE);
                // Any pending hide is cancelled first, so during quick drags the bubble disappears
                // 1.5 seconds after the last letter rather than the first.
                handler.removeCallbacks(overlayThread);
                // 延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1500);
            }
        }

    }

}
