/*
 * Room table row pairing an offlineTaskId with a lockId; leaving taskBindLockId at 0 lets Room
 * generate the key on insert.
 */
package com.pritaza.jganzhiyun.module.app.repository

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TaskBindLock(
    @PrimaryKey(autoGenerate = true)
    var taskBindLockId: Long = 0,//任务绑定数据ID
    var offlineTaskId: Long,//离线任务ID
    var lockId: Long,//绑定锁ID
    var temp1: String,//保留字段1
    var temp2: String,//保留字段2
    var temp3: String,//保留字段3
)
