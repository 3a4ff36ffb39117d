/*
 * Builds NetworkHospital rows from a letter string, each named by its letter and input index so
 * the sorted order can be traced. PinyinComparator orders them, ContactAdapter finds the first
 * position of a letter, and ZSideBar, attached to a RecyclerView, takes its letters from that list
 * and scrolls it when touched. layout forces a 200 by 200 measure and layout so visible positions
 * can be read.
 */
package com.galsadex.mworkstation.indexrecyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.galsadex.mworkstation.entity.NetworkHospitals;
import com.galsadex.mworkstation.indexrecyclerview.adapter.ContactAdapter;
import com.galsadex.mworkstation.indexrecyclerview.widget.ZSideBar;
import com.galsadex.mworkstation.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The network hospital list: sorting by letter, the letter lookup and the index bar built from the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the unit alone, without the app's services
public class HospitalIndexTest {

    /**
     * Each hospital's sort letter is its character and its operator name is "letter-index", so
     * "#CB#AB" yields names such as B-2 and B-5.
     */
    private static List<NetworkHospitals.NetworkHospital> hospitals(String letters) {
        List<NetworkHospitals.NetworkHospital> list = new ArrayList<>();
        for (char letter : letters.toCharArray()) {
            NetworkHospitals.NetworkHospital hospital = new NetworkHospitals.NetworkHospital();
            hospital.setSortLetters(String.valueOf(letter));
            hospital.setOperatorName(letter + "-" + list.size());
            list.add(hospital);
        }
        return list;
    }

    private static String letters(List<NetworkHospitals.NetworkHospital> list) {
        StringBuilder sb = new StringBuilder();
        for (NetworkHospitals.NetworkHospital hospital : list) {
            sb.append(hospital.getSortLetters());
        }
        return sb.toString();
    }

    @Test
    public void sortsByLetterWithNonLettersLastAndKeepsTheOrderWithinALetter() {
        List<NetworkHospitals.NetworkHospital> list = hospitals("#CB#AB");
        // "#CB#AB" sorts to A, B, B, C, #, #; position 1 holds B-2, the B that came first in the
        // input, so equal letters keep their input order.
        Collections.sort(list, new PinyinComparator());
        assertEquals("ABBC##", letters(list));
        assertEquals("B-2", list.get(1).getOperatorName());
    }

    @Test
    public void findsTheFirstPositionOfALetterOrMinusOne() {
        // The rows hold A at 0 and 1, B at 2 to 4 and # at 5; the lookup returns the first index
        // of the letter, and -1 for a letter not in the list.
        ContactAdapter adapter = new ContactAdapter(RuntimeEnvironment.getApplication(), hospitals("AABBB#"));
        assertEquals(2, adapter.getPositionForSection('B'));
        assertEquals(5, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('Z'));
    }

    @Test
    public void zSideBarOffersTheListsLettersAndScrollsToTheTouchedOne() {
        Application context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new ContactAdapter(context, hospitals("AAAABBBB#####")));
        layout(recyclerView);
        ZSideBar sideBar = new ZSideBar(context, null);
        sideBar.setupWithRecycler(recyclerView);
        // The bar shows only the three letters the list uses, so a 30 px height gives bands of 10
        // px and y = 15 falls in the second band, B.
        sideBar.layout(0, 0, 30, 30); // A, B and # of 10 px each

        sideBar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 15, 0));
        // A second layout applies the scroll the touch requested.
        layout(recyclerView);

        // B first appears at position 4, after the four A rows, so the list now starts there.
        assertEquals(4, layoutManager.findFirstVisibleItemPosition());
    }

    private static void layout(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 200, 200);
    }
}
