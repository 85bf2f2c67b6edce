package com.ixdevia.weilyne.lenoveUI.productL1.cn.itguy.zxingportrait.common.executor;

import android.os.AsyncTask;

/**
 * AsyncTask 执行接口
 */

public interface AsyncTaskExecInterface {
    /**
     * 执行
     * @param task 待执行的AsyncTask
     * @param params AsyncTask需要的参数
     */
    <T> void execute(AsyncTask<T, ?, ?> task, T... params);
}
