// Stand-in for the NetEase IM UI kit's robot provider (com.netease.nim.uikit.impl.provider.DefaultRobotProvider): this app registers no robot accounts, so none is found.
package com.netease.nim.uikit.impl.provider;

import java.util.HashMap;
import java.util.Map;

public class RobotInfoProvider {

    private final Map<String, Object> robots = new HashMap<>();

    /** The robot of the account, or null for an ordinary user. */
    public Object getRobotByAccount(String account) {
        return account == null ? null : robots.get(account);
    }
}
