/*
 * Declares the add, update, delete and id lookup operations of a manager.
 */
package com.mirotro.framework.data.manager;

public interface IManager<T> {
    boolean add(T model);

    boolean update(T model);

    boolean delete(int id);

    boolean deleteAll();

    T findById(int id);
}
