package com.pritaza.jganzhiyun.module.camera.support.model;

/**
 * Main stream (HD) or secondary stream (SD); the id is what the SDK takes.
 */
public enum FunStreamType {
    STREAM_MAIN(0),
    STREAM_SECONDARY(1);

    private final int mTypeId;

    FunStreamType(int typeId) {
        mTypeId = typeId;
    }

    public int getTypeId() {
        return mTypeId;
    }
}
