/*
 * Base for this package's background API tasks. Its untyped doInBackground always throws
 * AbstractMethodError, so subclasses such as FetchTask must supply the real work.
 */
package com.brilevan.minecraft.api;

import android.content.Context;

import lib.common.core.task.BaseTask;
import lib.common.core.task.TaskManager;

public class ApiTask extends BaseTask implements TaskListener {

    public ApiTask() {
    }

    public ApiTask(TaskManager manager, int type, Context context) {
        super(manager, type, context);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        throw new AbstractMethodError();
    }
}
