/*
 * Backs a grid with three parallel lists read by position: names for the labels and the count,
 * icon URLs for the images, and the app URLs that getItem returns. getView reuses a recycled row
 * when it is given one. It rebinds the name and resets the icon. It then starts a new thread for
 * each call, which downloads the icon and posts the bitmap back to the row. The URL tag set on the
 * icon ties each download to the row's current position.
 */
package com.albetec.quadcoptercamerasimultor.Adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetec.quadcoptercamerasimultor.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The exit screen's grid: one item per app with its name and its icon, which is loaded from its URL
 * off the main thread. Until then, or when that fails, the item shows a placeholder icon.
 */
public class AppList_Adapter_back extends BaseAdapter {
    private final Context context;
    /**
     * Entries must match at each index; getCount reads only names, so a shorter urls or icons list
     * throws IndexOutOfBoundsException once that position is asked for.
     */
    private final ArrayList<String> urls, icons, names;

    public AppList_Adapter_back(Context context, ArrayList<String> urls, ArrayList<String> icons,
                                ArrayList<String> names) {
        this.context = context;
        this.urls = urls;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(names.get(position));
        final ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        final String iconUrl = icons.get(position);
        // Reset before the download starts, so a recycled row never keeps the previous app's
        // bitmap while this one loads.
        icon.setImageResource(android.R.drawable.sym_def_app_icon);
        icon.setTag(iconUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(iconUrl).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // View changes must run on the UI thread, so the bitmap is posted there;
                    // decodeStream gives null for data it cannot decode, which leaves the
                    // placeholder.
                    icon.post(new Runnable() {
                        @Override
                        public void run() {
                            // A recycled item may show another app by now.
                            if (bitmap != null && iconUrl.equals(icon.getTag())) {
                                icon.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // The placeholder stays.
                }
            }
        }).start();
        return convertView;
    }
}
