/*
 * Stores string keys with string values in a database table, acting like a persistent map. Both
 * columns are long text, and the constructor creates the table or adds any missing column. get
 * reads the value for a key, and put updates the matching row or inserts a new one. Each call
 * talks to the database and keeps no local copy.
 */
package cn.ralrera.mysqlUse.mySqlMap;

import cn.ralrera.mysqlUse.mySqlSimpleUse.SqlConnect;
import cn.ralrera.mysqlUse.mySqlSimpleUse.SqlTable;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.Conlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.LongTextConlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.queryResults.QueryResults;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SqlStringStringMap {
    String name;
    LongTextConlumn keyConlumn;
    LongTextConlumn valueConlumn;
    SqlTable sqlTable;

    public SqlStringStringMap(SqlConnect sqlConnect, String name, String keyName, String valueName) {
        this.name = name;
        Set<Conlumn> set = new HashSet<>();
        set.add(keyConlumn = new LongTextConlumn(keyName));
        set.add(valueConlumn = new LongTextConlumn(valueName));
        // The table structure is ensured here, so the columns exist before any query.
        sqlTable = sqlConnect.getTable(name, set);
    }

    public String get(String key) {
        // The value column is selected for rows whose key column equals the argument. The first
        // entry of the result map is returned, or null when nothing matches.
        QueryResults queryResults = sqlTable.query(valueConlumn, keyConlumn.getEqualCondition(key));
        Map<Integer, String> map = queryResults.getResults(valueConlumn);
        for (Integer integer : map.keySet()) {
            return map.get(integer);
        }
        return null;
    }

    public String put(String key, String value) {
        // The same lookup as get; each map key is the identifier of a matching row.
        QueryResults queryResults = sqlTable.query(valueConlumn, keyConlumn.getEqualCondition(key));
        Map<Integer, String> map = queryResults.getResults(valueConlumn);
        // Only the first matching row's value is overwritten, and the loop returns that row's
        // previous value.
        for (Integer integer : map.keySet()) {
            Map<Conlumn, Object> objectMap = new HashMap<>();
            objectMap.put(valueConlumn, value);
            sqlTable.Update(integer, objectMap);
            return map.get(integer);
        }
        // Without a matching row, key and value are inserted together and null is returned.
        Map<Conlumn, Object> objectMap = new HashMap<>();
        objectMap.put(keyConlumn, key);
        objectMap.put(valueConlumn, value);
        sqlTable.add(objectMap);
        return null;
    }
}
