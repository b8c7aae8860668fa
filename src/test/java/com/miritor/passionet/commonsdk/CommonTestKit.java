/*
 * Gives the commonsdk tests a minimal BaseActivity screen and an in-memory media store.
 * ProbeActivity appends each data hook, network callback and view call to its events list in the
 * order they happen, so a test can assert the sequence BaseActivity drives. ProbePresenter reaches
 * the view only through ifViewAttached. MediaStoreProvider is registered under the media authority
 * by install; rows added through add come back from query newest first, filtered by MIME type.
 */
package com.miritor.passionet.commonsdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.commonsdk.netListener.NetStateInfo;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Steps shared by the commonsdk tests: a plain screen built on BaseActivity, and the device's media store. */
public final class CommonTestKit {

    private CommonTestKit() {
    }

    public interface ProbeView extends BaseView {
        void show(String text);
    }

    public static class ProbePresenter extends BasePresenter<ProbeView> {
        public void greet(String text) {
            // Goes through ifViewAttached, whose check decides whether show reaches the activity
            // and gets logged.
            ifViewAttached(view -> view.show(text));
        }
    }

    /** A screen of another part in its plainest form: BaseActivity with an MVP presenter and its hooks. */
    public static class ProbeActivity extends BaseActivity<ProbeView, ProbePresenter> implements ProbeView {
        public final List<String> events = new ArrayList<>();

        @Override
        protected int layoutResId() {
            // No layout resource; initView sets a bare FrameLayout as the content instead.
            return 0;
        }

        @Override
        protected void initView() {
            setContentView(new FrameLayout(this));
        }

        @Override
        protected void initData() {
            events.add("initData");
        }

        @Override
        protected ProbePresenter createPresenter() {
            return new ProbePresenter();
        }

        @Override
        public void show(String text) {
            events.add("show " + text);
        }

        @Override
        protected void onNetworkConnected(NetStateInfo.NetworkType type) {
            events.add("connected " + type);
        }

        @Override
        protected void onNetworkDisConnected() {
            events.add("disconnected");
        }

        public ProbePresenter presenter() {
            // mPresenter is BaseActivity's field, exposed so tests can call the presenter
            // directly.
            return mPresenter;
        }

        public void whilePresenterAttached(PresenterRunnable<ProbePresenter> runnable) {
            // Exposes BaseActivity's protected ifPresenterAttached to tests.
            ifPresenterAttached(runnable);
        }
    }

    /** The device's media store (authority "media"): rows kept in memory, read by MIME type. */
    public static class MediaStoreProvider extends ContentProvider {
        public final List<ContentValues> rows = new ArrayList<>();

        public static MediaStoreProvider install() {
            // Robolectric creates the provider and registers it for MediaStore.AUTHORITY, so
            // resolver calls for media URIs reach it.
            return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        }

        /** A file the user has on the device. */
        public Uri add(String path, String mime, long size, long duration, long modifiedSeconds) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.MediaColumns.DATA, path);
            v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            v.put(MediaStore.MediaColumns.SIZE, size);
            // Duration is stored under a literal column name.
            v.put("duration", duration);
            v.put(MediaStore.MediaColumns.DATE_MODIFIED, modifiedSeconds);
            // Rows go through insert so they get an _ID; the returned Uri ends in the row's
            // 1-based index.
            return insert(MediaStore.Files.getContentUri("external"), v);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<ContentValues> hits = new ArrayList<>();
            for (ContentValues row : rows) {
                // The selection text is ignored and only the arguments are matched, against the
                // MIME type: null arguments keep every row, while {"image/jpeg"} keeps only JPEG
                // rows.
                if (selectionArgs == null || Arrays.asList(selectionArgs).contains(row.getAsString(MediaStore.MediaColumns.MIME_TYPE))) {
                    hits.add(row);
                }
            }
            // Newest first by DATE_MODIFIED; a row without one counts as 0 and sorts last.
            hits.sort((a, b) -> Long.compare(modified(b), modified(a)));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : hits) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column that a row lacks comes out as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        private static long modified(ContentValues row) {
            Long m = row.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED);
            return m == null ? 0 : m;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // _ID is the row's 1-based position, so for the third row both _ID and the Uri's last
            // segment are 3.
            row.put(MediaStore.MediaColumns._ID, (long) rows.size() + 1);
            rows.add(row);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Finds the row by the Uri's last segment minus one, the reverse of insert; the
            // selection is ignored and 1 is always returned.
            rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
