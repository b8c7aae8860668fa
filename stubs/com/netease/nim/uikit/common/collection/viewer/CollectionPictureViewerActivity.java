// Stand-in for the project's UI kit screen com.netease.nim.uikit.common.collection.viewer.CollectionPictureViewerActivity: shows a picture favourite full size.
package com.netease.nim.uikit.common.collection.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.collection.model.CollectionPicture;
import com.netease.nim.uikit.data.model.BaseCommonPicAttachment;

import java.io.Serializable;

public class CollectionPictureViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        Serializable picture = getIntent().getSerializableExtra("picture");
        String url = null;
        if (picture instanceof BaseCommonPicAttachment) {
            url = ((BaseCommonPicAttachment) picture).getData().getUrl();
        } else if (picture instanceof CollectionPicture) {
            url = ((CollectionPicture) picture).url;
        }
        if (url != null) {
            Glide.with(this).load(url).into(imageView);
        }
    }
}
