/*
 * Builds a compound button by inflating the wan_dai_bt layout into this LinearLayout and keeping
 * its icon, label and background container. setCheck switches between the wd1 and wd icons, using
 * the same text colors and background drawables as ButtonWidgetJB. Every constructor runs the same
 * inflation, so the three views exist before setCheck can be called.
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

public class ButtonWidgetWD extends LinearLayout {

    private ImageView image;
    private TextView txt;
    private LinearLayout rela;

    public ButtonWidgetWD(Context context) {
        super(context);
        intit(context);
    }

    public ButtonWidgetWD(Context context, AttributeSet attrs) {
        super(context, attrs);
        intit(context);
    }

    public ButtonWidgetWD(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intit(context);
    }

    /**
     * Passing this as root attaches the inflated children to this view and returns this view, so
     * the lookups below search those new children.
     */
    private void intit(Context context){
        View inflate = LayoutInflater.from(context).inflate(R.layout.wan_dai_bt, this);

        image = inflate.findViewById(R.id.wandai_image);
        txt = inflate.findViewById(R.id.wandai_txt);
        rela = inflate.findViewById(R.id.wandai_rela);
    }

    /**
     * All three views are written on every call, so calling it twice with the same value leaves
     * the same look.
     */
    public  void  setCheck(boolean ischeck){

        if(ischeck){
            image.setImageResource(R.mipmap.wd1);
            txt.setTextColor(getResources().getColor(R.color.main_black));
            rela.setBackgroundResource(R.drawable.wandai_jiebang_rela_check);
        }else {
            image.setImageResource(R.mipmap.wd);
            txt.setTextColor(getResources().getColor(R.color.white));
            rela.setBackgroundResource(R.drawable.wandai_jiebang_rela_uncheck);
        }

    }
}
