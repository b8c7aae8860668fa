/*
 * Response with the name and phone used to prefill a new work card; both are read-only.
 */
package com.miritor.passionet.mvp.model.response;

/**
 * The user's default card data (name and phone) for a new work card.
 */
public class ResUserCardNew {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
