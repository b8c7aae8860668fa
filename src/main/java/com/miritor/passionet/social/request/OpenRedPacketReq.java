/*
 * Holds one long packet id, set by the constructor or setter, plus a toString for logging.
 */
package com.miritor.passionet.social.request;

public class OpenRedPacketReq {

    private long packetId;

    public OpenRedPacketReq(long packetId) {
        this.packetId = packetId;
    }

    public long getPacketId() {
        return packetId;
    }

    public void setPacketId(int packetId) {
        this.packetId = packetId;
    }

    /**
     * Example: packetId 42 prints as OpenRedPacketReq{packetId=42}.
     */
    @Override
    public String toString() {
        return "OpenRedPacketReq{" +
                "packetId=" + packetId +
                '}';
    }
}
