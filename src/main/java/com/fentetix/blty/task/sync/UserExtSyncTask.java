package com.fentetix.blty.task.sync;

/**
 * 
 * @ClassName: UserExtSyncTask
 * @Description: 处理UserExt表中的数据结构 
 *         
 */

public class UserExtSyncTask extends BaseSyncTask {
}
