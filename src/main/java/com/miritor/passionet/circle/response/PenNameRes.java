/*
 * Wraps the list of pen names, exposed through a plain getter and setter.
 */
package com.miritor.passionet.circle.response;

import java.util.List;

public class PenNameRes {
    private List<String> penNames;

    public List<String> getPenNames() {
        return penNames;
    }

    public void setPenNames(List<String> penNames) {
        this.penNames = penNames;
    }
}
