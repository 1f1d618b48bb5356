/*
 * Lists the image and video files of one folder under the shared DCIM directory and shows them in
 * a grid of fixed-size thumbnails. discoverFile refills mMediaFiles, sorts it newest first and
 * notifies the inner adapter. The adapter reads that same list for its count, its items and its
 * views, so the list should only change on the main thread and be followed by
 * notifyDataSetChanged. onCreateView only attaches the adapter, so the grid stays empty until
 * discoverFile is called.
 */
package com.velnorel.drone.play_activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.velnorel.drone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Album tab: the photos and videos of the app's album folder as a grid of thumbnails, newest
 * first.
 */
public class MediaFragment extends Fragment {
    /**
     * The app's album folder, under the shared DCIM directory.
     */
    private static final String ALBUM_FOLDER = "VelnorelDrone";
    /**
     * Checked against the lower-cased text after the last dot, so "A.JPG" matches and "notes.txt"
     * does not; a name with no dot is compared whole.
     */
    private static final List<String> MEDIA_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "mp4", "3gp", "mov");
    private final List<File> mMediaFiles = new ArrayList<>();
    /**
     * One adapter per fragment: onCreateView attaches it to the grid, and discoverFile notifies
     * it.
     */
    private final MediaAdapter mMediaAdapter = new MediaAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        GridView mediaGrid = view.findViewById(R.id.media_grid);
        mediaGrid.setAdapter(mMediaAdapter);
        return view;
    }

    /**
     * Reads the album folder again; a missing or empty folder shows an empty grid.
     */
    public void discoverFile() {
        mMediaFiles.clear();
        // listFiles returns null when the folder is missing or can't be read, and that leaves the
        // list empty.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ALBUM_FOLDER);
        File[] files = album.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                // For "flight.MP4" the lower-cased name is "flight.mp4" and the text after the
                // last dot is "mp4", so the file is kept. Subfolders fail isFile.
                if (file.isFile() && MEDIA_EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1))) {
                    mMediaFiles.add(file);
                }
            }
        }
        Collections.sort(mMediaFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a gives descending order: a file modified at 3,000,000 ms
                // comes before one modified at 1,000,000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        mMediaAdapter.notifyDataSetChanged();
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMediaFiles.size();
        }

        @Override
        public File getItem(int position) {
            return mMediaFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id because the list has no stable keys and is rebuilt on
            // each discovery.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells that this adapter gets back for reuse are views it made itself, so this is
            // either an earlier ImageView or null.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                // Each cell is a 110 dp square, converted to pixels for the density of this
                // screen.
                int size = PlayActivity.dip2px(parent.getContext(), 110);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Glide takes a video's first frame as its thumbnail.
            Glide.with(MediaFragment.this).load(getItem(position)).into(imageView);
            return imageView;
        }
    }
}
