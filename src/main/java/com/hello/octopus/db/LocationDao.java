/*
 * Static access to three Location tables through the shared dbHelper. The tables are city, area,
 * and city_temp, which holds recently chosen cities ordered by an id used as a position starting
 * at 1. city and area are only queried, by id, city_id, area_id or a name substring. Every call is
 * asynchronous and reports back through a DBCallBack. insertTemp rebuilds the history so that the
 * chosen city is at id 1, followed by at most two earlier entries.
 */
package com.hello.octopus.db;

import com.hello.octopus.model.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新与插入：update
 */

public class LocationDao extends DBDao {
    /**
     * DBHelper.onCreate creates only city_temp; the city and area tables are only read here.
     */
    public static String tableName_city = "city";
    public static String tableName_area = "area";
    public static String tableName_temp = "city_temp";

    /**
     * Upserts each item at position index+1 and passes callBack only with the last item, so it
     * fires once. Items from index 3 on are deleted instead. For [A,B,C,D], A, B and C get ids 1
     * to 3, and D's row is deleted with callBack.
     */
    public static void update(List<Location> list, final DBCallBack<Location> callBack) {
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                //最后一条数据使用带回调方法
                update(i, list.get(i), callBack);
            } else {
                update(i, list.get(i), null);
            }
        }
    }

    /**
     * Same as update(list) but counts from 1, so items land one position later. For [A,B,C], A
     * gets id 2 and B id 3, and C, at i=3, is deleted with callBack, so at most two items are
     * kept.
     */
    public static void deleteUpdate(List<Location> list, final DBCallBack<Location> callBack) {
        for (int i = 1; i < list.size() + 1; i++) {
            if (i == list.size()) {
                update(i, list.get(i - 1), callBack);
            } else {
                update(i, list.get(i - 1), null);
            }
        }
    }

    /**
     * The id is stored as position+1. Beyond position 2, the row with this city_id is only
     * deleted, and callBack goes to that delete. Otherwise the row is looked up by city_id: if
     * none exists it is inserted, and if one or more exist they are all deleted first so that the
     * insert leaves a single row per city.
     */
    public static void update(final int id, final Location location, final DBCallBack<Location> callBack) {
        location.setId(id + 1 + "");
        final String[] selectionArgs = {location.getCity_id()};
        if (id > 2) {
            dbHelper.delete(tableName_temp, " city_id =?", selectionArgs, null);
        } else
            /**
             * 查询数据库中数据
             * 查询条件：按城市ID搜索
             * 数据库存在的情况：删除样本数据,添加新位置id,存储到数据库
             * 不存在的情况：直接添加数据
             */
            dbHelper.query(Location.class, tableName_temp, null, " city_id =?", selectionArgs, null, null, null, null, new DBCallBack<List<Location>>() {
                @Override
                public void onResult(List<Location> object) {
                    if (object.size() == 0) {
                        /**
                         * 不存在的情况：直接添加数据
                         */
                        dbHelper.insert(tableName_temp, location, callBack);
                    } else if (object.size() == 1) {
                        dbHelper.delete(tableName_temp, " city_id =?", selectionArgs, new DBCallBack<Object>() {
                            @Override
                            public void onResult(Object object2) {
                                dbHelper.insert(tableName_temp, location, callBack);
                            }
                        });
                    } else {
                        /**
                         * 数据库存在的情况：删除样本数据,添加新位置id,存储到数据库
                         */
                        dbHelper.delete(tableName_temp, " city_id =?", selectionArgs, new DBCallBack<Object>() {
                            @Override
                            public void onResult(Object object2) {
                                dbHelper.insert(tableName_temp, location, callBack);
                            }
                        });
                    }
                }
            });
    }

    /**
     * With an empty history, the city is inserted at id 1. Otherwise, the first three rows minus
     * the chosen city are kept in order, every row is deleted, the chosen city is put in front,
     * and the list is rewritten as ids 1 to 3, deleting a fourth entry. For example, [A,B,C] with
     * D chosen gives D, A, B with C dropped, and with B chosen gives B, A, C. callBack is passed
     * to each delete and insert, so it can fire several times.
     */
    public static void insertTemp(final Location location, final DBCallBack<Location> callBack) {
        queryAllTemp(new DBCallBack<List<Location>>() {
            @Override
            public void onResult(List<Location> object) {
                if (object == null || object.size() == 0) {
                    /**
                     * 不存在的情况：直接添加数据,给位置id初始为1
                     */
                    location.setId(1 + "");
                    dbHelper.insert(tableName_temp, location, callBack);
                } else {
                    /**
                     * 数据库存在的情况：
                     * 1.判断最后显示的三个城市id是否与点击的城市id一致,如果一致不再保存；
                     * 2.不一致则重新排序并存储到数据库！
                     */
                    //查询当前位置最近的3个城市id
                    List<Location> locList = new ArrayList<>();
                    locList.clear();
                    //两个循环，第一循环按照数据库id一一查询当前的城市，并删除
                    for (int i = 0; i < object.size(); i++) {
                        //删除掉数据
                        Location moveLoc = object.get(i);
                        // Only the first three rows, already in id order from queryAllTemp, are
                        // candidates, and the chosen city is skipped so that it appears once at
                        // the front.
                        if (i <= 2) {
                            if (null != moveLoc && !moveLoc.getCity_id().equals(location.getCity_id())) {
                                locList.add(object.get(i));
                            }
                        }
                        final String[] selectionArgs = {moveLoc.getCity_id()};
                        dbHelper.delete(tableName_temp, " city_id =?", selectionArgs, callBack);
                    }
                    locList.add(0, location);
                    //最新得到的数据存储到数据库
                    for (int i = 0; i < locList.size(); i++) {
                        Location loc = locList.get(i);
                        //给对象位置赋值id
                        loc.setId(i + 1 + "");
                        // locList can hold four entries, three kept plus the chosen city; the
                        // fourth goes past position 3 and is deleted rather than inserted.
                        if (i <= 2) {
                            dbHelper.insert(tableName_temp, loc, callBack);
                        } else {
                            final String[] selectionArgs = {loc.getCity_id()};
                            dbHelper.delete(tableName_temp, " city_id =?", selectionArgs, callBack);
                        }
                    }
                }
            }
        });
    }


    /**
     * 查询所有的区域
     *
     * @param callBack
     */
    public static void queryAllArea(DBCallBack<List<Location>> callBack, String city_id) {
        String[] selectionArgs = {city_id};
        // Returns only area rows with a positive id that belong to the given city.
        dbHelper.query(Location.class, LocationDao.tableName_area, null, " id > 0 and city_id = ?", selectionArgs, null, null, null, null, callBack);
    }

    /**
     * 查询所有的历史城市
     *
     * @param callBack
     */
    public static void queryAllTemp(DBCallBack<List<Location>> callBack) {
        String[] selectionArgs = {};
        // The ascending id order is what insertTemp relies on when it takes the first three rows
        // as the most recent.
        dbHelper.query(Location.class, LocationDao.tableName_temp, null, " id >0", selectionArgs, null, null, "id asc", null, callBack);
    }

    public static void queryLastTemp(DBCallBack<List<Location>> callBack) {
        String[] selectionArgs = {};
        // Returns the row at position 1, which insertTemp fills with the most recently chosen
        // city.
        dbHelper.query(Location.class, LocationDao.tableName_temp, null, " id = 1", selectionArgs, null, null, "id asc", null, callBack);
    }

    public static void deleteLastTemp(final DBCallBack<Location> callBack) {
        final String[] selectionArgs = {};
        dbHelper.delete(tableName_temp, " id = 1", selectionArgs, callBack);
    }

    public static void deleteUpdateLastTemp(final DBCallBack<Location> callBack) {
        queryAllTemp(new DBCallBack<List<Location>>() {
            @Override
            public void onResult(List<Location> object) {

            }
        });
    }

    /**
     * 查询所有的城市
     *
     * @param callBack
     */
    public static void queryAllCity(DBCallBack<List<Location>> callBack) {
        String[] selectionArgs = {};
        dbHelper.query(Location.class, LocationDao.tableName_city, null, " id > 0 ", selectionArgs, null, null, null, null, callBack);
    }

    /**
     * 通过like 查询
     *
     * @param callBack
     */
    public static void queryLike(String content, DBCallBack<List<Location>> callBack) {
        // Wraps the text in % for a substring match; a % or _ inside the text also acts as a SQL
        // LIKE wildcard.
        String[] selectionArgs = {"%" + content + "%"};
        dbHelper.query(Location.class, LocationDao.tableName_city, null, " name like ? ", selectionArgs, null, null, null, null, callBack);
    }

    /**
     * 模糊查询地区
     *
     * @param content
     * @param callBack
     */
    public static void queryLikeArea(String content, DBCallBack<List<Location>> callBack) {
        String[] selectionArgs = {"%" + content + "%"};
        dbHelper.query(Location.class, LocationDao.tableName_area, null, " name like ? ", selectionArgs, null, null, null, null, callBack);

    }


    /**
     * 通过cityId 查询City
     *
     * @param callBack
     */
    public static void queryCityWithCityId(String cityId, DBCallBack<List<Location>> callBack) {
        String[] selectionArgs = {cityId};
        dbHelper.query(Location.class, LocationDao.tableName_city, null, " city_id = ? ", selectionArgs, null, null, null, null, callBack);
    }

    /**
     * 通过areaId 查询city
     *
     * @param callBack
     */
    public static void queryCityWithAreaId(String areaId, DBCallBack<List<Location>> callBack) {
        String[] selectionArgs = {areaId};
        // Queries the area table by area_id, so each result is an area row carrying its city_id.
        dbHelper.query(Location.class, LocationDao.tableName_area, null, " area_id = ? ", selectionArgs, null, null, null, null, callBack);
    }
}
