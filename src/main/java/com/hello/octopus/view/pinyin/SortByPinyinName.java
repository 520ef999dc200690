/*
 * Compares two Friend objects by their pinyinName using case-sensitive String.compareTo; both
 * arguments must be Friends with non-null pinyin.
 */
package com.hello.octopus.view.pinyin;

import com.hello.octopus.model.Friend;

import java.util.Comparator;

class SortByPinyinName implements Comparator{
    @Override
    public int compare(Object o1, Object o2) {
        Friend friend1=(Friend)o1;
        Friend friend2=(Friend)o2;
        return friend1.getPinyinName().compareTo(friend2.getPinyinName());
    }
}
