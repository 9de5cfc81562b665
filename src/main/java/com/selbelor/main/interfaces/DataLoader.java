/*
 * Single hook for an object that can be told to fetch data.
 */
package com.selbelor.main.interfaces;

public interface DataLoader {
    void loadData();
}
