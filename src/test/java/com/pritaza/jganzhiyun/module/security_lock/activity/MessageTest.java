/*
 * Checks that a message opened from the message centre leads to what it refers to, and that the
 * home screen's unread count then drops by one. The count after is read from a freshly built home
 * activity. The unread helper reads the count before and after. The messages helper goes from the
 * home screen to the list of one message group.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;

import org.junit.Test;

/** The message centre: messages grouped by kind, each leading to what it tells of. */
public class MessageTest extends SecurityTest {

    /** The home screen's unread badge, once loaded (0 when hidden). */
    private static int unread(SecurityMainActivity home) {
        // tv_count stays empty until the count has loaded, and waiting on its text keeps the count
        // from being read too early.
        waitUntil(() -> !text(home, R.id.tv_count).isEmpty());
        // A hidden badge counts as 0 instead of being parsed.
        return home.findViewById(R.id.tv_count).getVisibility() == View.VISIBLE ? Integer.parseInt(text(home, R.id.tv_count)) : 0;
    }

    private static MessageInfoListActivity messages(SecurityMainActivity home, String group) throws Exception {
        home.findViewById(R.id.tv_message).performClick();
        Intent next = started(home, MessageCenterActivity.class);
        // moduleId falls back to 0 when absent, so 1 shows that the home screen set it.
        assertEquals(1, next.getIntExtra("moduleId", 0));
        MessageCenterActivity centre = open(next);
        RecyclerView groups = centre.findViewById(R.id.rv_message_main);
        waitUntil(() -> row(groups, group) != null);
        row(groups, group).performClick();
        return open(started(centre, MessageInfoListActivity.class));
    }

    @Test
    public void aTaskMessageOpensTheTaskItTellsOfAndIsMarkedRead() throws Exception {
        SecurityMainActivity home = home("admin", "Admin1234");
        int before = unread(home);
        MessageInfoListActivity list = messages(home, "任务消息");
        RecyclerView rows = list.findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(rows, "李强申请了任务") != null);
        row(rows, "李强申请了任务").performClick();
        // Only the started screen's class is checked; AuditTaskActivity is never built.
        started(list, AuditTaskActivity.class);
        // The home screen reads the unread count again when the user comes back.
        assertEquals(before - 1, unread(open(new Intent(home.getIntent()))));
    }

    @Test
    public void anAlarmMessageShowsItsAlarmAndAllAreMarkedRead() throws Exception {
        SecurityMainActivity home = home("admin", "Admin1234");
        int before = unread(home);
        MessageInfoListActivity list = messages(home, "报警消息");
        RecyclerView rows = list.findViewById(R.id.id_recycler_view);
        waitUntil(() -> row(rows, "门磁异常打开") != null);
        row(rows, "门磁异常打开").performClick();
        // The alarm's detail dialog is closed with 确定 before the list's menu is used.
        press(dialogWith("NB锁报警"), "确定");
        list.findViewById(R.id.toolbar_menu).performClick();
        press(dialogWith("标记消息为全部已读"), "确定");
        waitForToast("全部已读成功");
        assertEquals(before - 1, unread(open(new Intent(home.getIntent()))));
    }
}
