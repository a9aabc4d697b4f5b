package com.pritaza.jganzhiyun.module.app.repository

/**
 * type has no default and must always be given.
 */
data class  LogInfo(
    var recordInfoId:Long =0,
    var operationTime:String="",
    var macAddress:String= "",
    var type:Int      //开锁:1  关锁:0  低电量:2  关门/开门:3
)
