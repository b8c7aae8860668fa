// Stand-in for LitePal (org.litepal): a query built from where/order/limit, run by find().
package org.litepal;

import org.litepal.crud.LitePalSupport;

import java.util.List;

public class FluentQuery {
    String[] conditions;
    String orderBy;
    String limit;

    FluentQuery() {
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public <T extends LitePalSupport> List<T> find(Class<T> modelClass) {
        return Tables.find(modelClass, conditions, orderBy, limit);
    }

    public <T extends LitePalSupport> T findFirst(Class<T> modelClass) {
        // The limit stays 1 on this query afterwards, while LitePal's findFirst restores the
        // earlier limit.
        limit = "1";
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<? extends LitePalSupport> modelClass) {
        return Tables.count(modelClass, conditions);
    }
}
