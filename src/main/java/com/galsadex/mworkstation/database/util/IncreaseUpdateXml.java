/*
 * Reads a version-list XML document and returns the DAO classes named for the versions that fall
 * after an old schema version. handle walks the pull-parser events. Each versionList tag starts a
 * new set keyed by its ver attribute, and each versionClass tag adds its class attribute to the
 * current set. Only versions greater than oldVersion and up to newVersion are kept.
 * getIncreaseList merges those sets and loads each name with Class.forName.
 */
package com.galsadex.mworkstation.database.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.greendao.AbstractDao;
import org.xmlpull.v1.XmlPullParser;

public class IncreaseUpdateXml {
    private static HashMap<Integer, HashSet<String>> handle(XmlPullParser xrp) {
        // Uses the range 1 to 10000, so every version above 1 and up to 10000 is kept, and version
        // 1 itself is left out.
        return handle(xrp, 1, 10000);
    }
    private static HashMap<Integer, HashSet<String>> handle(XmlPullParser xrp,int oldVersion,int newVersion) {
        HashMap<Integer, HashSet<String>> increaseHashMap = new HashMap<>();
        try {
            int eventType = xrp.getEventType();
            HashSet<String> currentHashSet = null;//缓存上一个版本所出现的实体类
            Integer currentVersionNum = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xrp.getName();
                        if (name != null && name.equals("versionList")) {
                            HashSet<String> hashSet = new HashSet<>();
                            // A missing or non-numeric ver makes parseInt throw. The catch below
                            // then stops parsing and returns only what was gathered up to that
                            // point.
                            int versionNum = Integer.parseInt(xrp.getAttributeValue(null, "ver"));
                            currentVersionNum = versionNum;
                            currentHashSet = hashSet;
                        }
                        //解析中间的标签内容
                        if (name != null && name.equals("versionClass")) {
                            String aClass = xrp.getAttributeValue(null, "class");
                            // If a versionClass tag comes before any versionList, currentHashSet
                            // is null. The resulting exception ends parsing through the same
                            // catch.
                            currentHashSet.add(aClass);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Runs on every end tag, including each versionClass end, so the same set
                        // object is put again under the same key, which changes nothing. Example
                        // with oldVersion 2 and newVersion 3: ver 2 fails the first test, ver 3
                        // passes, and ver 4 fails the second. An end tag seen before any
                        // versionList unboxes a null and ends parsing.
                        if (currentVersionNum > oldVersion && currentVersionNum <= newVersion) {
                            increaseHashMap.put(currentVersionNum, currentHashSet);
                        }
                        break;
                }
                eventType = xrp.next();
            }


        } catch (Exception e) {
        }
        // Any exception during parsing is swallowed, so the caller gets the partial map, which may
        // be empty.
        return increaseHashMap;
    }

    static Class<? extends AbstractDao<?, ?>>[] getIncreaseList(XmlPullParser xrp,int oldVersion,int newVersion) {
        HashMap<Integer, HashSet<String>> hashMap = handle(xrp,oldVersion,newVersion);
        HashSet<String> totalHashSet = new HashSet<>();

        // Merging into one set removes duplicates when a class is listed under several versions.
        Collection<HashSet<String>> values = hashMap.values();
        for (HashSet<String> coll : values){
            totalHashSet.addAll(coll);
        }
        // The array is sized to the number of distinct names. HashSet iteration gives no fixed
        // order, so the order of classes in the array is arbitrary.
        Class<? extends AbstractDao<?, ?>>[] abstractDaos = new Class[totalHashSet.size()];
        int tempIndex = 0;
        for (String className : totalHashSet){
            try {
                // The index is incremented before forName runs. A name that fails to load leaves
                // its slot null, and the next name goes into the following slot.
                abstractDaos[tempIndex++] = (Class<? extends AbstractDao<?, ?>>) Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return abstractDaos;
    }

    }
