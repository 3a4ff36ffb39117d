/*
 * Renders and edits a doctor's profile as a list whose rows are told apart by both view type and
 * layout position. The view type picks one of four layouts (avatar, tappable text row, edit field,
 * plain text), and inside the text and edit layouts the row's layout position picks which
 * PersonalInfo field is shown, so the position constants double as row indexes. Edits flow back
 * into the shared mPersonalInfo through setInfixText, text watchers and setHeaderImage.
 * generateSubmitMap later reads that object plus the chosen avatar into a string map for
 * submission.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.entity.PersonalInfoItemEntity;
import com.galsadex.mworkstation.loader.GlideCircleTransform;
import com.galsadex.mworkstation.utils.FileUpload;
import com.galsadex.mworkstation.utils.ToastHint;
import com.vise.utils.assist.Network;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PersonalInfoAdapter extends BaseMultiItemQuickAdapter<PersonalInfoItemEntity, BaseViewHolder> {

    /**
     * Profile both shown and changed by the rows; the constructor and refreshPersonalInfo replace
     * null with an empty PersonalInfo, so it is never null here.
     */
    private PersonalInfo mPersonalInfo;

    private Context context;
    /**
     * These values serve two roles: HEADER, STATUS, NAME and SEX are view types, while STATUS
     * through MODIFY_PASSWORD are also compared with layout positions. For example NAME (3) is the
     * edit-field view type and also the position of the name text row.
     */
    public static final int HEADER = 0;
    public static final int STATUS = 1;
    public static final int HINT = 2;
    public static final int NAME = 3;
    public static final int SEX = 4;
    public static final int PHONE = 5;
    public static final int JOBTITLE = 6;
    public static final int DEPARTMENT = 7;
    public static final int SKILL = 8;
    public static final int MODIFY_PASSWORD = 9;
    /**
     * Text last pushed by setInfixText; newInfixPosition holds the row it was meant for, with -1
     * meaning none yet.
     */
    public String newInfixMsg;
    private int newInfixPosition = -1;
    /**
     * Filled asynchronously once Glide decodes the server avatar, and used by generateSubmitMap
     * when no local file was chosen.
     */
    public Bitmap mNetHeadIconBitmap;
    /**
     * Local file path of a newly chosen avatar; it takes precedence over the server picture both
     * when drawing and when submitting.
     */
    public String headUrl;

    public PersonalInfoAdapter(Context context,List<PersonalInfoItemEntity> data, PersonalInfo personalInfo) {
        super(data);
        this.context = context;
        mPersonalInfo = personalInfo == null ? new PersonalInfo() : personalInfo;
        addType();
    }

    /**
     * Registers layouts for four view types: avatar, tappable text row, edit field and plain text.
     */
    private void addType() {
        addItemType(HEADER, R.layout.item_head1);// 头像
        addItemType(STATUS, R.layout.item_normal);
        addItemType(NAME, R.layout.item_edittext);
        addItemType(SEX, R.layout.item_text);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalInfoItemEntity item) {
        String prefixMsg = "";
        String infixMsg = "";
        String suffixMsg = "";
        String editHint = "";
        int inputType = 0;
        boolean arrowVisible = false;
        boolean largeLineVisible = false;
        boolean smallLineVisible = true;
        // The outer switch picks the layout by view type, and the inner switches pick the field by
        // layout position.
        switch (helper.getItemViewType()) {
            case HEADER:
                ImageView imageView = helper.getView(R.id.iv_head);
                // If there is neither a local path nor a server picture, nothing is loaded into
                // the image view here.
                if (!TextUtils.isEmpty(headUrl)) {
                    Glide.with(context)
                            .load(new File(headUrl))
                            .error(R.mipmap.ic_head_default)
                            .bitmapTransform(new GlideCircleTransform(mContext))
                            .crossFade(1000)
                            .into(imageView);
                } else if (!TextUtils.isEmpty(mPersonalInfo.getDocpic())){
                    // The first request only keeps the decoded bitmap for submission, and the
                    // second draws a circle-cropped copy; both use the base path plus docpic.
                    Glide.with(mContext).load(NetConfig.getBasePath()+ mPersonalInfo.getDocpic())
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    mNetHeadIconBitmap = resource;
                                }
                            });
                    Glide.with(context)
                            .load(NetConfig.getBasePath() + mPersonalInfo.getDocpic())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .error(R.mipmap.ic_head_default)
                            .bitmapTransform(new GlideCircleTransform(mContext))
                            .crossFade(1000)
                            .into(imageView);
                }
                break;
            case STATUS :
                prefixMsg = item.getPrefixMsg();
                // newInfixMsg holds the text last set by setInfixText; the status row shows it, and
                // the sex row only when it was set for that row.
                infixMsg = newInfixMsg!=null&&!newInfixMsg.equals("")?newInfixMsg:"";
                switch (helper.getLayoutPosition()) {
                    case STATUS://考勤
                        // Maps the stored status code or label to a label: "0" or "隐身" gives "隐身",
                        // "1" or "在线" gives "在线", and anything else, including empty, gives "".
                        String status = TextUtils.isEmpty(mPersonalInfo.getStatus()) ? "" : "0".equals(mPersonalInfo.getStatus()) || "隐身".equals(mPersonalInfo.getStatus()) ? "隐身" : "1".equals(mPersonalInfo.getStatus()) || "在线".equals(mPersonalInfo.getStatus()) ? "在线" : "";
                        // Pending text from setInfixText wins over the stored status, and the
                        // result is written back so generateSubmitMap sends the latest choice.
                        infixMsg = newInfixMsg!=null? newInfixMsg : status;
                        mPersonalInfo.setStatus(infixMsg);
                        arrowVisible = true;
                        break;
                    case NAME://姓名
                        infixMsg = TextUtils.isEmpty(mPersonalInfo.getDocname()) ? "" : mPersonalInfo.getDocname();
                        break;
                    case SEX://性别
                        arrowVisible = false;
                        // Stored sex 1 shows "男", 2 shows "女", and any other value shows nothing.
                        String docsexStr = 1 == mPersonalInfo.getDocsex()?"男":2 ==
                                mPersonalInfo.getDocsex()?"女":"";
                        // Pending text is used only when it was set for this row; "男" is stored as
                        // 1 and any other text as 2.
                        if (newInfixMsg != null && newInfixPosition == helper.getLayoutPosition()) {
                            infixMsg = newInfixMsg;
                            mPersonalInfo.setDocsex(infixMsg.equals("男") ? 1 : 2);
                        } else {
                            infixMsg = docsexStr;
                        }
                        break;
                    case JOBTITLE:
                        infixMsg = TextUtils.isEmpty(mPersonalInfo.getDoctitle()) ? "" : mPersonalInfo.getDoctitle();
                        break;
                    case DEPARTMENT:
                        infixMsg = TextUtils.isEmpty(mPersonalInfo.getOfficename())? "":
                                mPersonalInfo.getOfficename();
                        break;
                    // The password row has no value, draws the large divider instead of the small
                    // one and shows the arrow.
                    case MODIFY_PASSWORD://修改密码
                        infixMsg = "";
                        smallLineVisible = false;
                        largeLineVisible = true;
                        arrowVisible = true;
                        break;
                    default:
                        break;
                }
                // The click on tv_infix is only registered, so the host can open a picker and
                // report the result back through setInfixText.
                helper.setText(R.id.tv_prefix, prefixMsg)
                        .setText(R.id.tv_infix, infixMsg)
                        .setText(R.id.tv_suffix, suffixMsg)
                        .setVisible(R.id.iv_line_small, smallLineVisible)
                        .setVisible(R.id.iv_line_large, largeLineVisible)
                        .addOnClickListener(R.id.tv_infix);
                // INVISIBLE rather than GONE keeps the arrow's space, so row text stays aligned.
                helper.getView(R.id.iv_arrow).setVisibility(arrowVisible?View.VISIBLE: View.INVISIBLE);
                break;
            case HINT:
                break;
            case NAME://电话  技能
                prefixMsg = item.getPrefixMsg();
                String editMsg = "";
                // Position 5 is the phone row and position 8 the skill row; any other position
                // keeps an empty hint and text and input type 0.
                switch (helper.getLayoutPosition()) {
                    case PHONE://电话
                        editHint = context.getString(R.string.edit_hint_phone);
                        inputType = InputType.TYPE_CLASS_PHONE;
                        editMsg = TextUtils.isEmpty(mPersonalInfo.getDocphone()) ? "": mPersonalInfo.getDocphone();
                        break;
                    case SKILL://技能
                        editHint = context.getString(R.string.edit_hint_skill);
                        editMsg = TextUtils.isEmpty(mPersonalInfo.getDocskill())? "":
                                mPersonalInfo.getDocskill();
                        inputType = InputType.TYPE_CLASS_TEXT;
                        smallLineVisible = false;
                        largeLineVisible = true;
                        break;
                    default:
                        break;
                }
                helper.setText(R.id.tv_prefix, prefixMsg)
                        .setText(R.id.et_input_msg,
                                editMsg)
                        .setVisible(R.id.iv_line_small, smallLineVisible)
                        .setVisible(R.id.iv_line_large, largeLineVisible)
                        .addOnClickListener(R.id.et_input_msg);
                // Hint, input type and text are reset on every bind because the EditText may come
                // from a recycled row.
                final EditText editText = helper.getView(R.id.et_input_msg);
                editText.setHint(editHint);
                editText.setInputType(inputType);
                // The watcher of an earlier bind is removed first, so a recycled EditText keeps one;
                // it checks the current position before writing.
                Object oldWatcher = editText.getTag(R.id.et_input_msg);
                if (oldWatcher instanceof TextWatcher) {
                    editText.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The position is read again at edit time, because the holder may have
                        // been rebound to another row since the watcher was created.
                        String content = editText.getText().toString().trim();
                        if (helper.getLayoutPosition() == PHONE)
                            mPersonalInfo.setDocphone(content);
                        else if (helper.getLayoutPosition() == SKILL)
                            mPersonalInfo.setDocskill(content);
                    }
                };
                editText.addTextChangedListener(watcher);
                // The watcher is kept in the view's tag under the EditText's id key, so the next
                // bind can find and remove it.
                editText.setTag(R.id.et_input_msg, watcher);
                break;
            // This layout shows only the row's prefix text.
            case SEX:
                prefixMsg = item.getPrefixMsg();
                helper.setText(R.id.tv_msg, prefixMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the profile, with null becoming an empty object, and redraws every row; pending
     * setInfixText text is not cleared.
     */
    public void refreshPersonalInfo(PersonalInfo personalInfo) {
        mPersonalInfo = personalInfo == null ? new PersonalInfo() : personalInfo;
        notifyDataSetChanged();
    }

    /**
     * HEADER (0) is passed as a position because the avatar is the first row.
     */
    public void setHeaderImage(String filePath) {
        this.headUrl = filePath;
        notifyItemChanged(HEADER);
    }

    /**
     * Remembers the text and its row, then rebinds only that row so convert picks up the new
     * value.
     */
    public void setInfixText(int position, String text) {
        newInfixMsg = text;
        newInfixPosition = position;
        notifyItemChanged(position);
    }


    /**
     * Returns null after a toast when there is no network. Otherwise docpic is the Base64 of the
     * chosen local file if it exists, empty if that path is not a file, the Base64 of the
     * downloaded server bitmap when no local path was set, and empty otherwise.
     */
    public HashMap<String, String> generateSubmitMap() {
        HashMap<String, String> result = null;
        if (!Network.isConnected(mContext)) {
            ToastHint.getInstance().showHint("网络无法连接");
            return null;
        }
        result = new HashMap<>();
        if (!TextUtils.isEmpty(headUrl)) {
            File headFile = new File(headUrl);
            if (headFile.exists() && headFile.isFile()) {
                result.put("docpic", FileUpload.Bitmap2StrByBase64(headFile));
            } else {
                result.put("docpic", "");
            }
        } else if (mNetHeadIconBitmap != null) {
            result.put("docpic", FileUpload.Bitmap2StrByBase64(mNetHeadIconBitmap));
        } else {
            result.put("docpic", "");
        }

        // Only docid is null-guarded; the other text fields are put in the map as stored.
        result.put("docid", mPersonalInfo.getDocid()==null?"":mPersonalInfo.getDocid());
        result.put("officeid", String.valueOf(mPersonalInfo.getOfficeid()));
        // Status is held as a label, so "隐身" is sent as "0" and every other label, including
        // empty, as "1".
        result.put("status", "隐身".equals(mPersonalInfo.getStatus()) ? "0" : "1");
        result.put("docname", mPersonalInfo.getDocname());
        result.put("docsex", String.valueOf(mPersonalInfo.getDocsex()));
        result.put("title", mPersonalInfo.getDoctitle());
        result.put("docmobilephone", mPersonalInfo.getDocphone());
        result.put("skill", mPersonalInfo.getDocskill());
        return result;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
