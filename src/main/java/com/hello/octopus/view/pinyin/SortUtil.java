/*
 * Builds alphabetical lists with letter headings from locations and friends in two steps. An index
 * method gathers distinct first letters into a TreeSet, puts them in front of every item's pinyin
 * in one array and sorts that array case-insensitively, so each heading lands just before the
 * pinyin that start with it; it returns that array plus the headings alone. A matching list method
 * then walks the sorted array, turning heading strings into placeholder rows and moving each item
 * whose pinyinName equals a non-heading string out of the caller's list into the result.
 * sortFriendIndex2 does both steps at once and marks rows with isIndex.
 */
package com.hello.octopus.view.pinyin;

import com.hello.octopus.model.Friend;
import com.hello.octopus.model.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class SortUtil {
    /**
     * 根据拼音排列好的北京  上海  ，根据北京-》B   上海-》S 取得首字母拼音排列好的北京  上海
     *
     * @param srcNames 第一步排序后得到 北京 上海
     * @param list     没有进行拼音排序的北京上海
     */
    public static List<Location> sortList(String[] srcNames, List<Location> list) {
        List<Location> newList = new ArrayList<>();
        for (int i = 0; i < srcNames.length; ++i) {
            // 一个字母的拼音与它的索引相同（不分大小写），排序后紧跟在索引之后：那是名称，不是索引
            if (srcNames[i].length() != 1 || i > 0 && srcNames[i].equalsIgnoreCase(srcNames[i - 1])) {
                // Items are matched by exact, case-sensitive pinyinName, and each match is removed
                // from the caller's list, so the list shrinks as the result grows.
                for (int j = 0; j < list.size(); j++) {
                    if (srcNames[i].equals(list.get(j).getPinyinName())) {
                        Location s = list.get(j);
                        s.setName(s.getName());
                        newList.add(s);
                        list.remove(j);
                    }
                }
            } else {
                // Heading row: a new Location that carries only the letter as its name.
                Location s = new Location();
                s.setName(srcNames[i]);
                newList.add(s);
            }
        }
        return newList;
    }

    /*
     *
     * 取 TreeSet =>应为TreeSet有自动排序的功能
     * 根据名称排序
     */
    public static ArrayList<String[]> sortIndex(List<Location> stations) {
        // The result stays empty when stations is null or empty or no station has a name;
        // otherwise it holds two arrays: the sorted headings plus pinyin, and the headings without
        // "*".
        TreeSet<String> set = new TreeSet<String>();
        ArrayList<String[]> arrayList = new ArrayList<>();
        if (stations != null && stations.size() > 0) {
            for (Location station : stations) {
                if (station.getName() != null && station.getName().length() > 0) {
                    String result = station.getPinyinName();
                    // Missing pinyin falls back to the first character of
                    // StringHelper.getPinYinHeaderChar of the name, left in its own case; stored
                    // pinyin is uppercased, so "beijing" gives the heading "B".
                    if (result == null || result.length() == 0) {
                        result = StringHelper.getPinYinHeaderChar(station.getName()).substring(0, 1);
                    } else {
                        result = station.getPinyinName().substring(0, 1).toUpperCase();
                    }
                    set.add(result);
                }
            }
            if (set != null && set.size() > 0) {
                //        存储排序后的 字母，循环加入集合中去，集合个数为 set.size __________________
                String[] names = new String[stations.size() + set.size()];//排序后的拼音
                int i = 0;
                if (names != null && names.length > 0) {
                    for (String string : set) {
                        names[i] = string;
                        i++;
                    }
                }
//        取得所有名称的拼音（没有名称的不占位置）
                String[] pinYinNames = new String[stations.size()];
                // named counts only stations that have a name, so pinYinNames is packed at the
                // front and its tail may stay null; the copy and trim below use named, not
                // stations.size().
                int named = 0;
                for (int j = 0; j < stations.size(); j++) {
                    if (stations.get(j).getName() != null && stations.get(j).getName().length() > 0) {
                        String result = stations.get(j).getPinyinName();
                        if (result == null || result.length() == 0) {
                            result = StringHelper.getPinYinHeaderChar(stations.get(j).getName().toString());
                            // Missing pinyin is computed once and written back on the station,
                            // because sortList later matches stations by that stored value.
                            stations.get(j).setPinyinName(result);
                        }
                        pinYinNames[named++] = result;
                    }
                }
                // "*" can be a heading but is left out of the second returned array, so abc has
                // one slot fewer when it is present.
                boolean noStar = true;
                for (String string : set) {
                    if ("*".equals(string)) {
                        noStar = false;
                        break;
                    }
                }
                int leng = set.size();
                if (noStar == false) {
                    leng = leng - 1;
                }
                String[] abc = new String[leng];
                int a = 0;
                for (String string : set) {
                    if (!"*".equals(string)) {
                        abc[a] = string;
                        a++;
                    }

                }


//        拼音字母的集合和汉字的部拼音的集合合并到一个数组当中去用于给上集合pinying拍序
                System.arraycopy(pinYinNames, 0, names, set.size(), named);
                // Drops the slots left empty by unnamed stations: with 3 stations, one of them
                // unnamed, and headings {B, S}, names has 5 slots and is cut to 2 + 2 = 4.
                names = Arrays.copyOf(names, set.size() + named);

                // The sort is case-insensitive and stable, and the headings sit first in the
                // array, so "B" precedes "beijing" as its prefix and also precedes an equal
                // one-letter pinyin "b"; sortList relies on that order.
                if (names != null && names.length > 0) {
//        升序排序
                    Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
                    arrayList.add(names);
                    arrayList.add(abc);
                }
                return arrayList;
            } else {
                return arrayList;
            }
        } else {
            return arrayList;
        }

    }

    /**
     * 根据拼音排列好的北京  上海  ，根据北京-》B   上海-》S 取得首字母拼音排列好的北京  上海
     * 用户取得好友列表的
     *
     * @param srcNames 第一步排序后得到 北京 上海
     * @param list     没有进行拼音排序的北京上海
     */
    public static List<Friend> sortFriendList(String[] srcNames, List<Friend> list) {
        // Same walk as sortList but for friends, where headings are only uppercase letters or "#";
        // matched friends are added unchanged and removed from list.
        List<Friend> newList = new ArrayList<>();
        for (int i = 0; i < srcNames.length; ++i) {
            // 索引只有大写字母和#；与前一项相同（不分大小写）的一个字母是昵称的拼音，不是索引
            if (!srcNames[i].matches("[A-Z#]") || i > 0 && srcNames[i].equalsIgnoreCase(srcNames[i - 1])) {
                for (int j = 0; j < list.size(); j++) {
                    if (srcNames[i].equals(list.get(j).getPinyinName())) {
                        newList.add(list.get(j));
                        list.remove(j);
                    }
                }
            } else {
                // Heading row: a new Friend whose name is the letter or "#".
                Friend s = new Friend();
                s.setName(srcNames[i]);
                newList.add(s);
            }
        }
        return newList;
    }

    /*
       取 TreeSet =>应为TreeSet有自动排序的功能
     */
    public static ArrayList<String[]> sortFriendIndex(List<Friend> stations) {
        // Returns two arrays: the headings mixed with every friend's full pinyin, sorted
        // case-insensitively, and the headings alone in TreeSet order.
        TreeSet<String> set = new TreeSet<String>();
        ArrayList<String[]> arrayList = new ArrayList<>();
        for (Friend station : stations) {
            // Every nickName must give a non-empty header string, or substring(0, 1) throws; a
            // first character outside a-z and A-Z is grouped under "#", and letters keep their
            // case.
            String index = StringHelper.getPinYinHeaderChar(station.nickName).substring(0, 1);
            String reg  = "[a-zA-Z]";
            boolean isCract = index.matches(reg);
            if(isCract)
            {
                set.add(index);
            }
            else
            {
                set.add("#");
            }


        }
//        存储排序后的 字母，循环加入集合中去，集合个数为 set.size __________________
        String[] names = new String[stations.size() + set.size()];//排序后的拼音
        int i = 0;
        for (String string : set) {
            names[i] = string;
            i++;
        }
//        取得所有昵称的拼音
        String[] pinYinNames = new String[stations.size()];
        for (int j = 0; j < stations.size(); j++) {
            // The full pinyin of the nickname is stored on each friend so sortFriendList can find
            // it by equality with the strings in names.
            stations.get(j).setPinyinName(StringHelper.getPingYin(stations.get(j).getNickName().toString()));
            pinYinNames[j] = StringHelper.getPingYin(stations.get(j).getNickName().toString());
        }
        String[] abc = new String[set.size()];
        int a = 0;
        for (String string : set) {
            abc[a] = string;
            a++;
        }
//        拼音字母的集合和汉字的部拼音的集合合并到一个数组当中去用于给上集合pinying拍序
        System.arraycopy(pinYinNames, 0, names, set.size(), pinYinNames.length);
//        升序排序
        Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
        // '#' (0x23) orders before digits and letters, so a "#" heading comes ahead of every
        // pinyin that starts with a digit or letter.
        arrayList.add(names);
        arrayList.add(abc);
        return arrayList;
    }

    /*
       根据索引排序
     */
    public static ArrayList<Friend> sortFriendIndex2(List<Friend> stations) {
        // Produces the final list directly: for each heading, a Friend row with isIndex "1" and
        // the heading as name, followed by that group's friends with isIndex "0" and name replaced
        // by nickName.
        TreeSet<String> set = new TreeSet<String>();
        ArrayList<Friend> arrayList = new ArrayList<>();
        for (Friend station : stations) {

            String pinyinName = StringHelper.getPinYinHeaderChar(station.nickName).toString();
            // The header string itself becomes pinyinName; the grouping below re-reads its first
            // character, so both loops put each friend in the same group.
            station.setPinyinName(pinyinName);
            String index = pinyinName.substring(0, 1);
            String reg  = "[a-zA-Z]";
            boolean isCract = index.matches(reg);
            if(isCract)
            {
                set.add(index);
            }
            else
            {
                set.add("#");
            }

        }


        String[] abc = new String[set.size()];
        int a = 0;
        for (String string : set) {
            abc[a] = string;
            a++;
        }

        // Re-sorting case-insensitively puts "#" first and mixes cases, unlike the TreeSet's
        // case-sensitive order: {"B", "a"} comes out of the set as B, a and leaves here as a, B.
        Arrays.sort(abc, String.CASE_INSENSITIVE_ORDER);

        for (String indexStr : abc
                ) {
            Friend indexRow = new Friend();
            indexRow.setName(indexStr);
            indexRow.setIsIndex("1");
            arrayList.add(indexRow);
            // Friends inside a group follow SortByPinyinName, a case-sensitive comparison of
            // pinyinName.
            Collections.sort(stations, new SortByPinyinName());
            for (Friend station : stations
                    ) {

                // A first character outside a-z and A-Z maps to "#", as when the headings were
                // built, so each friend lands under exactly one heading.
                String indexStr2 = station.getPinyinName().substring(0, 1);
                String reg  = "[a-zA-Z]";
                boolean isCract = indexStr2.matches(reg);
                if(!isCract)
                {
                    indexStr2="#";
                }
                if (indexStr.equals(indexStr2)) {
                    station.setIsIndex("0");
                    station.setName(station.getNickName());
                    arrayList.add(station);
                }
            }
        }


        return arrayList;
    }



    /*
        取 TreeSet =>应为TreeSet有自动排序的功能
        根据名称排序
     */
    public static ArrayList<String[]> sortNameIndex(List<Friend> stations) {
        // Returns a single-element list holding the full pinyin of every friend's name, sorted
        // case-insensitively; each friend also keeps that pinyin in pinyinName for sortNameList.
        TreeSet<String> set = new TreeSet<String>();
        ArrayList<String[]> arrayList = new ArrayList<>();
        for (Friend station : stations) {
            String index = StringHelper.getPinYinHeaderChar(station.name).substring(0, 1);
            try {
                Integer.parseInt(index);
                set.add("#");
            } catch (Exception e) {
                set.add(index);
            }

        }

//        取得所有名称的拼音
        String[] pinYinNames = new String[stations.size()];
        for (int j = 0; j < stations.size(); j++) {
            stations.get(j).setPinyinName(StringHelper.getPingYin(stations.get(j).getName().toString()));
            pinYinNames[j] = StringHelper.getPingYin(stations.get(j).getName().toString());
        }
        Arrays.sort(pinYinNames, String.CASE_INSENSITIVE_ORDER);
        arrayList.add(pinYinNames);
        return arrayList;
    }

    /*
   根据名称排序
   */
    public static List<Friend> sortNameList(String[] srcNames, List<Friend> list) {
        // Reorders friends to follow srcNames by exact pinyinName match, taking each one out of
        // the caller's list as it is placed.
        List<Friend> newList = new ArrayList<>();
        // sortNameIndex 不放索引字母：只有一个字母的也是名字的拼音
        for (int i = 0; i < srcNames.length; ++i) {
            for (int j = 0; j < list.size(); j++) {
                if (srcNames[i].equals(list.get(j).getPinyinName())) {
                    newList.add(list.get(j));
                    list.remove(j);
                }
            }
        }
        return newList;
    }
}
