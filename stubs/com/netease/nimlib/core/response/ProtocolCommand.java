// Stand-in for the NetEase IM SDK (com.netease.nimlib.core.response.ProtocolCommand): marks which service/command a response class parses.
package com.netease.nimlib.core.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProtocolCommand {
    int serviceId();

    String command();
}
