// Stand-in for the project's UI kit screen com.netease.nim.uikit.common.collection.viewer.CollectionFileViewerActivity: shows a file favourite's name and size.
package com.netease.nim.uikit.common.collection.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.common.collection.model.Collection;
import com.netease.nim.uikit.common.collection.model.CollectionFile;
import com.netease.nim.uikit.common.util.file.FileUtil;

public class CollectionFileViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        setContentView(textView);
        Collection collection = getIntent().getParcelableExtra("collection_file");
        if (collection != null && collection.content != null) {
            CollectionFile file = new Gson().fromJson(collection.content, CollectionFile.class);
            textView.setText(file.name + "\n" + FileUtil.formatFileSize(file.size));
        }
    }
}
