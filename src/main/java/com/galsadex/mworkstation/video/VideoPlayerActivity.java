/*
 * Plays one clip in a looping VideoView, taken either from a fresh recording or from a chat
 * message. For a recording, the path and metadata come from the intent. Its send button builds an
 * MP4 message, sends it to the chat as an ordered broadcast, and hands it to DataSender only in
 * the final receiver. Otherwise the path comes from the message kept on MyApplication, and the
 * local file is preferred over the server URL.
 */
package com.galsadex.mworkstation.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.chat.Mp4;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.FileUtils;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

/**
 * 循环播放小视频。刚录的（isFromRecord）可发送：广播 ON_VIDEO_SENT 给聊天页，聊天页列出后再发出视频消息；
 * 聊天里点开的从 MyApplication 的 videoMsg 取，有本地文件放本地，否则放服务器上的
 */
public class VideoPlayerActivity extends BaseActivity {

    @Override
    protected int getViewLayout() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final String path;
        // Only recordings show the send button; a clip opened from a chat message has no send
        // path.
        if (intent.getBooleanExtra("isFromRecord", false)) {
            path = intent.getStringExtra("path");
            View send = findViewById(R.id.video_send);
            send.setVisibility(View.VISIBLE);
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored doctor id is parsed to an int here; duration, width and height
                    // stay as the strings the recorder put in the intent.
                    final SosMsg sosMsg = SosMsgCreator.getInstance().createMp4Msg(intent.getLongExtra("meId", 0),
                            Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid()), path,
                            intent.getStringExtra("duration"), intent.getStringExtra("thumb"),
                            intent.getStringExtra("width"), intent.getStringExtra("height"));
                    // sent once the chat has listed it, so the chat finds the row that its result marks
                    sendOrderedBroadcast(new Intent(AidChatActivity.ON_VIDEO_SENT).putExtra("sosMsg", sosMsg), null, new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent listed) {
                            // As the final receiver of the ordered broadcast, this runs after
                            // every ON_VIDEO_SENT receiver has finished, whatever result they set.
                            DataSender.getInstance().sendMp4Msg(sosMsg);
                        }
                    }, null, RESULT_OK, null, null);
                    // The activity closes without waiting for the broadcast to complete.
                    finish();
                }
            });
        } else {
            Mp4 mp4 = MyApplication.getInstance().getVideoMsg().getMp4();
            // Relies on the application's video message being set before this screen opens; when
            // the local file is missing, the path is the base path plus the message's URL.
            path = FileUtils.isExists(mp4.getLocalPath()) ? mp4.getLocalPath() : NetConfig.getBasePath() + mp4.getMp4url();
        }
        findViewById(R.id.video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping makes the clip restart at its end, and playback starts as soon as it is
                // prepared, without user action.
                mp.setLooping(true);
                mp.start();
            }
        });
        videoView.setVideoPath(path);
    }
}
