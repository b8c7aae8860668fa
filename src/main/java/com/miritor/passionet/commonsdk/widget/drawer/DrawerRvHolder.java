package com.miritor.passionet.commonsdk.widget.drawer;

import android.view.View;

import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Holder whose draggable view is found by reflection through fields marked HolderField; that
 * annotation keeps RUNTIME retention so getAnnotation can see it.
 */
public class DrawerRvHolder extends RvBaseHolder {
    public DrawerRvHolder(View itemView) {
        super(itemView);
    }

    /**
     * Stored as a Boolean under drawer_tag_id; false excludes the view from dragging.
     */
    protected void setDrawerTag(View v, boolean draggable) {
        v.setTag(AppResources.Ids.drawer_tag_id, draggable);
    }

    /**
     * A custom Java annotation is used to tell current holder field is the one that can be dragged
     * Annotations can only be applied to holder fields
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface HolderField {
    }
}
