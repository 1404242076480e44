/*
 * Pairs a task parameter name with its Item; BaseTask.getParam searches these newest first to find
 * a key.
 */
package lib.common.core.task;

import lib.common.core.model.Item;

public class TaskParam {

    private final String key;
    private final Item value;

    public TaskParam(String key, Item value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Item getValue() {
        return value;
    }
}
