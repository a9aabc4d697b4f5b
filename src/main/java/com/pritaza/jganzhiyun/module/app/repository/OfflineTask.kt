package com.pritaza.jganzhiyun.module.app.repository

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room generates offlineTaskId on insert while it is 0; temp1 to temp3 have no defaults, so every
 * caller must supply them.
 */
@Entity
data class OfflineTask(
    @PrimaryKey(autoGenerate = true)
    var offlineTaskId: Long = 0,//离线任务ID
    var operationTime: String = "",// 任务上传时间
    var macAddress: String = "", // 任务上传锁MACAddress
    var keysCode: String = "", // 任务上传密码ID
    var keysName: String = "", // 任务上传密码名称
    var taskId: Int = 0,// 任务ID
    var taskName: String = "",// 任务名称
    var taskStatus: Int = 0,//任务状态
    var taskTypeId: Int = 0,// 任务类型ID
    var taskTypeName: String = "",// 任务类型名称
    var taskStartTime: String = "", // 任务开始时间
    var taskEndTime: String = "", // 任务结束时间
    var temp1: String,//基本数据修改json
    var temp2: String,//绑定数据使用json
    var temp3: String,//自定义配置json
)
