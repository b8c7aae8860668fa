/*
 * Holds a list of member account ids in a public field.
 */
package com.miritor.passionet.social.response;

import java.util.List;

public class RemoveManagerRes {
    /**
     * 成员：["accid1","accid2","accid3"]
     */

    public List<String> members;
}
