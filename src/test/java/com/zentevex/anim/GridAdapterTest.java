/*
 * Checks that GridAdapter, given an ItemModel of four ImageInfo paths, binds one grid cell per
 * image whose ImageView is sized square to the adapter's first constructor argument and tagged
 * under R.id.tag with its adapter position. It also checks that the click listener passed to the
 * constructor receives that tag. The RecyclerView is hosted in a Robolectric activity so that
 * layout can run.
 */
package com.zentevex.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zentevex.anim.adapter.GridAdapter;
import com.zentevex.anim.model.ImageInfo;
import com.zentevex.anim.model.ItemModel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridAdapterTest {

    @Test
    public void bindsOneSquareThumbnailPerImageTaggedWithItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-slot array so the anonymous listener can record the tag it was clicked with; it
        // stays null if no click arrives.
        final Object[] clickedTag = new Object[1];
        GridAdapter adapter = new GridAdapter(100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedTag[0] = v.getTag(R.id.tag);
            }
        });
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(adapter);
        adapter.setData(new ItemModel(Arrays.asList(
                new ImageInfo("/sdcard/a.jpg"), new ImageInfo("/sdcard/b.jpg"),
                new ImageInfo("/sdcard/c.jpg"), new ImageInfo("/sdcard/d.jpg"))));
        activity.setContentView(recyclerView);
        // Drains queued main-looper work so layout and binding have run before the children are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, recyclerView.getChildCount());
        for (int i = 0; i < 4; i++) {
            ImageView imageView = recyclerView.getChildAt(i).findViewById(R.id.iv_item_grid);
            assertEquals(100, imageView.getLayoutParams().width);
            assertEquals(100, imageView.getLayoutParams().height);
            assertEquals(i, imageView.getTag(R.id.tag));
        }
        recyclerView.getChildAt(3).findViewById(R.id.iv_item_grid).performClick();
        // assertSame compares identity; the literal 3 is boxed through Integer.valueOf, which
        // caches small values, so it matches a tag boxed the same way.
        assertSame(3, clickedTag[0]);
    }
}
