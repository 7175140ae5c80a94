/*
 * Type for SQL condition objects, whose text comes from toString.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse.queryCondition;

public interface QueryCondition {
    @Override
    String toString();
}
