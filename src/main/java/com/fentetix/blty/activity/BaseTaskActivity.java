package com.fentetix.blty.activity;

import android.content.Context;

import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.task.BaseTask;
import com.fentetix.blty.task.TaskPostListener;
import com.fentetix.blty.task.TaskPreListener;
import com.fentetix.blty.tools.ToastUtils;

/**
 * 执行异步任务的活动基类,任务结果回到onResult
 */
public abstract class BaseTaskActivity<T> extends BaseActivity implements TaskPreListener<T>, TaskPostListener<T> {

	@Override
	public boolean preExecute(BaseTask<T> task, Integer taskKey) {
		BaseApplication.taskObserver.addObserver(task);
		return true;
	}

	protected void showToast(Context context, String msg) {
		ToastUtils.showMessage(context, msg);
	}
}
