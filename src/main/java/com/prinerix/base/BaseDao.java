/*
 * Generic data-access contract for one entity type, keyed by a Long id.
 */
package com.prinerix.base;

/**dao基类接口
 * @param <T>
 */
public interface BaseDao<T> {

    T findById(Long id);

    long insert(T t);

    int update(T t);

    int deleteById(Long id);

}
