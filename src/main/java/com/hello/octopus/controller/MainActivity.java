/*
 * Runs the main screen: four tab fragments added once and switched by show and hide, a right-hand
 * drawer that filters people by sex and games and can only be opened on the find tab, and a
 * current city that feeds the order tab. On create it starts system location, loads the game list
 * and reads the last temporary city. That city, else one matched to the location, else the city
 * picker, decides the current city, and setCity then reloads the order tab. Resume re-syncs
 * login-dependent badges and redraws the nav bar.
 */
package com.hello.octopus.controller;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.controller.adapter.FilterGameAdapter;
import com.hello.octopus.controller.city.CityActivity;
import com.hello.octopus.controller.collect.CollectActivity;
import com.hello.octopus.controller.find.FindFragment;
import com.hello.octopus.controller.message.MessageFragment;
import com.hello.octopus.controller.order.SearchActivity;
import com.hello.octopus.controller.person.AddFriendActivity;
import com.hello.octopus.controller.user.AboutActivity;
import com.hello.octopus.db.DBCallBack;
import com.hello.octopus.db.LocationDao;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.FilterGame;
import com.hello.octopus.model.Location;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 主页：首页、发现、消息、我的四个标签，右侧抽屉筛选附近的人
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for CityActivity; onActivityResult reacts only to this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_CITY = 1024;

    /**
     * Set in onCreate and not cleared in this class, so it points at the latest instance.
     */
    public static MainActivity mainActivity;
    /**
     * Games confirmed in the filter drawer. Being static, the list outlives this activity; it is
     * rebuilt on confirm and emptied on resume while logged out.
     */
    public static List<FilterGame> gamesChoosedConfirmList = new ArrayList<>();

    public OrderFragment orderFragment;
    public FindFragment findFragment;
    public MessageFragment messageFragment;
    public MineFragment mineFragment;

    public TextView tv_message_count, tv_notice_count;
    public boolean isShowNavCount = false;
    public int currentIndex = 0;

    public DrawerLayout drawerLayout;
    public List<FilterGame> games;
    /**
     * Working selection while the drawer is open. It is copied to gamesChoosedConfirmList only on
     * confirm, and reopening the drawer rebuilds it from the confirmed list, discarding
     * unconfirmed picks.
     */
    public List<FilterGame> gamesChoosed = new ArrayList<>();
    private GridView grid_filter_game;
    private FilterGameAdapter filterGameAdapter;
    private TextView[] tabs, sexs;
    /**
     * Sex filter code sent to the near list: "" for all, "1" for man, "2" for woman.
     */
    private String sex = "";

    public LocationClient mlocationClient;
    public LatLng latlng;
    /**
     * Name of the city nearest the location, filled by findCity even when that city is not
     * applied.
     */
    public String cityLoc = "";
    /**
     * Nearest city found by findCity; used as the fallback when CityActivity returns OK without a
     * "loc" extra.
     */
    private Location cityLocation;

    /** 定位得到的经纬度 */
    public static class LatLng {
        /**
         * Degrees, copied from android.location.Location.
         */
        public final double latitude;
        public final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** 用系统LocationManager定位 */
    public class LocationClient implements LocationListener {
        /**
         * Reports through located at least once. It reports null at once when permission is
         * missing or no provider is enabled. Otherwise it reports the newest last-known fix across
         * enabled providers, possibly null, and then reports again on the first live update.
         */
        public void startLocation() {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED || lm.getProviders(true).isEmpty()) {
                located(null);
                return;
            }
            android.location.Location last = null;
            for (String provider : lm.getProviders(true)) {
                android.location.Location l = lm.getLastKnownLocation(provider);
                // Keeps the fix with the largest timestamp; for example, a gps fix at time 2000
                // beats a network fix at 1500.
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            // 没有已知位置时先按定位失败回报，之后定到了再回报一次
            located(last);
            // Zero time and distance minimums ask for every update, but onLocationChanged removes
            // all updates after the first, so only one live fix is used.
            for (String provider : lm.getProviders(true)) {
                lm.requestLocationUpdates(provider, 0, 0, this);
            }
        }

        /**
         * removeUpdates drops this listener from every provider at once; it is called on the first
         * fix and in onDestroy.
         */
        public void stopLocation() {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }

        @Override
        public void onLocationChanged(android.location.Location location) {
            // Unregistered first, so later fixes from other providers are not handled again.
            stopLocation();
            located(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        // A login-error launch marks the session as logged out before any tab reads
        // NotifyCenter.isLogin.
        if (getIntent().getBooleanExtra("isLoginError", false)) {
            NotifyCenter.isLogin = false;
        }
        tv_message_count = (TextView) findViewById(R.id.tv_message_count);
        tv_notice_count = (TextView) findViewById(R.id.tv_notice_count);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_order), (TextView) findViewById(R.id.tab_find),
                (TextView) findViewById(R.id.tab_message), (TextView) findViewById(R.id.tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        grid_filter_game = (GridView) findViewById(R.id.grid_filter_game);
        sexs = new TextView[]{(TextView) findViewById(R.id.tv_sex_all), (TextView) findViewById(R.id.tv_sex_man),
                (TextView) findViewById(R.id.tv_sex_woman)};
        for (TextView tv : sexs) {
            tv.setOnClickListener(this);
        }
        // Starts with the "all" option highlighted, matching the initial empty sex value.
        select(sexs[0], true);
        findViewById(R.id.tv_filter_confirm).setOnClickListener(this);
        // Matching is by gameId against the current games list, so the working selection holds the
        // loaded entries rather than the confirmed objects. If games has not arrived yet, the
        // selection stays empty and the adapter is not touched.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // 以已确认的筛选为起点
                gamesChoosed.clear();
                if (games != null) {
                    for (FilterGame game : games) {
                        for (FilterGame choosed : gamesChoosedConfirmList) {
                            if (game.getGameId().equals(choosed.getGameId())) {
                                gamesChoosed.add(game);
                            }
                        }
                    }
                    filterGameAdapter.notifyDataSetChanged();
                }
            }
        });

        orderFragment = new OrderFragment();
        findFragment = new FindFragment();
        messageFragment = new MessageFragment();
        mineFragment = new MineFragment();
        // All four fragments are added in one transaction with three hidden, so switching tabs
        // only shows and hides them and none is removed.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, orderFragment)
                .add(R.id.main_container, findFragment).hide(findFragment)
                .add(R.id.main_container, messageFragment).hide(messageFragment)
                .add(R.id.main_container, mineFragment).hide(mineFragment)
                .commit();
        // 从推送打开会话列表(rong://包名/conversationlist)时直接到消息标签
        selectTab(getIntent().getData() != null ? 2 : 0);

        registerMessageReceiver();
        getGames();
        // Location starts only after the fragments exist, because located reads findFragment.
        mlocationClient = new LocationClient();
        mlocationClient.startLocation();
        // Decides the city in this order: the last temporary city saved in the database, else the
        // city nearest a fix that has already arrived, else the city picker opened with isBack
        // false.
        LocationDao.queryLastTemp(new DBCallBack<List<Location>>() {
            @Override
            public void onResult(List<Location> object) {
                if (object != null && object.size() > 0) {
                    setCity(object.get(0));
                } else if (latlng != null) {
                    findCity(true);
                } else {
                    chooseCity(false);
                }
            }
        });
    }

    private void located(android.location.Location location) {
        // A null location keeps any earlier latlng and skips the city lookup, but still lets the
        // near list refresh below.
        if (location != null) {
            latlng = new LatLng(location.getLatitude(), location.getLongitude());
            findCity(false);
        }
        // The near list reloads from page 0 only when NotifyCenter.isRequestLocation is set and
        // the near fragment reports isOnCreate.
        if (NotifyCenter.isRequestLocation && findFragment.nearFragment != null && findFragment.nearFragment.isOnCreate) {
            findFragment.nearFragment.page = 0;
            findFragment.nearFragment.getData();
        }
    }

    /**
     * 按城市中心点("lng,lat")找离定位最近的城市；use为true时直接用它作当前城市
     */
    private void findCity(final boolean use) {
        // Compares squared differences in degrees, not true distance. With the phone at latitude
        // 30 and longitude 120, a centre "121,31" scores 1+1=2 and beats "118,30" at 4+0=4.
        LocationDao.queryAllCity(new DBCallBack<List<Location>>() {
            @Override
            public void onResult(List<Location> object) {
                Location near = null;
                double min = Double.MAX_VALUE;
                if (object != null && latlng != null) {
                    for (Location loc : object) {
                        // The "" + prefix turns a null centre into the text "null". That text,
                        // like any malformed or one-part centre, fails parsing or indexing with a
                        // RuntimeException and is skipped by the catch.
                        String[] center = ("" + loc.getCenter()).split(",");
                        try {
                            double dx = Double.parseDouble(center[0]) - latlng.longitude;
                            double dy = Double.parseDouble(center[1]) - latlng.latitude;
                            if (dx * dx + dy * dy < min) {
                                min = dx * dx + dy * dy;
                                near = loc;
                            }
                        } catch (RuntimeException e) {
                            // 没有中心点的城市跳过
                        }
                    }
                }
                // The nearest city is remembered even when use is false, both for cityLoc and as
                // the fallback for the picker.
                if (near != null) {
                    cityLocation = near;
                    cityLoc = near.getName();
                }
                // When use is set and no city was found, because there are no cities or no
                // position, the picker opens with isBack false.
                if (use) {
                    if (near != null) {
                        setCity(near);
                    } else {
                        chooseCity(false);
                    }
                }
            }
        });
    }

    /**
     * The "isBack" extra goes to CityActivity; the choice comes back through onActivityResult
     * under REQUEST_CITY.
     */
    private void chooseCity(boolean isBack) {
        Intent intent = new Intent(activity, CityActivity.class);
        intent.putExtra("isBack", isBack);
        startActivityForResult(intent, REQUEST_CITY);
    }

    private void setCity(Location loc) {
        // Sets the city, city_id and area_id fields; when StringUtils.isEmpty reports the area id
        // empty, "" is stored.
        city = loc.getName();
        city_id = loc.getCity_id();
        area_id = StringUtils.isEmpty(loc.getArea_id()) ? "" : loc.getArea_id();
        // Only a city without an area is saved as the temporary city that queryLastTemp reads back
        // on the next start.
        if (StringUtils.isEmpty(area_id)) {
            LocationDao.insertTemp(loc, null);
        }
        // Only the order tab's bar shows the city, so the bar is redrawn only while that tab is
        // current.
        if (currentIndex == 0) {
            setNav(0);
        }
        // Reloads the order tab for the new city.
        orderFragment.getDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing. An OK result without a "loc" extra falls back to the
        // nearest located city, and if that is unknown too, the city stays as it was.
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK) {
            Location loc = data == null ? null : (Location) data.getSerializableExtra("loc");
            if (loc == null) {
                loc = cityLocation;
            }
            if (loc != null) {
                setCity(loc);
            }
        }
    }

    public void getGames() {
        // Builds the drawer's game grid when the list arrives; until then games and
        // filterGameAdapter stay null, which onDrawerOpened checks.
        OkHttpUtils.post().url(URL.Find.getGames).build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult response) {
                try {
                    // A missing or malformed "games" array throws JSONException, which is only
                    // printed, leaving the previous list and adapter in place.
                    games = JSONUtils.jsonArrayToListBean(FilterGame.class, response.getResult().getJSONArray("games"));
                    filterGameAdapter = new FilterGameAdapter(activity, games);
                    grid_filter_game.setAdapter(filterGameAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Index order matches the tabs array: 0 order, 1 find, 2 message, 3 mine. The drawer is
     * unlocked only on index 1 and is locked closed elsewhere, so it cannot be swiped open on
     * other tabs.
     */
    private void selectTab(int index) {
        currentIndex = index;
        Fragment[] fragments = {orderFragment, findFragment, messageFragment, mineFragment};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            select(tabs[i], i == index);
        }
        ft.commit();
        drawerLayout.setDrawerLockMode(index == 1 ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setNav(index);
    }

    private void select(TextView tv, boolean selected) {
        tv.setSelected(selected);
        // Unselected tabs use a fixed opaque grey; selected tabs take nav_bg_color.
        tv.setTextColor(selected ? getResources().getColor(R.color.nav_bg_color) : 0xFF999999);
    }

    /**
     * Draws the bar for a tab. Tab 0 gets the city button with collect and search buttons, tab 1
     * gets the find tab's two page switches, tab 2 gets the message title, and any other index
     * gets the mine bar with an about button.
     */
    private void setNav(int index) {
        switch (index) {
            case 0:
                showNavRightLeftImgTow(true, true, StringUtils.isEmpty(city) ? "选择城市" : city, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseCity(true);
                    }
                }, "友娱", R.drawable.coll_nor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collections need a login; without one, the login screen opens instead.
                        if (NotifyCenter.isLogin) {
                            ActivityUtils.switchTo(activity, CollectActivity.class);
                        } else {
                            ActivityUtils.switchToLogin(activity);
                        }
                    }
                }, android.R.drawable.ic_menu_search, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.switchTo(activity, SearchActivity.class);
                    }
                });
                break;
            case 1:
                // Receives the find fragment's current page; the two listeners move fr_container
                // to page 0 or page 1.
                showNavFind(findFragment.currentIndex, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findFragment.fr_container.setCurrentItem(0);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findFragment.fr_container.setCurrentItem(1);
                    }
                });
                break;
            case 2:
                showMessage("消息");
                break;
            default:
                showNavRightImg(false, true, "我的", android.R.drawable.ic_menu_preferences, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.switchTo(activity, AboutActivity.class);
                    }
                });
                break;
        }
    }

    /**
     * Passes login state and both badge flags to the bar. When logged in, the add-friend button
     * hides its own badge before opening AddFriendActivity; otherwise it opens the login screen.
     */
    public void showMessage(String title) {
        showNavtwoImgForCount(NotifyCenter.isLogin, isShowNavCount, true, title, true, android.R.drawable.ic_menu_add,
                isShowRightCount, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NotifyCenter.isLogin) {
                            isShowRightCount = false;
                            img_right_unRead.setVisibility(View.GONE);
                            ActivityUtils.switchTo(activity, AddFriendActivity.class);
                        } else {
                            ActivityUtils.switchToLogin(activity);
                        }
                    }
                });
    }

    /**
     * 融云未读消息数显示在消息标签上
     */
    public void setCount() {
        // A positive count is capped for display, so 150 shows "99+". Such a count shows the
        // message badge and hides the notice badge, while zero or null hides only the message
        // badge. onError leaves both badges as they were.
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if (count != null && count > 0) {
                    tv_message_count.setText(count > 99 ? "99+" : String.valueOf(count));
                    tv_message_count.setVisibility(View.VISIBLE);
                    tv_notice_count.setVisibility(View.GONE);
                } else {
                    tv_message_count.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * When logged in, it reloads the current order if NotifyCenter.isHasNew is set, then refreshes
     * the unread count. When logged out, it hides every badge, clears order and mine data, reloads
     * the dynamic list from page 0 and drops the confirmed game filter. Either way the bar is
     * redrawn, because login state changes its buttons.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NotifyCenter.isLogin) {
            if (NotifyCenter.isHasNew) {
                orderFragment.getCurrentOrder(null);
            }
            setCount();
        } else {
            isShowNavCount = false;
            isShowRightCount = false;
            tv_message_count.setVisibility(View.GONE);
            tv_notice_count.setVisibility(View.GONE);
            if (messageFragment.tv_notice_read != null) {
                messageFragment.tv_notice_read.setVisibility(View.GONE);
            }
            // getView is null before the fragment has built its view, so its view fields are
            // touched only after that.
            if (orderFragment.getView() != null) {
                orderFragment.ll_current_order.setVisibility(View.GONE);
            }
            if (mineFragment.getView() != null) {
                mineFragment.initData(null);
            }
            if (findFragment.dynamicFragment != null && findFragment.dynamicFragment.isOnCreate) {
                findFragment.dynamicFragment.page = 0;
                findFragment.dynamicFragment.getData();
            }
            gamesChoosedConfirmList.clear();
        }
        setNav(currentIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_order:
                selectTab(0);
                break;
            case R.id.tab_find:
                selectTab(1);
                break;
            case R.id.tab_message:
                selectTab(2);
                break;
            case R.id.tab_mine:
                selectTab(3);
                break;
            case R.id.tv_sex_all:
            case R.id.tv_sex_man:
            case R.id.tv_sex_woman:
                for (TextView tv : sexs) {
                    select(tv, tv == v);
                }
                // Maps the tapped button to the filter code: man gives "1", woman gives "2", and
                // all gives "".
                sex = v.getId() == R.id.tv_sex_man ? "1" : v.getId() == R.id.tv_sex_woman ? "2" : "";
                break;
            case R.id.tv_filter_confirm:
                // Confirm copies the working selection and joins its ids with commas; ids 3 and 7
                // give "3,7", and no games give "".
                gamesChoosedConfirmList.clear();
                gamesChoosedConfirmList.addAll(gamesChoosed);
                String gameIds = "";
                for (FilterGame game : gamesChoosedConfirmList) {
                    gameIds += (gameIds.length() > 0 ? "," : "") + game.getGameId();
                }
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // The filter reaches the near list only if that fragment reports isOnCreate;
                // otherwise it is kept only in sex and gamesChoosedConfirmList.
                if (findFragment.nearFragment != null && findFragment.nearFragment.isOnCreate) {
                    findFragment.nearFragment.sex = sex;
                    findFragment.nearFragment.gameIds = gameIds;
                    findFragment.nearFragment.page = 0;
                    findFragment.nearFragment.getData();
                }
                break;
        }
    }

    /**
     * Back first closes an open filter drawer, and only leaves the screen when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and unregisters mMessageReceiver, which registerMessageReceiver
        // set up in onCreate, before the base teardown runs.
        mlocationClient.stopLocation();
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
