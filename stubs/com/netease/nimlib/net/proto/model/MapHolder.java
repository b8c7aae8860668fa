// Stand-in for the NetEase IM SDK (com.netease.nimlib.net.proto.model.MapHolder): receives a string -> long map read off the IM wire protocol.
package com.netease.nimlib.net.proto.model;

import java.util.HashMap;
import java.util.Map;

public class MapHolder {
    public Map<String, Long> values = new HashMap<>();
}
