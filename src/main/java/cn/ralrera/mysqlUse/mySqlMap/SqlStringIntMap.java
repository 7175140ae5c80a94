/*
 * Stores string keys with integer values in a database table, acting like a persistent map. The
 * constructor makes sure the table has a long-text key column and an int value column. get reads
 * the value for a key, and put either rewrites the matching row's value or inserts a new row.
 * Every call queries the database directly, with no in-memory copy.
 */
package cn.ralrera.mysqlUse.mySqlMap;

import cn.ralrera.mysqlUse.mySqlSimpleUse.SqlConnect;
import cn.ralrera.mysqlUse.mySqlSimpleUse.SqlTable;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.Conlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.IntConlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.LongTextConlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.queryResults.QueryResults;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SqlStringIntMap {
    String name;
    LongTextConlumn keyConlumn;
    IntConlumn valueConlumn;
    SqlTable sqlTable;

    public SqlStringIntMap(SqlConnect sqlConnect, String name, String keyName, String valueName) {
        this.name = name;
        Set<Conlumn> set = new HashSet<>();
        set.add(keyConlumn = new LongTextConlumn(keyName));
        set.add(valueConlumn = new IntConlumn(valueName));
        // The table and any missing columns are created here, before any get or put.
        sqlTable = sqlConnect.getTable(name, set);
    }

    public Integer get(String key) {
        // Only the value column is selected, filtered by key equality. The first entry the result
        // map yields is returned, or null when no row has the key.
        QueryResults queryResults = sqlTable.query(valueConlumn, keyConlumn.getEqualCondition(key));
        Map<Integer, Integer> map = queryResults.getResults(valueConlumn);
        for (Integer integer : map.keySet()) {
            return map.get(integer);
        }
        return null;
    }

    public Integer put(String key, Integer value) {
        // Matching rows are found the same way as in get. The map keys are row identifiers, which
        // Update uses to address the row.
        QueryResults queryResults = sqlTable.query(valueConlumn, keyConlumn.getEqualCondition(key));
        Map<Integer, Integer> map = queryResults.getResults(valueConlumn);
        // Only the first matching row has its value replaced, and its old value is returned.
        for (Integer integer : map.keySet()) {
            Map<Conlumn, Object> objectMap = new HashMap<>();
            objectMap.put(valueConlumn, value);
            sqlTable.Update(integer, objectMap);
            return map.get(integer);
        }
        // The key is absent, so a new row holding both columns is inserted and null is returned.
        Map<Conlumn, Object> objectMap = new HashMap<>();
        objectMap.put(keyConlumn, key);
        objectMap.put(valueConlumn, value);
        sqlTable.add(objectMap);
        return null;
    }
}
