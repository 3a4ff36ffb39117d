/*
 * Exercises BaseQuickAdapter inside a Robolectric activity: expanding and collapsing nested
 * groups, the load-more footer through success, failure and disabling, and click callbacks shifted
 * by a header. Group and Adapter are minimal subclasses that supply a level and a two-line row
 * bound by convert. newList, layout and row build a hosted list, force a measure and layout pass,
 * and fetch one row view. Every test appends strings to the shared mEvents list from observers or
 * listeners, then compares the whole list, so both which events fired and their order are checked.
 */
package com.galsadex.mworkstation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsadex.mworkstation.adapter.entity.AbstractExpandableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the unit alone, without the app's services
public class BaseQuickAdapterTest {

    /**
     * Expandable entry whose level is fixed at construction and whose sub items are added in the
     * order given, so Group(0, office) nests office one level under a root group.
     */
    static class Group extends AbstractExpandableItem<Object> {
        final int level;

        Group(int level, Object... subItems) {
            this.level = level;
            for (Object item : subItems) {
                addSubItem(item);
            }
        }

        @Override
        public int getLevel() {
            return level;
        }
    }

    /**
     * The varargs are copied into an ArrayList because Arrays.asList returns a fixed-size list,
     * and the adapter inserts and removes rows in its data list when groups expand or items are
     * added.
     */
    static class Adapter extends BaseQuickAdapter<Object, BaseViewHolder> {
        Adapter(Object... data) {
            super(android.R.layout.simple_list_item_2, new ArrayList<>(Arrays.asList(data)));
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // Each row shows the item's text in text1 and registers text2 as a child click target,
            // which is the view the click test taps.
            helper.setText(android.R.id.text1, String.valueOf(item)).addOnClickListener(android.R.id.text2);
        }
    }

    /**
     * Log shared by all listeners and data observers; JUnit creates a new test instance for each
     * test method, so it starts empty in every test.
     */
    private final List<String> mEvents = new ArrayList<>();

    /**
     * Builds a started activity and makes the RecyclerView its content with a vertical
     * LinearLayoutManager, so the list is attached and can lay out rows once an adapter is set.
     */
    private RecyclerView newList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
        return recyclerView;
    }

    private void layout(RecyclerView recyclerView) {
        // Measures and lays out at a fixed 480 by 800 and then runs queued main looper tasks, so
        // rows bind, and work they post runs, before the next assertion.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up the laid-out view for an adapter position, which counts header and footer rows;
     * findViewByPosition gives null for a position that is not laid out.
     */
    private View row(RecyclerView recyclerView, int position) {
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The load-more listener is registered before setAdapter and layout, so the very first layout
     * binds the footer and already logs one "load".
     */
    private RecyclerView showWithLoadMore(Adapter adapter) {
        RecyclerView recyclerView = newList();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mEvents.add("load");
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        layout(recyclerView);
        return recyclerView;
    }

    @Test
    public void expandInsertsSubItemsAfterTheParentAndCollapseRemovesThem() {
        // Two levels of nesting: hospital at level 0 holds office at level 1, which holds the
        // plain string "doctor"; "last" is an ungrouped item after the hospital.
        Group office = new Group(1, "doctor");
        Group hospital = new Group(0, office);
        Adapter adapter = new Adapter(hospital, "last");
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mEvents.add("+" + positionStart + "," + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mEvents.add("-" + positionStart + "," + itemCount);
            }
        });

        assertEquals(1, adapter.expand(0));
        // The final mEvents assertion shows only three ranges logged, so this call with false is
        // expected to report no inserted range, while it still returns 1 and puts "doctor" at
        // position 2.
        assertEquals(1, adapter.expand(1, false));
        assertEquals(Arrays.<Object>asList(hospital, office, "doctor", "last"), adapter.getData());
        // getParentPosition gives the adapter position of the item whose sub items contain the
        // argument: "doctor" lies under office at 1, office under hospital at 0.
        assertEquals(1, adapter.getParentPosition("doctor"));
        assertEquals(0, adapter.getParentPosition(office));

        // collapsing the hospital hides the doctor too, expanding it again brings the still
        // expanded office's doctor back
        assertEquals(2, adapter.collapse(0));
        // The counts returned here match the ranges logged at the end: the collapse removes
        // positions 1 and 2 as one range "-1,2", and the re-expand inserts two rows at 1 as
        // "+1,2".
        assertEquals(Arrays.<Object>asList(hospital, "last"), adapter.getData());
        assertEquals(2, adapter.expand(0));
        assertEquals(Arrays.<Object>asList(hospital, office, "doctor", "last"), adapter.getData());
        assertEquals(Arrays.asList("+1,1", "-1,2", "+1,2"), mEvents);
    }

    @Test
    public void loadMoreAsksWhenTheFooterBindsUntilItIsDisabled() {
        // Two data rows plus the load-more footer make getItemCount 3, and binding the footer
        // during the first layout requests a load and leaves the adapter in its loading state.
        Adapter adapter = new Adapter("a", "b");
        RecyclerView recyclerView = showWithLoadMore(adapter);
        assertEquals(3, adapter.getItemCount());
        assertEquals(Arrays.asList("load"), mEvents);
        assertTrue(adapter.isLoading());

        // The new item goes straight into the adapter's list at position 2, before the footer;
        // loadMoreComplete then ends the loading state, so the next layout, which binds the footer
        // again, requests a second load.
        adapter.getData().add("c");
        adapter.notifyItemInserted(2);
        adapter.loadMoreComplete();
        layout(recyclerView);
        assertEquals(Arrays.asList("load", "load"), mEvents);

        adapter.loadMoreComplete();
        // After disabling, the count of 3 is the three data rows with no footer, and the layout
        // requests nothing more.
        adapter.setEnableLoadMore(false);
        layout(recyclerView);
        assertEquals(3, adapter.getItemCount());
        assertEquals(Arrays.asList("load", "load"), mEvents);
    }

    @Test
    public void failedLoadMoreAsksAgainOnlyWhenTheFooterIsTapped() {
        Adapter adapter = new Adapter("a");
        RecyclerView recyclerView = showWithLoadMore(adapter);
        // Failing right after the first request switches the footer to its failure text; the
        // following layout must not request another load by itself.
        adapter.loadMoreFail();
        layout(recyclerView);
        // Position 1 is the footer under the single data row; the test expects the footer's root
        // view to be the TextView carrying the message.
        TextView footer = (TextView) row(recyclerView, 1);
        assertEquals("加载失败，点击重试", footer.getText().toString());
        assertEquals(Arrays.asList("load"), mEvents);

        // Tapping the failed footer is the only step in this test that can produce the second
        // "load".
        footer.performClick();
        layout(recyclerView);
        assertEquals(Arrays.asList("load", "load"), mEvents);
    }

    @Test
    public void clicksReportTheDataPositionBelowTheHeader() {
        Adapter adapter = new Adapter("a", "b");
        RecyclerView recyclerView = newList();
        // The header takes adapter position 0, so "b" sits at adapter position 2 while both
        // listeners receive data position 1, as getItem(position) returning "b" shows.
        adapter.addHeaderView(new TextView(recyclerView.getContext()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(BaseQuickAdapter<Object, ? extends BaseViewHolder> adapter, View view, int position) {
                mEvents.add("item " + adapter.getItem(position));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<Object>() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<Object, ? extends BaseViewHolder> adapter, View view, int position) {
                mEvents.add("child " + adapter.getItem(position));
            }
        });
        recyclerView.setAdapter(adapter);
        layout(recyclerView);

        View row = row(recyclerView, 2);
        // The child click on text2 logs only "child b" and does not also trigger the item
        // listener, since exactly two events arrive, in the order of the two clicks.
        row.findViewById(android.R.id.text2).performClick();
        row.performClick();
        assertEquals(Arrays.asList("child b", "item b"), mEvents);
    }
}
