/*
 * Integration tests that run the table and map classes against a real MySQL database. Before each
 * test a fresh connection is opened and the four test tables are dropped, so each test starts
 * empty with ids from 1; the connection is closed afterwards. The tests cover where the driver is
 * loaded from, widening a table when it is reopened, conditions joined with AND, update and
 * delete, map values seen from a second connection, and what a command does after its connection
 * dies.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse;

import cn.ralrera.mysqlUse.mySqlMap.SqlStringDoubleMap;
import cn.ralrera.mysqlUse.mySqlMap.SqlStringIntMap;
import cn.ralrera.mysqlUse.mySqlMap.SqlStringStringMap;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.DoubleConlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.IntConlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.Operator;
import cn.ralrera.mysqlUse.mySqlSimpleUse.column.TextConlumn;
import cn.ralrera.mysqlUse.mySqlSimpleUse.error.AddRowException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

//数据库由系统属性 db.url、db.user、db.password 指定，默认是本机 .ci/run 建好的库
class SqlTableTest {
    /**
     * A system property, when set, overrides each default below.
     */
    static final String URL = System.getProperty("db.url", "jdbc:mysql://localhost:3306/backend_test?useSSL=false");
    static final String USER = System.getProperty("db.user", "backend");
    static final String PASSWORD = System.getProperty("db.password", "backend");
    final IntConlumn number = new IntConlumn("number");
    final DoubleConlumn price = new DoubleConlumn("price");
    final TextConlumn name = new TextConlumn("name");
    SqlConnect sqlConnect;

    @BeforeEach
    void connect() throws Exception {
        sqlConnect = new SqlConnect(URL, USER, PASSWORD);
        for (String table : new String[]{"goods", "string_map", "int_map", "double_map"}) {
            // Dropping the tables restarts auto-increment ids, which assertions such as Map.of(1,
            // 1, 2, 2) depend on.
            sqlConnect.connection.createStatement().execute("DROP TABLE IF EXISTS `" + table + "`");
        }
    }

    @AfterEach
    void close() throws Exception {
        sqlConnect.close();
    }

    @Test
    void driverIsUnpackedAndLoadedWhenNotOnClassPath() throws Exception {
        // The driver must come from this jar under the working directory; comparing its code
        // source location proves it was not loaded from the test class path.
        Path jar = Path.of("mysql数据库驱动", "mysql-connector-java-8.0.16.jar").toAbsolutePath();
        Class<?> driver = Class.forName("com.mysql.cj.jdbc.Driver");
        assertEquals(jar.toUri(), driver.getProtectionDomain().getCodeSource().getLocation().toURI());
        assertTrue(sqlConnect.connection.isValid(5));
    }

    @Test
    void openingTableAgainAddsMissingColumn() {
        SqlTable table = sqlConnect.getTable("goods", Set.of(number));
        table.add(number, 1);
        // The table opened with number only has no name column, so adding a name fails; reopening
        // with both columns adds it.
        assertThrows(AddRowException.class, () -> table.add(name, "apple"));
        SqlTable wider = sqlConnect.getTable("goods", Set.of(number, name));
        wider.add(Map.of(number, 2, name, "apple"));
        // Rows 1 and 2 both have number above zero, and the results map id to number: 1 to 1, 2 to
        // 2.
        assertEquals(Map.of(1, 1, 2, 2), wider.query(Set.of(number, name), number.getCondition(Operator.大于, 0)).getResults(number));
        assertEquals("apple", wider.query(name, number.getCondition(Operator.等于, 2)).getResults(name).get(2));
    }

    @Test
    void queryConditionsOfEachKindAreJoinedWithAnd() {
        SqlTable table = sqlConnect.getTable("goods", Set.of(number, price, name));
        // A single quote and backslashes check that text values come back unchanged.
        String quoted = "it's C:\\dir\\";
        table.add(Map.of(number, 1, price, 1.5, name, quoted));
        table.add(Map.of(number, 2, price, 2.5, name, "pear"));
        table.add(Map.of(number, 3, price, 3.5, name, quoted));
        assertEquals(Map.of(1, quoted, 3, quoted), table.query(name, name.getEqualCondition(quoted)).getResults(name));
        assertEquals(Map.of(2, 2.5, 3, 3.5), table.query(price, price.getCondition(Operator.大于等于, 2.5)).getResults(price));
        // Number not equal to 1 gives rows 2 and 3 and name equal to quoted gives rows 1 and 3;
        // joined with AND only row 3 remains.
        assertEquals(Map.of(3, 3), table.query(Set.of(number), Set.of(number.getCondition(Operator.不等于, 1), name.getEqualCondition(quoted))).getResults(number));
    }

    @Test
    void updateChangesOnlyThatRowAndDeleteRemovesIt() {
        SqlTable table = sqlConnect.getTable("goods", Set.of(number, name));
        table.add(Map.of(number, 1, name, "a"));
        table.add(Map.of(number, 2, name, "b"));
        // Update takes the row id, not a column value; row 2 must keep "b".
        table.Update(1, Map.of(name, "changed"));
        assertEquals(Map.of(1, "changed", 2, "b"), table.query(name, number.getCondition(Operator.小于等于, 2)).getResults(name));
        // delete returns true when the row was removed.
        assertTrue(table.delete(1));
        assertEquals(Map.of(2, "b"), table.query(name, number.getCondition(Operator.小于等于, 2)).getResults(name));
    }

    @Test
    void mapsPutGetAndKeepValues() throws Exception {
        SqlStringStringMap strings = new SqlStringStringMap(sqlConnect, "string_map", "k", "v");
        assertNull(strings.put("key", "one"));
        // put returns the previous value, or null when the key was new.
        assertEquals("one", strings.put("key", "two"));
        assertEquals("two", strings.get("key"));
        assertNull(strings.get("unknown"));
        SqlStringIntMap ints = new SqlStringIntMap(sqlConnect, "int_map", "k", "v");
        assertNull(ints.put("key", 1));
        assertEquals(1, ints.put("key", 2));
        assertNull(ints.get("unknown"));
        SqlStringDoubleMap doubles = new SqlStringDoubleMap(sqlConnect, "double_map", "k", "v");
        assertNull(doubles.put("key", 1.5));
        assertEquals(1.5, doubles.put("key", 2.5));
        assertNull(doubles.get("unknown"));
        // A second connection reads the same values, which shows they were stored in the database.
        try (SqlConnect other = new SqlConnect(URL, USER, PASSWORD)) {
            assertEquals("two", new SqlStringStringMap(other, "string_map", "k", "v").get("key"));
            assertEquals(2, new SqlStringIntMap(other, "int_map", "k", "v").get("key"));
            assertEquals(2.5, new SqlStringDoubleMap(other, "double_map", "k", "v").get("key"));
        }
    }

    @Test
    void commandAfterConnectionIsKilledReconnectsOrGivesUp() throws Exception {
        SqlTable table = sqlConnect.getTable("goods", Set.of(number));
        ResultSet id = sqlConnect.connection.createStatement().executeQuery("SELECT CONNECTION_ID()");
        id.next();
        try (SqlConnect other = new SqlConnect(URL, USER, PASSWORD)) {
            // The first connection's server session is ended from another connection; the next add
            // must reconnect on its own, and the row still gets id 1.
            other.connection.createStatement().execute("KILL " + id.getLong(1));
        }
        table.add(number, 7);
        assertEquals(Map.of(1, 7), table.query(number, number.getCondition(Operator.等于, 7)).getResults(number));
        // With the url changed and the connection closed, reconnecting must fail and surface as
        // AddRowException within 30 seconds instead of hanging.
        sqlConnect.url = "jdbc:mysql://localhost:1/backend_test";//没有服务器在听
        sqlConnect.connection.close();
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> assertThrows(AddRowException.class, () -> table.add(number, 8)));
    }
}
