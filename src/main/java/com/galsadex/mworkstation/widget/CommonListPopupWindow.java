/*
 * Shows a window-sized popup that holds a list of strings and a cancel entry, animated in from the
 * bottom. The constructor builds and configures everything, and show anchors the popup to the
 * parent view's window. Tapping a row reports its position and text to the
 * OnPopuWidowItemClickListener and then dismisses. Tapping the cancel text or the area around the
 * list dismisses without a callback, unless clickViewNotDismiss has removed the backdrop handler.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

public class CommonListPopupWindow extends PopupWindow {

	private Context mContext;
	private String[] mItems;
	private View mParent;
	private View view;
	private TextView textCancel;
    public void setOnPopuWidowItemClickListener(OnPopuWidowItemClickListener onPopuWidowItemClickListener) {
        this.onPopuWidowItemClickListener = onPopuWidowItemClickListener;
    }

    private  OnPopuWidowItemClickListener onPopuWidowItemClickListener;

    /**
     * The items array backs the adapter directly and is indexed by the clicked position, so it
     * must be non-null and keep its length while the popup is shown.
     */
    public CommonListPopupWindow(Context context, View parent, String[] items, OnPopuWidowItemClickListener onPopuWidowItemClickListener) {
		mContext = context;
		mItems = items;
		mParent = parent;
		this.onPopuWidowItemClickListener=onPopuWidowItemClickListener;
		view = View.inflate(mContext, R.layout.popup_list, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}

		});
		// 自行添加动画效果
		view.startAnimation(AnimationUtils.loadAnimation(context,R.anim.fade_popu_ins));// 半透明
		LinearLayout  ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,R.anim.push_bottom_in_2));// 向上进入
		this.setWidth( ViewGroup.LayoutParams. MATCH_PARENT);
		this.setHeight( ViewGroup.LayoutParams. MATCH_PARENT);
		// The background drawable, even an empty ColorDrawable, works together with setFocusable
		// and setOutsideTouchable so the popup receives outside touches and the back key.
		this.setBackgroundDrawable(new ColorDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		ListView listView = (ListView) view.findViewById(R.id.lv);
		listView.setAdapter(new MyAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The listener runs before dismiss; with a null listener a tap only dismisses.
				if(onPopuWidowItemClickListener!=null){
					onPopuWidowItemClickListener.OnItemClick(position,mItems[position]);
				}
				dismiss();
			}
		});

		textCancel = (TextView)view.findViewById(R.id.item_popupwindows_cancel);
		textCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * Anchors the popup to the bottom of the parent's window with no offset; because its size is
	 * MATCH_PARENT, it covers the whole window. update applies the current settings to the showing
	 * popup.
	 */
	public void show() {
		showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
		update();
	} 

	/**
	 * GONE removes the cancel entry's space from the layout instead of leaving a blank gap.
	 */
	public void isShowCancelBtn(boolean isShow){
		if(textCancel!=null)
		textCancel.setVisibility(isShow?View.VISIBLE:View.GONE);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows get a ViewHolder stored as their tag, and recycled rows read it back. The
			// TextView is still looked up again on every bind, and every row gets the same
			// background.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.popup_list_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mTextView = (TextView) convertView.findViewById(R.id.tv_item);
			holder.mTextView.setText(mItems[position]);

			holder.mTextView.setBackgroundResource(R.drawable.bt_nobgd_1);

			return convertView;
		}

	}

	class ViewHolder {
		TextView mTextView;
	}
	/**
	 * With the backdrop handler cleared, taps around the list no longer dismiss; list items and
	 * cancel still do.
	 */
	public void clickViewNotDismiss(){
		if(view!=null){
			view.setOnClickListener(null);
		}
	}

    public interface OnPopuWidowItemClickListener{
		void OnItemClick(int pos,String item);
	}

}
