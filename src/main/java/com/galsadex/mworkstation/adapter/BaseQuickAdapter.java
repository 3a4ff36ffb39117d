/*
 * Adapter positions run as an optional header row (all header views stacked in one LinearLayout),
 * then one row for each item of mData, then a load-more footer. While mData is empty and an empty
 * view is set, only the header and the empty view show. getItemCount and getItemViewType work out
 * this layout from three counts, and listeners and notify calls convert between adapter and data
 * positions by the header count. Binding the last row requests a page, whose outcome comes back
 * through loadMoreComplete or loadMoreFail. Expanding and collapsing splice an IExpandable's sub
 * items into mData and notify that range.
 */
package com.galsadex.mworkstation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.adapter.entity.IExpandable;

import java.util.List;

/**
 * RecyclerView adapter over a list of T: an optional header block, the data rows bound by
 * convert, a load-more footer and an empty view shown in place of the rows while the list is
 * empty. Rows that are IExpandable can be expanded (their sub items inserted after them) and
 * collapsed again.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * View type ids for the three special rows. Types returned by getDefItemViewType must differ
     * from these, or onBindViewHolder would treat those data rows as header, footer or empty view.
     */
    private static final int HEADER_VIEW = 0x00000111;
    private static final int LOADING_VIEW = 0x00000222;
    private static final int EMPTY_VIEW = 0x00000555;

    /**
     * Footer states: DEFAULT lets the next footer bind request a page, LOADING waits for the
     * result, and FAIL shows the retry text until the footer is tapped.
     */
    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable = false;
    /**
     * mLoading prevents a second request from being posted while one is outstanding;
     * mLoadMoreStatus decides the footer text and whether a bind may request a page.
     */
    private boolean mLoading = false;
    private int mLoadMoreStatus = STATUS_DEFAULT;

    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemChildClickListener<T> mOnItemChildClickListener;
    private OnItemChildLongClickListener<T> mOnItemChildLongClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        // With layout 0, data rows need getLayoutId overridden or mLayoutResId set before the
        // first row is created.
        this(0, data);
    }

    /**
     * Binds item to the row helper was made for.
     */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * Replacing the list also resets the load-more state, so the footer may request a page again
     * on its next bind.
     */
    public void setNewData(List<T> data) {
        mData = data;
        mLoading = false;
        mLoadMoreStatus = STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Kept for getViewByPosition and for posting load-more requests.
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public View getViewByPosition(int position, int viewId) {
        return getViewByPosition(mRecyclerView, position, viewId);
    }

    /**
     * The view viewId in the row now laid out at position, or null while that row is not on
     * screen.
     */
    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        if (recyclerView == null) {
            return null;
        }
        // The layout position includes the header row, so callers pass an adapter position, not a
        // data index.
        BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder.getView(viewId);
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        // Only the first header view adds a row; later ones grow the same LinearLayout, which
        // stays at position 0.
        if (mHeaderLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
    }

    private int getHeaderLayoutCount() {
        // All header views together count as one row.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    /**
     * emptyView replaces any earlier one and shows while the data list is empty.
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Only one empty view is kept at a time. A full notify is used because showing or hiding
        // it changes every position after the header.
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    private int getEmptyViewCount() {
        // 1 only when an empty view is set and the data list is empty; a header plus the empty
        // view then gives 2 rows.
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty() ? 1 : 0;
    }

    /**
     * The footer shows while a load-more listener is set, load more is enabled and there are
     * rows; binding it asks the listener for the next page.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mLoading = false;
        mLoadMoreStatus = STATUS_DEFAULT;
        mRecyclerView = recyclerView;
    }

    private int getLoadMoreViewCount() {
        // An empty list gets no footer, so it never requests more.
        return mRequestLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    private int getLoadMoreViewPosition() {
        // The footer comes right after the data: with a header and 5 items it sits at position 6.
        return getHeaderLayoutCount() + mData.size();
    }

    public void setEnableLoadMore(boolean enable) {
        // Counts are compared before and after so that only an actual appearance or disappearance
        // of the footer is notified.
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (oldCount == 0 && newCount == 1) {
            mLoading = false;
            mLoadMoreStatus = STATUS_DEFAULT;
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * The page asked for has arrived; the footer may ask for the next one when it binds again.
     */
    public void loadMoreComplete() {
        setLoadMoreStatus(STATUS_DEFAULT);
    }

    /**
     * The page asked for failed; the footer shows the failure and a tap on it asks again.
     */
    public void loadMoreFail() {
        setLoadMoreStatus(STATUS_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        // Ignored when no footer is shown, for example after load more was disabled or while the
        // list is empty.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreStatus = status;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private void autoLoadMore(int position) {
        // Goes ahead only for the last adapter position, which is the footer whenever it shows,
        // and only from DEFAULT, so rebinding a LOADING or FAIL footer requests nothing. Example:
        // a header and 10 items give 12 rows, and binding position 11 starts the request.
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1 || mLoadMoreStatus != STATUS_DEFAULT) {
            return;
        }
        mLoadMoreStatus = STATUS_LOADING;
        if (!mLoading) {
            // mLoading stays true until a completion, a failure, setNewData or re-enabling clears
            // it. mRecyclerView must already be set here, by setOnLoadMoreListener,
            // bindToRecyclerView or setRecyclerView.
            mLoading = true;
            // posted: the listener may change the list, which RecyclerView forbids during a bind
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // In the empty state only the header row, if any, and the empty view are counted; there
        // are no data rows and no footer.
        if (getEmptyViewCount() == 1) {
            return getHeaderLayoutCount() + 1;
        }
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        int dataPosition = position - headerCount;
        // Any position past the data must be the footer, since getItemCount adds nothing else
        // after the data.
        return dataPosition < mData.size() ? getDefItemViewType(dataPosition) : LOADING_VIEW;
    }

    /**
     * View type of the data row at position; one layout for all rows here.
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the parent, so mContext is null until the first holder has been
        // created.
        mContext = parent.getContext();
        final K holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = (K) new BaseViewHolder(mHeaderLayout);
                break;
            case EMPTY_VIEW:
                holder = (K) new BaseViewHolder(mEmptyLayout);
                break;
            case LOADING_VIEW:
                TextView footer = new TextView(mContext);
                footer.setGravity(Gravity.CENTER);
                // 12dp of padding: on a screen with density 2.0 this gives 12 * 2 = 24 pixels on
                // each side.
                int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
                footer.setPadding(padding, padding, padding, padding);
                footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap retries only after a failure. Resetting to DEFAULT and rebinding
                        // the footer lets autoLoadMore request the page again.
                        if (mLoadMoreStatus == STATUS_FAIL) {
                            mLoadMoreStatus = STATUS_DEFAULT;
                            notifyItemChanged(getLoadMoreViewPosition());
                        }
                    }
                });
                holder = (K) new BaseViewHolder(footer);
                break;
            default:
                holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // Row clicks report the data index, which is the layout position minus
                            // the header row; the first data row under a header reports 1 - 1 = 0.
                            mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition() - getHeaderLayoutCount());
                        }
                    }
                });
        }
        // Gives the holder a reference back to this adapter.
        holder.mAdapter = this;
        return holder;
    }

    /**
     * Layout inflated for data rows of viewType.
     */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // This runs before the view type switch, so binding the footer row is what starts a
        // request.
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                ((TextView) holder.itemView).setText(mLoadMoreStatus == STATUS_FAIL ? "加载失败，点击重试" : "正在加载...");
                break;
            default:
                // The data index is the adapter position minus the header row.
                convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }

    void onItemChildClick(BaseViewHolder holder, View view) {
        if (mOnItemChildClickListener != null) {
            mOnItemChildClickListener.onItemChildClick(this, view, holder.getLayoutPosition() - getHeaderLayoutCount());
        }
    }

    boolean onItemChildLongClick(BaseViewHolder holder, View view) {
        // Returns false when no listener is set, leaving the long click unconsumed.
        return mOnItemChildLongClickListener != null
                && mOnItemChildLongClickListener.onItemChildLongClick(this, view, holder.getLayoutPosition() - getHeaderLayoutCount());
    }

    public int expand(int position) {
        return expand(position, true);
    }

    /**
     * Inserts the sub items of the IExpandable at adapter position after it (and those of sub
     * items still marked expanded) and marks it expanded. animate false redraws the whole list
     * instead of the changed range. Returns how many rows were inserted.
     */
    public int expand(int position, boolean animate) {
        // Callers pass an adapter position; it becomes a data index here and is converted back in
        // notifyRange.
        position -= getHeaderLayoutCount();
        IExpandable expandable = getExpandableItem(position);
        if (expandable == null) {
            return 0;
        }
        int count = 0;
        // Expanding a row already marked expanded inserts nothing and returns 0, but the row is
        // still marked and notified.
        if (!expandable.isExpanded() && expandable.getSubItems() != null) {
            count = insertSubItems(position, expandable);
        }
        expandable.setExpanded(true);
        notifyRange(position, count, animate, true);
        return count;
    }

    @SuppressWarnings("unchecked")
    private int insertSubItems(int position, IExpandable expandable) {
        List<T> subItems = expandable.getSubItems();
        // Sub items go right after the parent. Nested ones are handled from last to first so the
        // index position + 1 + i of each earlier sibling is still valid. Example: parent at 2 with
        // sub items A and B, A expanded with 3 children: A and B land at 3 and 4, B is skipped,
        // then A's children fill 4 to 6 and push B to 7, so count is 5.
        mData.addAll(position + 1, subItems);
        int count = subItems.size();
        for (int i = subItems.size() - 1; i >= 0; i--) {
            T item = subItems.get(i);
            if (item instanceof IExpandable && ((IExpandable) item).isExpanded() && ((IExpandable) item).getSubItems() != null) {
                count += insertSubItems(position + 1 + i, (IExpandable) item);
            }
        }
        return count;
    }

    public int collapse(int position) {
        return collapse(position, true);
    }

    /**
     * Removes the rows shown under the IExpandable at adapter position and marks it collapsed;
     * its expanded sub items keep their flag. Returns how many rows were removed.
     */
    public int collapse(int position, boolean animate) {
        position -= getHeaderLayoutCount();
        IExpandable expandable = getExpandableItem(position);
        if (expandable == null) {
            return 0;
        }
        // Rows are found with indexOf, so the first equal element is removed. A sub item not
        // present in mData is skipped and not counted.
        int count = removeSubItems(expandable);
        // The flag is cleared only after removal, because removeSubItems does nothing for a row
        // that is not marked expanded; collapsing an already collapsed row therefore returns 0.
        expandable.setExpanded(false);
        notifyRange(position, count, animate, false);
        return count;
    }

    @SuppressWarnings("unchecked")
    private int removeSubItems(IExpandable expandable) {
        int count = 0;
        if (expandable.isExpanded() && expandable.getSubItems() != null) {
            List<T> subItems = expandable.getSubItems();
            for (T item : subItems) {
                int pos = mData.indexOf(item);
                if (pos >= 0) {
                    // Nested rows lose their own children only if they are marked expanded, and
                    // they keep that mark, so a later expand of the parent shows them expanded
                    // again.
                    if (item instanceof IExpandable) {
                        count += removeSubItems((IExpandable) item);
                    }
                    mData.remove(pos);
                    count++;
                }
            }
        }
        return count;
    }

    private void notifyRange(int position, int count, boolean animate, boolean inserted) {
        if (!animate) {
            // Without animation, the whole list is redrawn instead of the range.
            notifyDataSetChanged();
            return;
        }
        int parentPos = position + getHeaderLayoutCount();
        // The parent row is rebound as well, so it can show its new expanded state.
        notifyItemChanged(parentPos);
        if (inserted) {
            notifyItemRangeInserted(parentPos + 1, count);
        } else {
            notifyItemRangeRemoved(parentPos + 1, count);
        }
    }

    private IExpandable getExpandableItem(int position) {
        if (position < 0 || position >= mData.size() || !(mData.get(position) instanceof IExpandable)) {
            return null;
        }
        return (IExpandable) mData.get(position);
    }

    /**
     * Data position of the nearest row above item whose level is lower than item's (items that
     * are not IExpandable are below every level); -1 when there is none.
     */
    public int getParentPosition(T item) {
        int position = mData.indexOf(item);
        // Items that are not IExpandable count as deepest, so any IExpandable above them
        // qualifies. Example: with levels 0 and 1 followed by a plain item, that item's parent is
        // the level-1 row. An item not in mData gives position -1 and returns -1.
        int level = item instanceof IExpandable ? ((IExpandable) item).getLevel() : Integer.MAX_VALUE;
        for (int i = position - 1; i >= 0; i--) {
            T temp = mData.get(i);
            if (temp instanceof IExpandable && ((IExpandable) temp).getLevel() < level) {
                return i;
            }
        }
        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener<T> listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener<T> listener) {
        mOnItemChildLongClickListener = listener;
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * position is the row's index in getData().
     */
    public interface OnItemClickListener<T> {
        void onItemClick(BaseQuickAdapter<T, ? extends BaseViewHolder> adapter, View view, int position);
    }

    public interface OnItemChildClickListener<T> {
        void onItemChildClick(BaseQuickAdapter<T, ? extends BaseViewHolder> adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener<T> {
        boolean onItemChildLongClick(BaseQuickAdapter<T, ? extends BaseViewHolder> adapter, View view, int position);
    }
}
