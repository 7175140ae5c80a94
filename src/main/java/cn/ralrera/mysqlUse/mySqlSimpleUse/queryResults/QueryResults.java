/*
 * Copies a JDBC result set into per-column maps keyed by each row's identifier value, grouping
 * requested columns by class into text, integer and double. The constructor consumes and closes
 * the result set, and getResults then looks a column up by name and type. LongTextConlumn lands in
 * the text group as a TextConlumn subclass; other Conlumn subclasses are ignored.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse.queryResults;

import cn.ralrera.mysqlUse.mySqlSimpleUse.column.Conlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.DoubleConlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.IntConlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.TextConlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.error.ErrorColumnException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QueryResults {
    /**
     * Each inner map goes from identifier to that row's value; a later row with the same
     * identifier replaces the earlier value.
     */
    Map<TextConlumn, Map<Integer, String>> textConlumnMap = new HashMap<>();
    Map<IntConlumn, Map<Integer, Integer>> intConlumnMap = new HashMap<>();
    Map<DoubleConlumn, Map<Integer, Double>> doubleConlumnMap = new HashMap<>();

    public QueryResults(ResultSet resultSet, Set<Conlumn> conlumnSet) {
        for (Conlumn conlumn : conlumnSet) {
            if (conlumn instanceof TextConlumn) {
                textConlumnMap.put((TextConlumn) conlumn, new HashMap<>());
            } else if (conlumn instanceof IntConlumn) {
                intConlumnMap.put((IntConlumn) conlumn, new HashMap<>());
            } else if (conlumn instanceof DoubleConlumn) {
                doubleConlumnMap.put((DoubleConlumn) conlumn, new HashMap<>());
            }
        }

        try {
            if (resultSet != null) {
                while (resultSet.next()) {
                    // Every row needs an identifier column; without it getInt throws SQLException
                    // and the whole read fails.
                    int id = resultSet.getInt("identifier");
                    for (TextConlumn textConlumn : textConlumnMap.keySet()) {
                        textConlumnMap.get(textConlumn).put(id, resultSet.getString(textConlumn.getConlumnName()));
                    }
                    for (IntConlumn intConlumn : intConlumnMap.keySet()) {
                        // JDBC getInt and getDouble return 0 for SQL NULL, so null cells are
                        // stored as 0, while getString keeps null.
                        intConlumnMap.get(intConlumn).put(id, resultSet.getInt(intConlumn.getConlumnName()));
                    }
                    for (DoubleConlumn doubleConlumn : doubleConlumnMap.keySet()) {
                        doubleConlumnMap.get(doubleConlumn).put(id, resultSet.getDouble(doubleConlumn.getConlumnName()));
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // The constructor declares no throws clause, so this exception type must be unchecked.
            throw new ErrorColumnException("某一列的数据类型", e);
        } finally {
            //关闭资源
            try {
                // Closing runs even after a failure; a close error is only printed, never thrown.
                if (resultSet != null) {
                    resultSet.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                System.out.println("关闭资源时发生错误。");
            }
        }
    }

    public Map<Integer, String> getResults(TextConlumn textConlumn) {
        // Returns null for a column not passed to the constructor.
        return textConlumnMap.get(textConlumn);
    }

    public Map<Integer, Integer> getResults(IntConlumn intConlumn) {
        return intConlumnMap.get(intConlumn);
    }

    public Map<Integer, Double> getResults(DoubleConlumn doubleConlumn) {
        return doubleConlumnMap.get(doubleConlumn);
    }
}
