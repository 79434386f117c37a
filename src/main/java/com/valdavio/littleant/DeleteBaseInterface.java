/*
 * Callback pair for batch deletion: a status code and a count.
 */
package com.valdavio.littleant;

/**
 * 列表批量删除的状态回调
 */
public interface DeleteBaseInterface {
    void deleteStatus(int status);

    void deleteNum(int num);
}
