/*
 * Opens admin's single pending audit from the Work tab, confirms it in the audit screen, and waits
 * for the success toast and for the Work tab's audit list to become empty.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkTest;
import com.pritaza.jganzhiyun.module.security_lock.activity.AuditInfoActivity;

import org.junit.Test;

/** The Work tab's pending audits (a class of its own: the audit is kept on the server). */
public class WorkTabAuditTest extends WorkTest {

    @Test
    public void auditedTaskLeavesTheWorkTab() {
        WorkMainActivity home = workHome("admin", "Admin1234");
        RecyclerView audit = workTab(home).requireView().findViewById(R.id.id_work_audit);
        // Exactly one pending task is expected before the row is opened.
        waitUntil(() -> data(audit).size() == 1);
        row(audit, 0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AuditInfoActivity.class.getName(), intent.getComponent().getClassName());
        AuditInfoActivity task = open(AuditInfoActivity.class, intent);
        task.findViewById(R.id.load).performClick();
        tapDialog(true);
        waitUntil(() -> "审核成功!".equals(lastToast()));
        // The list on the still-open home is watched, so it empties only once the home refreshes
        // its audits.
        waitUntil(() -> data(audit).isEmpty());
    }
}
