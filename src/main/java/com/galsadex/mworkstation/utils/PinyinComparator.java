/*
 * Orders network hospitals by their sort letters, for an index list.
 */
package com.galsadex.mworkstation.utils;

import com.galsadex.mworkstation.entity.NetworkHospitals;

import java.util.Comparator;

/**
 * 按首字母排序，"#"（非字母开头）排在最后
 */
public class PinyinComparator implements Comparator<NetworkHospitals.NetworkHospital> {

    @Override
    public int compare(NetworkHospitals.NetworkHospital o1, NetworkHospitals.NetworkHospital o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        // When only one side is "#", it goes after every letter; otherwise plain String comparison
        // applies, so two "#" entries compare equal.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
