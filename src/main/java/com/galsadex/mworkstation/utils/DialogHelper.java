/*
 * Shows the app-update dialog. The update description is reformatted into a TextView, and
 * confirming starts the download through the activity. A cancel button is added only when the
 * update is not forced.
 */
package com.galsadex.mworkstation.utils;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.entity.UpdateInfo;
import com.galsadex.mworkstation.widget.MDialog;

public class DialogHelper {

    public void upDateBuild(final BaseActivity context, final UpdateInfo updateInfo) {
        String text = "";
        if (updateInfo.getDescription() != null) {
            // The regex matches a literal backslash followed by n, so descriptions that carry
            // escaped newlines as two characters are broken into lines. Spaces are removed from
            // each line and the joined text is trimmed.
            String[] str = updateInfo.getDescription().split("\\\\n");
            for (String t : str) {
                text = text + t.replaceAll(" ", "") + "\n";
            }
            text = text.trim();
        }
        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(R.color.main_black));
        // Horizontal padding is 20 dp converted to pixels, while the top padding of 10 is in raw
        // pixels.
        tv.setPadding(DisplayUtil.dip2px(context, 20), 10, DisplayUtil.dip2px(context, 20), 0);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setText("发现新版本,是否更新？" + "\n" + text);
        MDialog.Builder builder = new MDialog.Builder(context).setTitle("版本更新").setContentView(tv)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.download(updateInfo.getUrl());
                        MyApplication.getInstance().setUpdate(true);
                    }
                });
        // A forceUpdating value of "1" leaves only the confirm button; any other value, including
        // empty or null, adds cancel. Both buttons set the update flag on MyApplication.
        if (TextUtils.isEmpty(updateInfo.getForceUpdating()) || !updateInfo.getForceUpdating().equals("1")) {
            builder = builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyApplication.getInstance().setUpdate(true);
                }
            });
        }
        builder.build().show();
    }

}
