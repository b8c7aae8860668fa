// Stand-in for the NetEase IM SDK (com.netease.nimlib.core.response.ProtocolMessage): a response of the IM wire protocol, with its result code, parsed from a ProtoReader.
package com.netease.nimlib.core.response;

import com.netease.nimlib.net.proto.codec.ProtoReader;

public abstract class ProtocolMessage {
    private short resCode = 200;

    public abstract ProtoReader parseFrom(ProtoReader reader) throws Exception;

    public void setResCode(short resCode) {
        this.resCode = resCode;
    }

    public short getResCode() {
        return resCode;
    }

    public boolean isSuccess() {
        return resCode == 200;
    }
}
