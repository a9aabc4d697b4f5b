/*
 * Builds SelectorActivity from a UserInfo made with Gson and clicks its first tile, checking that
 * the apparitor_manage function opens VideoListActivity and passes the user on.
 */
package com.pritaza.jganzhiyun.module.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.module.video.activity.VideoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The module chooser: a tile for each of the user's functions. */
public class SelectorTest extends AppTest {

    @Test
    public void theMovingVideoTileOpensTheVideoHub() {
        // With one function in funcs the list has one tile, so child 0 below is the
        // apparitor_manage tile.
        UserInfo info = new Gson().fromJson("{\"user\": {\"user_id\": 1}, \"funcs\": [\"apparitor_manage\"]}", UserInfo.class);
        SelectorActivity selector = Robolectric.buildActivity(SelectorActivity.class,
                new Intent().putExtra("userInfo", info)).setup().get();
        RecyclerView list = selector.findViewById(R.id.id_recycler_view);
        // The RecyclerView adds its rows only once the main looper has run, so getChildAt(0) needs
        // this idle first.
        idle();
        list.getChildAt(0).performClick();
        Intent next = shadowOf(selector).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((UserInfo.UserBean) next.getSerializableExtra("userInfo")).getUser_id());
    }
}
