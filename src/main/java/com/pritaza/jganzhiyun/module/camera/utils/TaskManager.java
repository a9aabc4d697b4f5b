package com.pritaza.jganzhiyun.module.camera.utils;

/**
 * The one instance BaseActivity keeps for all screens; no screen hands it work yet.
 */
public class TaskManager {
}
