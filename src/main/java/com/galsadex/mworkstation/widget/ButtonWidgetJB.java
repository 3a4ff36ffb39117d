/*
 * Builds a compound button by inflating the jb_bt layout into this LinearLayout and keeping its
 * icon, label and background container. setCheck switches all three between a selected look
 * (clicked icon, dark text, checked background) and an unselected look (plain icon, white text,
 * unchecked background). Every constructor runs the same inflation, so the three views exist
 * before setCheck can be called.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

public class ButtonWidgetJB extends LinearLayout {

    private ImageView image;
    private TextView txt;
    private LinearLayout rela;

    public ButtonWidgetJB(Context context) {
        super(context);
        intit(context);
    }

    public ButtonWidgetJB(Context context, AttributeSet attrs) {
        super(context, attrs);
        intit(context);
    }

    public ButtonWidgetJB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intit(context);
    }

    /**
     * Passing this as root attaches the inflated children to this view and returns this view, so
     * the lookups below search those new children.
     */
    private void intit(Context context){
        View inflate = LayoutInflater.from(context).inflate(R.layout.jb_bt, this);
        image = inflate.findViewById(R.id.jb_image);
        txt = inflate.findViewById(R.id.jb_txt);
        rela = inflate.findViewById(R.id.jb_rela);
    }

    /**
     * All three views are written on every call, so calling it twice with the same value leaves
     * the same look.
     */
    public  void  setCheck(boolean ischeck){

        if(ischeck){
            image.setImageResource(R.mipmap.ic_scan_device_clicked);
            txt.setTextColor(getResources().getColor(R.color.main_black));
            rela.setBackgroundResource(R.drawable.wandai_jiebang_rela_check);
        }else {
            image.setImageResource(R.mipmap.ic_scan_device);
            txt.setTextColor(getResources().getColor(R.color.white));
            rela.setBackgroundResource(R.drawable.wandai_jiebang_rela_uncheck);
        }

    }
}
