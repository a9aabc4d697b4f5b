/*
 * Holds one top-level work area, with its id, name and per-kind device counts, as a parent row for
 * the com.chad adapter library's expandable lists, with WorkChildBean items as its children.
 */
package com.pritaza.jganzhiyun.module.new_work.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Expansion state and the child list come from AbstractExpandableItem; only the area fields are
 * declared here.
 */
public class WorkBean extends AbstractExpandableItem<WorkChildBean> implements MultiItemEntity {

    private int camera_num;//总眼数量
    private int environment_num;//传感器数量
    private int lock_num;//锁具数量
    private int switch_num;//开关数量
    private int working_area_id;//作业区ID
    private String working_area_name;//作业区名称



    public int getCamera_num() {
        return camera_num;
    }

    public void setCamera_num(int camera_num) {
        this.camera_num = camera_num;
    }

    public int getEnvironment_num() {
        return environment_num;
    }

    public void setEnvironment_num(int environment_num) {
        this.environment_num = environment_num;
    }

    public int getLock_num() {
        return lock_num;
    }

    public void setLock_num(int lock_num) {
        this.lock_num = lock_num;
    }

    public int getSwitch_num() {
        return switch_num;
    }

    public void setSwitch_num(int switch_num) {
        this.switch_num = switch_num;
    }

    public int getWorking_area_id() {
        return working_area_id;
    }

    public void setWorking_area_id(int working_area_id) {
        this.working_area_id = working_area_id;
    }

    public String getWorking_area_name() {
        return working_area_name;
    }

    public void setWorking_area_name(String working_area_name) {
        this.working_area_name = working_area_name;
    }

    /**
     * Always 0, which the adapter uses to pick this row's layout; WorkChildBean returns 1, so the
     * two row kinds stay apart.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Always 0, placing every WorkBean at the outermost level of the expandable tree.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
