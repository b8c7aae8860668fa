/*
 * Decodes a service 6, command 12 user profile from one tagged struct. Tag 1 is the name, 2 the
 * avatar, 3 the level, 4 the creation time and 5 the remark. A tag that is absent leaves its field
 * at the default, so a missing level reads 0.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.ProtocolCommand;
import com.netease.nimlib.core.response.ProtocolMessage;
import com.netease.nimlib.net.proto.model.ProtoStruct;
import com.netease.nimlib.net.proto.codec.ProtoReader;
import com.netease.nimlib.net.proto.codec.ProtoUtil;

@ProtocolCommand(serviceId = 6, command = "12")
public class UserProfileResponse extends ProtocolMessage {

  private String name;
  private String avatar;
  private int level;
  private long createTime;
  private String remark;

  @Override
  public final ProtoReader parseFrom(ProtoReader reader) throws Exception {
    ProtoStruct struct = ProtoUtil.readStruct(reader);
    // 判断内部是否有 key 对应的value
    if (struct.has(1)) {
      name = struct.getString(1);
    }
    if (struct.has(4)) {
      createTime = struct.getLong(4);
    }
    if (struct.has(5)) {
      remark = struct.getString(5);
    }
    if (struct.has(3)) {
      level = struct.getInt(3);
    }
    if (struct.has(2)) {
      avatar = struct.getString(2);
    }

    return null;
  }

  public final String getName() {
    return name;
  }

  public final String getAvatar() {
    return avatar;
  }

  public final int getLevel() {
    return level;
  }

  public final String getRemark() {
    return remark;
  }
}
