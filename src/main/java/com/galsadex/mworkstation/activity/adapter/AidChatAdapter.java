/*
 * Renders a list of chat messages as rows, choosing a row layout from each message's numeric item
 * type and filling it with text, a voice bubble, an image or video cover, or a one-line system
 * notice. The constructor maps every known type to a layout, and convert then fills the views for
 * each bound row, first the shared sender header and send status, then the type-specific content.
 * Voice rows size their bubble from the clip length and start a download when the clip is not yet
 * on disk, dimming the bubble until the download responds. Image rows derive a display size from
 * the reported media size and screen width before loading through Glide. Clicks and long clicks on
 * row views are registered on every bind, for the owner of the adapter to handle.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.chat.MsgStatus;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.common.ViseConfig;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.Mp3;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.loader.GlideCircleTransform;
import com.galsadex.mworkstation.loader.RoundedCornersTransformation;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.DisplayUtil;
import com.galsadex.mworkstation.utils.DrawableUtils;
import com.galsadex.mworkstation.utils.FileUtils;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.List;

public class AidChatAdapter extends BaseMultiItemQuickAdapter<SosMsg,BaseViewHolder>  implements SosMsgType {

    /**
     * Item types of received text-style rows; each one has a sent counterpart in MSG_TYPE_TEXT_SND
     * that is exactly 10000 larger, e.g. 101 and 10101. The constructor maps all of them to the
     * received text layout.
     */
    public static final int MSG_TYPE_TEXT_RCV[] = {
            101,
            105,
            110,
            200,
            201,
            202,
            203,
            204,
            205,
            206,
            207,
            208,
            209,
            210,
            211,
            213,
            119,
            300,
    };

    /**
     * Sent text-style types, in the same order as MSG_TYPE_TEXT_RCV, each being the received type
     * plus 10000; all are mapped to the sent text layout.
     */
    private static final int MSG_TYPE_TEXT_SND[] = {
            10101,
            10105,
            10110,
            10200,
            10201,
            10202,
            10203,
            10204,
            10205,
            10206,
            10207,
            10208,
            10209,
            10210,
            10211,
            10213,
            10119,
            10300,
    };

    /**
     * Received and sent pairs of types shown as a centred notice row; the constructor gives all of
     * them the system-message layout.
     */
    private static final int MSG_TYPE_SYS[] = {
            106,
            10106,
            107,
            10107,
            108,
            10108,
            115,
            10115,
            116,
            10116,
            117,
            10117,
            109,
            10109,
            121,
            10121,
            122,
            10122,
            180,
            10180,
            124,
            10124,
    };

    /**
     * True for rows that have no sender header: every MSG_TYPE_SYS type, plus the monitoring (114)
     * and extra-tip (118) pairs. convert uses the negation to decide whether to fill the name,
     * avatar and send status.
     */
    private boolean isSysInfo(int itemType) {
        // 115 and 109 pairs are also in MSG_TYPE_SYS, so only the 114 and 118 pairs add anything
        // beyond the array loop.
        if (itemType == 115 || itemType == 10115 ||
                itemType == 114 || itemType == 10114 ||
                itemType == 118 || itemType == 10118||
                itemType == 109 || itemType == 10109) {
            return true;
        }

        for (int item : MSG_TYPE_SYS) {
            if (item == itemType) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for every type this adapter knows except the 123 pairs: all three arrays plus voice
     * (103, 113), image (102, 104), monitoring (114), extra tip (118) and 121 pairs. Combined with
     * isSysInfo in convert, the header is filled only for text, voice and image rows.
     */
    private boolean isKonoMessage(int itemType) {
        for (int item : MSG_TYPE_SYS) {
            if (item == itemType) {
                return true;
            }
        }

        for (int item : MSG_TYPE_TEXT_SND) {
            if (item == itemType) {
                return true;
            }
        }

        for (int item : MSG_TYPE_TEXT_RCV) {
            if (item == itemType) {
                return true;
            }
        }
        if (itemType == 103 || itemType == 10103 ||
                itemType == 113 || itemType == 10113 ||
                itemType == 104 || itemType == 10104 ||
                itemType == 102 || itemType == 10102 ||
                itemType == 114 || itemType == 10114 ||
                itemType == 118 || itemType == 10118||
                itemType == 121 || itemType == 10121) {
            return true;
        }
        return false;
    }

    /**
     * Registers one layout per item type; types without a registration, including unknown ones,
     * fall back to the system-message layout set last.
     */
    public AidChatAdapter(List<SosMsg> data) {
        super(data);
        // Voice (103, 113) and image (102, 104) pairs use separate received and sent layouts,
        // while the monitoring, extra-tip and 123 pairs below share one layout for both
        // directions.
        addItemType(103,R.layout.activity_aid_chat_item_voice_msg_rcv);
        addItemType(10103,R.layout.activity_aid_chat_item_voice_msg_snd);

        addItemType(102,R.layout.activity_aid_chat_item_image_msg_rcv);
        addItemType(10102,R.layout.activity_aid_chat_item_image_msg_snd);

        addItemType(104,R.layout.activity_aid_chat_item_image_msg_rcv);
        addItemType(10104,R.layout.activity_aid_chat_item_image_msg_snd);

        addItemType(113,R.layout.activity_aid_chat_item_voice_msg_rcv);
        addItemType(10113,R.layout.activity_aid_chat_item_voice_msg_snd);

        addItemType(114, R.layout.activity_aid_chat_item_real_time_monitor);
        addItemType(10114, R.layout.activity_aid_chat_item_real_time_monitor);
        addItemType(118, R.layout.activity_aid_chat_item_extra_tip);
        addItemType(10118, R.layout.activity_aid_chat_item_extra_tip);
        addItemType(123, R.layout.activity_aid_chat_item_apoplexy_msg);
        addItemType(10123, R.layout.activity_aid_chat_item_apoplexy_msg);

        // These loops run after the explicit registrations; no type here repeats one of those, so
        // no mapping above is replaced.
        for (int field: MSG_TYPE_TEXT_RCV) {
            addItemType(field,R.layout.activity_aid_chat_item_text_msg_rcv);
        }
        for (int field: MSG_TYPE_TEXT_SND) {
            addItemType(field,R.layout.activity_aid_chat_item_text_msg_snd);
        }
        for (int field: MSG_TYPE_SYS) {
            addItemType(field,R.layout.activity_aid_chat_item_sys_msg);
        }

        setDefaultViewTypeLayout(R.layout.activity_aid_chat_item_sys_msg);
    }

    @Override
    protected void convert(BaseViewHolder helper, SosMsg item) {
        // The header exists only in chat bubble layouts, so system, monitoring, tip and 123 rows
        // skip it.
        if (isKonoMessage(item.getItemType())&&!isSysInfo(item.getItemType())) {
            // The name falls back to the given word when the message comes from the current user,
            // as decided inside getShownName.
            helper.setText(R.id.txt_docname, item.getShownName("我"));
            Glide.with(mContext)
                    .load(ViseConfig.API_HOST + item.getDocpic())
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .crossFade(1000)
                    .placeholder(R.mipmap.ic_head_default)
                    .into((ImageView) helper.getView(R.id.chat_portrait));
            // Types above SND_OFFSET are sent rows, which carry a progress indicator and a failure
            // icon.
            if (item.getItemType() > SND_OFFSET) {
                // For the sent RECORD_MSG type the failure icon stays hidden and the progress
                // indicator is shown both while sending and after a failure; every other sent type
                // shows the progress indicator only while sending and the failure icon only on
                // failure.
                if (item.getItemType() == RECORD_MSG + SND_OFFSET) {
                    helper.setVisible(R.id
                            .iv_fail, false)
                            .setVisible(R.id.pb_status, item.getStatus() == MsgStatus.SENDING || item.getStatus() == MsgStatus.FAILDED);
                } else {
                    helper.setVisible(R.id
                            .pb_status, item.getStatus() == MsgStatus.SENDING)
                            .setVisible(R.id.iv_fail, item.getStatus() == MsgStatus.FAILDED);
                }
            }
        }


        // Every layout is given the submit time, whichever branch of the switch runs below.
        helper.setText(R.id.aid_txt_date,item.getMsgsubmitTime());
        switch (item.getItemType()) {
            case 101:
            case 10101:
            case 119:
            case 10119:
                // The text of 101 and 119 pairs is stored Base64-encoded; if decoding throws, the
                // exception is printed and the text view keeps whatever it held before.
                try {
                    helper.setText(R.id.aid_txt_detial,
                            new String(Base64.decode(item.getText().getBytes(), Base64.NO_WRAP)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 103:
            case 113:
                // The first argument selects the received bubble icon; sent voice rows below pass
                // false.
                loadVoice(true,helper,item);
                break;
            case 102:
            case 104:
                loadImage(true,helper,item);
                break;

            case 10102:
            case 10104:
                loadImage(false,helper,item);
                break;
            case 10103:
            case 10113:
                loadVoice(false,helper,item);
                break;
            case 115:
            case 10115:
                helper.setText(R.id.tv_sys_msg, "实时监测结束");
                break;

            case 116:
            case 10116:
                helper.setText(R.id.tv_sys_msg,
                        item.getShownName("我") +"发起了视频通话");
                break;
            case 117:
            case 10117:
                helper.setText(R.id.tv_sys_msg, "视频通话结束");
                break;

            case 124:
            case 10124:
                helper.setText(R.id.tv_sys_msg, "本次会诊 "+item.getShownName("您")+" 已成功签到");
                break;
            case 105:
            case 10105:
                // Only this text branch appends a message field (the bound device); the other text
                // branches use fixed sentences.
                helper.setText(R.id.aid_txt_detial, "我已绑定了一台" + item.getDatadevice());
                break;
            case 106:
            case 10106:
                // The doctors list is joined by getDoctorsName, giving e.g. "A、B" for two doctors.
                helper.setText(R.id.tv_sys_msg,
                        item.getShownName("您") + "邀请" + getDoctorsName(item.getDoclst()) + "加入了群组");
                break;
            case 107:
            case 10107:
                helper.setText(R.id.tv_sys_msg,
                        item.getShownName("您") + "将" + getDoctorsName(item.getDoclst()) + "移出了群组");
                break;
            case 108:
            case 10108:
                helper.setText(R.id.tv_sys_msg, item.getShownName("您")+"退出了群组");
                break;


            case 110:
            case 10110:
                helper.setText(R.id.aid_txt_detial, "我拒绝了转诊申请");
                break;


            case 123:
            case 10123:
                // The first three characters of the note are dropped before display, e.g. "ABCdef"
                // shows "def"; a note of three characters or fewer leaves the view unchanged.
                String text = item.getContent().getNotetip();
                if (!TextUtils.isEmpty(text)&&text.length()>3){
                    helper.setText(R.id.tv_like_apoplexy_msg, text.substring(3));
                }
                break;

            case 200:
            case 10200:
                helper.setText(R.id.aid_txt_detial, "我创建了急救");
                break;

            case 201:
            case 10201:
                helper.setText(R.id.aid_txt_detial, "我修改了基本信息");
                break;

            case 202:
            case 10202:
                helper.setText(R.id.aid_txt_detial, "我修改了评分措施");
                break;
            case 203:
            case 10203:
                helper.setText(R.id.aid_txt_detial, "我修改了生命体征");
                break;
            case 204:
            case 10204:
                helper.setText(R.id.aid_txt_detial, "我修改了治疗措施");
                break;
            case 206:
            case 10206:
                helper.setText(R.id.aid_txt_detial, "我修改了病历资料");
                break;
            case 205:
            case 10205:
                helper.setText(R.id.aid_txt_detial, "我修改了时间节点");
                break;

            case 207:
            case 10207:
                helper.setText(R.id.aid_txt_detial, "我结束了急救");
                break;


            case 208:
            case 10208:
            case 213:
            case 10213:
                helper.setText(R.id.aid_txt_detial, "我发起了转诊");
                break;
            case 209:
            case 10209:
                helper.setText(R.id.aid_txt_detial, "我取消了转诊");
                break;
            case 210:
            case 10210:
                helper.setText(R.id.aid_txt_detial, "我发起了会诊");
                break;
            case 211:
            case 10211:
                helper.setText(R.id.aid_txt_detial, "我取消了会诊");
                break;

            case 109:
            case 10109:
                helper.setText(R.id.tv_sys_msg, item.getShownName("您")+"撤回了一条消息");
                break;

            case 114:
            case 10114:
                // Without a data type the row shows only the generic monitoring text and the click
                // label is left unchanged.
                if (!TextUtils.isEmpty(item.getMonitor().getDatatype())) {
                    // 数据类型：2：心电波形；3：测试结果；4：历史波形；5：历史电信；6：图片信息；
                    String type = item.getMonitor().getDatatype();
                    String dataText = item.getMonitor().getDatatxt();

                    // With no data text, the data type picks a fixed string from resources, types
                    // 4 and 5 prefixed with the shown name; any other code uses the generic text.
                    if (TextUtils.isEmpty(dataText)) {
                        switch (type) {
                            case "2":
                                helper.setText(R.id.tv_real_time_monitor, R.string.real_time_monitor_msg_ecg);
                                break;
                            case "3":
                                helper.setText(R.id.tv_real_time_monitor, R.string.real_time_monitor_msg_test_result);
                                break;
                            case "4":
                                helper.setText(R.id.tv_real_time_monitor, item.getShownName("您") +
                                        mContext.getString(R.string.real_time_monitor_msg_history_wave));
                                break;
                            case "5":
                                helper.setText(R.id.tv_real_time_monitor, item.getShownName("您") +
                                        mContext.getString(R.string.real_time_monitor_msg_history_electrical));
                                break;
                            case "6":
                                helper.setText(R.id.tv_real_time_monitor, R.string.real_time_monitor_msg_picture_data);
                                break;
                            default:
                                helper.setText(R.id.tv_real_time_monitor, R.string.real_time_monitor_msg);
                                break;
                        }
                    } else {
                        // When the data text contains this word, the click label is updated from
                        // the data URL before the text is shown.
                        if (dataText.contains("绑定")) {//绑定提示按数据地址显示查看状态
                            setViewData(helper, item.getMonitor().getDataurl());
                        }
                        helper.setText(R.id.tv_real_time_monitor, dataText);
                    }

                    // Types 4 and 5 let setViewData switch the label between review and
                    // already-reverted; all other types always show the review label, only greyed
                    // when there is no data URL.
                    if ("4".equals(type) || "5".equals(type)) {
                        setViewData(helper, item.getMonitor().getDataurl());
                    } else {
                        helper.setText(R.id.tv_click, R.string.click_review)
                                .setTextColor(R.id.tv_click, mContext.getResources()
                                        .getColor(TextUtils.isEmpty(item.getMonitor().getDataurl()) ? R.color
                                                .text_gray : R.color.main_blue));
                    }
                } else {
                    helper.setText(R.id.tv_real_time_monitor, R.string.real_time_monitor_msg);
                }
                break;

            case 121:
            case 122:
            case 10121:
            case 10122:
                helper.setText(R.id.tv_sys_msg, item.getContent().getNote());
                break;

            case 118:
            case 10118:
                // Each "&" in the extra tip becomes a line break, under a resource heading; an
                // empty tip clears the view.
                helper.setText(R.id.tv_extra_tip, TextUtils.isEmpty(item.getContent().getExtratip())
                        ? ""
                        : mContext.getString(R.string.extra_tip) + "\n" + item.getContent().getExtratip()
                        .replaceAll("&", "\n"));
                break;

            case 300:
            case 10300:
                // Only this branch guards against missing content, so a null content or tip yields
                // an empty line instead of the text view keeping an old value.
                String TipContent = item.getContent()==null?"": item.getContent().getTipcontent();
                if (TextUtils.isEmpty(TipContent)) {
                    TipContent = "";
                }
                helper.setText(R.id.aid_txt_detial, TipContent);
                break;
            case 180:
            case 10180:
                helper.setText(R.id.tv_sys_msg, item.getShownName("您")+ item.getContent().getCtxt());
                break;
            default:
                break;
        }
        // Listeners are added for every id on every row, whether or not the row's layout contains
        // that view.
        helper.addOnClickListener(R.id.chat_portrait)
                .addOnClickListener(R.id.dig_txt_lay)
                .addOnClickListener(R.id.dig_voice_lay)
                .addOnClickListener(R.id.image)
                .addOnClickListener(R.id.iv_fail)

                .addOnLongClickListener(R.id.dig_txt_lay)
                .addOnLongClickListener( R.id.dig_voice_lay)
                .addOnLongClickListener( R.id.image)

                .addOnClickListener(R.id.tv_click)
                .addOnLongClickListener(R.id.chat_portrait)
                .addOnClickListener(R.id.tv_like_apoplexy_msg);
    }

    /**
     * Sizes the voice bubble from the clip duration in seconds and shows a static bubble icon and
     * a seconds label; an empty duration is treated as 0, giving the 100dp minimum width.
     */
    private void loadVoice(boolean isRev, BaseViewHolder helper, SosMsg item) {
        int duration = (TextUtils.isEmpty(item.getMp3().getDuration()) ? 0 : Integer.parseInt(item.getMp3().getDuration()));
        int width = measureVoiceWidth(duration);
        // If the measured pixel width comes out as 0, the bubble wraps its content instead.
        if (width == 0) {
            width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        helper.setImageResource(R.id.voice_image, isRev ? R.mipmap.ic_chat_msg_voice_rcv_3 : R.mipmap.ic_chat_msg_voice_snd_3);

        LinearLayout dig_voice_lay = (LinearLayout) helper.getConvertView().findViewById(R.id.dig_voice_lay);
        // The bubble height is fixed at 50dp, whatever the layout file set.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, DisplayUtil.dip2px(mContext,50f));
        dig_voice_lay.setLayoutParams(layoutParams);

        helper.setText(R.id.text_voice_time,TextUtils.isEmpty(item.getMp3().getDuration()) ? "0″" : item.getMp3().getDuration() + "″");

        if (shouldDownloadVoice(item)) {
            // Record-type rows download into the record directory, every other voice row into the
            // audio directory, matching where shouldDownloadVoice looks.
            if (item.getItemType() == RECORD_MSG ||item.getItemType() == RECORD_MSG + SND_OFFSET) {
                downAudioFile(item.getMp3(),Constant.REORD_DIR,dig_voice_lay);
            } else {
                downAudioFile(item.getMp3(),Constant.AUDIO_DIR,dig_voice_lay);
            }
        }
    }

    /**
     * Returns true only when the message has an MP3 URL and no file of that name exists in the
     * chosen directory. If the file already exists it records the local path on the MP3 as a side
     * effect and returns false; a null message, null MP3 or empty URL also returns false.
     */
    private boolean shouldDownloadVoice(SosMsg sosMsg) {
        boolean shouldDownload = false;
        if (sosMsg != null && sosMsg.getMp3() != null && !TextUtils.isEmpty(sosMsg.getMp3().getUrl())) {
            String fileName = FileUtils.getFileName(sosMsg.getMp3().getUrl());
            // The directory is chosen by getType, while loadVoice chooses by item type.
            if (sosMsg.getType() == RECORD_MSG) {
                File file = new File(Constant.REORD_DIR + fileName);
                if (!file.exists()) {
                    shouldDownload = true;
                } else {
                    sosMsg.getMp3().setLocalUrl(Constant.REORD_DIR + fileName);
                }
            } else {
                File file = new File(Constant.AUDIO_DIR + fileName);
                if (!file.exists()) {
                    shouldDownload = true;
                } else {
                    sosMsg.getMp3().setLocalUrl(Constant.AUDIO_DIR + fileName);
                }
            }
        }
        return shouldDownload;
    }

    /**
     * Loads a picture, or a video's cover image, into the bubble, preferring a local path over the
     * server URL built from NetConfig.getBasePath(). Messages of neither type keep an empty URL
     * and a 0x0 size.
     */
    private void loadImage(boolean isRev, BaseViewHolder helper, SosMsg item) {
        String url = "";
        int w = 0;
        int h = 0;
        if (item.getType() == PIC_MSG) {//显示图片
            w = getSizeInt(item.getPicture().getWidth(), item.getPicture().getHeight())[0];
            h = getSizeInt(item.getPicture().getWidth(), item.getPicture().getHeight())[1];
            if (TextUtils.isEmpty(item.getPicture().getLocalPath())) {
                url = NetConfig.getBasePath() + item.getPicture().getUrl();
            } else {
                url = item.getPicture().getLocalPath();
            }
            // The play overlay is hidden for pictures and shown for video covers.
            helper.getView(R.id.iv_play).setVisibility(View.GONE);
        } else if (item.getType() == VIDEO_MSG) {//显示视频封面
            if (TextUtils.isEmpty(item.getMp4().getLocalImgPath())) {
                url = NetConfig.getBasePath() + item.getMp4().getImageUrl();
            } else {
                url = item.getMp4().getLocalImgPath();
            }
            w = getSizeInt(item.getMp4().getWidth(), item.getMp4().getHeight())[0];
            h = getSizeInt(item.getMp4().getWidth(), item.getMp4().getHeight())[1];
            helper.getView(R.id.iv_play).setVisibility(View.VISIBLE);
        }

        final int finalW = w;
        final int finalH = h;
        final String finalUrl = url;
        // The image is requested at the size from getSizeInt, with rounded corners whose corner
        // type depends on the bubble's side, and it bypasses the memory cache.
        Glide.with(mContext)
                .load(finalUrl).override(w, h)
                .bitmapTransform(isRev?
                        new RoundedCornersTransformation(mContext, DisplayUtil.dip2px(mContext, 25), 0, RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT)
                        :new RoundedCornersTransformation(mContext, DisplayUtil.dip2px(mContext, 25), 0, RoundedCornersTransformation.CornerType.OTHER_TOP_RIGHT))
                .skipMemoryCache(true)
                .placeholder(DrawableUtils.getSizedDrawableFromShape(mContext, isRev?R.drawable.bg_shape_chat_msg_rcv :R.drawable.bg_shape_chat_msg_snd, w, h))
                .error(isRev? R.drawable.bg_shape_chat_msg_rcv:R.drawable.bg_shape_chat_msg_snd)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // On failure the image view keeps at least the computed size; returning
                        // true tells Glide the failure was handled, so Glide does not apply the
                        // error drawable itself.
                        helper.getView(R.id.image).setMinimumWidth(finalW);
                        helper.getView(R.id.image).setMinimumHeight(finalH);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide set the loaded drawable on the view as usual.
                        return false;
                    }
                })
                .into((ImageView) helper.getView(R.id.image));
    }

    /**
     * The click label reads as reviewable in blue when a data URL exists, otherwise as already
     * reverted in grey.
     */
    private void setViewData(BaseViewHolder helper, String url) {
        if (TextUtils.isEmpty(url)) {
            helper.setText(R.id.tv_click, R.string.data_revert_already)
                    .setTextColor(R.id.tv_click, mContext.getResources().getColor(R.color.text_gray));
        } else {
            helper.setText(R.id.tv_click, R.string.click_review)
                    .setTextColor(R.id.tv_click, mContext.getResources().getColor(R.color.main_blue));
        }
    }

    /**
     * Dims the given view to half opacity while the clip is fetched into filePath; only a
     * successful response restores full opacity.
     */
    private void downAudioFile(Mp3 mp3, String filePath, View view) {
        view.setAlpha(0.5f);
        MyApplication.getInstance().getRequestManager().getVoice(mp3, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                view.setAlpha(1.0f);
            }
        },filePath);
    }

    /**
     * Gives 10dp of width per second, clamped to 100 to 200dp, then converts to pixels; e.g. 5s
     * gives 100dp, 15s gives 150dp and 30s gives 200dp, while 0 or negative stays at 100dp.
     */
    private int measureVoiceWidth(int duration) {
        int minWidth = 100;
        int maxWidth = 200;
        if (duration > 0) {
            minWidth = duration * 10 < minWidth ? minWidth : duration * 10;
        }
        if (minWidth > maxWidth) {
            minWidth = maxWidth;
        }
        return DisplayUtil.dip2px(mContext, minWidth);
    }

    /**
     * Returns a pixel width and height for an image bubble, defaulting to a 100dp square when
     * either value is empty, unparsable, or not larger than that square. Worked numbers, with
     * 100dp being 300px and a 1080px screen: 3000x2000 is at least twice the screen width, so it
     * is divided by 6 to give 500x333; 1500x1000 is wider than the screen, giving 375x250; 600x900
     * is at least half the screen, giving 300x450; 400x800 is narrower, so the width is fixed at
     * 300 and the height scales to 300*800/400 = 600.
     */
    private int[] getSizeInt(String width, String height) {
        int defSize = DisplayUtil.dip2px(mContext, 100);
        int[] wh = new int[]{defSize,defSize};
        if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
            int w, h;
            try {
                // Values are parsed as doubles and truncated, so "640.7" gives 640.
                w = (int) Double.parseDouble(width);
                h = (int) Double.parseDouble(height);
            } catch (Exception e) {
                w = defSize;
                h = defSize;
                e.printStackTrace();
            }
            if (w > defSize && h > defSize) {
                int parentW = CommonUtil.getScreenWidth(mContext);
                if (w >= (parentW * 2)) {
                    w = w / 6;
                    h = h / 6;
                    wh = new int[]{w, h};
                } else if (w > (parentW)) {
                    w = w / 4;
                    h = h / 4;
                    wh = new int[]{w, h};
                } else if (w >= (parentW / 2)) {
                    w = w / 2;
                    h = h / 2;
                    wh = new int[]{w, h};
                } else {
                    // 宽度固定为默认值，高度按原图比例缩放
                    wh = new int[]{defSize, defSize * h / w == 0 ? defSize : defSize * h / w};
                }
            }
        }
        return wh;
    }

    /**
     * Joins each doctor's shown name with "、" and deletes the trailing separator; an empty list
     * yields an empty string.
     */
    private String getDoctorsName(List<Doctor> list) {
        StringBuilder str = new StringBuilder("");
        for (Doctor d : list) {
            str.append(d.getShownName()).append("、");
        }
        if (str.length() >= 1) {
            str.deleteCharAt(str.length() - 1);
        }
        return str.toString();
    }

}
