/*
 * LockInfo is a mutable lock record, and only lockId, operationTime and macAddress have defaults.
 */
package com.pritaza.jganzhiyun.module.app.repository

data class  LockInfo(
    var lockId:Long = 0,
    var operationTime:String ="",
    var macAddress:String="",
    var lockCoreName:String,
    var locksId:Int,
    var uniqueId:String,
    var temp1:String,
    var temp2:String,
    var temp3:String
)
