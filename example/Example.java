/*
 * Runs a small table through its life cycle against the database named on the command line. It
 * opens a goods table with three typed columns, adds two rows, changes the apple row's count and
 * then deletes every row whose count is above zero, printing the table after each step. Last, it
 * bumps a run counter kept in a string-to-int map table, so the value grows across runs. One
 * connection serves all steps and is closed by the try-with-resources.
 */
import cn.ralrera.mysqlUse.mySqlMap.SqlStringIntMap;
import cn.ralrera.mysqlUse.mySqlSimpleUse.SqlConnect;
import cn.ralrera.mysqlUse.mySqlSimpleUse.SqlTable;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.DoubleConlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.IntConlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.Operator;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.TextConlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.queryResults.QueryResults;

import java.util.Map;
import java.util.Set;

//用法: java -cp target/back-end-1.18.jar example/Example.java <url> <user> <password>
public class Example {
    /**
     * These column objects are shared by main and print: they name the table's columns, are the
     * keys of added rows and build query conditions.
     */
    static final TextConlumn name = new TextConlumn("name");
    static final IntConlumn count = new IntConlumn("count");
    static final DoubleConlumn price = new DoubleConlumn("price");

    public static void main(String[] args) throws Exception {
        // args[0], args[1] and args[2] are the url, user and password; with fewer arguments an
        // ArrayIndexOutOfBoundsException is thrown before any connection opens.
        try (SqlConnect sqlConnect = new SqlConnect(args[0], args[1], args[2])) {
            SqlTable goods = sqlConnect.getTable("example_goods", Set.of(name, count, price));
            goods.add(Map.of(name, "apple", count, 3, price, 1.5));
            goods.add(Map.of(name, "pear", count, 5, price, 2.25));
            print("added", goods);
            // Results are keyed by row id, so the key set holds the ids of the rows named apple,
            // and each of them gets count 4.
            for (int id : goods.query(name, name.getEqualCondition("apple")).getResults(name).keySet()) {
                goods.Update(id, Map.of(count, 4));
            }
            print("apple updated", goods);
            // Both rows have a count above zero, so this loop deletes every row and the next print
            // shows only its title.
            for (int id : goods.query(name, count.getCondition(Operator.大于, 0)).getResults(name).keySet()) {
                goods.delete(id);
            }
            print("deleted", goods);

            SqlStringIntMap runs = new SqlStringIntMap(sqlConnect, "example_map", "key", "value");
            Integer before = runs.get("runs");
            // On the first run get returns null and the counter starts at 1; later runs add one to
            // the stored value.
            runs.put("runs", before == null ? 1 : before + 1);
            System.out.println("map: runs = " + runs.get("runs"));
        }
    }

    static void print(String title, SqlTable goods) {
        // Only rows with a count above zero are listed; the same results object is read column by
        // column through getResults, matched by row id.
        QueryResults results = goods.query(Set.of(name, count, price), count.getCondition(Operator.大于, 0));
        System.out.println(title + ":");
        for (int id : results.getResults(name).keySet()) {
            System.out.println("  " + id + " " + results.getResults(name).get(id) + " count=" + results.getResults(count).get(id) + " price=" + results.getResults(price).get(id));
        }
    }
}
