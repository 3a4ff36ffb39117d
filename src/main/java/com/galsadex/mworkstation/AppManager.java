/*
 * Keeps a process-wide stack of BaseActivity instances; the singleton is itself the Stack, so the
 * collection and the manager are one object. Activities are pushed by addActivity and dropped by
 * removeActivity, so the top is the most recently added one. finishAllActivity pops and finishes
 * every entry, while removeAllExceptMainAnd finishes all but EmergencyListActivity instances and
 * any caller-listed classes. findEmergencyActivityByName returns the oldest EmergencyListActivity
 * still held.
 */
package com.galsadex.mworkstation;

import android.util.Log;

import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.vise.log.ViseLog;

import java.util.Iterator;
import java.util.Stack;

public class AppManager extends Stack<BaseActivity> {

    /**
     * Every method acts on this field, which is the same object as this when the manager is
     * reached through getInstance.
     */
    private static volatile AppManager mInstance = null;

    private AppManager() {}

    /**
     * Creates the instance lazily on the first call; later calls return the same object.
     */
    public static AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    public synchronized void addActivity(BaseActivity activity) {
        mInstance.add(activity);
    }

    /**
     * Stack iterates from index 0 upward, so this logs from the oldest activity to the newest, one
     * line each.
     */
    public void LogAc(String note) {
        Iterator<BaseActivity> iter = mInstance.iterator();
        while (iter.hasNext()) {
            BaseActivity activity = iter.next();
            Log.e("noteEmergency", "add  " + note + activity.getClass().getSimpleName());
        }
    }

    public synchronized void removeActivity(BaseActivity activity) {
        mInstance.remove(activity);
    }

    /**
     * Pops from the top, so the newest activity finishes first; an exception ends the loop and
     * leaves the remaining entries in the stack.
     */
    public synchronized void finishAllActivity() {
        try {
            while (!mInstance.empty()) {
                BaseActivity activity = mInstance.pop();
                activity.finish();
            }
        } catch (Exception e) {
            ViseLog.e("finish-exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Checks size first because peek on an empty Stack throws EmptyStackException; callers get
     * null instead.
     */
    public synchronized BaseActivity getTopActivity() {
        if (mInstance.size() == 0) {
            return null;
        }
        return mInstance.peek();
    }

    public int getActivitySize() {

        return mInstance.size();
    }

    /**
     * 找到急救模式的界面
     */
    public synchronized EmergencyListActivity findEmergencyActivityByName() {
        EmergencyListActivity activity = null;
        try {
            synchronized (AppManager.class) {
                // Scans from the bottom, so the earliest-added match is returned; matching is by
                // exact class name, so subclasses do not match.
                for (int i = 0; i < mInstance.size(); i++) {
                    BaseActivity mActivity = mInstance.get(i);
                    final String activityName = mActivity.getClass().getName();
                    if (activityName.equals(EmergencyListActivity.class.getName())) {
                        if (compareActivityName(activityName, EmergencyListActivity.class)) {
                            activity = (EmergencyListActivity) mActivity;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the scan is reported as no match.
            activity = null;
        }

        return activity;
    }

    /**
     * 不杀急救模式主界面
     */
    public synchronized void removeAllExceptMainAnd(Class... activityClasses) {

        try {
            synchronized (AppManager.class) {
                // Walks downward so remove(i) only shifts entries already visited; with size 3,
                // removing index 2 leaves indices 0 and 1 unchanged for the next steps.
                for (int i = mInstance.size()-1; i >=0 ; i--) {
                    BaseActivity activity = mInstance.get(i);
                    final String activityName = activity.getClass().getName();
                    // EmergencyListActivity entries are kept whatever classes are passed in.
                    if (activityName.equals(EmergencyListActivity.class.getName())) {
                        continue;
                    } else {
                        // With no classes passed, compareActivityName returns false, so every
                        // other activity is removed and finished.
                        if (!compareActivityName(activityName, activityClasses)) {
                            mInstance.remove(i);
                            activity.finish();

                        } else {
                            continue;
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Compares full class names exactly; a null or empty array returns false.
     */
    private boolean compareActivityName(String activityNameInStack, Class... specifyActivityClasses) {
        boolean isContain = false;
        if (specifyActivityClasses == null || specifyActivityClasses.length <= 0) {
            return false;
        }
        for (Class activityClass : specifyActivityClasses) {
            if (activityClass.getName().equals(activityNameInStack)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

}
