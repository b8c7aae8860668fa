/*
 * Input-panel action that lets the user pick files and sends each one as a chat message. A click
 * opens FileBrowserActivity for a result, unless it is debounced as a fast repeat or blocked by
 * the ON_CHAT state. onActivityResult then reads the chosen paths, and sendFile maps each path's
 * extension to an image, video, audio or generic file message. Video duration and size and audio
 * duration come from a MediaPlayer created on the file. All three fall back to zero when no player
 * can be made.
 */
package com.miritor.passionet.social.uikit.session.actions;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.uikit.file.browser.FileBrowserActivity;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.MD5;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件选择
 */
public class FileAction extends BaseAction {

  public FileAction() {
    super(SocialResources.DrawableRes2.social_change_message_action_plus_file_skin, SocialResources.StringRes3.input_panel_file);
  }

  @Override
  public void onClick() {
    // Ignores fast repeat clicks. The ON_CHAT state blocks file sending with a toast.
    if (!ViewClickDebouncer.isFastClick()) {
      int state = NotificationState.getInstance().getNotificationStateNum();
      if (state == NotificationState.ON_CHAT) {
        Toast.makeText(getActivity(), "私密聊天不允许文件发送", Toast.LENGTH_SHORT).show();
      } else {
        openFileBrowser();
      }
    }
  }

  private void openFileBrowser() {
    // The local code 3 is passed through makeRequestCode; onActivityResult below matches on the
    // same 3.
    FileBrowserActivity.launchForResult(getActivity(), makeRequestCode(3));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // For code 3, data and its EXTRA_DATA_PATH list must be non-null. Each path is sent in list
    // order as its own message.
    if (requestCode == 3) {
      ArrayList<String> files = data.getStringArrayListExtra("EXTRA_DATA_PATH");

      for (String fileName : files) {
        sendFile(fileName);
      }
    }
  }

  private void sendFile(String fileName) {
    File file = new File(fileName);
    // The parent folder's name drives the later fallback: a file whose extension is in none of the
    // lists is still sent as video when its folder is named video. The path must therefore have a
    // parent.
    String typeName = file.getParentFile().getName();
    String ext = FileUtil.getExtensionName(file.getName());
    // Lowercasing makes JPG and jpg match alike; for example, /sdcard/video/clip.MP4 gives ext mp4
    // and typeName video.
    ext = ext.toLowerCase();

    LogUtil.d("FILEMESSAGE", "ext=" + ext);

    // 按扩展名决定消息类型，图片
    IMMessage imMessage;

    if ("png".equals(ext) || "jpg".equals(ext) || "jpeg".equals(ext)
        || "bmp".equals(ext) || "gif".equals(ext)) {
      imMessage = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
    } else if ("wmv".equals(ext) || "asf".equals(ext) || "asx".equals(ext)
        || "rm".equals(ext) || "rmvb".equals(ext) || "mp4".equals(ext)
        || "3gp".equals(ext) || "mov".equals(ext) || "m4v".equals(ext)
        || "avi".equals(ext) || "dat".equals(ext) || "mkv".equals(ext)
        || "flv".equals(ext) || "vob".equals(ext)
        ) {
      // Duration, height, width and the file's MD5 are gathered for the video message; with no
      // player the three numbers stay 0.
      MediaPlayer mediaPlayer = loadMediaPlayer(file);
      long duration = 0L;
      if (mediaPlayer != null) {
        duration = mediaPlayer.getDuration();
      }
      int height = 0;
      if (mediaPlayer != null)
        height = mediaPlayer.getVideoHeight();
      int width = 0;
      if (mediaPlayer != null)
        width = mediaPlayer.getVideoWidth();
      String md5 = MD5.getStreamMD5(file.getPath());
      imMessage = MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file, duration, width, height, md5);
    } else if ("aac".equals(ext) || "amr".equals(ext) || "wav".equals(ext)) {
      // An audio message needs only the duration, which MediaPlayer.getDuration reports in
      // milliseconds.
      MediaPlayer mediaPlayer = loadMediaPlayer(file);
      long duration = 0L;
      if (mediaPlayer != null) {
        duration = mediaPlayer.getDuration();
      }
      imMessage = MessageBuilder.createAudioMessage(getAccount(), getSessionType(), file, duration);
    } else if ("video".equals(typeName)) {
      // Same video path as above, reached only for files in a folder named video whose extension
      // matched none of the lists.
      MediaPlayer mediaPlayer = loadMediaPlayer(file);
      long duration = 0L;
      if (mediaPlayer != null) {
        duration = mediaPlayer.getDuration();
      }
      int height = 0;
      if (mediaPlayer != null)
        height = mediaPlayer.getVideoHeight();
      int width = 0;
      if (mediaPlayer != null)
        width = mediaPlayer.getVideoWidth();
      String md5 = MD5.getStreamMD5(file.getPath());
      imMessage = MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file, duration, width, height, md5);
    } else {
      // Every other file goes out as a generic file message labelled with the file's own name.
      imMessage = MessageBuilder.createFileMessage(getAccount(), getSessionType(), file, file.getName());
    }

    sendMessage(imMessage);
  }

  /**
   * MediaPlayer.create returns null when the file cannot be prepared, and any exception is printed
   * and also yields null. That is why every caller checks for null before reading values.
   */
  private MediaPlayer loadMediaPlayer(File file) {
    MediaPlayer mediaPlayer = null;

    try {
      mediaPlayer = MediaPlayer.create(getActivity(), Uri.fromFile(file));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return mediaPlayer;
  }
}
