/*
 * An EditText whose cursor drawable can be set from code: on Android 10 and later through the
 * public TextView method, and earlier by writing TextView's private cursor resource field by
 * reflection.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 可在代码中设置光标样式的输入框
 */
public class HWEditText extends AppCompatEditText {

    public HWEditText(Context context) {
        super(context);
    }

    public void setCursorDrawable(int drawableRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextCursorDrawable(drawableRes);
            return;
        }
        // Android 10 以前没有公开方法，只能写 TextView 的私有字段
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.setInt(this, drawableRes);
        } catch (Exception e) {
            // If the field is missing or cannot be written, the error is only printed and the
            // cursor keeps its old look.
            e.printStackTrace();
        }
    }
}
